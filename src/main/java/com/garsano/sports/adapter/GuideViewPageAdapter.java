package com.garsano.sports.adapter;

import android.view.View;

import com.garsano.sports.modules.me.adapter.MyPagerAdapter;

import java.util.List;

/**
 * Pages of the guide: one ready-made view per page.
 */
public class GuideViewPageAdapter extends MyPagerAdapter {

	public GuideViewPageAdapter(List<View> views) {
		super(views);
	}
}
