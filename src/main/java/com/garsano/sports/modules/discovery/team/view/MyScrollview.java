package com.garsano.sports.modules.discovery.team.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * ScrollView whose scrolling can be switched off, so that a list inside it gets the touches.
 */
public class MyScrollview extends ScrollView {

	/**
	 * While false the view neither intercepts nor consumes touches, so it does not scroll.
	 */
	private boolean isScroll = true;

	public MyScrollview(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setScroll(boolean isScroll) {
		this.isScroll = isScroll;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return isScroll && super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return isScroll && super.onTouchEvent(ev);
	}
}
