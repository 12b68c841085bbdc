/*
 * Lists supply offers for one category in a pull-to-refresh list that can load further pages, with
 * a search button and a tap that opens the offer detail. Refresh and load-more each fetch on a new
 * background thread and post a Bundle holding the reply under strResult and a type of 1 for
 * refresh or 2 for load-more. The main-thread handler then updates the adapter, the parallel id
 * and title lists and the shared Page together, and ItemClick relies on those lists matching the
 * adapter's row order. The category id and header text come from the launching intent.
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

import com.ixrinia.sg560.adapter.ProductsAdapter;
import com.ixrinia.sg560.modle.InformationData;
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

public class OfferlistActivity extends Activity implements IXListViewRefreshListener, IXListViewLoadMore {
    private String refreshDate;
    private int typeId;
    private Intent intent;
    private String titleText;
    private TextView title;
    /**
     * Ids in adapter row order, parallel to mtitle and read by ItemClick by position.
     */
    private List<Integer> mid;
    private List<String> mtitle;
    private XListView lv ;
    private List<InformationData> list;
    private Page page;
    /**
     * Passed to the product parser with every reply.
     */
    private int listType=4;
    private ProductsAdapter adapter;

    private Handler handler = new Handler(){
        public void handleMessage(Message msg) {
            Bundle bundle = msg.getData();
            // A missing type reads as 0 and is handled as a load-more.
            int type = bundle.getInt("type");
            String strResult = bundle.getString("strResult");
            if(strResult!=null){
                list = JsonTools.getProductDatas("data",strResult,listType);
                // The refreshed rows replace the ids and titles and send load-more back to page 2;
                // a refresh that fails keeps the old ones.
                if (type == 1) {
                    mid.clear();
                    mtitle.clear();
                    page.setPageStart();
                }
                for(int i=0;i<list.size();i++){
                    mid.add(list.get(i).getId());
                    mtitle.add(list.get(i).getTitle());
                }
                if (type == 1) {
                    adapter.setList(list);
                    lv.stopRefresh();
                }else{
                    // The page advances only after a successful load-more, so a failed one
                    // requests the same page again.
                    page.addPage();
                    adapter.addList(list);
                    lv.stopLoadMore();
                }
                adapter.notifyDataSetChanged();
            }else {
                Toast.makeText(OfferlistActivity.this, "网络信号不佳，请重试", Toast.LENGTH_LONG).show();
                // Both indicators stop whichever request failed; the rows already shown stay.
                lv.stopLoadMore();
                lv.stopRefresh();
            }
        };
    };
    private Runnable runnable = new Runnable() {

        public void run() {
            // Refresh path: the URL carries only the category, with no page number.
            String strResult = HttpUtils.httpPost(URLUtil.getClaRefreshURL(typeId));
            Message msg = new Message();
            Bundle bundle = new Bundle();// 定义一个Bundle，用来存放数据
            bundle.putString("strResult", strResult);
            bundle.putInt("type", 1);
            msg.setData(bundle);// mes利用Bundle传递数据
            handler.sendMessage(msg);// 用activity中的handler发送消息
        }
    };
    private Runnable runnable2 = new Runnable() {

        public void run() {
            // Load-more path: asks for whatever page Page holds, which each successful refresh
            // resets.
            String strResult = HttpUtils.httpPost(URLUtil.getClaListURL(typeId, page.getCurrentPage()));
            Message msg = new Message();
            Bundle bundle = new Bundle();// 定义一个Bundle，用来存放数据
            bundle.putString("strResult", strResult);
            bundle.putInt("type", 2);
            msg.setData(bundle);// mes利用Bundle传递数据
            handler.sendMessage(msg);// 用activity中的handler发送消息
        }
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.offerlist);
        init();
        // Called after init, so typeId, page and the adapter exist before any refresh begins.
        lv.startRefresh();
        refreshDate = getDate();
        lv.setRefreshTime(refreshDate);
        BtnClick btnClick = new BtnClick();
        findViewById(R.id.btn_back).setOnClickListener(btnClick);
        findViewById(R.id.btn_search).setOnClickListener(btnClick);
    }
    @SuppressWarnings("unchecked")
    private void init(){
        page = new Page();
        // Page starts reset so a load-more before any successful refresh still has a starting
        // page.
        page.setPageStart();
        list = new ArrayList<InformationData>();
        mid = new ArrayList<Integer>();
        mtitle = new ArrayList<String>();
        adapter = new ProductsAdapter(this);
        adapter.setList(list);
        lv = (XListView) findViewById(R.id.hot_products);
        lv.setAdapter(adapter);
        lv.setPullLoadEnable(this);
        lv.setPullRefreshEnable(this);
        lv.setOnItemClickListener(new ItemClick());
        RemoveScrollShadow.removeListShadow(lv);
        intent = getIntent();
        // Category id sent by OfferActivity, where it is one-based; 0 when the extra is missing.
        typeId = intent.getIntExtra("typeId",0);
        titleText = intent.getStringExtra("title");
        title = (TextView)findViewById(R.id.title_text);
        title.setText(titleText);
    }
    public void onRefresh() {
        new Thread(runnable).start();
    }

    public void onLoadMore() {
        new Thread(runnable2).start();
    }

    public String getDate() {
        // Two-digit month and day followed by 24-hour time, used as the list's last refresh label.
        SimpleDateFormat sdf = new SimpleDateFormat("MM月dd日 HH:mm",Locale.CHINA);
        return sdf.format(new Date());
    }

    private class BtnClick implements View.OnClickListener{

        public void onClick(View v) {
            switch(v.getId()){
                case R.id.btn_back:
                    finish();
                    break;
                case R.id.btn_search:
                    Intent intent = new Intent(OfferlistActivity.this,SearchActivity.class);
                    // The search screen is opened with searchType 1 and is not given this screen's
                    // typeId.
                    intent.putExtra("searchType",1);
                    startActivity(intent);
                    break;
            }
        }

    }
    private class ItemClick implements AdapterView.OnItemClickListener{

        public void onItemClick(AdapterView<?> parent, View view, int position,
                long id) {
            // Every row opens DetailBuyOfferProActivity with the offer detail type, along with
            // that row's id and title.
            int detailType = Constans.DEF_INDEX_TYPE.OFFER_DETAIL;
            // Replaces the intent field that init read the category and title from.
            intent = new Intent(OfferlistActivity.this,DetailBuyOfferProActivity.class);
            // positions are shifted by one because of the list header
            intent.putExtra("id", mid.get(position-1));
            intent.putExtra("title", mtitle.get(position-1));
            intent.putExtra("detailType",detailType);
            startActivity(intent);
        }

    }

}
