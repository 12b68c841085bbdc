/*
 * Shows one news article: the title comes from the launching intent, and the date, source and HTML
 * body are fetched on a background thread. onCreate runs init before starting the thread, because
 * the thread reads id and the handler writes to views that init looks up. The handler treats arg1
 * 1 as the article reply; any other arg1 expects obj to be a map holding an ImageView and the
 * Drawable to put in it.
 */
package com.ixrinia.sg560;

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
import com.ixrinia.sg560.util.Constans;
import com.ixrinia.sg560.util.JsonTools;
import com.ixrinia.sg560.util.RemoveScrollShadow;
import com.ixrinia.sg560.util.URLUtil;

import java.util.HashMap;

public class NewsDetailActivity extends Activity{
    private TextView timeResources;
    private TextView title;
    private WebView wv;
    private HashMap<String, String> map;
    private WebSettings webSettings;
    private Intent intent;
    private int id;
    /**
     * Fixed to the news detail type; together with id it forms the detail request URL.
     */
    private int detailType=Constans.DEF_INDEX_TYPE.NEWS_DETAIL;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.news_detail);
        init();
        new Thread(runnable).start();
    }
    private void init(){
        intent = getIntent();
        // Defaults to 0 when the extra is missing.
        id = intent.getIntExtra("id", 0);
        title = (TextView) findViewById(R.id.news_title);
        timeResources = (TextView) findViewById(R.id.news_time_resource);
        wv = (WebView) findViewById(R.id.news_content);
        RemoveScrollShadow.removeWebShadow(wv);
        webSettings = wv.getSettings();
        // Single-column layout fits the article HTML to the view's width so it does not need side
        // scrolling.
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        title.setText(intent.getStringExtra("title"));
        title.getPaint().setFakeBoldText(true);
        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                finish();
            }
        });

    }
    private Handler handler = new Handler(){
        @SuppressWarnings({ "static-access", "unchecked" })
        public void handleMessage(Message msg) {
            if(msg.arg1==1){
                String strResult = (String) msg.obj;
                if(strResult!=null){
                    map = JsonTools.getDetailDatas(strResult,3);
                    // Date and source share one line, separated by two tab characters.
                    timeResources.setText(map.get("date")+"\t\t"+map.get("resource"));
                    // The content field is loaded into the WebView as UTF-8 HTML.
                    wv.loadDataWithBaseURL(map.get("content"),map.get("content"), "text/html", "utf-8", "");
                }else {
                    // On a null reply the title from the intent stays, and the time line and body
                    // stay empty.
                    Toast.makeText(NewsDetailActivity.this, "网络信号不佳，请重试", Toast.LENGTH_SHORT).show();
                }
            }else{
                HashMap<String,Object> hashMap = (HashMap<String, Object>) msg.obj;
                ImageView imageView = (ImageView) hashMap.get("imageView");
                Drawable drawable = (Drawable) hashMap.get("drawable");
                imageView.setImageDrawable(drawable);
            }

        };
    };
    private Runnable runnable = new Runnable() {
        public void run() {
            String strResult = HttpUtils.httpPost(URLUtil.getDetailURL(detailType, id));
            Message msg = handler.obtainMessage();
            msg.obj = strResult;
            msg.arg1 = 1;
            handler.sendMessage(msg);
        }
    };
}
