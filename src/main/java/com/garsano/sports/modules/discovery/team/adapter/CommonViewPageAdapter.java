package com.garsano.sports.modules.discovery.team.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.garsano.sports.base.BaseFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages of fragments for a ViewPager. The fragments must be set before the adapter is given to
 * the pager.
 */
public class CommonViewPageAdapter extends FragmentPagerAdapter {

	private List<BaseFragment> fragments = new ArrayList<BaseFragment>();

	public CommonViewPageAdapter(FragmentManager fm) {
		super(fm);
	}

	public void setFragments(List<BaseFragment> fragments) {
		this.fragments = fragments;
	}

	@Override
	public Fragment getItem(int position) {
		return fragments.get(position);
	}

	@Override
	public int getCount() {
		return fragments.size();
	}
}
