/*
 * Runs a keyword search in one of four categories, chosen by the "searchType" int extra, and shows
 * the results in a list that loads more rows when scrolled. The search button starts
 * refreshRunnable on a new thread, and the list's load-more callback starts loadMoreRunnable. Both
 * post the raw server reply to handler with arg1 set to 1 for a new search or 2 for more rows. On
 * the main thread, handler replaces or appends adapter rows and keeps mid and mtitle in step with
 * those rows, so ItemClick can open a detail screen by list position. page is the shared page
 * counter.
 */
package com.ixrinia.sg560;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.ixrinia.sg560.adapter.BuyNewsAdapter;
import com.ixrinia.sg560.adapter.EnterpriseListAdapter;
import com.ixrinia.sg560.adapter.ProductsAdapter;
import com.ixrinia.sg560.modle.EnterpriseData;
import com.ixrinia.sg560.modle.InformationData;
import com.ixrinia.sg560.modle.NewsData;
import com.ixrinia.sg560.modle.Page;
import com.ixrinia.sg560.net.HttpUtils;
import com.ixrinia.sg560.util.Constans;
import com.ixrinia.sg560.util.HideSoftInput;
import com.ixrinia.sg560.util.JsonTools;
import com.ixrinia.sg560.util.RemoveScrollShadow;
import com.ixrinia.sg560.util.URLUtil;

import java.util.ArrayList;
import java.util.List;

import me.maxwin.view.IXListViewLoadMore;
import me.maxwin.view.XListView;

public class SearchActivity extends Activity implements IXListViewLoadMore {
	private Context context = this;
	private EditText et;
	private TextView tv1, tv2, tv3;
	private XListView lv;
	private ProgressDialog dialog;
	private Page page;
	/**
	 * Ids and display titles of the listed rows, in row order. ItemClick indexes both lists by
	 * list position, so they must be reset and extended together with the adapter's rows.
	 */
	private List<Integer> mid;
	private List<String> mtitle;
	private BuyNewsAdapter buyAdapter;
	private ProductsAdapter proAdapter;
	private EnterpriseListAdapter enterAdapter;
	private List<NewsData> buyList;
	private List<InformationData> proList;
	private List<EnterpriseData> enterList;
	private Intent intent;
	private String keyWord;

