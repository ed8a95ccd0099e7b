/*
 * Stand-in for SwipeMenuCreator of the com.pulltofresh swipe-menu list (no registry serves it),
 * written from this app's callers: fills the menu of each row of a SwipeMenuListView.
 */
package com.pulltofresh.swipemenu;

public interface SwipeMenuCreator {

	void create(SwipeMenu menu);
}
