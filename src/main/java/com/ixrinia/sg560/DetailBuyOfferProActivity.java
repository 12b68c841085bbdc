/*
 * Shows the details of one buy request, identified by the id, title and detail type that arrive as
 * intent extras. onCreate fills the views from the intent and starts a thread that fetches the
 * detail. That thread posts the response to handler, which parses it into a key-value map, fills
 * the text fields and web view, and starts a second thread for the picture. The picture thread
 * posts the view and the downloaded drawable to handler2, which shows the drawable, or a default
 * icon when none came back.
 */
package com.ixrinia.sg560;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixrinia.sg560.net.HttpUtils;
import com.ixrinia.sg560.util.JsonTools;
import com.ixrinia.sg560.util.URLUtil;

import java.util.HashMap;

public class DetailBuyOfferProActivity extends Activity {
	private Intent intent;
	private String picURL;
	private TextView title;
	private WebView wv;
	private WebSettings webSettings;
	private int id;
	private int detailType;
	/**
	 * Last parsed detail, keyed by field name, such as "prise", "mobile" and "content".
	 */
	private HashMap<String, String> map;
	private ImageView pic;
	private TextView prise, castdate, contact, mobile, email, qq, address,
			telephone;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.buy_offer_pro_detail);
		init();
		// Must run after init, because the thread reads the id and detailType that init takes from
		// the intent.
		new Thread(runnable).start();
		/** 按钮事件 */
		BtnClick btnClick = new BtnClick();
		findViewById(R.id.btn_back).setOnClickListener(btnClick);
	}

	private void init() {
		pic = (ImageView) findViewById(R.id.iv);
		prise = (TextView) findViewById(R.id.item_prise);
		castdate = (TextView) findViewById(R.id.item_casedate);
		contact = (TextView) findViewById(R.id.item_contact);
		mobile = (TextView) findViewById(R.id.item_mobile);
		email = (TextView) findViewById(R.id.item_email);
		qq = (TextView) findViewById(R.id.item_qq);
		address = (TextView) findViewById(R.id.item_address);
		telephone = (TextView) findViewById(R.id.item_telephone);
		wv = (WebView) findViewById(R.id.product_detailed_introduction);
		webSettings = wv.getSettings();

		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		intent = getIntent();
		// Both extras fall back to 0 when the caller did not supply them.
		id = intent.getIntExtra("id", 0);
		detailType = intent.getIntExtra("detailType", 0);
		title = (TextView) findViewById(R.id.item_title);
		title.setText(intent.getStringExtra("title"));

	}

	/** 联网获取数据 */
	private Runnable runnable = new Runnable() {
		@Override
		public void run() {
			// The detail URL is chosen by detailType, so one screen can show different detail
			// kinds.
			String strURL = URLUtil.getDetailURL(detailType, id);
			String strResult = HttpUtils.httpPost(strURL);
			Message msg = new Message();
			Bundle bundle = new Bundle();
			bundle.putString("strResult", strResult);
			msg.setData(bundle);

			handler.sendMessage(msg);
		}
	};

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			String strResult = msg.getData().getString("strResult");
			if (strResult != null) {
				map = JsonTools.getDetailDatas(strResult, 1);

				picURL = map.get("picURL");
				prise.setText(map.get("prise"));
				castdate.setText(map.get("castdate"));
				contact.setText(map.get("contact"));
				mobile.setText(map.get("mobile"));
				email.setText(map.get("email"));
				qq.setText(map.get("qq"));
				address.setText(map.get("address"));
				telephone.setText(map.get("telephone"));

				// The "content" value is HTML, and it is rendered in the web view as UTF-8.
				wv.loadDataWithBaseURL(map.get("content"), map.get("content"),
						"text/html", "UTF-8", "");
				// The picture is fetched on its own thread so the text fields appear before the
				// download finishes.
				new DownloadImageThread(pic, picURL).start();
			} else {
				Toast.makeText(DetailBuyOfferProActivity.this, "网络信号不佳，请重试",
						Toast.LENGTH_LONG).show();
			}
		}
	};

	/** 多线程图片下载 */
	private class DownloadImageThread extends Thread {
		private ImageView imageView;
		private String picUrl;

		private DownloadImageThread(ImageView imageView, String picUrl) {
			this.imageView = imageView;
			this.picUrl = picUrl;
		}

		@Override
		public void run() {
			Drawable drawable = null;
			// An empty URL skips the request entirely, and handler2 then shows the default icon.
			if (picUrl.equals(""))
				drawable = null;
			else
				drawable = HttpUtils.httpGetPic(picUrl);
			Message msg = handler2.obtainMessage();
			HashMap<String, Object> hashMap = new HashMap<String, Object>();
			hashMap.put("imageView", imageView);
			hashMap.put("drawable", drawable);
			// Message.obj carries a single object, so the target view and the drawable travel
			// together in one map.
			msg.obj = hashMap;
			handler2.sendMessage(msg);
		}
	}

	@SuppressLint("HandlerLeak")
	private Handler handler2 = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			@SuppressWarnings("unchecked")
			HashMap<String, Object> hashMap = (HashMap<String, Object>) msg.obj;
			ImageView imageView = (ImageView) hashMap.get("imageView");
			Drawable drawable = (Drawable) hashMap.get("drawable");
			// A null drawable, whether from an empty URL or from httpGetPic, falls back to the
			// bundled default icon.
			if (drawable == null) {
				imageView.setImageResource(R.drawable.icon_default);
			} else {
				imageView.setImageDrawable(drawable);
			}
		}
	};

	/**
	 * 按钮事件
	 */
	private class BtnClick implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_back:
				finish();
				break;
			case R.id.title_small2:
				findViewById(R.id.product_detailed_introduction)
						.setVisibility(View.VISIBLE);
				break;
			default:
				break;
			}
		}
	}
}
