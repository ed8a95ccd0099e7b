/*
 * Stand-in for SwipeMenuListView of the com.pulltofresh swipe-menu list (no registry serves it),
 * written from this app's callers. A ListView whose rows, once a SwipeMenuCreator is set, carry the
 * menu the creator makes at their right end: a swipe to the left shows a row's menu, a swipe to the
 * right hides it, and a click on a menu button reports onMenuItemClick(position in the adapter,
 * menu, index of the button) and hides the menu again.
 */
package com.pulltofresh.swipemenu;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.WrapperListAdapter;

public class SwipeMenuListView extends ListView {

	public interface OnMenuItemClickListener {

		void onMenuItemClick(int position, SwipeMenu menu, int index);
	}

	private final int touchSlop;
	private SwipeMenuCreator menuCreator;
	private OnMenuItemClickListener onMenuItemClickListener;
	private MenuRow touchedRow;
	private MenuRow openRow;
	private boolean swiping;
	private float downX;
	private float downY;

	public SwipeMenuListView(Context context) {
		super(context);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setMenuCreator(SwipeMenuCreator menuCreator) {
		this.menuCreator = menuCreator;
	}

	public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
		onMenuItemClickListener = listener;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		super.setAdapter(adapter == null ? null : new MenuAdapter(adapter));
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		float dx = ev.getX() - downX;
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				downX = ev.getX();
				downY = ev.getY();
				swiping = false;
				View child = getChildAt(pointToPosition((int) downX, (int) downY) - getFirstVisiblePosition());
				touchedRow = child instanceof MenuRow && ((MenuRow) child).menuView != null ? (MenuRow) child : null;
				break;
			case MotionEvent.ACTION_MOVE:
				if (!swiping && touchedRow != null && Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(ev.getY() - downY)) {
					// The row takes the gesture: the list and the row's views stop tracking it.
					swiping = true;
					MotionEvent cancel = MotionEvent.obtain(ev);
					cancel.setAction(MotionEvent.ACTION_CANCEL);
					super.dispatchTouchEvent(cancel);
					cancel.recycle();
				}
				break;
			case MotionEvent.ACTION_UP:
				if (swiping) {
					swiping = false;
					showMenu(touchedRow, dx < 0);
					return true;
				}
				break;
		}
		return swiping || super.dispatchTouchEvent(ev);
	}

	private void showMenu(MenuRow row, boolean show) {
		if (show && openRow != null && openRow != row) {
			openRow.menuView.setVisibility(GONE);
		}
		row.menuView.setVisibility(show ? VISIBLE : GONE);
		openRow = show ? row : null;
	}

	/** One row: the adapter's view, then the menu buttons (hidden until swiped). */
	private class MenuRow extends LinearLayout {

		View content;
		LinearLayout menuView;
		int position;

		MenuRow(Context context) {
			super(context);
		}

		void setContent(View view) {
			if (view != content) {
				if (content != null) {
					removeView(content);
				}
				ViewGroup.LayoutParams params = view.getLayoutParams();
				addView(view, 0, new LayoutParams(0, params == null ? LayoutParams.WRAP_CONTENT : params.height, 1));
				content = view;
			}
		}

		void createMenu() {
			final SwipeMenu menu = new SwipeMenu();
			menuCreator.create(menu);
			menuView = new LinearLayout(getContext());
			for (int i = 0; i < menu.items.size(); i++) {
				final int index = i;
				SwipeMenuItem item = menu.items.get(i);
				TextView button = new TextView(getContext());
				button.setGravity(Gravity.CENTER);
				button.setText(item.title);
				button.setTextSize(item.titleSize);
				button.setTextColor(item.titleColor);
				button.setBackground(item.background);
				button.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						showMenu(MenuRow.this, false);
						onMenuItemClickListener.onMenuItemClick(position, menu, index);
					}
				});
				menuView.addView(button, new LayoutParams(item.width, LayoutParams.MATCH_PARENT));
			}
			menuView.setVisibility(GONE);
			addView(menuView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
		}
	}

	/** Hands every call on to the app's adapter and wraps each of its views in a MenuRow. */
	private class MenuAdapter implements WrapperListAdapter {

		private final ListAdapter adapter;

		MenuAdapter(ListAdapter adapter) {
			this.adapter = adapter;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			MenuRow row = convertView == null ? new MenuRow(getContext()) : (MenuRow) convertView;
			row.setContent(adapter.getView(position, row.content, parent));
			if (row.menuView == null && menuCreator != null) {
				row.createMenu();
			}
			if (row == openRow) {
				showMenu(row, false);
			}
			row.position = position;
			return row;
		}

		@Override
		public ListAdapter getWrappedAdapter() {
			return adapter;
		}

		@Override
		public boolean areAllItemsEnabled() {
			return adapter.areAllItemsEnabled();
		}

		@Override
		public boolean isEnabled(int position) {
			return adapter.isEnabled(position);
		}

		@Override
		public void registerDataSetObserver(DataSetObserver observer) {
			adapter.registerDataSetObserver(observer);
		}

		@Override
		public void unregisterDataSetObserver(DataSetObserver observer) {
			adapter.unregisterDataSetObserver(observer);
		}

		@Override
		public int getCount() {
			return adapter.getCount();
		}

		@Override
		public Object getItem(int position) {
			return adapter.getItem(position);
		}

		@Override
		public long getItemId(int position) {
			return adapter.getItemId(position);
		}

		@Override
		public boolean hasStableIds() {
			return adapter.hasStableIds();
		}

		@Override
		public int getItemViewType(int position) {
			return adapter.getItemViewType(position);
		}

		@Override
		public int getViewTypeCount() {
			return adapter.getViewTypeCount();
		}

		@Override
		public boolean isEmpty() {
			return adapter.isEmpty();
		}
	}
}
