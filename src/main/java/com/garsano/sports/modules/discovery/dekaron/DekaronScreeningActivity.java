/*
 * Filter screen that lets the user pick a day of the current week (or all days) from a grid and a
 * pitch type (all, 5, 7 or 11), then passes the choice on. onCreate reads the previous selection
 * from the "data" bundle, builds the date list and adapter, binds the views and highlights the
 * chosen type. Grid clicks update the date index and date string through the adapter callback, and
 * type clicks update the type index and size. The okay button packs both into a bundle for
 * CommonShellActivity, while cancel just closes.
 */
package com.garsano.sports.modules.discovery.dekaron;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garsano.sports.R;
import com.garsano.sports.base.BaseActivity;
import com.garsano.sports.modules.discovery.CommonShellActivity;
import com.garsano.sports.modules.discovery.booking.view.MyGridView;
import com.garsano.sports.modules.discovery.dekaron.adapter.DekaronScreeningAdapter;
import com.garsano.sports.utils.MyDateUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 德卡龙全部场馆筛选
 */
public class DekaronScreeningActivity extends BaseActivity implements DekaronScreeningAdapter.OnItemClickLitener,View.OnClickListener{
	
	private MyGridView screening_grid;

	private RelativeLayout screening_all_type_btn,screening_5_type_btn,screening_7_type_btn,screening_11_type_btn;
	private TextView screening_all_type_tv,screening_5_type_tv,screening_7_type_tv,screening_11_type_tv;
	
	private Button screening_cancel_btn,screening_okay_btn;
	private DekaronScreeningAdapter adapter;
	
	/**
	 * Week dates from MyDateUtils with a blank map inserted at index 0, so a grid position equals
	 * currentTimeIndex and position 0 means every date.
	 */
	private List<Map<String, String>> mDatas;
	private int currentTimeIndex = 0;
	private int currentTypeIndex = 0;
	private String timeParams = "";
	private int typeParams = 0;
	
