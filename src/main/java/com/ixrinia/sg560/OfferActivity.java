/*
 * Shows the supply categories from ClassifyList in a grid and opens OfferlistActivity for the one
 * tapped. The same list feeds both the adapter and the click listener, so a grid position picks
 * the same category in each.
 */
package com.ixrinia.sg560;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.ixrinia.sg560.adapter.GridAdapter;
import com.ixrinia.sg560.util.ClassifyList;
import com.ixrinia.sg560.util.RemoveScrollShadow;

import java.util.List;

public class OfferActivity extends Activity {
    private ClassifyList classifyList ;
    private GridView gv;
    private GridAdapter adapter;
    private TextView title;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.classify);
        title = (TextView) findViewById(R.id.title_text);
        title.setText("供应信息");
        classifyList = new ClassifyList();
        classifyList.addData();
        List<String> list = classifyList.getList();
        gv = (GridView) findViewById(R.id.gridview);
        RemoveScrollShadow.removeGridShadow(gv);
        adapter = new GridAdapter();
        adapter.setList(list,this);
        gv.setAdapter(adapter);
        BtnClick btnClick = new BtnClick();
        findViewById(R.id.btn_back).setOnClickListener(btnClick);
        ItemClick itemClick = new ItemClick(list);
        gv.setOnItemClickListener(itemClick);
    }
    private class ItemClick implements AdapterView.OnItemClickListener{
        /**
         * Same list object the adapter was given, so grid positions index it directly.
         */
        List<String> list;
        public ItemClick(List<String> list){
            this.list = list;
        }
        public void onItemClick(AdapterView<?> parent, View view, int position,
                long id) {
            // The category's text becomes the header title on the next screen.
            String title = list.get(position).toString();
            Intent intent = new Intent(OfferActivity.this,OfferlistActivity.class);
            intent.putExtra("title",title);
            // Category ids are one-based: the third cell, at position 2, sends typeId 3.
            intent.putExtra("typeId",position+1);
            startActivity(intent);
        }

    }
    private class BtnClick implements View.OnClickListener{

        public void onClick(View v) {
            // Only the back button is handled; any other view id does nothing.
            switch(v.getId()){
                case R.id.btn_back:
                    finish();
                    break;
            }
        }

    }
}
