/*
 * Answers whether the device has an active network that reports itself available.
 */
package com.ixrinia.sg560.util;

import android.content.Context;
import android.net.ConnectivityManager;

/**
 * @NAME CheckNetwork
 * @DESCRIBE 判断网络是否连接的方法
 * 
 */
public class CheckNetwork {
	/**
	 * 监测网络是否连接
	 * */
	public boolean isOpenNetwork(Context context) {
		ConnectivityManager connManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);

		// With no active network the answer is false; otherwise it is that network's
		// isAvailable().
		if (connManager.getActiveNetworkInfo() != null) {
			return connManager.getActiveNetworkInfo().isAvailable();
		}

		return false;
	}

}
