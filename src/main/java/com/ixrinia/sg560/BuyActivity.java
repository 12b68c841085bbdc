/*
 * Shows the buy-request list in a pull-to-refresh list and fetches its pages over HTTP on
 * background threads, then applies them on the main thread. The refresh and load-more callbacks
 * each start a new thread. That thread posts the raw response to one handler, tagged 1 for refresh
 * or 2 for load-more. The handler parses the response and either replaces or appends the adapter
 * rows. Parallel id and title lists are kept in the same order as the rows, so a tap can pass both
 * to the detail screen.
 */
package com.ixrinia.sg560;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixrinia.sg560.adapter.BuyNewsAdapter;
import com.ixrinia.sg560.modle.NewsData;
import com.ixrinia.sg560.modle.Page;
import com.ixrinia.sg560.net.HttpUtils;
import com.ixrinia.sg560.util.Constans;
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

public class BuyActivity extends Activity implements IXListViewLoadMore,
		IXListViewRefreshListener {
	/**
	 * Selects which list the URL builders and the JSON parser work on.
	 */
	private final int listType = Constans.DEF_INDEX_TYPE.BUY;
	private XListView lv;
	private Context context;
	private TextView titleText;
	private BuyNewsAdapter adapter;
	/**
	 * One title per shown row, in adapter order, read by ItemClick together with mid at the same
	 * index.
	 */
	private List<String> mtitle;
	private List<Integer> mid;
	/**
	 * Tracks the page that load-more asks for next, and is advanced only after a load-more
	 * response has been parsed.
	 */
	private Page page;
	/**
	 * Holds only the most recently parsed batch, because each response assigns a new list here
	 * rather than adding to the old one.
	 */
	private List<NewsData> list;
	private String refreshDate = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.buylist);
		context = this;
		init();
		// Starts the first load through the refresh path and stamps the header with the current
		// time.
		lv.startRefresh();
		refreshDate = getDate();
		lv.setRefreshTime(refreshDate);
		/** 按钮事件 */
		BtnClick btnClick = new BtnClick();
		findViewById(R.id.btn_back).setOnClickListener(btnClick);
		findViewById(R.id.btn_search).setOnClickListener(btnClick);
	}

	private void init() {
		page = new Page();
		page.setPageStart();
		titleText = (TextView) findViewById(R.id.title_text);
		titleText.setText("求购信息");
		mid = new ArrayList<Integer>();
		mtitle = new ArrayList<String>();
		lv = (XListView) findViewById(R.id.list_show);
		list = new ArrayList<NewsData>();
		adapter = new BuyNewsAdapter(context);
		adapter.setList(list);
		RemoveScrollShadow.removeListShadow(lv);
		lv.setAdapter(adapter);
		lv.setPullRefreshEnable(this);
		lv.setPullLoadEnable(this);
		lv.setOnItemClickListener(new ItemClick());
	}

	@Override
	public void onRefresh() {
		// Runs the HTTP call off the main thread; its result comes back through handler.
		new Thread(runnable1).start();
	}

	@Override
	public void onLoadMore() {
		new Thread(runnable2).start();
	}

	/** 用户点击刷新的时刷新日期赋值给lv */
	public String getDate() {
		// Formats the current moment as month, day and 24-hour time for the list's "last
		// refreshed" label.
		SimpleDateFormat sdf = new SimpleDateFormat("MM月dd日 HH:mm",
				Locale.CHINA);
		return sdf.format(new Date());
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Bundle bundle = msg.getData();
			String strResult = bundle.getString("strResult");
			int type = bundle.getInt("type");
			if (strResult != null) {
				// Parses the response into a fresh batch of rows for this list type.
				list = JsonTools.getDatas("data", strResult, listType);
				// A refresh's fresh first page replaces the ids and titles, and load-more goes on
				// from page 2. Until it arrives, or when it fails, the old rows keep theirs.
				if (type == 1) {
					mid.clear();
					mtitle.clear();
					page.setPageStart();
				}
				for (int i = 0; i < list.size(); i++) {
					mid.add(list.get(i).getId());
					mtitle.add(list.get(i).getNews());
				}
				// A refresh swaps in the batch as the whole list, while a load-more appends it and
				// moves the page on by one.
				if (type == 1) {
					adapter.setList(list);
					lv.stopRefresh();
				} else {
					page.addPage();
					adapter.addList(list);
					lv.stopLoadMore();
				}
				adapter.notifyDataSetChanged();
			} else {
				Toast.makeText(context, "网络信号不佳，请重试", Toast.LENGTH_LONG)
						.show();
				// Both indicators are stopped because this branch does not know which request
				// failed.
				lv.stopLoadMore();
				lv.stopRefresh();
			}
		}
	};

	private Runnable runnable1 = new Runnable() {
		@Override
		public void run() {
			// Always requests the refresh URL, independent of page, and tags the result 1.
			String strURL = URLUtil.getListRefreshURL(listType);
			String strResult = HttpUtils.httpPost(strURL);
			Message msg = new Message();
			Bundle data = new Bundle();
			data.putString("strResult", strResult);
			data.putInt("type", 1);
			msg.setData(data);
			handler.sendMessage(msg);
		}
	};

	private Runnable runnable2 = new Runnable() {
		@Override
		public void run() {
			// Reads the page at the moment the thread runs, so the page requested is the one set
			// by the last successful load-more.
			String strURL = URLUtil.getListURL(listType, page.getCurrentPage());
			String strResult = HttpUtils.httpPost(strURL);
			Message msg = new Message();
			Bundle data = new Bundle();
			data.putString("strResult", strResult);
			data.putInt("type", 2);
			msg.setData(data);
			handler.sendMessage(msg);
		}
	};

	/** 按钮事件 */
	private class BtnClick implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			Intent intent;
			switch (v.getId()) {
			case R.id.btn_back:
				finish();
				break;
			case R.id.btn_search:
				intent = new Intent(BuyActivity.this, SearchActivity.class);
				// Tells the search screen which kind of search to run.
				intent.putExtra("searchType", 0);
				startActivity(intent);
				break;
			default:
				break;
			}
		}
	}

	/** 给list each item 加监听器 */
	private class ItemClick implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			adapter.notifyDataSetChanged();
			Intent intent = new Intent(BuyActivity.this,
					DetailBuyOfferProActivity.class);
			int toDetailType = Constans.DEF_INDEX_TYPE.BUY_DETAIL;
			// The list view's position counts a header row ahead of the data, so subtracting one
			// lines it up with mid and mtitle, for example position 3 reads index 2.
			intent.putExtra("id", mid.get(position - 1));
			intent.putExtra("title", mtitle.get(position - 1));
			intent.putExtra("detailType", toDetailType);
			startActivity(intent);
		}
	}
}
