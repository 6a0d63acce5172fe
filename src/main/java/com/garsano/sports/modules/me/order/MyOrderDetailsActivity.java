/*
 * Shows the details of one booking order passed in through the launching Intent: the venue's logo,
 * name and address, the booked product's date, hours and type, and the order's id, price and
 * creation time, plus the current user's phone. onCreate first unpacks the order and the product
 * and venue nested in it. Only when all three are present does it build helpers, bind views,
 * attach click listeners and fill the views; otherwise it shows an error toast and finishes. The
 * order status decides whether the paid badge or the pay bar is visible. The buttons pass the
 * venue and product on to the confirm-order or venue-detail screens, or open a call dialog for the
 * venue's phone.
 */
package com.garsano.sports.modules.me.order;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.garsano.sports.R;
import com.garsano.sports.base.BaseActivity;
import com.garsano.sports.entity.BallFieldEntity;
import com.garsano.sports.entity.OrderEntity;
import com.garsano.sports.entity.ProductEntity;
import com.garsano.sports.modules.discovery.booking.BallFieldDetails;
import com.garsano.sports.modules.discovery.booking.pay.ConfirmOrderActivity;
import com.garsano.sports.modules.discovery.booking.pay.OrderManager;
import com.garsano.sports.utils.DialogUtils;
import com.garsano.sports.utils.ImageUtils;

public class MyOrderDetailsActivity extends BaseActivity implements View.OnClickListener
{
	private LinearLayout order_details_back;
	private LinearLayout order_details_paid_ico;// 付款图标
	private ImageView order_details_logo_img;
	private TextView order_details_name_tv;// 球馆名称
	private TextView order_details_money_tv;// 完场费用
	private TextView order_details_type_tv;
	private TextView order_details_time_tv;
	private TextView order_details_add_title_tv;
	private ImageView order_call_btn;
	private RelativeLayout order_details_goto_ballpark_btn;
	private TextView order_details_id_tv;
	private TextView order_details_phone_tv;
	private TextView order_details_place_time_tv;

	private AlertDialog.Builder callPhoneDialog;// 拨打电话确认框

	private RelativeLayout ll_order_details_submit;
	private Button order_details_submit_btn;

	/**
	 * Pixel size asked of the image server: set in initObject as twice the layout dimensions and
	 * appended to the logo URL in setView.
	 */
	private int imgWidth;
	private int imgHeight;

	/**
	 * Set by getIntentValue; productEntity and ballFieldEntity are read out of this order, and all
	 * three are non-null by the time initObject runs.
	 */
	private OrderEntity orderEntity;
	private ProductEntity productEntity;
	private BallFieldEntity ballFieldEntity;

