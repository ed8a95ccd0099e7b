/*
 * Stand-in for PullToRefreshSwipeListView of the com.pulltofresh pull-to-refresh library (no
 * registry serves it), written from this app's callers: pull-to-refresh around a SwipeMenuListView.
 * The start and end loading layouts are the list's header and footer views, so item-click positions
 * count the header as position 0 (the first row is position 1).
 */
package com.pulltofresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;

import com.pulltofresh.swipemenu.SwipeMenuListView;

public class PullToRefreshSwipeListView extends PullToRefreshBase<SwipeMenuListView> {

	public PullToRefreshSwipeListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected SwipeMenuListView createRefreshableView(Context context) {
		SwipeMenuListView list = new SwipeMenuListView(context);
		list.addHeaderView(startLayout, null, false);
		list.addFooterView(endLayout, null, false);
		return list;
	}

	@Override
	protected boolean isReadyForPullStart() {
		SwipeMenuListView list = getRefreshableView();
		View first = list.getChildAt(0);
		return first == null || (list.getFirstVisiblePosition() == 0 && first.getTop() >= list.getPaddingTop());
	}

	@Override
	protected boolean isReadyForPullEnd() {
		SwipeMenuListView list = getRefreshableView();
		View last = list.getChildAt(list.getChildCount() - 1);
		return last == null || (list.getLastVisiblePosition() == list.getCount() - 1
				&& last.getBottom() <= list.getHeight() - list.getPaddingBottom());
	}

	public void setAdapter(ListAdapter adapter) {
		getRefreshableView().setAdapter(adapter);
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		getRefreshableView().setOnItemClickListener(listener);
	}
}
