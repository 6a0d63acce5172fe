/*
 * Shows a four-page swipeable introduction whose dot row marks the current page and whose last
 * page holds the button that finishes the guide. initObject inflates the same page layout four
 * times with different backgrounds and hands the views to the adapter. It must therefore run
 * before initView sets that adapter and before initListener uses the button found in the fourth
 * page. Tapping the button saves the guide as seen and opens NavigationActivity.
 */
package com.garsano.sports;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.garsano.sports.adapter.GuideViewPageAdapter;
import com.garsano.sports.base.BaseActivity;
import com.garsano.sports.setting.GlobalSetting;

import java.util.ArrayList;
import java.util.List;

/**
 * 	引导页
 *
 */
public class GuideActivity extends BaseActivity implements ViewPager.OnPageChangeListener,View.OnClickListener {

	private ViewPager viewPage;
	private ImageView guide_potion_1,guide_potion_2,guide_potion_3,guide_potion_4;
	private GuideViewPageAdapter adapter;
	/**
	 * viewpage显示的数据源
	 */
	private List<View> list;
	/**
	 * 进入主页按钮
	 */
	private Button guide_start_btn;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guide_layout);
		initObject();
		initView();
		initListener();
	}
	
	private void initObject(){
		list = new ArrayList<View>();
		View v1 = View.inflate(this, R.layout.guide_view_layout, null);
		v1.findViewById(R.id.guide_item_bg).setBackgroundResource(R.drawable.guide_app_page1);
		View v2 = View.inflate(this, R.layout.guide_view_layout, null);
		v2.findViewById(R.id.guide_item_bg).setBackgroundResource(R.drawable.guide_app_page2);
		View v3 = View.inflate(this, R.layout.guide_view_layout, null);
		v3.findViewById(R.id.guide_item_bg).setBackgroundResource(R.drawable.guide_app_page3);
		View v4 = View.inflate(this, R.layout.guide_view_layout, null);
		v4.findViewById(R.id.guide_item_bg).setBackgroundResource(R.drawable.guide_app_page4);
		// The start button belongs to the fourth page's view, not the activity layout, so it is
		// looked up there.
		guide_start_btn = (Button) v4.findViewById(R.id.guide_start_btn);
		list.add(v1);
		list.add(v2);
		list.add(v3);
		list.add(v4);
		adapter = new GuideViewPageAdapter(list);
	}
	
	@Override
	public void initView() {
		super.initView();
		viewPage = (ViewPager) getViewById(R.id.guide_viewpage);
		guide_potion_1 = (ImageView) getViewById(R.id.guide_potion_1);
		guide_potion_2 = (ImageView) getViewById(R.id.guide_potion_2);
		guide_potion_3 = (ImageView) getViewById(R.id.guide_potion_3);
		guide_potion_4 = (ImageView) getViewById(R.id.guide_potion_4);
		viewPage.setAdapter(adapter);
		// Every page change is routed to onPageSelected, which keeps the dots and the start button
		// in step with the shown page.
		viewPage.setOnPageChangeListener(this);
		//	设置第一项的位置
		viewPage.setCurrentItem(0);
	}
	
	@Override
	public void initListener() {
		super.initListener();
		guide_start_btn.setOnClickListener(this);
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	@Override
	public void onPageSelected(int index) {
		// The button is hidden first and shown again only for index 3, so it appears on the last
		// page alone. For example, swiping from page 4 back to page 3 gives index 2, which hides
		// it and fills only the third dot. An index above 3 hides the button and leaves the dots
		// unchanged.
		if (list!=null && list.size() > 0) {
			guide_start_btn.setVisibility(View.GONE);
			switch (index) {
			case 0:
				guide_potion_1.setImageResource(R.drawable.guide_app_circle_solid);
				guide_potion_2.setImageResource(R.drawable.guide_app_circle_hollow);
				guide_potion_3.setImageResource(R.drawable.guide_app_circle_hollow);
				guide_potion_4.setImageResource(R.drawable.guide_app_circle_hollow);
				break;
			case 1:
				guide_potion_1.setImageResource(R.drawable.guide_app_circle_hollow);
				guide_potion_2.setImageResource(R.drawable.guide_app_circle_solid);
				guide_potion_3.setImageResource(R.drawable.guide_app_circle_hollow);
				guide_potion_4.setImageResource(R.drawable.guide_app_circle_hollow);
				break;
			case 2:
				guide_potion_1.setImageResource(R.drawable.guide_app_circle_hollow);
				guide_potion_2.setImageResource(R.drawable.guide_app_circle_hollow);
				guide_potion_3.setImageResource(R.drawable.guide_app_circle_solid);
				guide_potion_4.setImageResource(R.drawable.guide_app_circle_hollow);
				break;
			case 3:
				guide_potion_1.setImageResource(R.drawable.guide_app_circle_hollow);
				guide_potion_2.setImageResource(R.drawable.guide_app_circle_hollow);
				guide_potion_3.setImageResource(R.drawable.guide_app_circle_hollow);
				guide_potion_4.setImageResource(R.drawable.guide_app_circle_solid);
				guide_start_btn.setVisibility(View.VISIBLE);
				break;
			default:
				break;
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.guide_start_btn:
			// Writes the same two settings as AnimationGuideActivity's button before opening
			// NavigationActivity; finish removes the guide from the back stack.
			GlobalSetting.getInstance(this).writeLoginDes();
			GlobalSetting.getInstance(this).writeShowGuidePage(false);
			gotoActivity(NavigationActivity.class);
			finish();
			break;
		default:
			break;
		}
	}
	
}
