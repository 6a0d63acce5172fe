/*
 * Hosts two pages in a ViewPager, with the VideoIndexFragment at index 0 and a VideoAllFragment at
 * index 1, under two clickable tab labels. A cursor image slides beneath the selected tab.
 * initObject builds the pages and adapter, initView binds views and places the cursor, and setView
 * wires the pager; that order is required because each step reads what the previous one set. The
 * cursor geometry lives in offset, cursorWidth and originalIndex. When the fragment is shown
 * again, the ball-park page reloads if the followed ball parks changed.
 */
package com.garsano.sports.modules.video;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garsano.sports.R;
import com.garsano.sports.base.BaseFragment;
import com.garsano.sports.modules.discovery.team.adapter.CommonViewPageAdapter;
import com.garsano.sports.modules.video.view.VideoAllFragment;

import java.util.ArrayList;
import java.util.List;

public class VideoIndexFragmentNew extends BaseFragment implements
		ViewPager.OnPageChangeListener, View.OnClickListener {

	private ImageView ivCursor;// 游标
	private int cursorWidth;// 游标宽度
	private CommonViewPageAdapter adapter;
	private ViewPager video_index_vp;
	private TextView video_index_attention_tv, video_index_all_tv;
	private List<BaseFragment> fragments;
	private VideoAllFragment all;
	private VideoIndexFragment attention;
	private Animation animation = null;// 图片移动动画
	private int offset;// 偏移量
	private int originalIndex = 0; // 记录图片起始位置
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = View
				.inflate(getContext(), R.layout.video_index_new_layout,
						null);
		view.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT));
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// 如果只是重新创建UI，则不需要重新获取数据
		if (savedInstanceState != null
				&& savedInstanceState.getBoolean("isRecycle", false)) {
			// A fresh instance has fragments null even when restored, so initObject runs here too
			// and both branches end up doing the same setup.
			if (fragments == null) {
				initObject();
			}
			initView(getView());
			initListener();
			setView();
		} else {
			initObject();
			initView(getView());
			initListener();
			setView();
		}
	}

	private void setView() {
		// A limit equal to the page count (2) keeps both child fragments alive while the user
		// switches tabs.
		video_index_vp.setOffscreenPageLimit(fragments.size());
		video_index_vp.setAdapter(adapter);
		video_index_vp.setCurrentItem(0);
		video_index_vp.setOnPageChangeListener(this);
		// The cursor is measured before initAnimation(0) because the animation distances are built
		// from offset and cursorWidth.
		initCursor(fragments.size());
		initAnimation(0);
	}
	private void initObject() {
		fragments = new ArrayList<BaseFragment>();
		all = new VideoAllFragment();
		attention = new VideoIndexFragment();
		fragments.add(attention);
		fragments.add(all);
		adapter = new CommonViewPageAdapter(getChildFragmentManager());
		adapter.setFragments(fragments);
	}
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		
		if(!hidden){
			// reInitData reloads the ball-park list only when the stored ball-park count changed
			// while this fragment was hidden.
			attention.reInitData();
		}
	}
	/**
	 * UI view 初始化
	 */
	@Override
	public void initView(View v) {
		super.initView(v);
		ivCursor = (ImageView) getViewById(v, R.id.ivCursor);
		video_index_vp = (ViewPager) getViewById(v, R.id.video_index_vp);
		video_index_attention_tv = (TextView) getViewById(v,
				R.id.video_index_attention_tv);
		video_index_all_tv = (TextView) getViewById(v,
				R.id.video_index_all_tv);
		// Called before setView; initAnimation(2) slides from tab 0 to the far position, and
		// setView's later initAnimation(0) brings it back, leaving originalIndex at 0.
		initCursor(fragments.size());
		initAnimation(2);
	}

	@Override
	public void initListener() {
		super.initListener();
		video_index_attention_tv.setOnClickListener(this);
		video_index_all_tv.setOnClickListener(this);
	}

	@Override
	public void resultBack(Object... result) {
		super.resultBack(result);
		
	}

	/**
	 * 初始化游标
	 * 
	 * @param tagNum
	 *            页卡数量
	 */
	public void initCursor(int tagNum) {
		cursorWidth = BitmapFactory.decodeResource(getResources(),
				R.drawable.team_material_selected_arrow).getWidth();
		DisplayMetrics dm = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Centers the arrow inside the first tab, e.g. a 1080 px screen with two tabs and a 40 px
		// arrow gives (540 - 40) / 2 = 250.
		offset = (dm.widthPixels / tagNum - cursorWidth) / 2;
		Matrix matrix = new Matrix();
		matrix.setTranslate(offset, 0);
		ivCursor.setImageMatrix(matrix);
	}

	/**
	 * 初始化游标从上个页卡移动到新页卡的动画
	 * 
	 * @param index
	 *            移动到的位置
	 */
	private void initAnimation(int index) {
		// Equals one tab width, e.g. 250 * 2 + 40 = 540 in the example above; w2 is two tab
		// widths.
		int w = offset * 2 + cursorWidth;// 页卡1 -》 页卡2 偏移量
		int w2 = offset * 2 + cursorWidth + offset * 2 + cursorWidth;// 页卡1 -》 页卡3 偏移量
		// Maps each from/to pair to start and end x positions; when index equals originalIndex no
		// new animation is built and the previous one is started again.
		switch (originalIndex) {
		case 0:
			if (index == 1) {
				animation = new TranslateAnimation(0, w, 0, 0);
			}
			if (index == 2) {
				animation = new TranslateAnimation(0, w2, 0, 0);
			}
			break;

		case 1:
			if (index == 0) {
				animation = new TranslateAnimation(w, 0, 0, 0);
			}
			if (index == 2) {
				animation = new TranslateAnimation(w, w2, 0, 0);
			}
			break;
		case 2:
			if (index == 1) {
				animation = new TranslateAnimation(w2, w, 0, 0);
			}
			if (index == 0) {
				animation = new TranslateAnimation(w2, 0, 0, 0);
			}
			break;
		}
		animation.setFillAfter(true);// True:图片停在动画结束位置
		animation.setDuration(300);
		ivCursor.startAnimation(animation);
		// Recorded so the next call starts from the tab the cursor now sits under.
		originalIndex = index;
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
		
	}

	@Override
	public void onPageScrolled(int arg0, 
			float arg1, int arg2) {
		
	}

	@Override
	public void onPageSelected(int index) {
		initAnimation(index);
		switch (index) {
		case 0:

			break;
		case 1:
			
			break;
		}
	}
	
	/**
	 * Forwards a data reload to the ball-park page, if it has been created.
	 */
	public void initData(){
		if(attention!=null){
			attention.initData();
		}
	}
	@Override
	public Context getContext() {
		return this.getActivity();
	}
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putBoolean("isRecycle", true);
	}
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.video_index_attention_tv:
			// Changing the page triggers onPageSelected, which animates the cursor, so taps and
			// swipes move it the same way.
			video_index_vp.setCurrentItem(0);
			break;
		case R.id.video_index_all_tv:
			video_index_vp.setCurrentItem(1);
			break;
		}
	}

	
}
