/*
 * Stand-in for the loading-layout type of the com.pulltofresh pull-to-refresh library (no registry
 * serves it), written from this app's callers: the labels a pull shows while it is pulled, past the
 * point where releasing refreshes, and while refreshing.
 */
package com.pulltofresh;

public interface ILoadingLayout {

	void setPullLabel(CharSequence label);

	void setReleaseLabel(CharSequence label);

	void setRefreshingLabel(CharSequence label);
}
