/*
 * Turns JSON response text into model lists and string maps for the app's screens. Each public
 * method parses the text with org.json, picks field names by a list or detail type code, and
 * copies the values into NewsData, InformationData, EnterpriseData or a HashMap. Date fields go
 * through dateReplace and, for list items, removeTime, so slash-separated timestamps become
 * dash-separated dates. No state is shared between calls. A failure caught inside a method returns
 * null instead of a partial result; exceptions outside a method's catch clause reach the caller.
 */
package com.ixrinia.sg560.util;

import android.util.Log;

import com.ixrinia.sg560.modle.EnterpriseData;
import com.ixrinia.sg560.modle.InformationData;
import com.ixrinia.sg560.modle.NewsData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonTools {
	/**
	 * get ArrayList<NewsData> from Json
	 */
	public static List<NewsData> getDatas(String key, String strResult, int listType) {

		// Any JSONException from here on ends the whole parse with null, including a missing key
		// or an element that is not an object; no partly filled list is returned.
		try {
			JSONObject jsonObj = new JSONObject(strResult);
			// The array is read under the caller-supplied key, so the same parser serves responses
			// whose list member has different names.
			JSONArray jsonArray = jsonObj.getJSONArray(key);
			List<NewsData> list;

			// The three branches differ only in the id field: id_offer for HOME, offerid for BUY
			// and id_news for any other type.
			if (listType == Constans.DEF_INDEX_TYPE.HOME) {
				list = new ArrayList<NewsData>();
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jsonObj2 = jsonArray.getJSONObject(i);
					NewsData datas = new NewsData();
					datas.setId(jsonObj2.getInt("id_offer"));
					datas.setNews(jsonObj2.getString("title"));
					// castdate goes through two steps: slashes become dashes, then everything from
					// the first space on is dropped, so x/y/z hh:mm becomes x-y-z. A value with no
					// space makes removeTime throw StringIndexOutOfBoundsException, which this
					// method's JSONException handler does not catch.
					datas.setDate(removeTime(dateReplace(jsonObj2
							.getString("castdate"))));
					list.add(datas);
				}
				return list;
			} else if (listType == Constans.DEF_INDEX_TYPE.BUY) {
				list = new ArrayList<NewsData>();
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jsonObj2 = jsonArray.getJSONObject(i);
					NewsData datas = new NewsData();
					datas.setId(jsonObj2.getInt("offerid"));
					datas.setNews(jsonObj2.getString("title"));
					datas.setDate(removeTime(dateReplace(jsonObj2
							.getString("castdate"))));
					list.add(datas);
				}
				return list;
			} else {
				list = new ArrayList<NewsData>();
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jsonObj2 = jsonArray.getJSONObject(i);
					NewsData datas = new NewsData();
					datas.setId(jsonObj2.getInt("id_news"));
					datas.setNews(jsonObj2.getString("title"));
					datas.setDate(removeTime(dateReplace(jsonObj2
							.getString("castdate"))));
					list.add(datas);
				}
				return list;
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * get ArrayList<InformationData> from Json
	 */
	public static List<InformationData> getProductDatas(String key,
			String strResult, int listType) {
		// Every Exception is caught here, so any parse failure ends in null.
		try {
			JSONObject jsonObj = new JSONObject(strResult);
			JSONArray jsonArray = jsonObj.getJSONArray(key);
			List<InformationData> list;
			// Type 4 is tested as a literal before the named constants; it reads id_buy and takes
			// the company name from companyname.
			if (listType == 4) {
				list = new ArrayList<InformationData>();
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jsonObj2 = jsonArray.getJSONObject(i);
					InformationData datas = new InformationData();

					datas.setId(jsonObj2.getInt("id_buy"));
					datas.setPicUrl(jsonObj2.getString("pic"));
					datas.setTitle(jsonObj2.getString("title"));
					datas.setCastEnter(jsonObj2.getString("companyname"));
					list.add(datas);
				}
				return list;
			} else if (listType == Constans.DEF_INDEX_TYPE.HOT_PRODUCTS) {
				list = new ArrayList<InformationData>();

				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jsonObj2 = jsonArray.getJSONObject(i);
					InformationData datas = new InformationData();

					datas.setId(jsonObj2.getInt("id_goods"));
					datas.setPicUrl(jsonObj2.getString("pic"));
					datas.setTitle(jsonObj2.getString("title"));
					datas.setPrise(jsonObj2.getString("prise"));
					datas.setCastEnter(jsonObj2.getString("enterprise"));

					list.add(datas);
				}
				return list;
			} else if (listType == Constans.DEF_INDEX_TYPE.ENTERPRISE_DETAIL) {
				list = new ArrayList<InformationData>();
				Log.i("len", jsonArray.length() + "");
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jsonObj2 = jsonArray.getJSONObject(i);
					InformationData datas = new InformationData();

					datas.setId(jsonObj2.getInt("id_goods"));
					datas.setPicUrl(jsonObj2.getString("pic_goods"));
					datas.setTitle(jsonObj2.getString("title_goods"));

					list.add(datas);
				}
				return list;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Reached after a caught exception and also for any listType outside the three handled
		// codes.
		return null;
	}

	/**
	 * get ArrayList<EnterpriseData> from Json
	 */
	public static List<EnterpriseData> getEnterpriseDatas(String key,
			String strResult) {
		// A failure on any element discards the whole list and returns null, including a joindate
		// with no space.
		try {
			JSONObject jsonObj = new JSONObject(strResult);
			JSONArray jsonArray = jsonObj.getJSONArray(key);
			List<EnterpriseData> list = new ArrayList<EnterpriseData>();
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonObj2 = jsonArray.getJSONObject(i);
				EnterpriseData datas = new EnterpriseData();

				datas.setId(jsonObj2.getInt("id_enter"));
				datas.setName(jsonObj2.getString("title_enter"));
				datas.setPicURL(jsonObj2.getString("pic_enter"));
				datas.setExplan(jsonObj2.getString("explan"));
				// joindate gets the same slash-to-dash and time-stripping steps as castdate in
				// getDatas.
				datas.setJoindate(removeTime(dateReplace(jsonObj2
						.getString("joindate"))));
				list.add(datas);
			}
			return list;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * get HashMap<String,String> from Json inside information
	 */

	public static HashMap<String, String> getDetailDatas(String strResult,
			int jsonType) {
		try {
			JSONObject jsonObj = new JSONObject(strResult);
			HashMap<String, String> map = new HashMap<String, String>();
			// jsonType 1 keeps the full castdate with its time and only swaps slashes. Type 2
			// reads pic_enter and fax. Any other type reads date, resource and pic, with date cut
			// at the first space.
			if (jsonType == 1) {
				map.put("picURL", jsonObj.getString("pic"));
				map.put("prise", jsonObj.getString("prise"));
				map.put("castdate", dateReplace(jsonObj.getString("castdate")));
				map.put("email", jsonObj.getString("email"));
				map.put("qq", jsonObj.getString("qq"));
				map.put("address", jsonObj.getString("address"));
				map.put("contact", jsonObj.getString("contact"));
				map.put("mobile", jsonObj.getString("mobile"));
				map.put("telephone", jsonObj.getString("telephone"));

			} else if (jsonType == 2) {
				map.put("picURL", jsonObj.getString("pic_enter"));
				map.put("fax", jsonObj.getString("fax"));

				map.put("contact", jsonObj.getString("contact"));
				map.put("mobile", jsonObj.getString("mobile"));
				map.put("telephone", jsonObj.getString("telephone"));

			} else {
				// removeTime throws StringIndexOutOfBoundsException if date has no space, and that
				// exception escapes this method's JSONException handler.
				map.put("date",
						removeTime(dateReplace(jsonObj.getString("date"))));
				map.put("resource", jsonObj.getString("resource"));
				map.put("picURL", jsonObj.getString("pic"));
			}

			// Every type reads content, so a missing content key makes the whole result null. An
			// empty string is stored as a null value under content rather than as an empty string.
			if ("".equals(jsonObj.getString("content"))) {
				map.put("content", null);
			} else {
				map.put("content", jsonObj.getString("content"));
			}

			return map;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Builds a login result map. When state is exactly 10001 it holds username, userinfo and
	 * message; for any other state it holds only message. Unparseable text, a non-integer state or
	 * a missing field gives null.
	 */
	public static HashMap<String, String> getLoginDatas(String strResult) {
		HashMap<String, String> map;
		try {
			JSONObject jsonObj = new JSONObject(strResult);
			if (jsonObj.getInt("state") == 10001) {
				map = new HashMap<String, String>();
				map.put("username", jsonObj.getString("username"));
				map.put("userinfo", jsonObj.getString("userinfo"));
				map.put("message", jsonObj.getString("message"));
			} else {
				map = new HashMap<String, String>();
				map.put("message", jsonObj.getString("message"));
			}
		} catch (Exception e) {
			map = null;
		}
		return map;
	}

	/**
	 * Copies the four profile fields into a map; any parse error or missing field gives null.
	 */
	public static HashMap<String, String> getUserinfoDatas(String strResult) {
		HashMap<String, String> map;
		try {
			JSONObject jsonObj = new JSONObject(strResult);
			map = new HashMap<String, String>();
			map.put("title_enter", jsonObj.getString("title_enter"));
			map.put("address", jsonObj.getString("address"));
			map.put("name", jsonObj.getString("name"));
			map.put("mobile", jsonObj.getString("mobile"));
		} catch (Exception e) {
			map = null;
		}
		return map;
	}

	/**
	 * Reads type, version, url and message from the update response; on any failure it logs and
	 * returns null.
	 */
	public static HashMap<String, String> getUpdateDatas(String strResult) {
		HashMap<String, String> map;
		try {
			JSONObject jsonObj = new JSONObject(strResult);
			map = new HashMap<String, String>();
			map.put("type", jsonObj.getString("type"));
			map.put("version", jsonObj.getString("version"));
			map.put("url", jsonObj.getString("url"));
			map.put("message", jsonObj.getString("message"));
		} catch (Exception e) {
			Log.i("json", "error");
			map = null;
		}
		return map;
	}

	/**
	 * String.replace swaps every slash, not just the first.
	 */
	private static String dateReplace(String date) {
		return date.replace("/", "-");

	}

	/**
	 * Keeps the text before the first space. With no space, indexOf gives -1 and substring(0, -1)
	 * throws StringIndexOutOfBoundsException; an empty string throws the same way.
	 */
	private static String removeTime(String date) {
		int idx = date.indexOf(" ");
		return date.substring(0, idx);
	}
}
