package com.example.segopetlib.library;

import android.app.Activity;

/**
 * The one stack of live activities: the base activities add themselves in onCreate and remove
 * themselves in onDestroy.
 */
public class ActivityStack extends ObjectStack<Activity> {
	private static final ActivityStack instance = new ActivityStack();

	public static ActivityStack getInstance() {
		return instance;
	}
}
