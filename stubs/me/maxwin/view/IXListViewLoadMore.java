/*
 * Stand-in for the outside pull-to-refresh list library (me.maxwin.view), which no registry
 * serves: only what the app calls, written from its callers.
 */
package me.maxwin.view;

/** Told when the list's footer is tapped or scrolled to, to load the next page. */
public interface IXListViewLoadMore {
	void onLoadMore();
}
