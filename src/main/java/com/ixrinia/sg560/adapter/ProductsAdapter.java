/*
 * Feeds a list widget with product rows, each showing a picture, a title, a cast enter line and an
 * optional price. getView reuses a per-position row view from a weak map, or inflates list_item2
 * and caches its views in a ViewHolder. It then starts a thread that loads the item's picture and
 * hands the drawable to the handler. The handler applies the drawable only if the ImageView's tag
 * still equals the URL the thread loaded. setList must run before any other method, because each
 * one reads the list field without a null check.
 */
package com.ixrinia.sg560.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixrinia.sg560.R;
import com.ixrinia.sg560.modle.InformationData;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.WeakHashMap;

public class ProductsAdapter extends BaseAdapter {
	private List<InformationData> list;
	private ViewHolder holder;
	private Context context;
	/**
	 * Row views keyed by boxed position and held weakly, so an entry can disappear and force a
	 * fresh inflate. The convertView argument of getView is replaced by this lookup.
	 */
	private WeakHashMap<Integer, View> map = new WeakHashMap<Integer, View>();
	
	/**
	 * Handles results from download threads on the adapter's creating thread. A null drawable,
	 * from an empty picture URL, falls back to icon_default. A picture for an item the row no
	 * longer shows is dropped.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// The map carries picURL, imageView and drawable under the same keys that run puts.
			HashMap<String, Object> map = (HashMap<String, Object>) msg.obj;
			Drawable drawable = (Drawable) map.get("drawable");
			ImageView imageView = (ImageView) map.get("imageView");
			if (!map.get("picURL").equals(imageView.getTag())) {
				return;
			}
			if (drawable == null) {
				imageView.setImageResource(R.drawable.icon_default);
			}else{
				imageView.setImageDrawable(drawable);
			}
			
		}
	};
	
	public ProductsAdapter(Context context){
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
		// A row cached for this exact position is rebound here, even when it was already showing
		// this same item.
		convertView = map.get(position);
		LayoutInflater layout = LayoutInflater.from(context);
		if(convertView == null){
			convertView = layout.inflate(R.layout.list_item2, null);
			holder = new ViewHolder();
			holder.iv = (ImageView) convertView.findViewById(R.id.item_pic);
			holder.tv1 = (TextView) convertView.findViewById(R.id.item_title);
			holder.tv2 = (TextView) convertView.findViewById(R.id.item_castEnter);
			holder.tv3 = (TextView) convertView.findViewById(R.id.item_prise);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		InformationData data = list.get(position);
		// The URL is tagged before the thread starts, so a result arriving later can be matched
		// against it.
		holder.iv.setTag(list.get(position).getPicUrl());
		if(data != null){
			new DownLoadImageThread(position,holder.iv).start();
			// The price line is set only when a price exists, for example "价格: 12" for price "12".
			// Otherwise it is empty, also in a cached row that showed another item's price.
			if (list.get(position).getPrise() != null) {
				holder.tv3.setText("价格: " + list.get(position).getPrise());
			} else {
				holder.tv3.setText("");
			}
			// Title and cast enter line are rebound on every call, so a cached row never keeps
			// another item's text.
			holder.tv1.setText(list.get(position).getTitle());
			holder.tv2.setText(list.get(position).getCastEnter());
		}
		map.put(position, convertView);
		return convertView;
	}
	
	private class DownLoadImageThread extends Thread{
		private ImageView imageView;
		private String picURL;
		
		private DownLoadImageThread(int position,ImageView imageView){
			this.imageView = imageView;
			this.picURL = list.get(position).getPicUrl();
		}

		@Override
		public void run() {
			try {
				// The item's picture URL was taken when the row was bound, so the list may change
				// before the thread runs.
				Message msg = handler.obtainMessage();
				HashMap<String, Object>  map = new HashMap<String, Object>();
				Drawable drawable;
				if(picURL.equals("")){
					drawable = null;
				}else{
				URL picUrl = new URL(picURL);
				InputStream in = picUrl.openStream();
				// createFromStream returns null when the bytes do not decode; the handler then
				// shows icon_default.
				drawable = Drawable.createFromStream(in, "image");
				in.close();
				}
				map.put("picURL", picURL);
				map.put("imageView", imageView);
				map.put("drawable",drawable);
				msg.obj = map;
				handler.sendMessage(msg);
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	private class ViewHolder{
		private ImageView iv;
		private TextView tv1;
		private TextView tv2;
		private TextView tv3;
	}
	
	public void addList(List<InformationData> list) {
		// Adds to the list object given to setList, which the caller still shares.
		this.list.addAll(list);
	}
	
	public List<InformationData> getList() {
		return list;
	}
	
	public void setList(List<InformationData> list){
		this.list = list;
	}
	
	public void clearList(){
		list.clear();
	}

	public void removeItem(int position) {
		// Only an empty list is guarded against; any other position is passed straight to
		// List.remove.
		if (list.size() > 0) {
			list.remove(position);
		}
	}
	
}