	private String searchType;
	/**
	 * Category index from the launching intent. It picks the request name in searchType, the
	 * adapter here, the parser in handler and the detail screen in ItemClick, so all four switches
	 * must agree on the same 0 to 3 cases.
	 */
	private int type;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_view);
		init();
	}

	private void init() {
		page = new Page();
		page.setPageStart();

		// Not cancelable, so the spinner stays up until handler dismisses it. Both the reply
		// branch and the null-reply branch call dismiss.
		dialog = new ProgressDialog(context);
		dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		dialog.setMessage("正在搜索...");
		dialog.setCancelable(false);

		buyAdapter = new BuyNewsAdapter(this);
		proAdapter = new ProductsAdapter(this);
		enterAdapter = new EnterpriseListAdapter(this);
		buyList = new ArrayList<NewsData>();
		proList = new ArrayList<InformationData>();
		enterList = new ArrayList<EnterpriseData>();
		mid = new ArrayList<Integer>();
		mtitle = new ArrayList<String>();

		lv = (XListView) findViewById(R.id.lv_search_result);
		// Registers this activity as the IXListViewLoadMore listener, so onLoadMore is called when
		// the list asks for more rows.
		lv.setPullLoadEnable(this);
		lv.setOnItemClickListener(new ItemClick());
		RemoveScrollShadow.removeListShadow(lv);

		intent = getIntent();
		// A missing extra defaults to 0, which gives the "Buy" search.
		type = intent.getIntExtra("searchType", 0);
		switch (type) {
		case 0:
			searchType = "Buy";
			buyAdapter.setList(buyList);
			lv.setAdapter(buyAdapter);
			break;
		// Cases 1 and 2 share proAdapter and proList. They differ only in the request name here
		// and in the type code handler passes to the product parser.
		case 1:
			searchType = "Supply";
			proAdapter.setList(proList);
			lv.setAdapter(proAdapter);
			break;
		case 2:
			searchType = "Pro";
			proAdapter.setList(proList);
			lv.setAdapter(proAdapter);
			break;
		case 3:
			searchType = "Company";
			enterAdapter.setList(enterList);
			lv.setAdapter(enterAdapter);
			break;
		}

		et = (EditText) findViewById(R.id.et_search);
		tv1 = (TextView) findViewById(R.id.tv_1);
		tv2 = (TextView) findViewById(R.id.tv_nowsearch);
		tv3 = (TextView) findViewById(R.id.search_maintext);
		BtnClick btnClick = new BtnClick();
		findViewById(R.id.btn_back).setOnClickListener(btnClick);
		findViewById(R.id.btn_search_start).setOnClickListener(btnClick);
		findViewById(R.id.blank).setOnClickListener(btnClick);
	}

	private class BtnClick implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_back:
				finish();
				break;
			case R.id.blank:
				HideSoftInput.setHide(et, context);
				break;
			case R.id.btn_search_start:
				// Because of trim, whitespace-only input counts as empty. It shows a toast and
				// sends no request, but the keyboard is still hidden below.
				if (et.getText().toString().trim().equals("")) {
					Toast.makeText(context, "请输入搜索内容", Toast.LENGTH_SHORT)
							.show();
				} else {
					dialog.show();
					// A new keyword loads more from its own page 2. Its rows replace the ids and
					// titles when they arrive, so a search that fails keeps the shown ones.
					page.setPageStart();
					keyWord = et.getText().toString().trim();
					tv2.setText(keyWord);
					new Thread(refreshRunnable).start();
				}
				HideSoftInput.setHide(et, context);
				break;
			}
		}
	}

	@Override
	public void onLoadMore() {
		new Thread(loadMoreRunnable).start();
	}

	/**
	 * Created on the main thread, so handleMessage runs there and may touch views even though the
	 * replies come from worker threads.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			String strResult = (String) msg.obj;
			if (strResult != null) {

				// 如果没有相关信息
				if (strResult.substring(9, 14).equals("30002")) {
					// A new search with no matches hides the whole list. A load-more with no
					// matches only stops the footer, and page is not advanced.
					if (msg.arg1 == 1) {
						lv.setVisibility(View.GONE);
						Toast.makeText(context, "暂时没有找到相关信息", Toast.LENGTH_LONG)
								.show();
					} else {
						lv.stopLoadMore();
						Toast.makeText(context, "没有更多信息了",
								Toast.LENGTH_LONG).show();
					}
				}

				// 有相关信息
				else {
					lv.setVisibility(View.VISIBLE);
					tv3.setVisibility(View.INVISIBLE);
					tv1.setVisibility(View.VISIBLE);
					tv2.setVisibility(View.VISIBLE);
					// Clearing happens before the loop below adds this reply's rows, so after a
					// new search mid and mtitle hold exactly the new rows. For a load-more, the
					// new rows are appended after the old ones, which matches addList on the
					// adapter.
					if (msg.arg1 == 1) {
						mid.clear();
						mtitle.clear();
					}

					switch (type) {
					case 0:
						buyList = JsonTools.getDatas("data", strResult, Constans.DEF_INDEX_TYPE.BUY);
						for (int i = 0; i < buyList.size(); i++) {
							mid.add(buyList.get(i).getId());
							mtitle.add(buyList.get(i).getNews());
						}
						if (msg.arg1 == 1)
							buyAdapter.setList(buyList);
						else {
							buyAdapter.addList(buyList);
							lv.stopLoadMore();
							// The page advances only after a load-more returns rows. A new search
							// leaves it where the button click reset it.
							page.addPage();
						}
						buyAdapter.notifyDataSetChanged();
						break;
					case 1:
						// Unlike case 2, this passes the literal type code 4 to the product
						// parser.
						proList = JsonTools.getProductDatas("data", strResult, 4);
						for (int i = 0; i < proList.size(); i++) {
							mid.add(proList.get(i).getId());
							mtitle.add(proList.get(i).getTitle());
						}
						if (msg.arg1 == 1)
							proAdapter.setList(proList);
						else {
							proAdapter.addList(proList);
							lv.stopLoadMore();
							page.addPage();
						}
						proAdapter.notifyDataSetChanged();
						break;
					case 2:
						proList = JsonTools.getProductDatas("data", strResult, Constans.DEF_INDEX_TYPE.HOT_PRODUCTS);
						for (int i = 0; i < proList.size(); i++) {
							mid.add(proList.get(i).getId());
							mtitle.add(proList.get(i).getTitle());
						}
						if (msg.arg1 == 1)
							proAdapter.setList(proList);
						else {
							proAdapter.addList(proList);
							lv.stopLoadMore();
							page.addPage();
						}
						proAdapter.notifyDataSetChanged();
						break;
					case 3:
						enterList = JsonTools.getEnterpriseDatas("data",
								strResult);
						for (int i = 0; i < enterList.size(); i++) {
							mid.add(enterList.get(i).getId());
							mtitle.add(enterList.get(i).getName());
						}
						if (msg.arg1 == 1)
							enterAdapter.setList(enterList);
						else {
							enterAdapter.addList(enterList);
							lv.stopLoadMore();
							page.addPage();
						}
						enterAdapter.notifyDataSetChanged();
						break;
					default:
						break;
					}
				}
				dialog.dismiss();
			}

			// 请求没有返回结果
			else {
				// A null reply leaves the list, mid and mtitle unchanged. This branch also stops
				// the load-more footer in case the request came from onLoadMore.
				Toast.makeText(context, "暂时没有找到相关信息", Toast.LENGTH_LONG)
						.show();
				dialog.dismiss();
				lv.stopLoadMore();
			}
		};
	};

	// 向服务器发查询请求
	private Runnable refreshRunnable = new Runnable() {

		@Override
		public void run() {
			// Runs on a worker thread and reads searchType and keyWord, which the click handler
			// set before starting it. No page number is sent with this request.
			String strResult = HttpUtils.httpPost(URLUtil.getSeachRefreshURL(
					searchType, keyWord));

			Message msg = handler.obtainMessage();
			msg.obj = strResult;
			msg.arg1 = 1;
			handler.sendMessage(msg);
		}
	};

	// 向服务器发加载更多信息的请求
	private Runnable loadMoreRunnable = new Runnable() {

		@Override
		public void run() {
			// Sends page.getCurrentPage(). Because handler advances the page only on success, a
			// failed load-more requests the same page again next time.
			String strResult = HttpUtils.httpPost(URLUtil.getSeachURL(
					searchType, page.getCurrentPage(), keyWord));

			Message msg = handler.obtainMessage();
			msg.obj = strResult;
			msg.arg1 = 2;
			handler.sendMessage(msg);

		}
	};
	private class ItemClick implements AdapterView.OnItemClickListener {

		@SuppressWarnings("deprecation")
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			switch (type) {
			case 0:
				intent = new Intent(context, DetailBuyOfferProActivity.class);
				// The code treats list position 0 as the header row, so data index is position
				// minus one. For example, position 1 reads mid.get(0) and mtitle.get(0).
				intent.putExtra("id", mid.get(position - 1));
				intent.putExtra("title", mtitle.get(position - 1));
				intent.putExtra("detailType", Constans.DEF_INDEX_TYPE.BUY_DETAIL);
				break;
			case 1:
				intent = new Intent(context, DetailBuyOfferProActivity.class);
				intent.putExtra("id", mid.get(position - 1));
				intent.putExtra("title", mtitle.get(position - 1));
				intent.putExtra("detailType", Constans.DEF_INDEX_TYPE.OFFER_DETAIL);
				break;
			case 2:
				intent = new Intent(context, DetailBuyOfferProActivity.class);
				intent.putExtra("id", mid.get(position - 1));
				intent.putExtra("title", mtitle.get(position - 1));
				intent.putExtra("detailType", Constans.DEF_INDEX_TYPE.PRODUCT_DETAIL);
				break;
			case 3:
				intent = new Intent(context, EnterpriseDetailActivity.class);
				intent.putExtra("id", mid.get(position - 1));
				intent.putExtra("title", mtitle.get(position - 1));
				break;
			}
			startActivity(intent);
		}
	}
}
