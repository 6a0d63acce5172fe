/*
 * Shows matches for the last selected city as a swipeable card stack. initData requests them
 * through DekaronApi.findMatch with request code 1058; the reply arrives asynchronously in
 * resultBack, which parses it with DekaronManager, refills the shared datas list and notifies the
 * adapter. setView switches between the overlay (loading, error or empty text with a button) and
 * the card area. Filter state is handed to DekaronScreeningActivity and comes back through
 * setData, which reloads. The challenge button sends the top card's ball park and product to
 * ConfirmOrderActivity, or opens login when no user is signed in.
 */
package com.garsano.sports.modules.discovery.dekaron;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garsano.sports.MyApplication;
import com.garsano.sports.R;
import com.garsano.sports.api.DekaronApi;
import com.garsano.sports.base.BaseFragment;
import com.garsano.sports.base.BaseFragmentActivity;
import com.garsano.sports.entity.DekaronEntity;
import com.garsano.sports.entity.ProductEntity;
import com.garsano.sports.modules.account.LoginActivity;
import com.garsano.sports.modules.discovery.booking.pay.ConfirmOrderActivity;
import com.garsano.sports.modules.discovery.dekaron.adapter.DekaronAdapter;
import com.garsano.sports.setting.GlobalSetting;
import com.garsano.sports.utils.DialogUtils;
import com.garsano.sports.utils.NetworkUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 约球
 */
public class DekaronFragment extends BaseFragment implements View.OnClickListener{
	