	private ImageLoader imageLoader;
	private DisplayImageOptions opts;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order_details_layout);
		// getIntentValue must succeed first, because initObject reads the venue phone and setView
		// reads all three entities; on failure nothing else is set up.
		if (!getIntentValue())
			myErrorShow();
		else
		{
			// initObject must precede setView, which uses imageLoader, opts and the image size;
			// initView must precede initListener and setView, which both use the bound view
			// fields.
			initObject();
			initView();
			initListener();
			setView();
		}
	}

	private void setView()
	{
		// The requested size goes into the URL: with a width of 120 and a height of 90 the address
		// becomes the logo URL followed by "@120w_90h.png".
		imageLoader.displayImage(ballFieldEntity.getLogoUrl() + "@" + imgWidth + "w_" + imgHeight + "h.png", order_details_logo_img, opts);
		order_details_name_tv.setText(ballFieldEntity.getBallParkName());
		order_details_money_tv.setText("￥" + orderEntity.getTotalPrice());

		String status = orderEntity.getStatus();
		// Comparing on the literal keeps a null status from throwing. Only these three values are
		// handled; any other status leaves the badge and the pay bar as the layout defines them.
		if ("Overdue".equals(status))
		{
			order_details_paid_ico.setVisibility(View.INVISIBLE);
			ll_order_details_submit.setVisibility(View.GONE);
		} else if ("Paid".equals(status))
		{
			order_details_paid_ico.setVisibility(View.VISIBLE);
			ll_order_details_submit.setVisibility(View.GONE);
		} else if ("NoPayment".equals(status))
		{
			order_details_paid_ico.setVisibility(View.INVISIBLE);
			ll_order_details_submit.setVisibility(View.VISIBLE);
		}
		order_details_type_tv.setText(OrderManager.getTypeString(productEntity,orderEntity.getNum()));
		order_details_time_tv.setText(productEntity.getShopDate() + "  " + productEntity.getShopHours());
		order_details_add_title_tv.setText(ballFieldEntity.getDetailAddress());
		order_details_id_tv.setText(orderEntity.getOrderId());
		order_details_phone_tv.setText(app.getCurrentUser().getPhone());
		order_details_place_time_tv.setText(orderEntity.getCreationTime());
	}

	@Override
	public void initView()
	{
		super.initView();
		order_details_back = (LinearLayout) getViewById(R.id.order_details_back);
		order_details_paid_ico = (LinearLayout) getViewById(R.id.order_details_paid_ico);
		order_details_logo_img = (ImageView) getViewById(R.id.order_details_logo_img);
		order_details_name_tv = (TextView) getViewById(R.id.order_details_name_tv);
		order_details_money_tv = (TextView) getViewById(R.id.order_details_money_tv);
		order_details_type_tv = (TextView) getViewById(R.id.order_details_type_tv);
		order_details_time_tv = (TextView) getViewById(R.id.order_details_time_tv);
		order_details_add_title_tv = (TextView) getViewById(R.id.order_details_add_title_tv);
		order_call_btn = (ImageView) getViewById(R.id.order_call_btn);
		order_details_goto_ballpark_btn = (RelativeLayout) getViewById(R.id.order_details_goto_ballpark_btn);
		order_details_id_tv = (TextView) getViewById(R.id.order_details_id_tv);
		order_details_phone_tv = (TextView) getViewById(R.id.order_details_phone_tv);
		order_details_place_time_tv = (TextView) getViewById(R.id.order_details_place_time_tv);
		ll_order_details_submit = (RelativeLayout) getViewById(R.id.ll_order_details_submit);
		order_details_submit_btn = (Button) getViewById(R.id.order_details_submit_btn);
	}

	private void initObject()
	{
		imageLoader = ImageLoader.getInstance();
		int defultPath = R.drawable.order_site_default_picture; // 默认图标
		opts = ImageUtils.getImgOptions(defultPath, 0);
		// getDimension returns pixels as a float, which is doubled and then truncated: 60.5 px
		// gives 121.
		imgWidth = (int) (getResources().getDimension(R.dimen.booking_logo_height) * 2);// 获取图片之乘以2
		imgHeight = (int) (getResources().getDimension(R.dimen.booking_item_height) * 2);// 获取图片之乘以2
		// The dialog is built once from the venue phone, which is why ballFieldEntity must already
		// be set by getIntentValue.
		callPhoneDialog = DialogUtils.getCallPhoneDialog(this, ballFieldEntity.getTelephone());
	}

	private boolean getIntentValue()
	{
		try
		{
			Intent intent = getIntent();
			// Extras must sit in a bundle under "data"; without it the entities stay null and the
			// method returns false.
			Bundle bundle = intent.getBundleExtra("data");
			if (bundle != null)
			{
				// A bundle without an OrderEntity makes the next line throw, and a wrong type
				// fails the cast; the catch turns either case into false.
				orderEntity = (OrderEntity) bundle.getSerializable("OrderEntity");
				productEntity = orderEntity.getProduct();
				ballFieldEntity = orderEntity.getBallParkPage();
				// Copies the ordered quantity onto the product, so the product handed to
				// ConfirmOrderActivity carries it.
				productEntity.setNum(orderEntity.getNum());
			}
			if (orderEntity != null && productEntity != null && ballFieldEntity != null)
				return true;
			else
				return false;
		} catch (Exception e)
		{
			return false;
		}
	}

	private void myErrorShow()
	{
		showToast("数据异常");
		finish();
	}

	@Override
	public void initListener()
	{
		super.initListener();
		order_call_btn.setOnClickListener(this);
		order_details_goto_ballpark_btn.setOnClickListener(this);
		order_details_back.setOnClickListener(this);
		order_details_submit_btn.setOnClickListener(this);
	}

	@Override
	public void resultBack(Object... param)
	{
		super.resultBack(param);
	}

	@Override
	public void onClick(View v)
	{
		Bundle bundle;
		switch (v.getId())
		{
			case R.id.order_details_back:
				finish();
				break;
			// Paying again sends the venue, the product and the order total (as the string
			// "money") to ConfirmOrderActivity.
			case R.id.order_details_submit_btn:// 提交订单
				bundle = new Bundle();
				bundle.putSerializable("BallFieldEntity", ballFieldEntity);
				bundle.putSerializable("ProductEntity", productEntity);
				bundle.putString("money", orderEntity.getTotalPrice());
				gotoActivity(ConfirmOrderActivity.class, bundle);
				break;
			case R.id.order_call_btn:// 拨打电话
				callPhoneDialog.show();
				break;
			case R.id.order_details_goto_ballpark_btn:// 前往体育馆
				bundle = new Bundle();
				bundle.putSerializable("BallFieldEntity", ballFieldEntity);
				gotoActivity(BallFieldDetails.class, bundle);
				break;
			default:
				break;
		}
	}
}
