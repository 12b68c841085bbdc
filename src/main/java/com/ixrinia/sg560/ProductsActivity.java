/*
 * Shows the product library as a grid of category names, filled from a ClassifyList after its
 * addData call. The back and search buttons share one listener, which closes the screen or opens
 * SearchActivity.
 */
package com.ixrinia.sg560;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.ixrinia.sg560.adapter.GridAdapter;
import com.ixrinia.sg560.util.ClassifyList;

import java.util.List;

public class ProductsActivity extends Activity{
private TextView title;//标题
private ClassifyList cl;//分类集合的对象
private GridView gv;
private GridAdapter adapter;
private List<String> list;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.classify);
		title=(TextView) findViewById(R.id.title_text);
		title.setText("产品库");
		// The list is read after addData, and the adapter receives it together with this activity
		// before being attached to the grid.
		cl=new ClassifyList();
		cl.addData();
		list=cl.getList();
		gv=(GridView) findViewById(R.id.gridview);
		adapter= new GridAdapter();
		adapter.setList(list, ProductsActivity.this);
		gv.setAdapter(adapter);
		BtnClick btn=new BtnClick();
		findViewById(R.id.btn_back).setOnClickListener(btn);
		findViewById(R.id.btn_search).setOnClickListener(btn);
	}

	/**
	 * A single instance serves both buttons by view id. Search stacks SearchActivity on top, so
	 * back from there returns to this grid.
	 */
	private class BtnClick implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_back:
				finish();
				break;
			case R.id.btn_search:
				Intent intent= new Intent(ProductsActivity.this,SearchActivity.class);
				startActivity(intent);
				break;
			default:
				break;
			}
		}
	}
}
