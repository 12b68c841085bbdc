/*
 * Builds request URLs by appending page numbers, ids and keywords to fixed endpoint strings. The
 * getters pick a base from a Constans.DEF_INDEX_TYPE code or use one fixed base, then concatenate
 * the parameters. Refresh variants match their list counterparts with the page fixed to 1. The
 * fields are public static and non-final, so reassigning one changes every URL built afterwards.
 */
package com.ixrinia.sg560.util;

import android.net.Uri;
import android.util.Log;

public class URLUtil {

	public static String HOME_URL = "http://api.trade.example/BuyNewList.ashx";// 首页地址

	/**
	 * List bases end with page=, so the getters append the page value directly.
	 */
	public static String BUY_LIST_URL = "http://api.trade.example/BuyList.ashx?page=";// 采购列表

	/**
	 * Detail bases end with id=, and getDetailURL appends the numeric id.
	 */
	public static String BUY_DETAIL_URL = "http://api.trade.example/BuyInfo.ashx?id=";// 采购详情

	public static String OFFER_LIST_URL = "http://api.trade.example/SupplyList.ashx?page=";// 供应列表

	public static String OFFER_DETAIL_URL = "http://api.trade.example/SupplyInfo.ashx?id=";// 供应详情

	public static String HOT_PRODUCTS_URL = "http://api.trade.example/ProGoodList.ashx?page=";// 热销商品列表

	public static String PRODUCT_DETAIL_URL = "http://api.trade.example/ProInfo.ashx?id=";// 产品详情

	public static String ENTERPRISE_URL = "http://api.trade.example/CompanyList.ashx?page=";// 企业列表

	public static String ENTERPRISE_DETAIL_URL = "http://api.trade.example/CompanyInfo.ashx?id=";// 企业信息

	/**
	 * The company goods and news bases end with id=; their getters append the id, then &&page= and
	 * the page.
	 */
	public static String ENTERPRISE_GOODS_URL = "http://api.trade.example/CompanyProList.ashx?id=";// 企业产品列表

	public static String NEWS_LIST_URL = "http://api.trade.example/NewsList.ashx?id=";// 新闻列表

	public static String NEWS_DETAIL_URL = "http://api.trade.example/NewsInfo.ashx?id=";// 新闻详情

	/**
	 * This base has no extension; the search getters append the search type, then .ashx and the
	 * query.
	 */
	public static String SEARCH_URL = "http://api.trade.example/Search";// 搜索
	public static String LOGIN_URL = "http://api.trade.example/Login.ashx";// 登录
	public static String PERSONAL_INFORMATION_URL = "http://api.trade.example/PersonalInfo.ashx?userinfo=";// 个人资料
	public static String CHECK_UPDATE = "http://www.trade.example/sgapp/androidupdate.txt";

	/**
	 * 拼装各个列表入口的url地址
	 */
	public static String getListURL(int listType, String page) {
		String url = "";

		// An unhandled listType leaves url empty, so the result is just the page text, e.g. "3".
		switch (listType) {

		case Constans.DEF_INDEX_TYPE.BUY:
			url = BUY_LIST_URL;
			break;
		case Constans.DEF_INDEX_TYPE.HOT_PRODUCTS:
			url = HOT_PRODUCTS_URL;
			break;
		case Constans.DEF_INDEX_TYPE.ENTERPRISE:
			url = ENTERPRISE_URL;
			break;
		}

		return url + page;

	}

	/**
	 * 拼装各个分类首页刷新地址
	 */
	public static String getListRefreshURL(int listType) {
		String url = "";

		switch (listType) {
		case Constans.DEF_INDEX_TYPE.BUY:
			url = BUY_LIST_URL;
			break;
		case Constans.DEF_INDEX_TYPE.HOT_PRODUCTS:
			url = HOT_PRODUCTS_URL;
			break;
		case Constans.DEF_INDEX_TYPE.ENTERPRISE:
			url = ENTERPRISE_URL;
			break;
		}

		// Always asks for page 1; an unhandled type returns the bare string "1".
		return url + "1";

	}

