/*
 * Runs the home tab: a pull-to-refresh list of news rows fetched from URLUtil.HOME_URL, plus
 * shortcut buttons that open the offer, buy and news screens. A worker thread running runnable
 * posts the raw response string to handler, which parses it with JsonTools on the main thread,
 * swaps it into the adapter and ends the refresh. onResume and onRefresh each start such a thread.
 * The list field is shared by handler and ItemClick, so a clicked row is looked up in whatever
 * list the last response produced. isOpenNetwork shows or hides a settings banner in both onCreate
 * and onResume.
 */
package com.ixrinia.sg560;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.ixrinia.sg560.adapter.BuyNewsAdapter;
import com.ixrinia.sg560.modle.NewsData;
import com.ixrinia.sg560.net.HttpUtils;
import com.ixrinia.sg560.util.CheckNetwork;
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

import me.maxwin.view.IXListViewRefreshListener;
import me.maxwin.view.XListView;

public class TabOneActivity extends Activity implements View.OnClickListener,
		IXListViewRefreshListener {

	private Intent intent;
	private XListView lv;
	private LinearLayout btnSetNetwork;
	private List<NewsData> list;
	private BuyNewsAdapter adapter;
	private CheckNetwork checkNetwork;
	private Context context = this;
	/**
	 * Set once in onCreate to the creation time from getDate and shown as the list's last-refresh
	 * text.
	 */
	private String refreshDate = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_tab1);
		// 将当前的Activity添加到Activity集合中
		ExitApplication.getInstance().addActivity(this);

		init();
		lv.startRefresh();
		// 判断联网
		isOpenNetwork();
		refreshDate = getDate();
		lv.setRefreshTime(refreshDate);
	}

	private void init() {

		lv = (XListView) findViewById(R.id.list_last_purchase);
		// Registering this activity as the refresh listener makes a pull-down call onRefresh,
		// which starts another request on runnable.
		lv.setPullRefreshEnable(this);
		list = new ArrayList<NewsData>();
		adapter = new BuyNewsAdapter(context);
		adapter.setList(list);
		// 去掉listview的上下边缘阴影
		RemoveScrollShadow.removeListShadow(lv);
		lv.setAdapter(adapter);
		lv.setOnItemClickListener(new ItemClick());

		// 加载事件
		this.findViewById(R.id.btn_offer).setOnClickListener(this);
		this.findViewById(R.id.btn_success).setOnClickListener(this);
		this.findViewById(R.id.btn_activity).setOnClickListener(this);
		this.findViewById(R.id.btn_solve).setOnClickListener(this);
		this.findViewById(R.id.btn_buy).setOnClickListener(this);
		this.findViewById(R.id.btn_more).setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		// Checking again on every resume hides the banner once the user comes back from system
		// settings with a working connection.
		isOpenNetwork();
		// 执行http请求
		new Thread(runnable).start();
		super.onResume();
	}

	/**
	 * 点击事件
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 设置网络
		case R.id.btn_setNetwork:
			// 转向手机设置页面
			try {
				// This action opens the device's main settings screen; if no activity handles it,
				// startActivity throws and the toast reports the failure.
				intent = new Intent("android.settings.SETTINGS");
				startActivity(intent);
			} catch (Exception ex) {
				Toast.makeText(context, "打开设置失败", Toast.LENGTH_LONG).show();
			}
			break;
		// 供货信息
		case R.id.btn_offer:
			intent = new Intent(context, OfferActivity.class);
			startActivity(intent);
			break;
		// 求购信息
		case R.id.btn_buy:
			intent = new Intent(context, BuyActivity.class);
			startActivity(intent);
			break;
		// 最新成交
		case R.id.btn_success:
			intent = new Intent(context, NewsAllActivity.class);
			// The "news" extra picks the category shown by NewsAllActivity: 2 for latest deals
			// here, 0 for activities and 1 for solutions below.
			intent.putExtra("news", 2);
			startActivity(intent);
			break;
		// 最新活动
		case R.id.btn_activity:
			intent = new Intent(context, NewsAllActivity.class);
			intent.putExtra("news", 0);
			startActivity(intent);
			break;
		// 解决方案
		case R.id.btn_solve:
			intent = new Intent(context, NewsAllActivity.class);
			intent.putExtra("news", 1);
			startActivity(intent);
			break;
		// 更多
		case R.id.btn_more:
			// btn_more opens the same BuyActivity screen as btn_buy.
			intent = new Intent(context, BuyActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	// 判断是否联网
	private void isOpenNetwork() {
		checkNetwork = new CheckNetwork();
		btnSetNetwork = (LinearLayout) findViewById(R.id.btn_setNetwork);
		boolean isOpen = checkNetwork.isOpenNetwork(context);
		// The listener is attached only in this branch, so onClick can see btn_setNetwork only
		// after the banner has been shown at least once.
		if (isOpen == false) {
			btnSetNetwork.setVisibility(View.VISIBLE);
			btnSetNetwork.setOnClickListener(this);
		} else {
			btnSetNetwork.setVisibility(View.GONE);
		}
	}

	/** 条目点击事件 **/
	private class ItemClick implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			// 进入详情页面，传递标题和id
			Intent intent = new Intent(TabOneActivity.this.context,
					DetailBuyOfferProActivity.class);
			int toDetailType = Constans.DEF_INDEX_TYPE.BUY_DETAIL;
			// position counts the list's header row at 0, so data item i sits at position i + 1.
			// BUY_DETAIL goes to the shared detail screen, which TabTwoActivity opens with PRODUCT_DETAIL.
			intent.putExtra("title", list.get(position - 1).getNews());
			intent.putExtra("id", list.get(position - 1).getId());
			intent.putExtra("detailType", toDetailType);
			startActivity(intent);
		}
	}

	/** 请求服务器获取json数据生成list集合 **/
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Bundle bundle = msg.getData();
			// The key must match the one runnable writes; the value is null when
			// HttpUtils.httpPost returned null.
			String strResult = bundle.getString("strResult");

			if (strResult != null) {
				// Replacing the field, not just the adapter's copy, keeps ItemClick reading the
				// same rows the adapter shows after setList below.
				list = JsonTools.getDatas("data", strResult, Constans.DEF_INDEX_TYPE.HOME);
			} else {
				Toast.makeText(TabOneActivity.this,
						"网络信号不佳，请重试", Toast.LENGTH_LONG).show();
				lv.stopRefresh();
			}
			// On failure the previous list is handed back to the adapter, so the old rows stay on
			// screen.
			adapter.setList(list);
			adapter.notifyDataSetChanged();
			lv.stopRefresh();
		}
	};

	/**
	 * 发送给服务器请求
	 */
	final Runnable runnable = new Runnable() {
		@Override
		public void run() {
			// Runs on the worker thread, so the blocking POST stays off the main thread; only the
			// handler touches views.
			String strResult = HttpUtils.httpPost(URLUtil.HOME_URL);
			Message msg = new Message();
			Bundle data = new Bundle();
			data.putString("strResult", strResult);
			msg.setData(data);
			handler.sendMessage(msg);
		}
	};

	/** 退出程序 **/
	private long exitTime = 0;

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& (event.getAction() == KeyEvent.ACTION_DOWN)) {
			// The first press, or any press more than 2000 ms after the last prompt, only shows
			// the prompt and restarts the window; with a prompt at 10000 ms, a press at 11500 ms
			// (gap 1500) exits, while one at 12500 ms (gap 2500) prompts again.
			if ((System.currentTimeMillis() - exitTime) > 2000) {
				Toast.makeText(getApplicationContext(), "请再按一次退出程序",
						Toast.LENGTH_SHORT).show();
				exitTime = System.currentTimeMillis();
			} else {
				// 循环对每一个Activity进行finish操作
				ExitApplication.getInstance().exit();
			}
			// Returning true consumes the back key, so the default handling that would finish this
			// activity does not run.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onRefresh() {
		new Thread(runnable).start();
	}

	/** 获取当前系统时间 **/
	public String getDate() {
		// Month and day carry Chinese unit characters and the time uses the 24-hour HH field.
		SimpleDateFormat sdf = new SimpleDateFormat("MM月dd日 HH:mm",
				Locale.CHINA);
		return sdf.format(new Date());
	}

}
