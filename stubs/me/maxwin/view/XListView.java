/*
 * Stand-in for the outside pull-to-refresh list library (me.maxwin.view), which no registry
 * serves: only what the app calls, written from its callers, built in code with no app resources.
 */
package me.maxwin.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * A ListView with one header row (pull down at the top and release to refresh) and one footer row
 * (tap it or scroll to it to load more). Neither row is an item, so item positions start at 1.
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {
	private final TextView header;
	private final TextView footer;
	private final int headerHeight;
	private IXListViewRefreshListener refreshListener;
	private IXListViewLoadMore loadMoreListener;
	private boolean refreshing;
	private boolean loading;
	private String refreshTime = "";
	private float lastY = -1;

	public XListView(Context context) {
		this(context, null);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		headerHeight = (int) (60 * context.getResources().getDisplayMetrics().density);
		// Each row is a container around its text, whose own height the list does not set.
		header = new TextView(context);
		header.setGravity(Gravity.CENTER);
		LinearLayout headerRow = new LinearLayout(context);
		headerRow.addView(header, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0));
		addHeaderView(headerRow, null, false);
		footer = new TextView(context);
		footer.setGravity(Gravity.CENTER);
		footer.setPadding(0, 24, 0, 24);
		LinearLayout footerRow = new LinearLayout(context);
		footerRow.addView(footer, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		footerRow.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				startLoadMore();
			}
		});
		addFooterView(footerRow, null, false);
		super.setOnScrollListener(this);
		setHeaderHeight(0);
		showFooter();
	}

	public void setPullRefreshEnable(IXListViewRefreshListener listener) {
		refreshListener = listener;
	}

	public void setPullLoadEnable(IXListViewLoadMore listener) {
		loadMoreListener = listener;
		showFooter();
	}

	/** Shows the header refreshing and asks the listener for the first page. */
	public void startRefresh() {
		if (refreshListener == null || refreshing) {
			return;
		}
		refreshing = true;
		setHeaderHeight(headerHeight);
		refreshListener.onRefresh();
	}

	public void stopRefresh() {
		refreshing = false;
		setHeaderHeight(0);
	}

	public void setRefreshTime(String time) {
		refreshTime = time;
		showHeader();
	}

	public void stopLoadMore() {
		loading = false;
		showFooter();
	}

	private void startLoadMore() {
		if (loadMoreListener == null || loading) {
			return;
		}
		loading = true;
		showFooter();
		loadMoreListener.onLoadMore();
	}

	private void setHeaderHeight(int height) {
		header.getLayoutParams().height = Math.max(height, 0);
		header.requestLayout();
		showHeader();
	}

	private void showHeader() {
		int height = header.getLayoutParams().height;
		String state = refreshing ? "正在刷新..." : height > headerHeight ? "松开刷新" : "下拉刷新";
		header.setText(state + "\n最后更新: " + refreshTime);
	}

	private void showFooter() {
		footer.setVisibility(loadMoreListener == null ? GONE : VISIBLE);
		footer.setText(loading ? "正在加载..." : "查看更多");
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			float deltaY = ev.getRawY() - lastY;
			lastY = ev.getRawY();
			int height = header.getLayoutParams().height;
			if (refreshListener != null && !refreshing && getFirstVisiblePosition() == 0
					&& (deltaY > 0 || height > 0)) {
				setHeaderHeight(height + (int) deltaY);
				return true;
			}
			break;
		default:
			lastY = -1;
			if (!refreshing && header.getLayoutParams().height > headerHeight) {
				startRefresh();
				return true;
			} else if (!refreshing) {
				setHeaderHeight(0);
			}
			break;
		}
		return super.onTouchEvent(ev);
	}

	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState == SCROLL_STATE_IDLE && getLastVisiblePosition() == getCount() - 1) {
			startLoadMore();
		}
	}

	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}
}
