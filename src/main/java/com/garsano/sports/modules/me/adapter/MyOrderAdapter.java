/*
 * Lists the user's orders, one row each. A row shows the ballpark logo (requested with a size
 * suffix on its URL), the ballpark name, the shop date and hours, a type string, the total price,
 * and a pay area that depends on the order status. Rows marked "NoPayment" get a button that opens
 * ConfirmOrderActivity with the ballpark, the product and the amount. Rows are recycled through a
 * MyHolder in the view tag. myPosition records the position passed to the latest getView call.
 */
package com.garsano.sports.modules.me.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.garsano.sports.R;
import com.garsano.sports.entity.BallFieldEntity;
import com.garsano.sports.entity.OrderEntity;
import com.garsano.sports.entity.ProductEntity;
import com.garsano.sports.modules.discovery.booking.pay.ConfirmOrderActivity;
import com.garsano.sports.modules.discovery.booking.pay.OrderManager;
import com.garsano.sports.utils.ImageUtils;

import java.util.List;

public class MyOrderAdapter extends BaseAdapter {

    private List<OrderEntity> list;
    private Context context;
    private int type;
    /**
     * Holds the position of the row bound most recently, which depends on scrolling order rather
     * than on any selection.
     */
    private int myPosition = 0;

    private ImageLoader imageLoader;
    private DisplayImageOptions opt;
    private int w;
    private int h;
    public MyOrderAdapter(List<OrderEntity> list, Context context,int type) {
    	
    	this.list = list;
    	this.context = context;
    	this.type = type;
        imageLoader = ImageLoader.getInstance();
        opt = ImageUtils.getImgOptions(R.drawable.order_site_default_picture, 0);
        // Doubled dimension values, appended to the logo URL in getView.
        w = (int) (context.getResources().getDimension(R.dimen.booking_logo_height)*2);
        h = (int) (context.getResources().getDimension(R.dimen.booking_item_height)*2);
    }
	
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	public int getMyPosition() {
		return myPosition;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		MyHolder mHolder = null;
		final OrderEntity orderEntity = list.get(position);	
		// Overwritten on every bind, so getMyPosition returns whichever row was drawn last.
		myPosition = position;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.my_order_list_item, null);
			mHolder = new MyHolder(convertView);
			convertView.setTag(mHolder);
		} else {
			mHolder = (MyHolder) convertView.getTag();
		}
		
		if (orderEntity != null) {
			final BallFieldEntity bp = orderEntity.getBallParkPage();
			final ProductEntity pb = orderEntity.getProduct();
			// Both the ballpark and the product are needed to fill the text. Otherwise any pending
			// image load is cancelled and the fields are blanked, so a recycled row does not show
			// another order's logo or text.
			if (bp != null && pb != null) {
				imageLoader.displayImage(bp.getLogoUrl() + "@" + w + "w_" + h + "h.png", mHolder.my_order_logo_img, opt);
				mHolder.my_order_title_tv.setText(bp.getBallParkName());
				mHolder.my_order_time_tv.setText(pb.getShopDate() + "  " + pb.getShopHours());
				mHolder.my_order_type_tv.setText(OrderManager.getTypeString(pb, orderEntity.getNum()));
			} else {
				imageLoader.cancelDisplayTask(mHolder.my_order_logo_img);
				mHolder.my_order_logo_img.setImageResource(R.drawable.order_site_default_picture);
				mHolder.my_order_title_tv.setText("");
				mHolder.my_order_time_tv.setText("");
				mHolder.my_order_type_tv.setText("");
			}
			// The total price string is shown after a ￥ sign with no formatting.
			mHolder.my_order_money_tv.setText("￥" + orderEntity.getTotalPrice());
			
			// Only the strings "Overdue", "Paid" and "NoPayment" are handled. Any other status
			// leaves the marker, button and pay label as the recycled row had them.
			String status = orderEntity.getStatus();
			// An overdue order shows the right-hand marker and hides the pay button, keeping its
			// space.
			if ("Overdue".equals(status)) {					//已过期
				mHolder.my_order_item_right_img.setVisibility(View.VISIBLE);
					mHolder.my_order_goto_pay_btn.setVisibility(View.INVISIBLE);
					mHolder.my_order_pay_tv.setText("实付:");					
			} else if ("Paid".equals(status)) { 			//已支付
				mHolder.my_order_item_right_img.setVisibility(View.INVISIBLE);
				mHolder.my_order_goto_pay_btn.setVisibility(View.VISIBLE);
					mHolder.my_order_goto_pay_btn.setBackgroundResource(R.drawable.personal_order_paid_btn);
					mHolder.my_order_goto_pay_btn.setTextColor(context.getResources().getColor(R.color.color_999999));
					mHolder.my_order_goto_pay_btn.setText("已支付");
					// a recycled row may still carry the pay listener of an unpaid order
					mHolder.my_order_goto_pay_btn.setOnClickListener(null);
					mHolder.my_order_pay_tv.setText("实付:");
			} else if ("NoPayment".equals(status)) {		//未支付
				try {
					mHolder.my_order_item_right_img.setVisibility(View.INVISIBLE);
					mHolder.my_order_goto_pay_btn.setVisibility( View.VISIBLE);
						mHolder.my_order_goto_pay_btn.setBackgroundResource(R.drawable.my_order_goto_pay_btn);
						mHolder.my_order_goto_pay_btn.setTextColor(context.getResources().getColor(R.color.color_ffffff));
						mHolder.my_order_goto_pay_btn.setText("马上付款");
						// The pay listener is attached only when the order has a product, and is
						// cleared otherwise.
						mHolder.my_order_goto_pay_btn.setOnClickListener(pb != null ? new MyOnClickListener(context, bp, pb, orderEntity) : null);
					mHolder.my_order_pay_tv.setText("应付:"); 
				} catch (Exception e) {}
			} 
		}
		return convertView;
	}
	
	private class MyHolder {
		public ImageView my_order_logo_img;
		public TextView my_order_title_tv;
		public TextView my_order_time_tv;
		public TextView my_order_type_tv;
		public LinearLayout my_order_item_right_img;
		public TextView my_order_money_tv;
		public Button my_order_goto_pay_btn;
		public TextView my_order_pay_tv;
		public MyHolder(View v) {
			my_order_logo_img = (ImageView) v.findViewById(R.id.my_order_logo_img);
			my_order_title_tv = (TextView) v.findViewById(R.id.my_order_title_tv);
			my_order_time_tv = (TextView) v.findViewById(R.id.my_order_time_tv);
			my_order_type_tv = (TextView) v.findViewById(R.id.my_order_type_tv);
			my_order_item_right_img = (LinearLayout) v.findViewById(R.id.my_order_item_right_img);
			my_order_money_tv = (TextView) v.findViewById(R.id.my_order_money_tv);
			my_order_goto_pay_btn = (Button) v.findViewById(R.id.my_order_goto_pay_btn);
			my_order_pay_tv = (TextView) v.findViewById(R.id.my_order_pay_tv);
		}
	}
	
	/**
	 * Captures the entities of one order at bind time, so a click sends that order's data even
	 * after its row is reused.
	 */
	private class MyOnClickListener implements View.OnClickListener {
		private Context context;
		private BallFieldEntity ballFieldEntity;
		private ProductEntity currentProduct;
		private OrderEntity orderEntity;
		private String money;
		public MyOnClickListener(Context context, BallFieldEntity ballFieldEntity, ProductEntity currentProduct, OrderEntity orderEntity) {
			this.context = context;
			this.ballFieldEntity = ballFieldEntity;
			this.currentProduct = currentProduct;
			this.orderEntity = orderEntity;
			// The amount is read from the order at construction time, not at click time.
			money = this.orderEntity.getTotalPrice();
			// Copies the order's count into the product object so that ConfirmOrderActivity
			// receives it with the product; this changes the product held by the order.
			this.currentProduct.setNum(this.orderEntity.getNum());
		}
		@Override
		public void onClick(View v) {
					// Everything goes into one Bundle under the extra "data", with keys
					// "BallFieldEntity", "ProductEntity" and "money".
					Bundle b = new Bundle();
					b.putSerializable("BallFieldEntity", ballFieldEntity);
					b.putSerializable("ProductEntity", currentProduct);
					b.putString("money", money);
					Intent intent = new Intent(context, ConfirmOrderActivity.class);
					intent.putExtra("data", b);
					context.startActivity(intent);
		}
	}

}
