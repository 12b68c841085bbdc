/*
 * Stand-in for the outside pull-to-refresh list library (me.maxwin.view), which no registry
 * serves: only what the app calls, written from its callers.
 */
package me.maxwin.view;

/** Told when the list is pulled down (or startRefresh() is called) to load its first page. */
public interface IXListViewRefreshListener {
	void onRefresh();
}
