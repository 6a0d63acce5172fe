/*
 * Gives fragments empty BaseInterface hooks, an extra initView(View) for subclasses that set up
 * from their inflated root, and a lookup that finds a child view under that root and casts it to
 * the caller's type.
 */
package com.garsano.sports.base;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.View;

/**
 * 基类Fragment
 */
public class BaseFragment extends Fragment implements BaseInterface {

	@Override
	public void initView() {
	}

	public void initView(View v) {
	}

	@Override
	public void initListener() {
	}

	@Override
	public void resultBack(Object... params) {
	}

	@Override
	public Context getContext() {
		return null;
	}

	@SuppressWarnings("unchecked")
	protected <T extends View> T getViewById(View v, int id) {
		View view = v.findViewById(id);
		return (T) view;
	}

}
