/*
 * Feeds a list widget with enterprise rows, each showing a picture, a name, an explanation and a
 * join date. getView keeps one row view per position and binds it. Each bind starts a thread that
 * opens the item's picture URL and posts the decoded drawable back through the handler. The row's
 * ImageView is tagged with that URL, and the handler compares against the tag to decide whether
 * the result still applies. setList must supply the list before the widget asks for counts or
 * rows, since every list method reads the field directly.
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
import com.ixrinia.sg560.modle.EnterpriseData;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.WeakHashMap;

public class EnterpriseListAdapter extends BaseAdapter {
	private List<EnterpriseData> list;
	/**
	 * Row views keyed by position. getView reads from here and ignores the convertView it is
	 * passed, so a position gets back its own row while the entry lasts. Keys are held weakly, so
	 * an entry can vanish, and the row is then inflated again.
	 */
	private WeakHashMap<Integer, View> map = new WeakHashMap<Integer, View>();
	private Context context;
	/**
	 * Reassigned on every getView call and only meaningful inside that call.
	 */
	private ViewHolder holder;
	
	/**
	 * Runs on the looper of the thread that built the adapter, so download threads touch the
	 * ImageView only through here. A null drawable means the item had an empty picture URL. A
	 * picture for an item the row no longer shows is dropped.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// The keys read here must match the ones DownLoadImageThread.run puts into the map.
			HashMap<String, Object> map = (HashMap<String, Object>) msg.obj;
			ImageView imageView = (ImageView) map.get("imageView");
			Drawable drawable = (Drawable) map.get("drawable");
			if(!map.get("picURL").equals(imageView.getTag())){
				return;
			}
			if(drawable == null){
				imageView.setImageResource(R.drawable.icon_default);
			}else{
				imageView.setImageDrawable(drawable);
			}
		}
	};
	
	public EnterpriseListAdapter(Context context){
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
		convertView = map.get(position);
		LayoutInflater layout = LayoutInflater.from(context);
		if(convertView == null){
			convertView = layout.inflate(R.layout.list_item3, null);
			holder = new ViewHolder();
			holder.iv = (ImageView) convertView.findViewById(R.id.item_pic); 
			holder.tv1 = (TextView) convertView.findViewById(R.id.item_title);
			holder.tv2 = (TextView) convertView.findViewById(R.id.item_explan);
			holder.tv3 = (TextView)convertView.findViewById(R.id.item_joindate);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		EnterpriseData data = list.get(position);
		// A null entry leaves the row's old contents in place, but the row is still cached for
		// this position.
		if(data != null){
			// A new download thread starts on every bind, including cached rows, with the item's
			// picture URL as it is now; the row is tagged with that URL.
			holder.iv.setTag(data.getPicURL());
			new DownLoadImageThread(position, holder.iv).start();
			holder.tv1.setText(list.get(position).getName());
			holder.tv2.setText(list.get(position).getExplan());
			holder.tv3.setText(list.get(position).getJoindate());
		}
		map.put(position, convertView);
		return convertView;
	}

	private class DownLoadImageThread extends Thread{
		private ImageView imageView;
		private String picURL;
		
		private DownLoadImageThread(int position, ImageView imageview) {
			this.imageView = imageview;
			// The URL is read from the list here, on the binding thread, so run never touches the
			// list.
			this.picURL = list.get(position).getPicURL();
		}

		@Override
		public void run() {
			try {
				Message msg = handler.obtainMessage();
				HashMap<String, Object> map = new HashMap<String, Object>();
				Drawable drawable;
				// A failed decode also gives a null drawable from createFromStream, so it shows
				// the default icon just as an empty URL does.
				if(picURL.equals("")){
					drawable = null;
				}else{
				URL picUrl = new URL(picURL);
				InputStream in = picUrl.openStream();
				drawable = Drawable.createFromStream(in, null);
				in.close();
				}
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
		private ImageView iv;
		private TextView tv1;
		private TextView tv2;
		private TextView tv3;
	}
	
	public void addList(List<EnterpriseData> list) {
		// This appends to the same list object passed to setList, so the caller's list grows too.
		this.list.addAll(list);
	}
	
	public void setList(List<EnterpriseData> list){
		this.list = list;
	}
	
	public List<EnterpriseData> getList(){
		return list;
	}
	
	public void clearList(){
		this.list.clear();
	}

	public void removeItem(int position) {
		// The check only makes a call on an empty list do nothing; the position itself is not
		// checked.
		if(list.size() > 0)
		list.remove(position);
	}
	
}
