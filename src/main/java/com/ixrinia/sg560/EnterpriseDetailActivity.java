/*
 * Displays one enterprise's contact details, introduction, picture and a paged grid of its
 * products. onCreate fetches the details on a background thread, and the reply reaches the
 * main-thread handler with arg1 1. The first tap on title_small3 loads product page 1 (arg1 2);
 * after that, the front and next buttons reload pages through runnable3 (arg1 3). The page number
 * is moved before each request, and the handler rolls it back when the server reports no such page
 * or the request returns null. The two CanClick flags gate the page buttons and are kept in step
 * with their grey or dark styling.
 */
package com.ixrinia.sg560;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixrinia.sg560.adapter.ProductsGridAdapter;
import com.ixrinia.sg560.modle.InformationData;
import com.ixrinia.sg560.modle.Page;
import com.ixrinia.sg560.net.HttpUtils;
import com.ixrinia.sg560.util.Constans;
import com.ixrinia.sg560.util.JsonTools;
import com.ixrinia.sg560.util.URLUtil;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * This activity shows all details of the Enterprise.
 *
 */
public class EnterpriseDetailActivity extends Activity {
    /**
     * Becomes true after the first title_small3 tap so the product list is requested only once; it
     * is not reset in this class.
     */
    private boolean isClick;
    /**
     * When a flag is false its button is styled grey (#D7D7D7 text on #F8F8F8); when true it has
     * black text on the item_select drawable.
     */
    private boolean nextCanClick, frontCanClick;
    private HashMap<String, String> map;
    private TextView title, contact, telephone, mobile, fax, content;
    private ImageView pic;
    private BtnClick btnClick;
    private Intent intent;
    /**
     * Holds the product page number passed to getGoodsURL; init sets it to 1.
     */
    private Page page;
    /** The product page the grid shows; a page switch that fails goes back to it. */
    private int shownPage = 1;
    private int id;
    private String picURL;
    /**
     * Counts next-page presses and never decreases. The 30002 branch of the arg1 3 handler uses
     * the value 1 to detect that the very first next press found no page 2.
     */
    private int presstime;
    private ProgressDialog dialog;
    private LinearLayout switchPageView;
    private Button nextpage, frontpage;
    private List<InformationData> list;
    /**
     * mid and mtitle run parallel to list and hold the ids and titles that ItemClick passes to the
     * product screen.
     */
    private List<Integer> mid;
    private List<String> mtitle;
    private ProductsGridAdapter adapter;
    /**
     * Detail type passed to both the detail URL and the product parser; products are opened with
     * their own type, PRODUCT_DETAIL.
     */
    private int detailType = Constans.DEF_INDEX_TYPE.ENTERPRISE_DETAIL;
    private GridView gv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.enterprise_detail);
        // init must run first because it creates btnClick; registering before that would attach a
        // null listener.
        init();
        findViewById(R.id.btn_back).setOnClickListener(btnClick);
        findViewById(R.id.title_small3).setOnClickListener(btnClick);
        // Network work stays off the main thread; the result comes back through handler as arg1 1.
        new Thread(runnable).start();
    }

    private void init() {
        page = new Page();
        page.setPage(1);
        presstime = 0;
        nextpage = (Button) findViewById(R.id.nextpage);
        frontpage = (Button) findViewById(R.id.frontpage);
        // The front button starts greyed and disabled because page 1 has no previous page.
        frontpage.setTextColor(Color.parseColor("#D7D7D7"));
        frontpage.setBackgroundColor(Color.parseColor("#F8F8F8"));
        frontCanClick = false;
        nextCanClick = true;
        dialog = new ProgressDialog(this);
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);

        intent = getIntent();
        // Defaults to 0 when the extra is missing; both the detail URL and the goods URL use this
        // id.
        id = intent.getIntExtra("id", 0);
        title = (TextView) findViewById(R.id.item_title);
        title.setText(intent.getStringExtra("title"));
        pic = (ImageView) findViewById(R.id.iv);

        contact = (TextView) findViewById(R.id.contact);
        telephone = (TextView) findViewById(R.id.telephone);
        mobile = (TextView) findViewById(R.id.phonenum);
        fax = (TextView) findViewById(R.id.fax);
        content = (TextView) findViewById(R.id.enterprise_detailed_introduction);
        isClick = false;
        btnClick = new BtnClick();

        list = new ArrayList<InformationData>();
        mid = new ArrayList<Integer>();
        mtitle = new ArrayList<String>();
        adapter = new ProductsGridAdapter(this);
        gv = (GridView) findViewById(R.id.gridview);
    }

    private class BtnClick implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_back:
                    finish();
                    break;
                case R.id.title_small3:
                    // Only the first tap starts runnable2; later taps do nothing, whatever the
                    // outcome of that request.
                    if (isClick == false) {
                        new Thread(runnable2).start();
                        isClick = true;
                    }
                    break;
                case R.id.frontpage:
                    if (frontCanClick) {
                        dialog.show();
                        // mid and mtitle are left as they are: the arg1 == 3 handler clears them
                        // before refilling, so a failed request keeps those of the shown products.
                        page.minusPage();
                        if (!nextCanClick) {
                            nextpage.setTextColor(Color.parseColor("#000000"));
                            nextpage.setBackgroundDrawable(getResources().getDrawable(R.drawable.item_select));
                            nextCanClick = true;
                        }
                        // Clamps at page 1 and disables the front button. Example: on page 2,
                        // front steps to 1, so the button greys and page 1 is requested.
                        if (Integer.parseInt(page.getCurrentPage()) <= 1) {
                            frontpage.setTextColor(Color.parseColor("#D7D7D7"));
                            frontpage.setBackgroundColor(Color.parseColor("#F8F8F8"));
                            page.setPage(1);
                            frontCanClick = false;
                        }
                        new Thread(runnable3).start();
                    }
                    break;
                case R.id.nextpage:
                    if (nextCanClick) {
                        dialog.show();
                        // Incremented before the request, so the first press makes it 1 by the
                        // time the reply arrives.
                        presstime++;
                        // The page is advanced before the server confirms it exists. If the server
                        // answers 30002, or the request fails, the handler steps it back.
                        page.addPage();
                        if (!frontCanClick) {
                            frontpage.setTextColor(Color.parseColor("#000000"));
                            frontpage.setBackgroundDrawable(getResources().getDrawable(R.drawable.item_select));
                            frontCanClick = true;
                        }
                        new Thread(runnable3).start();
                    } else {
                        Toast.makeText(EnterpriseDetailActivity.this, "没有更多产品了", Toast.LENGTH_SHORT).show();
                    }

                    break;
            }
        }
    }

    /**
     * Fetches a picture on its own thread and posts the ImageView and Drawable to the handler as
     * arg1 4, because views may only be changed on the main thread. On an I/O error nothing is
     * posted, so the view keeps its current image.
     */
    private class DownLoadImageThread extends Thread {
        private ImageView imageView;
        private String picURL;

        private DownLoadImageThread(ImageView imageView, String picURL) {
            this.imageView = imageView;
            this.picURL = picURL;
        }

        public void run() {
            try {
                Drawable drawable;
                if (picURL.equals("")) {
                    // A null drawable makes the handler show icon_default instead.
                    drawable = null;
                } else {
                    InputStream in = new URL(picURL).openStream();
                    // createFromStream returns null when the bytes cannot be decoded, which also
                    // leads to the default icon.
                    drawable = Drawable.createFromStream(in, null);
                    in.close();
                }
                HashMap<String, Object> map = new HashMap<String, Object>();
                Message msg = handler.obtainMessage();
                map.put("imageView", imageView);
                map.put("drawable", drawable);
                msg.obj = map;
                msg.arg1 = 4;
                handler.sendMessage(msg);
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Runs on the main thread, because it is created there, and switches on arg1: 1 for details, 2
     * for the first product load, 3 for a page switch, and any other value for a downloaded image.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.arg1 == 1) {
                String strResult = (String) msg.obj;
                if (strResult != null) {
                    // Parses the reply into a string map; only the keys read below are used.
                    map = JsonTools.getDetailDatas(strResult, 2);
                    picURL = map.get("picURL");

                    contact.setText(map.get("contact"));
                    mobile.setText(map.get("mobile"));
                    telephone.setText(map.get("telephone"));
                    fax.setText(map.get("fax"));
                    // The download can only start here, since the picture URL comes from the
                    // detail reply.
                    new DownLoadImageThread(pic, picURL).start();
                    if (map.get("content") != null) {
                        content.setText(Html.fromHtml(map.get("content")));
                    } else {
                        content.setText("无");
                    }
                } else {
                    Toast.makeText(EnterpriseDetailActivity.this, "网络信号不佳，请重试", Toast.LENGTH_LONG).show();
                }
            } else if (msg.arg1 == 2) {
                String strResult = (String) msg.obj;
                if (strResult != null) {
                    // result code 30002 means the enterprise has no products
                    if (strResult.substring(9, 14).equals("30002")) {
                        Toast.makeText(EnterpriseDetailActivity.this, "该企业没有放置任何产品", Toast.LENGTH_SHORT).show();
                        // A placeholder item lets the grid show the message. The page buttons and
                        // item clicks are not wired on this path, and switchPageView is not made
                        // visible.
                        list.add(new InformationData("该企业没有放置任何产品"));
                        adapter.setList(list);
                        gv.setAdapter(adapter);
                    } else {

                        // mid and mtitle are appended to without clearing, because this branch is
                        // reached at most once: runnable2 only starts on the first title_small3
                        // tap.
                        list = JsonTools.getProductDatas("data", strResult, detailType);
                        for (int i = 0; i < list.size(); i++) {
                            mid.add(list.get(i).getId());
                            mtitle.add(list.get(i).getTitle());
                        }
                        switchPageView = (LinearLayout) findViewById(R.id.switchPageView);
                        switchPageView.setVisibility(View.VISIBLE);

                        adapter.setList(list);
                        // The page buttons receive listeners only after the first successful load,
                        // so before that they do nothing.
                        frontpage.setOnClickListener(btnClick);
                        nextpage.setOnClickListener(btnClick);
                        gv.setAdapter(adapter);
                        gv.setOnItemClickListener(new ItemClick());
                    }
                } else {
                    Toast.makeText(EnterpriseDetailActivity.this, "网络信号不佳，请重试", Toast.LENGTH_LONG).show();
                }
            } else if (msg.arg1 == 3) {
                String strResult = (String) msg.obj;
                if (strResult != null) {
                    // result code 30002 means there is no such page of products
                    if (strResult.substring(9, 14).equals("30002")) {
                        Toast.makeText(EnterpriseDetailActivity.this, "没有更多产品了", Toast.LENGTH_SHORT).show();
                        // The first next press went from page 1 to an empty page 2. Stepping back
                        // leaves page 1, which has no previous page, so front is greyed again.
                        if (presstime == 1) {
                            frontpage.setTextColor(Color.parseColor("#D7D7D7"));
                            frontpage.setBackgroundColor(Color.parseColor("#F8F8F8"));
                            frontCanClick = false;
                        }
                        nextpage.setTextColor(Color.parseColor("#D7D7D7"));
                        nextpage.setBackgroundColor(Color.parseColor("#F8F8F8"));
                        // Next stays disabled until a front press re-enables it.
                        nextCanClick = false;
                        // Undoes the button handler's early addPage, so page again matches the
                        // products on screen.
                        page.minusPage();
                        dialog.dismiss();
                    } else {
                        mid.clear();
                        mtitle.clear();
                        list = JsonTools.getProductDatas("data", strResult, detailType);
                        for (int i = 0; i < list.size(); i++) {
                            mid.add(list.get(i).getId());
                            mtitle.add(list.get(i).getTitle());
                        }
                        switchPageView = (LinearLayout) findViewById(R.id.switchPageView);
                        switchPageView.setVisibility(View.VISIBLE);

                        adapter.setList(list);
                        gv.setAdapter(adapter);
                        gv.setOnItemClickListener(new ItemClick());
                        // Records the page the server confirmed; the failure path below restores
                        // it.
                        shownPage = Integer.parseInt(page.getCurrentPage());
                        dialog.dismiss();
                    }
                } else {
                    Toast.makeText(EnterpriseDetailActivity.this, "网络信号不佳，请重试", Toast.LENGTH_LONG).show();
                    // Undoes the button handler's early page step; a page after the first keeps
                    // its previous button.
                    page.setPage(shownPage);
                    // Example: on page 3, next moves to page 4 and the request fails, so the page
                    // returns to 3 and front stays enabled.
                    if (shownPage > 1 && !frontCanClick) {
                        frontpage.setTextColor(Color.parseColor("#000000"));
                        frontpage.setBackgroundDrawable(getResources().getDrawable(R.drawable.item_select));
                        frontCanClick = true;
                    }
                    dialog.dismiss();
                }
            } else {
                // Reached for every arg1 other than 1, 2 and 3; only DownLoadImageThread posts
                // such messages (arg1 4).
                HashMap<String, Object> map = (HashMap<String, Object>) msg.obj;
                Drawable drawable = (Drawable) map.get("drawable");
                ImageView imageView = (ImageView) map.get("imageView");
                if (drawable == null) {
                    imageView.setImageResource(R.drawable.icon_default);
                } else {
                    imageView.setImageDrawable(drawable);
                }
            }
        }
    };
    private Runnable runnable = new Runnable() {
        public void run() {
            // A null result, which the handler treats as poor signal, is forwarded unchanged.
            String strResult = HttpUtils.httpPost(URLUtil.getDetailURL(detailType, id));
            Message msg = handler.obtainMessage();
            msg.obj = strResult;
            msg.arg1 = 1;
            handler.sendMessage(msg);
        }
    };

    private class ItemClick implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Products open DetailBuyOfferProActivity with PRODUCT_DETAIL, not this activity's
            // detailType.
            Intent intent = new Intent(EnterpriseDetailActivity.this, DetailBuyOfferProActivity.class);
            // The grid position indexes mid and mtitle, which were filled in list order.
            intent.putExtra("id", mid.get(position));
            intent.putExtra("title", mtitle.get(position));
            intent.putExtra("detailType", Constans.DEF_INDEX_TYPE.PRODUCT_DETAIL);
            startActivity(intent);
        }
    }

    //we will show products of the Enterprise here.
    private Runnable runnable2 = new Runnable() {
        public void run() {
            // The page is always 1 here, because the page buttons get no listeners until this
            // request succeeds.
            String strResult = HttpUtils.httpPost(URLUtil.getGoodsURL(id, page.getCurrentPage()));
            Message msg = handler.obtainMessage();
            msg.obj = strResult;
            msg.arg1 = 2;
            handler.sendMessage(msg);
        }
    };
    //loads the current page of products when switching pages.
    private Runnable runnable3 = new Runnable() {
        public void run() {
            // Reads the page when the thread runs, after the button handler has already moved it.
            String strResult = HttpUtils.httpPost(URLUtil.getGoodsURL(id, page.getCurrentPage()));
            Message msg = handler.obtainMessage();
            msg.obj = strResult;
            msg.arg1 = 3;
            handler.sendMessage(msg);
        }
    };

}