	private LinearLayout dekaron_back_btn;
	private GlobalSetting setting;
	private List<DekaronEntity> datas;
	private DekaronAdapter adapter;
	private SwipeFlingAdapterView dekaron_card;
	private ProgressDialog dialog;
	private DekaronApi dekaronApi;
	private LinearLayout dekaron_screening_btn;
	/**
	 * Resolved once in onCreate from the last selected city name; while it is empty, initData
	 * sends no request.
	 */
	private String cityId="";
	private TextView dekaron_price_tv;
	private ImageView dekaron_challenge;
	/**
	 * Set false after the first non-empty load; resultBack and onAdapterAboutToEmpty read it.
	 */
	private boolean isFristInitData=true;
	private TextView dekaron_top_tv;
	private LinearLayout ll_dekaron_bottom;
	private Button public_nto_data_btn;
	private RelativeLayout rl_dekaron_content;
	private TextView public_nto_data_tv;
	/**
	 * Optional filter map from setData; null means no filters, and getParams adds its fixed keys
	 * into this same map.
	 */
	private Map<String, Object> params;
	private View dekaron_not_data;
	/**
	 * These four values are only stored and passed back to the screening screen so it can
	 * preselect them.
	 */
	private int currentTimeIndex=0;
	private int currentTypeIndex=0;
	private String timeParams="";
	private int typeParams=0;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		datas=new ArrayList<DekaronEntity>();
		adapter=new DekaronAdapter(getBaseFA(), datas);
		dekaronApi=new DekaronApi();
		setting=GlobalSetting.getInstance(getContext());
		cityId=setting.getCityIdByCityNaem(setting.getLastSelectCity());
		dialog=

DialogUtils.getWaittingDialog(getBaseFA(), null);
	}
	
	 @Override
	 public View onCreateView(LayoutInflater inflater,
	            ViewGroup container,
	            android.os.Bundle savedInstanceState) {
		 View view=View.inflate(getActivity(), R.layout.dekaron_fragment_layout, null);
		 view.setLayoutParams(new LinearLayout.LayoutParams(
	                LinearLayout.LayoutParams.MATCH_PARENT,
	                LinearLayout.LayoutParams.MATCH_PARENT));
		 return view;
	 }
	 
	 @Override
	 public void onActivityCreated(android.os.Bundle savedInstanceState) {
		 super.onActivityCreated(savedInstanceState);
		 // Views come from getView(), so onCreateView must already have returned the layout; the
		 // adapter is attached before initData so the reply can refresh it.
		 initView(getView());//初始化界面
		 mySetAdapter();
		 initListener();
		 initData(params);
	 }
	 
	 
	 /**
	  * 设置适配器
	  */
	 private void mySetAdapter(){
		 dekaron_card.setAdapter(adapter);
	 }
	 
	 /**
	  * 获取比赛数据
	  */
	 public void initData(final Map<String, Object> map) {
		 dekaron_card.tag=0;
		 if(



NetworkUtils.isNetworkAvailable(getActivity())){
			 // With an empty cityId nothing is requested and no message is shown, so the overlay
			 // keeps its current text, initially the loading text.
			 if(!cityId.equals("")){
				 if(dialog!=null&&!dialog.isShowing())
					 dialog.show();
				 // 1058 is the request code matched in resultBack, which also dismisses the dialog
				 // shown above.
				 dekaronApi.findMatch(getParams(map), this, 1058);
			 }
		 }else{
			 setView(View.VISIBLE,"网络连接错误,请确保网络可用","重试");
			 getBaseFA().showToast("网络连接错误,请稍候再试..");
		 }
	}
	 
	 /**
	  * 获取请求参数
	  */
	 private String getParams(Map<String, Object> map){
		 // A passed map is changed in place; the same keys are overwritten on each call, so repeat
		 // calls give the same JSON. offset 0 with length 10000 asks for all matches in one page.
		 if(map==null)
			 map=new HashMap<String, Object>();
		map.put("cityId", cityId);
		map.put("matchType", "RIVAL");
		map.put("offset", 0);
		map.put("length", 10000);
		JSONObject jsonObject=new JSONObject(map);
		return jsonObject.toString();
	 }

	 /**
	  * 设置控件可见不可见
	  */
	 private void setView(int visibility,String context,String buttonStr) {
		dekaron_not_data.setVisibility(visibility);
		// Only VISIBLE and GONE are handled; the GONE branch restores the cards but leaves the
		// overlay texts as they were.
		switch (visibility) {
		 case View.VISIBLE:
			 public_nto_data_tv.setText(context);
			 public_nto_data_btn.setText(buttonStr);
			 public_nto_data_btn.setVisibility(View.VISIBLE);
			 dekaron_card.setVisibility(View.GONE);
			 dekaron_top_tv.setVisibility(View.GONE);
			 ll_dekaron_bottom.setVisibility(View.GONE);
			 break;

		 case View.GONE:
			 dekaron_card.setVisibility(View.VISIBLE);
			 dekaron_top_tv.setVisibility(View.VISIBLE);
			 ll_dekaron_bottom.setVisibility(View.VISIBLE);
			 break;

		}
	}

	/**
	  * 添加数据
	  */
	@Override
	public void resultBack(Object... param) {
		super.resultBack(param);
		if(dialog!=null&&dialog.isShowing())
			dialog.dismiss();
		try {
			// param[0] is the request code and param[1] the raw reply; a bad cast, JSON error or
			// null product is caught below and only logged, leaving the current screen.
			if(param!=null&&param.length>0){
				int type=(Integer) param[0];
				String result=(String) param[1];
				switch (type) {
				case 1058:
						List<DekaronEntity> list=DekaronManager.parseDekaronData(result,getContext());
						if(list!=null&&list.size()>0){
							datas.clear();
							datas.addAll(list);
							// On loads after the first, the head match is inserted twice: a reply
							// [A,B] gives datas [A,A,B], after which the top card is flung left by
							// the code below.
							if(!isFristInitData){
								datas.add(0, list.get(0));
							}
							isFristInitData=false;
							adapter.notifyDataSetChanged();
							// The price shown is the half price of the product on the current top
							// entry.
							dekaron_price_tv.setText("本场价格"+datas.get(0).getProduct().getHalfPrice()+"元");
							setView(View.GONE, "","");
							dekaron_card.getTopCardListener().selectLeft();
						}else{
							// A null list covers both a server failure, which DekaronManager has
							// already toasted, and an empty result.
							setView(View.VISIBLE, "很抱歉,暂时没有符合条件的比赛", "重试");
						}
					break;
				}
			}
		} catch (Exception e) {
			Log.i("Leo", "DekaronFragment_error_1:"+e.toString());
		}
	}
	
	
	
	@Override
	public void initView(View v) {
		super.initView(v);
		dekaron_back_btn = (LinearLayout) getViewById(v, R.id.dekaron_back_btn);
		dekaron_card = (SwipeFlingAdapterView) getViewById(v, R.id.dekaron_card);
		dekaron_screening_btn = (LinearLayout) getViewById(v, R.id.dekaron_screening_btn);
		dekaron_price_tv = (TextView) getViewById(v, R.id.dekaron_price_tv);
		dekaron_challenge = (ImageView) getViewById(v, R.id.dekaron_challenge);
		dekaron_top_tv = (TextView) getViewById(v, R.id.dekaron_top_tv);
		ll_dekaron_bottom= (LinearLayout) getViewById(v, R.id.ll_dekaron_bottom);
		rl_dekaron_content= (RelativeLayout) getViewById(v, R.id.rl_dekaron_content);
		public_nto_data_btn = (Button) getViewById(v, R.id.public_nto_data_btn);
		public_nto_data_tv= (TextView) getViewById(v, R.id.public_nto_data_tv);
		dekaron_not_data= getViewById(v, R.id.dekaron_not_data);
		// The overlay shows the loading text until the first reply arrives.
		setView(View.VISIBLE, "请稍候..正在加载", "立即加载");
	}
	
	@Override
	public void initListener() {
		super.initListener();
		dekaron_back_btn.setOnClickListener(this);
		public_nto_data_btn.setOnClickListener(this);
		dekaron_screening_btn.setOnClickListener(this);
		dekaron_challenge.setOnClickListener(this);
		dekaron_card.setFlingListener(new SwipeFlingAdapterView.onFlingListener() {
			
			@Override
			public void removeFirstObjectInAdapter() {
				// Keeps datas in step with cards leaving the stack; the price label follows the
				// new top card, and when none remain, onAdapterAboutToEmpty shows the end overlay.
				if(datas!=null&&datas.size()>0){
					datas.remove(0);
					dekaron_card.tag=0;
					adapter.notifyDataSetChanged();
					if(datas.size()>0)
						dekaron_price_tv.setText("本场价格"+datas.get(0).getProduct().getHalfPrice()+"元");
				}
			}
			
			@Override
			public void onScroll(float scrollProgressPercent) {
			}
			
			@Override
			public void onRightCardExit(Object dataObject) {
			}
			
			@Override
			public void onLeftCardExit(Object dataObject) {
			}
			
			@Override
			public void onAdapterAboutToEmpty(int itemsInAdapter) {
				// Requiring a finished first load stops the end message from appearing for the
				// empty adapter before any data has arrived.
				if(itemsInAdapter==0&&!isFristInitData){
					setView(View.VISIBLE, "很抱歉,没有更多比赛了!", "再看一遍");
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.dekaron_back_btn:
			getActivity().finish();
			break;
		case R.id.dekaron_screening_btn:
			// Current filter selections go out under the same keys that setData reads back, plus
			// "Params".
			Bundle b=new Bundle();
			b.putInt("TimeIndex", currentTimeIndex);
			b.putInt("TypeIndex", currentTypeIndex);
			b.putInt("BallStieTypeParams", typeParams);
			b.putString("ShopDateParams", timeParams);
			getBaseFA().gotoActivity(DekaronScreeningActivity.class, b);
			break;
		case R.id.dekaron_challenge:
			// With no signed-in user, this opens LoginActivity with the action "DekaronFragment"
			// and stops.
			if(MyApplication.getInstance().getCurrentUser()==null){
				Intent intent=new Intent(getContext(), LoginActivity.class);
				intent.setAction("DekaronFragment");
				startActivity(intent);
				return;
			}
			if(datas!=null&&datas.size()>0){
				DekaronEntity dekaronEntity=datas.get(0);
				if(dekaronEntity!=null){
					ProductEntity product=dekaronEntity.getProduct();
					// Sets the quantity on the product object held in datas itself; "money"
					// carries the half price.
					product.setNum(1);//默认数量为1个
					Bundle bundle=new Bundle();
					bundle.putSerializable("BallFieldEntity", dekaronEntity.getBallPark());
					bundle.putSerializable("ProductEntity", product);
					bundle.putString("money", product.getHalfPrice());
					getBaseFA().gotoActivity(ConfirmOrderActivity.class,bundle);
				}
			}
			break;
		case R.id.public_nto_data_btn:
			// A retry reuses the last filter map.
			initData(params);
			break;
		}
	}

	@Override
	public Context getContext() {
		return getActivity();
	}
	
	
	public BaseFragmentActivity getBaseFA(){
		// Assumes the host activity is a BaseFragmentActivity; any other host throws
		// ClassCastException.
		return (BaseFragmentActivity) getActivity();
	}

	@Override
	public void onDestroy() {
		// Dismissing before the activity is destroyed keeps the dialog's window from outliving it.
		if(dialog!=null&&dialog.isShowing())
			dialog.dismiss();
		super.onDestroy();
	}


	/**
	 * 设置参数
	 */
	public void setData(Bundle b) {
		// A null bundle keeps the earlier filters but still reloads; a missing "ShopDateParams"
		// makes timeParams null.
		if(b!=null){
			currentTimeIndex = b.getInt("TimeIndex");
			currentTypeIndex = b.getInt("TypeIndex");
			timeParams =b.getString("ShopDateParams");
			typeParams =b.getInt("BallStieTypeParams");
			Serializable s=b.getSerializable("Params");
			if(s!=null){
				// Unchecked cast: the "Params" value must be a Map<String, Object>.
				params=(Map<String, Object>) s;
			}else{
				params=null;
			}
		}
		initData(params);
	}

}
