/*
 * Wraps blocking HTTP calls made with the Apache HttpClient and plain URL streams. httpPost and
 * httpGet each build a fresh DefaultHttpClient with its own timeouts and send one request. A 200
 * response's body goes to changeInputStream to become text, and the client is then shut down. Any
 * other status or any exception leaves the result null. httpGetPics calls httpGetPic once per URL
 * to fill a map of Drawables keyed by URL, and no state is shared between calls.
 */
package com.ixrinia.sg560.net;

import android.graphics.drawable.Drawable;
import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.HashMap;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * @NAME HttpUtils
 * @DESCRIBE  http 网络链接发送post和get请求公共类 
 * 
 */
public class HttpUtils {
	/**
	 * 向指定URL发送post请求
	 * 
	 * @param path
	 *            : 发送请求的URL
	 * @return URL 所代表远程资源的响应结果
	 * */

	public static String httpPost(String path) {
		String strResult = null;
		/* 建立HttpClient对象 */
		HttpClient httpClient = new DefaultHttpClient();
		// Connect timeout of 5000 ms and socket read timeout of 10000 ms, both set on the client's
		// params before the request runs.
		int timeOutConnection = 5000;
		int timeOutSocket = 10000;
		HttpParams httpParams = httpClient.getParams();
		HttpConnectionParams.setConnectionTimeout(httpParams, timeOutConnection);
		HttpConnectionParams.setSoTimeout(httpParams, timeOutSocket);

		try {
			// No entity is attached, so the POST has an empty body and any data must already be in
			// the path's query string.
			HttpPost httpPost = new HttpPost(path);
			HttpResponse httpResponse = httpClient.execute(httpPost);// 发送post并获取返回
			HttpEntity httpEntity = null;
			/* 判断返回码是否成功 */
			if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				/* 取得返回的字符串 */
				httpEntity = httpResponse.getEntity();
				if (httpEntity != null)
					strResult = changeInputStream(httpEntity);
			}
		} catch (Exception e) {
		}
		// Sits after the try/catch, so the client is shut down on success and failure alike; each
		// call creates its own client, so nothing is reused between calls.
		httpClient.getConnectionManager().shutdown();
		return strResult;
	}

	/**
	 * 向指定URL发送get请求
	 * 
	 * @param path
	 *            : 发送请求的URL
	 * @return URL 所代表远程资源的响应结果
	 * */
	public static String httpGet(String path) {
		String strResult = null;
		/* 建立HttpClient对象 */
		HttpClient httpClient = new DefaultHttpClient();
		// 设置连接超时和 Socket 超时
		int timeOutConnection = 2000;
		// Both timeouts here are 2000 ms, tighter than the ones httpPost uses.
		int timeOutSocket = 2000;
		HttpParams httpParams = httpClient.getParams();
		HttpConnectionParams.setConnectionTimeout(httpParams, timeOutConnection);
		HttpConnectionParams.setSoTimeout(httpParams, timeOutSocket);

		try {
			HttpGet httpGet = new HttpGet(path);
			HttpResponse httpResponse = httpClient.execute(httpGet);// 发送请求

			int code = httpResponse.getStatusLine().getStatusCode();
			Log.i("code", code + "");
			/* 判断返回码是否成功 */
			if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				/* 取得返回的字符串 */
				HttpEntity httpEntity = httpResponse.getEntity();
				if (httpEntity != null)
					strResult = changeInputStream(httpEntity);
			}
		} catch (Exception e) {
		}
		httpClient.getConnectionManager().shutdown();

		return strResult;
	}

	/**
	 * 通过图片的url获取Drawable
	 * 
	 * @param url
	 *            : 图片的URL
	 * @return 图片的Drawable,失败时为null
	 * */
	public static Drawable httpGetPic(String url) {

		Drawable d = null;
		try {
			// openStream uses default connection settings, so no timeout is applied here, unlike
			// the two HttpClient methods.
			InputStream in = new URL(url).openStream();
			// If the bytes cannot be decoded, d ends up null, which callers read as failure, the
			// same as an exception.
			d = Drawable.createFromStream(in, "image"); // 新建文件名为image的drawable
			in.close();

		} catch (Exception e) {

		}
		return d;
	}

	/**
	 * 把多个图片url转成Drawable存入HashMap
	 * 
	 * @param picUrlList
	 *            : 图片的URL列表
	 * @return 存放图片的HashMap
	 * */
	public static HashMap<String, Object> httpGetPics(List<String> picUrlList) {

		HashMap<String, Object> image = new HashMap<String, Object>();

		// An empty list gives an empty map; a URL listed twice is fetched twice and its key simply
		// overwritten.
		for (int i = 0; i < picUrlList.size(); i++) {
			String imageUrl = picUrlList.get(i);
			// Each picture under its own URL; one that fails is left out and the rest still load.
			Drawable drawable = httpGetPic(imageUrl);
			if (drawable != null) {
				image.put(imageUrl, drawable);
			}
		}
		return image;
	}

	/*
	 * httpentity转化成strresult
	 */
	private static String changeInputStream(HttpEntity httpEntity) {
		String strResult = null;
		try {
			/* 读取内容 */
			InputStream inputStream = httpEntity.getContent();
			// Always decodes as UTF-8 through an 8 KB buffer, whatever charset the response
			// declares.
			BufferedReader buffReader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"), 8 * 1024);
			StringBuilder entityStringBuilder = new StringBuilder();
			String line = null;
			while ((line = buffReader.readLine()) != null) {
				// readLine strips line ends, so each line gets "\n" back; e.g. a body "a\r\nb"
				// becomes "a\nb\n", always ending in "\n" when non-empty.
				entityStringBuilder.append(line + "\n");
			}
			buffReader.close();
			strResult = entityStringBuilder.toString();

		} catch (Exception e) {
		}
		// Stays null if getting or reading the content throws.
		return strResult;
	}

}
