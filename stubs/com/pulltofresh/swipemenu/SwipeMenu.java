/*
 * Stand-in for SwipeMenu of the com.pulltofresh swipe-menu list (no registry serves it), written
 * from this app's callers: the items a SwipeMenuCreator puts in one row's menu.
 */
package com.pulltofresh.swipemenu;

import java.util.ArrayList;
import java.util.List;

public class SwipeMenu {

	final List<SwipeMenuItem> items = new ArrayList<SwipeMenuItem>();

	public void addMenuItem(SwipeMenuItem item) {
		items.add(item);
	}
}
