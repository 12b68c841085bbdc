/*
 * Feeds a ListView with NewsData rows: getView inflates list_item1 only when no row is recycled,
 * caches the row's two TextViews in a ViewHolder stored as the view's tag, and fills them with the
 * item's news text and date. The adapter keeps the list it is given, not a copy, so addList grows
 * the caller's list in place. The adapter does not call notifyDataSetChanged itself.
 */
package com.ixrinia.sg560.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixrinia.sg560.R;
import com.ixrinia.sg560.modle.NewsData;

import java.util.List;

/**
 * Adapter for NewsData rows with title and date. setList must be called before use because list
 * starts out null.
 */
public class BuyNewsAdapter extends BaseAdapter {
	private List<NewsData> list;
	private Context context;

	public BuyNewsAdapter(Context context) {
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
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.list_item1, null);
			holder = new ViewHolder();
			holder.title = (TextView) convertView.findViewById(R.id.item_title);
			holder.date = (TextView) convertView.findViewById(R.id.item_date);
			convertView.setTag(holder);
		} else {
			// A recycled row already carries its holder as the tag, so findViewById is not
			// repeated.
			holder = (ViewHolder) convertView.getTag();
		}
		holder.title.setText(list.get(position).getNews());
		holder.date.setText(list.get(position).getDate());
		return convertView;
	}

	private class ViewHolder {
		private TextView title;
		private TextView date;
	}

	public void setList(List<NewsData> list) {
		this.list = list;
	}

	public void addList(List<NewsData> list) {
		this.list.addAll(list);
	}
}
