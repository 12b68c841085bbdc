/*
 * Runs the product tab: a paged list of products with pull-to-refresh and load-more. onRefresh and
 * onLoadMore start worker threads running runnable and runnable2, which post the raw response to
 * one handler on the main thread. A refresh message, tagged with arg1 = 1, replaces the rows and
 * resets page; a load-more message appends the rows and advances page. mid and mtitle mirror the
 * adapter's rows so ItemClick can send the clicked product's id and title to the shared detail
 * screen.
 */
package com.ixrinia.sg560;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Toast;

import com.ixrinia.sg560.adapter.ProductsAdapter;
import com.ixrinia.sg560.modle.InformationData;
import com.ixrinia.sg560.modle.Page;
import com.ixrinia.sg560.net.HttpUtils;
import com.ixrinia.sg560.util.Constans;
import com.ixrinia.sg560.util.ExitApplication;
import com.ixrinia.sg560.util.JsonTools;
import com.ixrinia.sg560.util.RemoveScrollShadow;
import com.ixrinia.sg560.util.URLUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import me.maxwin.view.IXListViewLoadMore;
import me.maxwin.view.IXListViewRefreshListener;
import me.maxwin.view.XListView;

/**
 * Product tab: a paged list with pull-to-refresh and load-more. listType HOT_PRODUCTS selects the
 * list in the URLUtil requests and is also passed to the JSON parser.
 */
public class TabTwoActivity extends Activity implements IXListViewLoadMore,
		IXListViewRefreshListener {

	private XListView lv;
	private Button btnSearch;
	private List<InformationData> list;
	private ProductsAdapter adapter;

	/**
	 * Parallel to the adapter rows: index i of mid holds the id, and of mtitle the title, of row
	 * i.
	 */
	private List<Integer> mid;
	private List<String> mtitle;

	private Page page;
	/**
	 * listType picks both the request URLs and the parsing in JsonTools.getProductDatas;
	 * toDetailType tells DetailBuyOfferProActivity which kind of detail it is showing.
	 */
	private int listType = Constans.DEF_INDEX_TYPE.HOT_PRODUCTS,
			toDetailType = Constans.DEF_INDEX_TYPE.PRODUCT_DETAIL;
	private String refreshDate;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_tab2);
		// 将当前的Activity添加到Activity集合中
		ExitApplication.getInstance().addActivity(this);

		init();
		lv.startRefresh();
		refreshDate = getDate();
		lv.setRefreshTime(refreshDate);
	}

	private void init() {
		page = new Page();
		page.setPageStart();
		adapter = new ProductsAdapter(this);
		list = new ArrayList<InformationData>();
		mtitle = new ArrayList<String>();
		mid = new ArrayList<Integer>();
		adapter.setList(list);
		lv = (XListView) findViewById(R.id.hot_products);
		lv.setAdapter(adapter);
		lv.setOnItemClickListener(new ItemClick());
		lv.setPullLoadEnable(this);
		lv.setPullRefreshEnable(this);
		lv.setScrollbarFadingEnabled(true);
		// 去掉listview的上下边缘阴影
		RemoveScrollShadow.removeListShadow(lv);

		btnSearch = (Button) findViewById(R.id.btn_search);
		btnSearch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(TabTwoActivity.this,
						SearchActivity.class);
				// searchType 2 is this tab's value for SearchActivity; the enterprise tab passes
				// 3.
				intent.putExtra("searchType", 2);
				startActivity(intent);
			}
		});

	}

	@Override
	public void onRefresh() {
		// runnable tags its message with arg1 = 1, so the handler replaces the list instead of
		// appending.
		new Thread(runnable).start();
	}

	@Override
	public void onLoadMore() {
		// runnable2 leaves arg1 at the 0 that obtainMessage gives, which sends its result down the
		// append branch.
		new Thread(runnable2).start();
	}

	/**
	 * 向服务器请求数据
	 */
	private Runnable runnable = new Runnable() {
		@Override
		public void run() {
			String strResult = HttpUtils
					.httpPost(URLUtil.getListRefreshURL(listType));
			Message msg = handler.obtainMessage();
			msg.obj = strResult;
			msg.arg1 = 1;
			handler.sendMessage(msg);
		}
	};

	/**
	 * 服务器返回并转化数据
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			String strResult = (String) msg.obj;
			if (strResult != null) {
				// Parsing takes the same listType that chose the URL, so the parser and the
				// request agree on which list came back.
				list = JsonTools.getProductDatas("data", strResult, listType);
				// The refreshed rows replace the ids and titles, and the next load-more starts
				// from page 2 again; a refresh that fails keeps the old ones.
				if (msg.arg1 == 1) {
					mid.clear();
					mtitle.clear();
					page.setPageStart();
				}
				// Appending on both branches keeps index i of mid and mtitle matching adapter row
				// i, since a refresh has just cleared them and a load-more adds rows in the same
				// order as adapter.addList.
				for (int i = 0; i < list.size(); i++) {
					mid.add(list.get(i).getId());
					mtitle.add(list.get(i).getTitle());
				}
				if (msg.arg1 == 1) {
					adapter.setList(list);
					lv.stopRefresh();
				} else {
					adapter.addList(list);
					lv.stopLoadMore();
					// Advancing only on success means a failed load-more requests the same page
					// again on the next pull.
					page.addPage();
				}
				adapter.notifyDataSetChanged();
			} else {
				Toast.makeText(TabTwoActivity.this, "网络信号不佳，请重试",
						Toast.LENGTH_LONG).show();
				// Both stop calls run because a failed message carries nothing that tells which
				// gesture started it; the adapter keeps its current rows.
				lv.stopLoadMore();
				lv.stopRefresh();
			}
		}
	};

	/**
	 * 向服务器请求数据
	 */
	private Runnable runnable2 = new Runnable() {
		@Override
		public void run() {
			// page is read here on the worker thread but only changed by the handler on the main
			// thread.
			String strResult = HttpUtils.httpPost(URLUtil.getListURL(listType,
					page.getCurrentPage()));
			Message msg = handler.obtainMessage();
			msg.obj = strResult;
			handler.sendMessage(msg);
		}
	};

	public String getDate() {
		SimpleDateFormat sdf = new SimpleDateFormat("MM月dd日 HH:mm",
				Locale.CHINA);
		return sdf.format(new Date());
	}

	/** 退出程序 **/
	private long exitTime = 0;

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& (event.getAction() == KeyEvent.ACTION_DOWN)) {
			// A second back press within 2000 ms of the prompt finishes every activity registered
			// with ExitApplication; a later press just prompts again.
			if ((System.currentTimeMillis() - exitTime) > 2000) {
				Toast.makeText(getApplicationContext(), "请再按一次退出程序",
						Toast.LENGTH_SHORT).show();
				exitTime = System.currentTimeMillis();
			} else {
				// 循环对每一个Activity进行finish操作
				ExitApplication.getInstance().exit();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/** 条目点击事件 **/
	private class ItemClick implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			// 进入详情页面，传递标题和id
			Intent intent = new Intent(TabTwoActivity.this,
					DetailBuyOfferProActivity.class);
			// position - 1 skips the header row at position 0. PRODUCT_DETAIL goes to the
			// same detail screen that TabOneActivity opens with BUY_DETAIL.
			intent.putExtra("id", mid.get(position - 1));
			intent.putExtra("title", mtitle.get(position - 1));
			intent.putExtra("detailType", toDetailType);
			TabTwoActivity.this.startActivity(intent);
		}
	}
}
