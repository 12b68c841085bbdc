package com.ixrinia.sg560.adapter;

import android.content.Context;
import android.graphics.Color;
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

/**
 * Grid adapter that uses the standard convertView recycling and has no per-position row cache.
 */
public class ProductsGridAdapter extends BaseAdapter {

	private List<InformationData> list;
	private Context context;
	private ViewHolder holder;
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			HashMap<String, Object> map = (HashMap<String, Object>) msg.obj;
			Drawable drawable = (Drawable) map.get("drawable");
			ImageView imageView = (ImageView) map.get("imageView");
			// A picture for a product the cell no longer shows is dropped.
			if (!map.get("picURL").equals(imageView.getTag())) {
				return;
			}
			// The default icon is set first and then replaced by the downloaded drawable, if any.
			imageView.setImageResource(R.drawable.icon_default);
			if (drawable != null) {
				imageView.setImageDrawable(drawable);
			}
		}
	};
	
	public ProductsGridAdapter(Context context){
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
		LayoutInflater layout = LayoutInflater.from(context);
		// Only a null convertView is inflated. Otherwise the holder comes from the view's tag.
		if(convertView ==null){
			convertView = layout.inflate(R.layout.grid_item2, null);
			holder = new ViewHolder();
			holder.iv = (ImageView) convertView.findViewById(R.id.iv_item);
			holder.tv = (TextView) convertView.findViewById(R.id.tv_item_title);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		InformationData data = list.get(position);
		if(data != null){
			// This placeholder title marks the "no products" cell, which hides the picture and
			// gives the title a light grey background.
			if(list.get(position).getTitle().equals("该企业没有放置任何产品")){
				holder.iv.setVisibility(View.GONE);
				holder.tv.setBackgroundColor(Color.parseColor("#F8F8F8"));
			} else {
				holder.iv.setVisibility(View.VISIBLE);
				holder.tv.setBackgroundColor(Color.TRANSPARENT);
			}
				// The thread receives the URL string at bind time instead of a position, so later
				// list changes do not alter which picture it loads. Until it arrives, or when
				// there is none, the cell shows the default icon.
				holder.iv.setTag(list.get(position).getPicUrl());
				holder.iv.setImageResource(R.drawable.icon_default);
				new DownLoadImageThread(holder.iv, list.get(position).getPicUrl()).start();
			holder.tv.setText(list.get(position).getTitle());
		}
		return convertView;
	}

	private class DownLoadImageThread extends Thread{
		ImageView imageView;
		String picURL;
		
		private DownLoadImageThread(ImageView imageView,String picURL){
			this.imageView = imageView;
			this.picURL = picURL;
		}

		@Override
		public void run() {
			try {
				// This path has no empty-URL check. Any URL that fails to parse or read lands in
				// the catch blocks, and no message is posted: the cell keeps the default icon.
				InputStream in = new URL(picURL).openStream();
				Drawable drawable = Drawable.createFromStream(in, null);
				in.close();
				HashMap<String, Object> map = new HashMap<String, Object>();
				Message msg = handler.obtainMessage();
				map.put("picURL", picURL);
				map.put("drawable", drawable);
				map.put("imageView", imageView);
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
		ImageView iv;
		TextView tv;
	}
	
	public void setList(List<InformationData>list){
		this.list = list;
	}
	
	public void addList(List<InformationData> list){
		this.list.addAll(list);
	}
	
	public List<InformationData> getList(){
		return list;
	}
	
	public void clearList(){
		list.clear();
	}

	/**
	 * Only an empty list is guarded; position must still be a valid index.
	 */
	public void removeItem(int position) {
		if (list.size() > 0) {
			list.remove(position);
		}
	}
	
}
