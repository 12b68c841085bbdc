/*
 * Shows one category of news items in a pull-to-refresh list that can also load further pages, and
 * opens the tapped item in NewsDetailActivity. Refresh and load-more each fetch on a new
 * background thread and post the raw response string to handler on the main thread, tagged in arg1
 * as 2 for refresh or 1 for load-more. The handler updates the adapter, the parallel id and title
 * lists and the shared Page together, so row positions stay aligned with what ItemClick reads. The
 * category number comes from the news extra and selects both the request URLs and the header text.
 */
package com.ixrinia.sg560;

import android.app.Activity;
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

public class NewsAllActivity extends Activity implements IXListViewRefreshListener, IXListViewLoadMore {
    private String refreshDate;
    private Intent intent;
    private TextView titleText;
    private XListView lv ;
    private List<NewsData> list;
    private List<Integer> mid;
    private List<String> mtitle;
    private Page page;
    /**
     * Category number from the launching intent, 0 when the extra is absent; both fetch threads
     * read it.
     */
    private int newsId;
    private BuyNewsAdapter adapter;

    private Handler handler = new Handler(){
        public void handleMessage(Message msg) {
            String strResult = (String) msg.obj;
            if(strResult!=null){
                list = JsonTools.getDatas("data",strResult,0);
                // mid and mtitle are row-ordered parallel lists read by ItemClick. They are
                // appended to on both paths and cleared only when a refresh's rows arrive, which
                // also sends load-more back to page 2.
                if (msg.arg1 != 1) {
                    mid.clear();
                    mtitle.clear();
                    page.setPageStart();
                }
                for(int i=0;i<list.size();i++){
                    mid.add(list.get(i).getId());
                    mtitle.add(list.get(i).getNews());
                }
                if (msg.arg1 == 1) {
                    adapter.addList(list);
                    lv.stopLoadMore();
                    // The page advances only after a load-more succeeds, so a failed one asks for
                    // the same page again next time.
                    page.addPage();
                }else{
                    adapter.setList(list);
                    lv.stopRefresh();
                }
                adapter.notifyDataSetChanged();
            }else{
                Toast.makeText(NewsAllActivity.this, "网络信号不佳，请重试", Toast.LENGTH_SHORT).show();
                // Both indicators are stopped whichever request failed, and the shown rows and the
                // id and title lists stay as they were.
                lv.stopLoadMore();
                lv.stopRefresh();
            }

        };
    };
    private Runnable runnable = new Runnable() {

        public void run() {
            // Load-more path: asks for the page that Page currently holds and tags the reply with
            // arg1 1.
            String strResult = HttpUtils.httpPost(URLUtil.getNewsListURL(newsId, page.getCurrentPage()));
            Message msg = handler.obtainMessage();
            msg.obj = strResult;
            msg.arg1 = 1;
            handler.sendMessage(msg);
        }
    };
    private Runnable runnable2 = new Runnable() {

        public void run() {
            // Refresh path: the refresh URL takes only the category, with no page number.
            String strResult = HttpUtils.httpPost(URLUtil.getNewsRefreshURL(newsId));
            Message msg = handler.obtainMessage();
            msg.obj = strResult;
            msg.arg1 = 2;
            handler.sendMessage(msg);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.news_all);
        init();
        // Runs after init, so the list view, page and newsId exist before any refresh begins.
        lv.startRefresh();
        refreshDate = getDate();
        lv.setRefreshTime(refreshDate);
        setNewsTitle(newsId);
    }

    @SuppressWarnings("unchecked")
    private void init(){
        intent = getIntent();
        newsId = intent.getIntExtra("news", 0);
        page = new Page();
        // Page is reset before any request, so load-more has a defined starting page even if the
        // first refresh fails.
        page.setPageStart();
        list = new ArrayList<NewsData>();
        mid = new ArrayList<Integer>();
        mtitle = new ArrayList<String>();
        adapter = new BuyNewsAdapter(this);
        // The adapter starts on an empty list so the list view can be attached before any data
        // arrives.
        adapter.setList(list);
        lv = (XListView) findViewById(R.id.list_show);
        lv.setAdapter(adapter);
        lv.setPullLoadEnable(this);
        lv.setPullRefreshEnable(this);
        lv.setOnItemClickListener(new ItemClick());
        RemoveScrollShadow.removeListShadow(lv);
        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });
    }
    private void setNewsTitle(int newsId){
        titleText = (TextView)findViewById(R.id.title_text);
        // Categories 0, 1 and 2 each get a fixed header text; any other value leaves the layout's
        // title unchanged.
        if(newsId==2){
            titleText.setText("成功案例");
        }else if(newsId==0){
            titleText.setText("企业动态");
        }else if(newsId==1){
            titleText.setText("解决方案");
        }

    }
    public void onRefresh() {
        new Thread(runnable2).start();
    }

    public void onLoadMore() {
        new Thread(runnable).start();
    }

    private String getDate() {
        // Two-digit month and day followed by 24-hour time, shown as the list's last refresh time.
        SimpleDateFormat sdf = new SimpleDateFormat("MM月dd日 HH:mm",Locale.CHINA);
        return sdf.format(new Date());
    }
    private class ItemClick implements AdapterView.OnItemClickListener {

        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Reuses the intent field, replacing the launching intent that init read.
            intent = new Intent(NewsAllActivity.this, NewsDetailActivity.class);
            // positions are shifted by one because of the list header
            intent.putExtra("id", mid.get(position-1));
            intent.putExtra("title",mtitle.get(position-1));
            startActivity(intent);
        }
    }
}