	/**
	 * 拼装各个详情页的url地址
	 */
	public static String getDetailURL(int detailType, int id) {
		String url = "";

		// An unhandled detailType gives just the id digits, e.g. id 42 gives "42".
		switch (detailType) {
		case Constans.DEF_INDEX_TYPE.BUY_DETAIL:
			url = BUY_DETAIL_URL;
			break;
		case Constans.DEF_INDEX_TYPE.OFFER_DETAIL:
			url = OFFER_DETAIL_URL;
			break;
		case Constans.DEF_INDEX_TYPE.PRODUCT_DETAIL:
			url = PRODUCT_DETAIL_URL;
			break;
		case Constans.DEF_INDEX_TYPE.ENTERPRISE_DETAIL:
			url = ENTERPRISE_DETAIL_URL;
			break;
		case Constans.DEF_INDEX_TYPE.NEWS_DETAIL:
			url = NEWS_DETAIL_URL;
			break;
		}

		return url + id;

	}

	/**
	 * 拼装供应信息列表的地址
	 */
	public static String getClaListURL(int typeId, String page) {
		String url = OFFER_LIST_URL;
		// The page comes first, then the category: page "2" and typeId 5 give OFFER_LIST_URL
		// followed by 2&id=5.
		url += page + "&id=" + typeId;
		return url;
	}

	/**
	 * 拼装供应信息刷新的地址
	 */
	public static String getClaRefreshURL(int typeId) {
		String url = OFFER_LIST_URL;
		url += "1" + "&id=" + typeId;
		Log.i("url",url);
		return url;
	}

	/**
	 * 拼装企业产品列表的地址
	 */
	public static String getGoodsURL(int id, String page) {
		String url = ENTERPRISE_GOODS_URL;
		// id 7 and page "2" give ENTERPRISE_GOODS_URL followed by 7&&page=2.
		url += id + "&&page=" + page;
		return url;
	}

	/**
	 * 拼装行业新闻的地址
	 */
	public static String getNewsListURL(int id, String page) {
		String url = NEWS_LIST_URL;
		url += id + "&&page=" + page;
		return url;
	}

	/**
	 * 拼装行业新闻的刷新地址
	 */
	public static String getNewsRefreshURL(int id) {
		String url = NEWS_LIST_URL;
		url += id + "&&page=1";
		return url;
	}

	/**
	 * 拼装搜索地址
	 */
	public static String getSeachURL(String searchType, String page,
			String keyWord) {
		// Uri.encode escapes spaces and reserved characters in the keyword; the type and page are
		// appended as passed.
		String s=Uri.encode(keyWord);
		String url = SEARCH_URL;
		// searchType completes the endpoint name: type T, page 2 and keyword ab give SEARCH_URL
		// followed by T.ashx?page=2&&skey=ab.
		url += searchType + ".ashx?page=" + page + "&&skey=" + s;
		return url;
	}

	/**
	 * 拼装搜索刷新地址
	 */
	public static String getSeachRefreshURL(String searchType, String keyWord) {
		String s=Uri.encode(keyWord);
		String url = SEARCH_URL;
		url += searchType + ".ashx?page=1" + "&&skey=" + s;
		return url;
	}

	/**
	 * 拼装登陆地址
	 */
	public static String getLoginURL(String username, String password) {
		String url = LOGIN_URL;
		// Both values are appended as passed, after ?uname= and &&upass=, with no encoding step
		// here.
		url += "?uname=" + username + "&&upass=" + password;
		return url;
	}

	/**
	 * 拼装个人资料地址
	 */

	public static String getPersonalInforURL(String userinfo) {
		// The userinfo value is appended directly after userinfo=.
		String url = PERSONAL_INFORMATION_URL + userinfo;
		return url;
	}
}
