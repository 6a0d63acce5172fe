/*
 * Stand-in for Chris Banes' Android-PullToRefresh library, which no registry serves: part of the working
 * replacement. One loading layout: a progress spinner beside a label ("pull", "release" or "refreshing")
 * and a second line (the last-updated label). A collapsed loading layout measures to no height.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

class LoadingLayout extends FrameLayout implements ILoadingLayout {

	static final int STATE_PULL = 0;
	static final int STATE_RELEASE = 1;
	static final int STATE_REFRESHING = 2;

	private final boolean fromStart;
	private final ProgressBar progress;
	private final TextView label;
	private final TextView subLabel;
	private boolean collapsed;

	/**
	 * @param fromStart true for the layout at the start of the list (pull down), false for the end (pull up)
	 */
	LoadingLayout(Context context, boolean fromStart) {
		super(context);
		this.fromStart = fromStart;
		int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10,
				context.getResources().getDisplayMetrics());

		LinearLayout row = new LinearLayout(context);
		row.setOrientation(LinearLayout.HORIZONTAL);
		row.setGravity(Gravity.CENTER);
		row.setPadding(padding, padding, padding, padding);

		progress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
		progress.setVisibility(View.INVISIBLE);
		LinearLayout.LayoutParams progressParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		progressParams.rightMargin = padding;
		row.addView(progress, progressParams);

		LinearLayout texts = new LinearLayout(context);
		texts.setOrientation(LinearLayout.VERTICAL);
		texts.setGravity(Gravity.CENTER_HORIZONTAL);
		label = new TextView(context);
		label.setTextColor(Color.GRAY);
		texts.addView(label);
		subLabel = new TextView(context);
		subLabel.setTextColor(Color.GRAY);
		subLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
		subLabel.setVisibility(View.GONE);
		texts.addView(subLabel);
		row.addView(texts);

		// The header shows its bottom part first as it is pulled open, the footer its top part.
		addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT,
				fromStart ? Gravity.BOTTOM : Gravity.TOP));
		setState(STATE_PULL);
	}

	@Override
	public void setLastUpdatedLabel(CharSequence text) {
		subLabel.setText(text);
		subLabel.setVisibility(text == null || text.length() == 0 ? View.GONE : View.VISIBLE);
	}

	void setState(int state) {
		switch (state) {
		case STATE_RELEASE:
			label.setText(fromStart ? "松开刷新" : "松开加载更多");
			progress.setVisibility(View.INVISIBLE);
			break;
		case STATE_REFRESHING:
			label.setText("正在加载...");
			progress.setVisibility(View.VISIBLE);
			break;
		default:
			label.setText(fromStart ? "下拉刷新" : "上拉加载更多");
			progress.setVisibility(View.INVISIBLE);
			break;
		}
	}

	/**
	 * A collapsed layout takes no room (it stays in its list as an empty row).
	 */
	void setCollapsed(boolean collapsed) {
		if (this.collapsed != collapsed) {
			this.collapsed = collapsed;
			requestLayout();
		}
	}

	/**
	 * The height of the layout's content: how far it must be pulled before a release refreshes.
	 */
	int getContentSize() {
		View row = getChildAt(0);
		if (row.getMeasuredHeight() == 0) {
			row.measure(MeasureSpec.makeMeasureSpec(Math.max(getWidth(), 1), MeasureSpec.AT_MOST),
					MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		}
		return row.getMeasuredHeight();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (collapsed) {
			// A list measures its rows with an unspecified height, so a zero height is set here.
			super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			setMeasuredDimension(getMeasuredWidth(), 0);
		} else {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}
}
