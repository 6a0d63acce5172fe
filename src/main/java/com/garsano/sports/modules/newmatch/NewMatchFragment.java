/*
 * A fragment with two pages: the all-matches page at index 0 and the followed-matches page at
 * index 1. The pages sit in a ViewPager, two tab labels switch between them, and a cursor image
 * under the tabs slides with a 300 ms translate animation. onActivityCreated runs initObject,
 * initView, initListener and setView in that order, because setView needs the page list, adapter
 * and views that the earlier steps create. initCursor computes cursorWidth and offset, and
 * initAnimation reads them together with originalIndex to decide where each slide starts and ends.
 * When the fragment is shown again, the followed-matches page reloads its data.
 */
package com.garsano.sports.modules.newmatch;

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
import com.garsano.sports.modules.newmatch.view.AllMatchFragment;
import com.garsano.sports.modules.newmatch.view.AttentionMatchFragment;

import java.util.ArrayList;
import java.util.List;

public class NewMatchFragment extends BaseFragment implements View.OnClickListener,  ViewPager.OnPageChangeListener{
	private TextView match_attention_tv;//关注的比赛
	private TextView match_all_tv;//所有比赛
	private AttentionMatchFragment attention;
	private AllMatchFragment all;
	private ViewPager match_vp;
	private List<BaseFragment> fragments;
	private CommonViewPageAdapter adapter;
	 /**
	  * Cursor image under the tabs. The fields below hold its state: cursorWidth and offset are
	  * set by initCursor, animation is replaced on each page change, and originalIndex is the page
	  * the cursor currently sits under, used as the start of the next slide.
	  */
	 private ImageView ivCursor;
	 /**
     * 滑动条图片的宽度
     */
    private int cursorWidth;
    /**
     * 滑动条移动的偏移量
     */
    private int offset;
	 /**
     * 用于滑动条动画
     */
    private Animation animation = null;
    /**
     * 原始位置图层
     */
    private int originalIndex = 0;
    
    

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The view is inflated with no parent, so the root's layout attributes are not applied and
		// fill-parent params are set by hand below.
		View view = View.inflate(getContext(), R.layout.new_match_fragment_layout, null);
		
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		view.setLayoutParams(params);
		return view;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Setup runs on a fresh start, and also on a recreated fragment whose fields are still
		// unset even though onSaveInstanceState wrote "isRecycle".
		if (null == savedInstanceState || null == adapter || !savedInstanceState.getBoolean("isRecycle", false)) {
			initObject();
			initView(getView());
			initListener();
			setView();
			
		}
	}

	private void initObject() {
		// A zero-distance animation as the starting value, so initAnimation always has a non-null
		// animation to start. The first call, initAnimation(0) with originalIndex 0, matches no
		// case and runs this one.
		animation = new TranslateAnimation(0, 0, 0, 0);
		fragments = new ArrayList<BaseFragment>();
		attention = new AttentionMatchFragment();
		all = new AllMatchFragment();
		// The order of the list fixes the page indices: all matches is 0 and followed matches is
		// 1. onClick and the cursor positions rely on these indices.
		fragments.add(all);
		fragments.add(attention);
		// The child fragment manager makes the two pages children of this fragment rather than of
		// the activity.
		adapter = new CommonViewPageAdapter(
				getChildFragmentManager());
		adapter.setFragments(fragments);
	}

	@Override
	public void initView(View v) {
		super.initView(v);
		match_attention_tv = getViewById(v, R.id.match_attention_tv);
		match_all_tv = getViewById(v, R.id.match_all_tv);
		ivCursor = getViewById(v, R.id.ivCursor);
		match_vp = getViewById(v, R.id.match_vp);
	}

	@Override
	public void initListener() {
		super.initListener();
		match_attention_tv.setOnClickListener(this);
		match_all_tv.setOnClickListener(this);
	}

	private void setView() {
		// With the limit equal to the page count, both pages stay alive when swiped away and are
		// not recreated.
		match_vp.setOffscreenPageLimit(fragments.size());
		match_vp.setAdapter(adapter);
		match_vp.setCurrentItem(0);
		match_vp.setOnPageChangeListener(this);
		 //  得到光标长度
        initCursor(fragments.size());
        // Runs after initCursor because the slide distances are built from offset and cursorWidth.
        initAnimation(0);
	}

	@Override
	public void resultBack(Object... result) {
		super.resultBack(result);
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (!hidden) {
			// attention exists only after initObject has run in onActivityCreated.
			attention.reInitData();
		}
	}

	@Override
	public Context getContext() {
		// Returns the host activity, so it is null while the fragment is detached. onCreateView
		// inflates with it.
		return getActivity();
	}

	
	public void initCursor(int tagNum)
    {
       // The offset centres the cursor in the first tab. For a 1080 px screen, 2 tabs and a 100 px
       // arrow: (1080/2 − 100)/2 = 220, so the image is shifted 220 px. Integer division drops any
       // fraction.
       cursorWidth =  BitmapFactory.decodeResource(getResources(), R.drawable.team_material_selected_arrow).getWidth();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int screenWidth = displayMetrics.widthPixels;
        offset = (screenWidth / tagNum - cursorWidth) / 2;
        Matrix matrix = new Matrix();
        matrix.setTranslate(offset, 0);
        ivCursor.setImageMatrix(matrix);
    }


	/**
	 * Sets only the page. ViewPager then calls onPageSelected, which slides the cursor.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.match_all_tv:
			match_vp.setCurrentItem(0);
			break;
		case R.id.match_attention_tv:
			match_vp.setCurrentItem(1);
			break;
		default:
			break;
		}
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
		
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
		
	}

	@Override
	public void onPageSelected(int index) {
		initAnimation(index);
	}

	private void initAnimation(int index) {
		// one is the step between neighbouring tab centres. With the numbers above, 220*2 + 100 =
		// 540, the width of one tab. two spans two tabs. The cases that use two apply only if a
		// third page is added.
		int one = offset * 2 + cursorWidth;
		int two = one * 2;
	
		// The X values are absolute offsets from the cursor's laid-out position. Because fillAfter
		// keeps the end state, the cursor at page 1 rests at one, and the next slide starts from
		// there. If index equals originalIndex, no branch assigns, and the previous animation
		// object is started again.
		switch(originalIndex){
		
		case 0:
			if(index == 1){
				animation = new TranslateAnimation(0, one, 0, 0); 
			}
			if(index == 2){
				animation = new TranslateAnimation(0, two, 0, 0); 
			}
			break;
		case 1:
			if(index == 0){
				animation = new TranslateAnimation(one, 0, 0, 0); 
			}
			if(index == 2){
				animation = new TranslateAnimation(one, two, 0, 0); 
			}
			break;
		case 2:
			if(index == 1){
				animation = new TranslateAnimation(two, one, 0, 0); 
			}
			if(index == 0){
				animation = new TranslateAnimation(two, 0, 0, 0); 
			}
			break;
		}
		
		animation.setFillAfter(true);		// 动画终止时停留在最后一帧～不然会回到没有执行前的状态
		animation.setDuration(300);			// 动画持续时间 单位为毫秒
		ivCursor.startAnimation(animation);	// 滑动条图片执行平移动画
		originalIndex = index; // 图层复位
	
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// onActivityCreated reads this flag back on recreation.
		outState.putBoolean("isRecycle", true);
	}

	/**
	 * Forwards the call only after initObject has created the followed-matches page.
	 */
	public void initData() {
		if (attention != null) {
			attention.initData();
		}
		
	} 

}
