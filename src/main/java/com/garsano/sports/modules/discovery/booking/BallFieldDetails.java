/*
 * Shows one ball field's details and lets the user pick a date, play type, time slot and half or
 * full booking, then hands the matched product to order confirmation. The field arrives serialized
 * in the intent bundle under "data". onCreate builds lists and adapters, binds views, wires
 * listeners and requests products for the field's system date. The reply reaches resultBack under
 * code 1014 and is split into play types and products; setData then picks open indexes, and
 * buildOrder looks up the product and price. The current*Index fields are shared state that
 * buildOrder reads and each selection handler changes; fields of type "0" show no booking sections
 * and load nothing.
 */
package com.garsano.sports.modules.discovery.booking;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garsano.sports.MyApplication;
import com.garsano.sports.R;
import com.garsano.sports.api.BookingApi;
import com.garsano.sports.base.BaseActivity;
import com.garsano.sports.entity.BallFieldEntity;
import com.garsano.sports.entity.BallFieldPlayTypeEntity;
import com.garsano.sports.entity.ProductEntity;
import com.garsano.sports.modules.account.LoginActivity;
import com.garsano.sports.modules.discovery.booking.adapter.CommonDetailsAdapter;
import com.garsano.sports.modules.discovery.booking.adapter.GalleryAdapter;
import com.garsano.sports.modules.discovery.booking.pay.ConfirmOrderActivity;
import com.garsano.sports.modules.discovery.booking.view.MyGridView;
import com.garsano.sports.modules.discovery.booking.view.MyRecyclerView;
import com.garsano.sports.utils.DialogUtils;
import com.garsano.sports.utils.MyDateUtils;
import com.garsano.sports.utils.NetworkUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 球场详情
 * */
public class BallFieldDetails extends BaseActivity implements View.OnClickListener,CommonDetailsAdapter.MyItemOnClickListener{
	private LinearLayout rdetails_back_btn;
	private RelativeLayout details_location_btn,rl_details_dates,rl_details_times,rl_details_bottom;
	private MyRecyclerView mRecyclerView;
	private ImageView details_logo_img,details_phone_call_btn;
	private TextView ball_field_detail_tv,ball_field_name_tv,details_address_tv
	,details_total_money_tv,details_phone_tv;
	private Button details_half_btn,details_all_btn,start_booking_btn;
	private MyGridView gv_field_play_type,gv_field_play_time,gv_field_service;
	private LinearLayout ll_details_types;
	
