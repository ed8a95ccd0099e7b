/*
 * Stand-in for PullToRefreshBase of the com.pulltofresh pull-to-refresh library (no registry serves
 * it), written from this app's callers. A vertical layout around one refreshable view: dragging the
 * view down past its top (or up past its bottom) shows the labels of the start (or end) loading
 * layout, and releasing it far enough reports onPullDownToRefresh (or onPullUpToRefresh) and shows
 * the refreshing label until onRefreshComplete().
 */
package com.pulltofresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	/**
	 * This stub's Mode has only BOTH, while the public library's Mode also offers DISABLED,
	 * PULL_FROM_START, PULL_FROM_END and MANUAL_REFRESH_ONLY.
	 */
	public enum Mode {
		BOTH
	}

	public interface OnRefreshListener2<V extends View> {

		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	protected final LoadingLayout startLayout;
	protected final LoadingLayout endLayout;
	private final T refreshableView;
	private final int touchSlop;
	private final float releaseDistance;
	/**
	 * Here mode starts null, so no pull is tracked until setMode(Mode.BOTH) is called; the public
	 * library defaults to PULL_FROM_START.
	 */
	private Mode mode;
	private OnRefreshListener2<T> onRefreshListener;
	// The layout of the pull in progress or refreshing, null while idle.
	private LoadingLayout pulling;
	private boolean refreshing;
	private float downY;

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		releaseDistance = 60 * getResources().getDisplayMetrics().density;
		startLayout = new LoadingLayout(context);
		endLayout = new LoadingLayout(context);
		refreshableView = createRefreshableView(context);
		addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	/** Creates the wrapped view; startLayout and endLayout already exist. */
	protected abstract T createRefreshableView(Context context);

	protected abstract boolean isReadyForPullStart();

	protected abstract boolean isReadyForPullEnd();

	public T getRefreshableView() {
		return refreshableView;
	}

	public void setMode(Mode mode) {
		this.mode = mode;
	}

	public void setOnRefreshListener(OnRefreshListener2<T> listener) {
		onRefreshListener = listener;
	}

	public ILoadingLayout getLoadingLayoutProxy(boolean includeStart, boolean includeEnd) {
		final List<LoadingLayout> layouts = new ArrayList<LoadingLayout>();
		if (includeStart) {
			layouts.add(startLayout);
		}
		if (includeEnd) {
			layouts.add(endLayout);
		}
		return new ILoadingLayout() {
			@Override
			public void setPullLabel(CharSequence label) {
				for (LoadingLayout layout : layouts) {
					layout.setPullLabel(label);
				}
			}

			@Override
			public void setReleaseLabel(CharSequence label) {
				for (LoadingLayout layout : layouts) {
					layout.setReleaseLabel(label);
				}
			}

			@Override
			public void setRefreshingLabel(CharSequence label) {
				for (LoadingLayout layout : layouts) {
					layout.setRefreshingLabel(label);
				}
			}
		};
	}

	public void onRefreshComplete() {
		refreshing = false;
		if (pulling != null) {
			pulling.hide();
			pulling = null;
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (mode == Mode.BOTH && !refreshing) {
			float dy = ev.getY() - downY;
			switch (ev.getActionMasked()) {
				case MotionEvent.ACTION_DOWN:
					downY = ev.getY();
					break;
				case MotionEvent.ACTION_MOVE:
					if (pulling == null && dy > touchSlop && isReadyForPullStart()) {
						pulling = startLayout;
					} else if (pulling == null && dy < -touchSlop && isReadyForPullEnd()) {
						pulling = endLayout;
					}
					if (pulling != null) {
						// This stub only shows the pull or release label in place and never moves
						// the content with the finger; the public library scrolls the loading
						// layout into view as the user drags.
						pulling.showPull(pulledFar(dy));
					}
					break;
				case MotionEvent.ACTION_UP:
					if (pulling != null && pulledFar(dy)) {
						refreshing = true;
						pulling.showRefreshing();
						if (pulling == startLayout) {
							onRefreshListener.onPullDownToRefresh(this);
						} else {
							onRefreshListener.onPullUpToRefresh(this);
						}
					} else {
						onRefreshComplete();
					}
					break;
				case MotionEvent.ACTION_CANCEL:
					onRefreshComplete();
					break;
			}
		}
		return super.dispatchTouchEvent(ev);
	}

	private boolean pulledFar(float dy) {
		return (pulling == startLayout ? dy : -dy) >= releaseDistance;
	}

	/** A label row, shown only while a pull is in progress or refreshing. */
	protected static class LoadingLayout extends FrameLayout implements ILoadingLayout {

		private final TextView label;
		private CharSequence pullLabel;
		private CharSequence releaseLabel;
		private CharSequence refreshingLabel;

		LoadingLayout(Context context) {
			super(context);
			label = new TextView(context);
			label.setGravity(Gravity.CENTER);
			int padding = (int) (12 * getResources().getDisplayMetrics().density);
			label.setPadding(0, padding, 0, padding);
			label.setVisibility(GONE);
			addView(label, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		}

		@Override
		public void setPullLabel(CharSequence label) {
			pullLabel = label;
		}

		@Override
		public void setReleaseLabel(CharSequence label) {
			releaseLabel = label;
		}

		@Override
		public void setRefreshingLabel(CharSequence label) {
			refreshingLabel = label;
		}

		void showPull(boolean release) {
			show(release ? releaseLabel : pullLabel);
		}

		void showRefreshing() {
			show(refreshingLabel);
		}

		void hide() {
			label.setVisibility(GONE);
		}

		private void show(CharSequence text) {
			label.setText(text);
			label.setVisibility(VISIBLE);
		}
	}
}
