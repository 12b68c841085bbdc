/*
 * Turns off over-scroll edge effects on an XListView, WebView or GridView by setting
 * OVER_SCROLL_NEVER; each method does nothing below Gingerbread, where setOverScrollMode is
 * unavailable.
 */
package com.ixrinia.sg560.util;

import android.os.Build;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;

import me.maxwin.view.XListView;

public class RemoveScrollShadow {

	public static void removeListShadow(XListView list){
		if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.GINGERBREAD){
			list.setOverScrollMode(View.OVER_SCROLL_NEVER);
		}
	}
	public static void removeWebShadow(WebView wv){
		if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.GINGERBREAD){
			wv.setOverScrollMode(View.OVER_SCROLL_NEVER);
		}
	}
	public static void  removeGridShadow(GridView gv){
		if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.GINGERBREAD){
			gv.setOverScrollMode(View.OVER_SCROLL_NEVER);
		}
		
	}

}
