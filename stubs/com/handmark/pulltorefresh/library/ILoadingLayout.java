/*
 * Stand-in for Chris Banes' Android-PullToRefresh library, which no registry serves: only the members the
 * app calls. The labels of the loading layouts (the "pull to refresh" bars at the start and end of a list).
 */
package com.handmark.pulltorefresh.library;

public interface ILoadingLayout {

	/**
	 * Sets the second line of the loading layouts, e.g. the time of the last refresh.
	 */
	void setLastUpdatedLabel(CharSequence label);
}
