package com.ixrinia.sg560.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixrinia.sg560.R;

import java.util.List;

/**
 * Grid of category names, one grid_item cell each.
 */
public class GridAdapter extends BaseAdapter {
	private List<String> list;
	private Context context;

	/** Hands the adapter the names to show and the context to inflate cells with. */
	public void setList(List<String> list, Context context) {
		this.list = list;
		this.context = context;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.grid_item, null);
		}
		((TextView) convertView.findViewById(R.id.classify_text)).setText(list.get(position));
		return convertView;
	}
}
