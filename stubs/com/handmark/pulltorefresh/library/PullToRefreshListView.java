/*
 * Stand-in for Chris Banes' Android-PullToRefresh library, which no registry serves: a small working
 * replacement with only the members the app calls. A ListView with pull to refresh. As in the library, the
 * list holds a loading layout as its first row (so the adapter's rows start at position 1) and one as its
 * last row; they take no room until a pull refreshes from that end.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

public class PullToRefreshListView extends PullToRefreshBase<ListView> {

	private LoadingLayout innerHeader;
	private LoadingLayout innerFooter;

	public PullToRefreshListView(Context context) {
		super(context);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ListView createRefreshableView(Context context, AttributeSet attrs) {
		// The list takes the XML attributes (divider, selector, ...) of this view.
		ListView listView = new ListView(context, attrs);
		listView.setId(android.R.id.list);
		innerHeader = new LoadingLayout(context, true);
		innerHeader.setCollapsed(true);
		listView.addHeaderView(innerHeader, null, false);
		innerFooter = new LoadingLayout(context, false);
		innerFooter.setCollapsed(true);
		listView.addFooterView(innerFooter, null, false);
		return listView;
	}

	public void setAdapter(ListAdapter adapter) {
		getRefreshableView().setAdapter(adapter);
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		getRefreshableView().setOnItemClickListener(listener);
	}

	@Override
	protected boolean isReadyForPullStart() {
		ListView listView = getRefreshableView();
		if (listView.getChildCount() == 0) {
			return true;
		}
		// The collapsed header takes no room, so a list scrolled back to its start may not lay it out.
		return listView.getFirstVisiblePosition() <= 1
				&& listView.getChildAt(0).getTop() >= listView.getPaddingTop();
	}

	@Override
	protected boolean isReadyForPullEnd() {
		ListView listView = getRefreshableView();
		if (listView.getChildCount() == 0) {
			return true;
		}
		// The collapsed footer takes no room, so a list filled to its end does not lay it out.
		View last = listView.getChildAt(listView.getChildCount() - 1);
		return listView.getLastVisiblePosition() >= listView.getCount() - 2
				&& last.getBottom() <= listView.getHeight() - listView.getPaddingBottom();
	}

	@Override
	protected void onRefreshingInside(boolean fromStart, boolean refreshing) {
		LoadingLayout layout = fromStart ? innerHeader : innerFooter;
		layout.setState(refreshing ? LoadingLayout.STATE_REFRESHING : LoadingLayout.STATE_PULL);
		layout.setCollapsed(!refreshing);
		ListView listView = getRefreshableView();
		if (refreshing) {
			listView.setSelection(fromStart ? 0 : listView.getCount() - 1);
		}
	}

	@Override
	LoadingLayout getInnerLoadingLayout(boolean fromStart) {
		return fromStart ? innerHeader : innerFooter;
	}
}