	private LinearLayoutManager linearLayoutManager;
	private GalleryAdapter mAdapter;
	private CommonDetailsAdapter playTypeAdapter,playTimeAdapter,serviceAdapter;	
	private List<Map<String, String>> mDatas;
	private List<Object> playTypeDatas,playTimeDatas,serviceDatas;
	private BallFieldEntity ballFieldEntity;
	private List<ProductEntity> products;
	private List<BallFieldPlayTypeEntity> types;
	private BookingApi bookingApi;
	/**
	 * currentFullIndex is 0 when no choice is possible (both buttons disabled), 1 for half and 2
	 * for full. lastFullIndex keeps the user's last half/full pick so it can be restored after a
	 * day where nothing was open forced 0.
	 */
	private	int currentDateIndex = 0,currentTypeIndex = 0,
			currentFullIndex = 1,currentTimeIndex = 0,lastFullIndex = currentFullIndex;
	private ProductEntity currentProduct = null;
	private ProgressDialog dialog;
	private AlertDialog.Builder callPhone;
	/**
	 * Price string of the matched product, passed to ConfirmOrderActivity together with
	 * currentProduct.
	 */
	private String money = "";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ball_field_details_layout);
		getIntentValue();
		// getIntentValue has already called finish when no entity arrived; returning here skips
		// the setup that would dereference it.
		if(ballFieldEntity==null){
			return;
		}
		initObject();
		initView();
		setView();
		initListener();
		initData(currentDateIndex, ballFieldEntity.getBallParkId(),
				ballFieldEntity.getSysDate());
	}
	private void initData(int index,String ballParkId,String dateTime) {
		// Only fields whose type is not "0" fetch products; code 1014 tags the request so
		// resultBack can route the reply.
		if(!"0".equals(ballFieldEntity.getBallParkType())){
			if(NetworkUtils.isNetworkAvailable(this)){
				if(dialog!=null&&!dialog.isShowing()){
					dialog.show();
				}
				bookingApi.getProduct4Date(	ballParkId,dateTime,this, 1014);
			}else{
				showToast("网络连接错误,请稍候再试..");
			}
		}
	}
	private void getIntentValue(){
		Intent intent = getIntent();
		if(intent!=null){
			Bundle b =intent.getBundleExtra("data");
			if(b!=null){
				ballFieldEntity = (BallFieldEntity) b.getSerializable("BallFieldEntity");
			}
		}
		if(ballFieldEntity==null){
			finish();
		}
	}
	private void initObject(){
		linearLayoutManager=new LinearLayoutManager(this);
		linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
		bookingApi = new BookingApi();
		playTypeDatas = new ArrayList<Object>();
		playTimeDatas = new ArrayList<Object>();
		serviceDatas = new ArrayList<Object>();
		String sysDate = ballFieldEntity.getSysDate();
		// Builds the date gallery's entries from the system date; each map's "dateTime" value is
		// what product requests and buildOrder match on.
		mDatas = MyDateUtils.getWeekDate(sysDate);	
		dialog = DialogUtils.getWaittingDialog(this, null);
		List<Map<String,String> > facilityList = ballFieldEntity.getFacilityList();
		if(facilityList!=null&&facilityList.size()>0){
			for(Map<String, String> map:facilityList){
				serviceDatas.add(map);
			}
		}
		callPhone = DialogUtils.getCallPhoneDialog(this,ballFieldEntity.getTelephone());
		mAdapter = new GalleryAdapter(this, mDatas,currentDateIndex);
		serviceAdapter = new CommonDetailsAdapter(this, serviceDatas,3);
		// The type grid is built with 1 and the time grid with 2, the same values onItemClick
		// switches on; the service grid gets no listener.
		playTypeAdapter = new CommonDetailsAdapter(this, playTypeDatas,1,this,0);
		playTimeAdapter = new CommonDetailsAdapter(this, playTimeDatas,2,this,0);
	}
	@Override
	public void initView() {
		super.initView();
		mRecyclerView = (MyRecyclerView) getViewById(R.id.id_recyclerview_horizontal);
		details_logo_img = (ImageView) getViewById(R.id.details_logo_img);
		ball_field_detail_tv = (TextView) getViewById(R.id.ball_field_detail_tv);
		rdetails_back_btn = (LinearLayout) getViewById(R.id.rdetails_back_btn);
		gv_field_play_type = (MyGridView) getViewById(R.id.gv_field_play_type);
		gv_field_play_time = (MyGridView) getViewById(R.id.gv_field_play_time);
		gv_field_service = (MyGridView) getViewById(R.id.gv_field_service);
		ball_field_name_tv = (TextView) getViewById(R.id.ball_field_name_tv);
		details_location_btn = (RelativeLayout) getViewById(R.id.details_location_btn);
		details_address_tv = (TextView) getViewById(R.id.details_address_tv);
		details_half_btn = (Button) getViewById(R.id.details_half_btn);
		details_all_btn = (Button) getViewById(R.id.details_all_btn);
		start_booking_btn = (Button) getViewById(R.id.start_booking_btn);
		rl_details_dates = (RelativeLayout) getViewById(R.id.rl_details_dates);
		rl_details_times = (RelativeLayout) getViewById(R.id.rl_details_times);
		ll_details_types = (LinearLayout) getViewById(R.id.ll_details_types);
		rl_details_bottom = (RelativeLayout) getViewById(R.id.rl_details_bottom);
		details_total_money_tv = (TextView) getViewById(R.id.details_total_money_tv);
		details_phone_tv = (TextView) getViewById(R.id.details_phone_tv);
		details_phone_call_btn = (ImageView) getViewById(R.id.details_phone_call_btn);
	}
	private void setView(){
		ball_field_detail_tv.setText(ballFieldEntity.getDetail());
		ball_field_name_tv.setText(ballFieldEntity.getBallParkName());
		mRecyclerView.setLayoutManager(linearLayoutManager);
		mRecyclerView.setAdapter(mAdapter);
		details_address_tv.setText(ballFieldEntity.getDetailAddress());
		gv_field_play_type.setAdapter(playTypeAdapter);
		gv_field_play_time.setAdapter(playTimeAdapter);
		gv_field_service.setAdapter(serviceAdapter);
		details_phone_tv.setText(ballFieldEntity.getTelephone());
		if(!"0".equals(ballFieldEntity.getBallParkType())){
			rl_details_dates.setVisibility(View.VISIBLE);
			rl_details_times.setVisibility(View.VISIBLE);
			ll_details_types.setVisibility(View.VISIBLE);
			rl_details_bottom.setVisibility(View.VISIBLE);
		}else{
			rl_details_dates.setVisibility(View.GONE);
			rl_details_times.setVisibility(View.GONE);
			ll_details_types.setVisibility(View.GONE);
			rl_details_bottom.setVisibility(View.GONE);
		}
	}
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
	}
	@Override
	public void initListener() {
		super.initListener();
		mAdapter.setOnItemClickLitener(new GalleryAdapter.OnItemClickLitener()
		{
		    @Override
		    public void onItemClick(View view, int position)
		    {
		    	if(!NetworkUtils.isNetworkAvailable(BallFieldDetails.this)){
		    		showToast("网络不给力");
		    	}else{
		    		// Clicking the date that is already selected does nothing; a new date moves
		    		// the highlight, stores the index that buildOrder reads, and reloads products
		    		// for that day.
		    		if(position!=currentDateIndex){
		    			mAdapter.setIndex(position);
		    			mAdapter.notifyDataSetChanged();
		    			Map<String, String> map = mDatas.get(position);
		    			currentDateIndex = position;
		    			initData(currentDateIndex, ballFieldEntity.getBallParkId(), map.get("dateTime"));
		    		}
		    	}
		    }
		});
		rdetails_back_btn.setOnClickListener(this);
		details_location_btn.setOnClickListener(this);
		details_half_btn.setOnClickListener(this);
		details_all_btn.setOnClickListener(this);
		start_booking_btn.setOnClickListener(this);
		details_phone_call_btn.setOnClickListener(this);
	}
	@Override
	public void resultBack(Object... param) {
		super.resultBack(param);
		// The wait dialog shown by initData is closed whatever the outcome.
		if(dialog!=null&&dialog.isShowing()){
			dialog.dismiss();
		}
		try {
			if (param != null && param.length > 0) {
				// param[0] is the request code and param[1] the raw response string; a cast or
				// parse failure falls into the catch, which drops any selected product so the
				// booking button asks for a selection again.
				int type = (Integer) param[0];
				String result = (String) param[1];
				switch (type) {
				case 1014:
					// getData returns the play types at index 0 and the products at index 1, and
					// the casts below rely on that order.
					List<Object> data = BookingManager.getData(result, ballFieldEntity, this);
					setData(data);
					break;
				default:
					break;
				}
			}
		} catch (Exception e) {
			currentProduct = null;
			Log.i("Dev","BallFieldDetails_error_1:"+e.toString());
		}
	}
	private void setData(final List<Object> data){
		if(data!=null&&data.size()>0){
			if(types!=null){
				types.clear();
			}
			if(products!=null){
				products.clear();
			}
			types = (List<BallFieldPlayTypeEntity>) data.get(0);
			products = (List<ProductEntity>) data.get(1);
			// getOpenPark runs over the types, products and field before the indexes are chosen;
			// getIndex and getTimeIndex then read each type's isOpen and open times.
			BookingManager.getOpenPark(types, products,ballFieldEntity);
			playTypeDatas.clear();
			playTypeDatas.addAll(types);
			playTypeAdapter.setIndex(getIndex());
			playTypeAdapter.notifyDataSetChanged();
			playTimeDatas.clear();
			// The time grid always holds a single element, the selected play type, whose play
			// times become its cells; buildOrder reads the time from this element.
			playTimeDatas.add(types.get(currentTypeIndex));
			playTimeAdapter.setIndex(getTimeIndex());
			playTimeAdapter.notifyDataSetChanged();
			// Repaints the half/full buttons with whatever getIndex left in currentFullIndex, then
			// recomputes the product and price.
			setTextColorAndBack(currentFullIndex);
			buildOrder();
		}
	}
	private int getTimeIndex(){
		try {
			BallFieldPlayTypeEntity b = types.get(currentTypeIndex);
			List<String> playTime = b.getPlayTime();
			// Keeps the current slot if it is still open, otherwise jumps to the first open time;
			// e.g. playTime [A, B, C] with only C open and current 0 gives index 2. If no time is
			// open, get(0) throws and the catch resets to slot 0.
			if(b.getPlayOpenTime().contains(playTime.get(currentTimeIndex))){
				return currentTimeIndex;
			}else{
				String openTime = b.getPlayOpenTime().get(0);
				currentTimeIndex = playTime.indexOf(openTime);
				return currentTimeIndex;
			}
		} catch (Exception e) {
			currentTimeIndex = 0;
			return 0;
		}
	}
	private int getIndex(){
		if(types!=null&&types.size()>0){
			for(int i= 0;i<types.size();i++){
				// Keeps the current type if it is open, else takes the first open one; e.g. open
				// flags false, true, true with current 0 selects 1. On success the saved half/full
				// choice is restored; if none is open, currentFullIndex becomes 0, which disables
				// both buttons and makes buildOrder match nothing.
				if(types.get(currentTypeIndex).isOpen()){
					currentFullIndex = lastFullIndex;
					return currentTypeIndex;
				}else if(types.get(i).isOpen()){
					currentFullIndex = lastFullIndex;
					currentTypeIndex = i;
					return currentTypeIndex;
				}
			}
			currentFullIndex = 0;
		}
		return currentTypeIndex;
	}
	private void setTextColorAndBack(int index){
		// Case 0 greys out and disables both buttons; 1 highlights half and 2 highlights full,
		// with both enabled.
		switch (index) {
		case 0:
			details_half_btn.setBackgroundResource(R.drawable.order_site_fewpeople_bg_f);
			details_all_btn.setBackgroundResource(R.drawable.order_site_fewpeople_bg_f);
			details_half_btn.setTextColor(getResources().getColor(R.color.color_cccccc));
			details_all_btn.setTextColor(getResources().getColor(R.color.color_cccccc));
			details_half_btn.setEnabled(false);
			details_all_btn.setEnabled(false);
			break;
		case 1:
			details_half_btn.setBackgroundResource(R.drawable.order_site_fewpeople_bg_s);
			details_half_btn.setTextColor(getResources().getColor(R.color.color_ffffff));
			details_all_btn.setBackgroundResource(R.drawable.order_site_fewpeople_bg_n);
			details_all_btn.setTextColor(getResources().getColor(R.color.color_666666));
			details_half_btn.setEnabled(true);
			details_all_btn.setEnabled(true);
			break;
		case 2:
			details_all_btn.setBackgroundResource(R.drawable.order_site_fewpeople_bg_s);
			details_all_btn.setTextColor(getResources().getColor(R.color.color_ffffff));
			details_half_btn.setBackgroundResource(R.drawable.order_site_fewpeople_bg_n);
			details_half_btn.setTextColor(getResources().getColor(R.color.color_666666));
			details_half_btn.setEnabled(true);
			details_all_btn.setEnabled(true);
			break;
		default:
			break;
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rdetails_back_btn:
			BallFieldDetails.this.finish();
			break;
		case R.id.details_location_btn:
			Bundle bundle = new Bundle();
			bundle.putSerializable("BallFieldEntity",ballFieldEntity);
			gotoActivity(BallFieldLocation.class, bundle);
			break;
		case R.id.details_half_btn:
			// The choice is also saved in lastFullIndex, so getIndex can restore it after a
			// reload.
			currentFullIndex = 1;
			lastFullIndex = currentFullIndex;
			setTextColorAndBack(currentFullIndex);
			buildOrder();
			break;
		case R.id.details_all_btn:
			currentFullIndex = 2;
			lastFullIndex = currentFullIndex;
			setTextColorAndBack(currentFullIndex);
			buildOrder();
			break;
		case R.id.details_phone_call_btn:
			callPhone.show();
			break;
		case R.id.start_booking_btn:
			// Booking needs a signed-in user; otherwise LoginActivity opens with action
			// "BallFieldDetails". The order screen receives the field, the product with its
			// half/full count set by buildOrder, and the price string.
			if (MyApplication.getInstance().getCurrentUser() == null) {
				Intent intent = new Intent(this, LoginActivity.class);
				intent.setAction("BallFieldDetails");
				startActivity(intent);
			}else{
				if(currentProduct!=null){
					Bundle b = new Bundle();
					b.putSerializable("BallFieldEntity",ballFieldEntity);
					b.putSerializable("ProductEntity",currentProduct);
					b.putString("money",money);
					gotoActivity(ConfirmOrderActivity.class, b);
				}else{
					showToast("请选择要预定的球场");
				}
			}
			break;
		default:
			break;
		}
	}
	@Override
	public void onItemClick(View v, int type,int position) {
		switch (type) {
		case 1:
			// Switching type replaces the single entry of the time grid with the new type and
			// reselects an open time for it before rebuilding the order.
			if(playTypeAdapter!=null&&position!=currentTypeIndex){
				playTypeAdapter.setIndex(position);
				playTypeAdapter.notifyDataSetChanged();
				currentTypeIndex = position;
				playTimeDatas.set(0, types.get(currentTypeIndex));
				playTimeAdapter.setIndex(getTimeIndex());
				playTimeAdapter.notifyDataSetChanged();
				buildOrder();
			}
			break;
		case 2:
			if(playTimeAdapter!=null&&position!=currentTimeIndex){
				playTimeAdapter.setIndex(position);
				playTimeAdapter.notifyDataSetChanged();
				currentTimeIndex = position;
				buildOrder();
			}
			break;
		default:
			break;
		}
	}
	private void buildOrder(){
		// Cleared first so that any path without a match leaves nothing to book and the price at
		// ￥0.
		currentProduct = null;
		if(types!=null){
			String date = mDatas.get(currentDateIndex).get("dateTime");
			BallFieldPlayTypeEntity b = types.get(currentTypeIndex);
			String playType = b.getPlayTypeSub();
			int selectFull = currentFullIndex;
			String time = ((BallFieldPlayTypeEntity) playTimeDatas.get(0)).getPlayTime().get(currentTimeIndex);
			if(b!=null){
				details_total_money_tv.setText("￥0");
				List<ProductEntity> goods = b.getGoods();
				if(goods!=null){
					for(int i = 0;i<goods.size();i++){
						ProductEntity pe = goods.get(i);
						String shopDate = pe.getShopDate();
						String ballSiteType = pe.getBallSiteType();
						String shopHours = pe.getShopHours();
						// A product matches when its date, site type and hours equal the selected
						// date, play type and time, and a half or full choice exists; the first
						// match wins and ends the method.
						if(shopDate.equals(date)&&
								ballSiteType.equals(playType)&&
								shopHours.equals(time)&&
								selectFull!=0){
							money = "";
							// 1 takes the half price and 2 the overall price; e.g. with full
							// selected, money is getOverallPrice and the label shows ￥ followed by
							// it.
							switch (selectFull) {
							case 1:
								money = pe.getHalfPrice();
								break;
							case 2:
								money = pe.getOverallPrice();
								break;
							default:
								break;
							}
							currentProduct = pe;
							// The half/full code is stored on the product as its num, so the order
							// screen receives it along with the product.
							currentProduct.setNum(selectFull);
							details_total_money_tv.setText("￥"+money);
							return;
						}else{
							details_total_money_tv.setText("￥0");
						}
					}
				}
			}
		}
	}
}