	/**
	 * Filled in initView in the order all, 5, 7, 11, so index i here matches currentTypeIndex i
	 * and the same index in texts.
	 */
	private List<RelativeLayout> relativeLayouts;
	private List<TextView> texts;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dekaron_screening_layout);
		// Order matters: the intent values must be read before initObject hands currentTimeIndex
		// to the adapter, and initObject creates the two lists that initView fills and setView
		// walks.
		getIntentValue();
		initObject();
		initView();
		setView(currentTypeIndex);
		initListener();
		mySetAdapter();
	}
	
	/**
	 * Highlights only the entry at index with a green background and white text, and resets the
	 * rest to white with grey text; for index 2 the 7-a-side button is the highlighted one.
	 */
	private void setView(int index){
		for (int a = 0,size=relativeLayouts.size(); a < size; a++) {
			if(a == index){
				relativeLayouts.get(a).setBackgroundColor(getResources().getColor(R.color.color_3ea357));
				texts.get(a).setTextColor(getResources().getColor(R.color.color_ffffff));
			}else{
				relativeLayouts.get(a).setBackgroundColor(getResources().getColor(R.color.color_ffffff));
				texts.get(a).setTextColor(getResources().getColor(R.color.color_666666));
			}
		}
	}
	

	@Override
	public void initView() {
		super.initView();
		screening_grid = getViewById(R.id.screening_grid);
		screening_cancel_btn = getViewById(R.id.screening_cancel_btn);
		screening_okay_btn = getViewById(R.id.screening_okay_btn);
		screening_all_type_btn = getViewById(R.id.screening_all_type_btn);
		screening_5_type_btn = getViewById(R.id.screening_5_type_btn);
		screening_7_type_btn = getViewById(R.id.screening_7_type_btn);
		screening_11_type_btn = getViewById(R.id.screening_11_type_btn);
		screening_all_type_tv = getViewById(R.id.screening_all_type_tv);
		screening_5_type_tv = getViewById(R.id.screening_5_type_tv);
		screening_7_type_tv = getViewById(R.id.screening_7_type_tv);
		screening_11_type_tv = getViewById(R.id.screening_11_type_tv);
		
		relativeLayouts.add(screening_all_type_btn);
		relativeLayouts.add(screening_5_type_btn);
		relativeLayouts.add(screening_7_type_btn);
		relativeLayouts.add(screening_11_type_btn);
		
		texts.add(screening_all_type_tv);
		texts.add(screening_5_type_tv);
		texts.add(screening_7_type_tv);
		texts.add(screening_11_type_tv);
	}
	
	
	private void initObject(){
		long currentTimeMillis = System.currentTimeMillis();
		String sysDate = MyDateUtils.getDateStringByLong(currentTimeMillis);
		mDatas = MyDateUtils.getWeekDate(sysDate);
		// 首项为空，对应“全部”日期
		mDatas.add(0,new HashMap<String, String>());
		adapter = new DekaronScreeningAdapter(this, mDatas,currentTimeIndex);
		adapter.setOnItemClickLitener(this);
		relativeLayouts = new ArrayList<>();
		texts = new ArrayList<>();
	}
	
	private void mySetAdapter(){
		screening_grid.setAdapter(adapter);
	}
	
	
	/**
	 * With no bundle both indexes stay 0 (all dates, all types). A bundle lacking TimeIndex or
	 * TypeIndex yields -1, which shows an error toast and finishes the activity, though onCreate
	 * still runs its remaining setup.
	 */
	private void getIntentValue(){
		Bundle b = getIntent().getBundleExtra("data");
		if(b!=null){
			currentTimeIndex = b.getInt("TimeIndex",-1);
			currentTypeIndex = b.getInt("TypeIndex",-1);
			timeParams = b.getString("ShopDateParams");
			typeParams = b.getInt("BallStieTypeParams");
		}
		if(currentTimeIndex==-1||currentTypeIndex==-1){
			showToast("数据异常");
			finish();
		}
	}

	@Override
	public void initListener() {
		super.initListener();
		screening_cancel_btn.setOnClickListener(this);
		screening_okay_btn.setOnClickListener(this);
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	@Override
	protected void onResume() {
		super.onResume();
	}
	@Override
	protected void onPause() {
		super.onPause();
	}


	@Override
	public void onItemClick(View view, int position) {
		// Position 0 is the blank entry, so it clears the date; any other position, e.g. 3, takes
		// that entry's dateTime string.
		currentTimeIndex = position;
		if(currentTimeIndex!=0){
			timeParams = mDatas.get(currentTimeIndex).get("dateTime");
		}else{
			timeParams = "";
		}
		// The adapter is given the new index and redrawn, so the grid reflects the click.
		adapter.setIndex(currentTimeIndex);
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.screening_all_type_btn:
			// Picking all leaves typeParams unchanged; this is harmless for Params because
			// typeParams is only added when currentTypeIndex is not 0.
			currentTypeIndex = 0;
			setView(currentTypeIndex);
			break;
		case R.id.screening_5_type_btn:
			currentTypeIndex = 1;
			typeParams = 5;
			setView(currentTypeIndex);
			break;
		case R.id.screening_7_type_btn:
			currentTypeIndex = 2;
			typeParams = 7;
			setView(currentTypeIndex);
			break;
		case R.id.screening_11_type_btn:
			currentTypeIndex = 3;
			typeParams = 11;
			setView(currentTypeIndex);
			break;
		case R.id.screening_cancel_btn:
			finish();
			break;
		case R.id.screening_okay_btn:
			// Writes the indexes and raw values so the screen can be reopened with the same
			// selection, plus a Params map holding only the chosen filters. Time 0 with type 2
			// gives {ballStieType=7}, and both 0 gives a null Params.
			Bundle b = new Bundle();
			b.putInt("TimeIndex",currentTimeIndex);
			b.putInt("TypeIndex",currentTypeIndex);
			b.putInt("BallStieTypeParams", typeParams);
			b.putString("ShopDateParams", timeParams);
			Map<String, Object> map = new HashMap<>();
			if(currentTimeIndex==0&&currentTypeIndex==0){
				b.putSerializable("Params", null);
			}else{
				if(currentTimeIndex!=0){
					map.put("shopDate", timeParams);
				}
				if(currentTypeIndex!=0){
					map.put("ballStieType", typeParams);
				}
				b.putSerializable("Params", (Serializable)map);
			}
			gotoActivity(CommonShellActivity.class, b, "DekaronScreeningActivity");
			break;
		default:
			break;
		}
		
	}
}
