/*
 * Drives SearchActivity, whose "searchType" extra picks what is searched. The tests use 0 for buy
 * requests, 1 for supplies, 2 for products and 3 for companies, and each type opens its own detail
 * screen. searchFor starts the screen and searches once, search repeats a search in the same
 * screen, and results waits until the result list holds a given number of app rows.
 */
package com.ixrinia.sg560;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import standin.TradeStandIn;

/** Search. */
public class SearchTest extends JobTest {
	static Activity searchFor(int searchType, String keyword) {
		Activity search = start(SearchActivity.class, intent(SearchActivity.class).putExtra("searchType", searchType));
		search(search, keyword);
		return search;
	}

	/** Types the keyword and taps 搜索, as a user searches again in the same screen. */
	static void search(Activity search, String keyword) {
		((EditText) search.findViewById(R.id.et_search)).setText(keyword);
		search.findViewById(R.id.btn_search_start).performClick();
	}

	static ListView results(Activity search, int count) throws Exception {
		ListView list = (ListView) search.findViewById(R.id.lv_search_result);
		until(() -> rows(list) == count);
		return list;
	}

	@Test
	public void buySearchFindsByChineseKeywordLoadsMoreAndOpensBuyDetail() throws Exception {
		Activity search = searchFor(0, "钢材");
		ListView list = results(search, 10);
		assertEquals("钢材", text(search, R.id.tv_nowsearch));
		assertEquals(View.VISIBLE, search.findViewById(R.id.tv_nowsearch).getVisibility());
		assertEquals(View.INVISIBLE, search.findViewById(R.id.search_maintext).getVisibility());
		// Page 2 for "钢材" adds 2 rows (10 to 12), and one more load-more finds nothing and only
		// toasts.
		tapFooter(list);
		results(search, 12);
		tapFooter(list);
		toasted("没有更多信息了");
		assertEquals(3, ListsTest.opens(list, 11, DetailBuyOfferProActivity.class, 12, "求购焊接钢材管 120吨")
				.getIntExtra("detailType", 0));
		// A new search that fails leaves the shown rows tappable.
		System.setProperty(TradeStandIn.FAIL, "SearchBuy");
		// The failing search must leave the previous 12 rows in place, because row 11 must still
		// open the same detail.
		search(search, "求购");
		toasted("暂时没有找到相关信息");
		ListsTest.opens(list, 11, DetailBuyOfferProActivity.class, 12, "求购焊接钢材管 120吨");
	}

	@Test
	public void aNewKeywordLoadsMoreFromItsOwnSecondPage() throws Exception {
		Activity search = searchFor(0, "钢材");
		tapFooter(results(search, 10));
		results(search, 12);
		// A new keyword restarts paging: "求购" shows 10 rows and its load-more brings the count to
		// 14, which is page 2 of its own results and not page 3 carried over from the old keyword.
		search(search, "求购");
		tapFooter(results(search, 10));
		results(search, 14);
	}

	@Test
	public void supplyProductAndCompanySearchesOpenTheirOwnDetails() throws Exception {
		ListView supplies = results(searchFor(1, "戒指"), 2);
		assertEquals(5, ListsTest.opens(supplies, 1, DetailBuyOfferProActivity.class, 8, "供应红宝石戒指")
				.getIntExtra("detailType", 0));
		ListView products = results(searchFor(2, "不锈钢"), 2);
		assertEquals(7, ListsTest.opens(products, 1, DetailBuyOfferProActivity.class, 13, "不锈钢合页")
				.getIntExtra("detailType", 0));
		ListView companies = results(searchFor(3, "科技"), 1);
		ListsTest.opens(companies, 0, EnterpriseDetailActivity.class, 3, "绿源农业科技有限公司");
	}

	@Test
	public void emptyKeywordAndNoHitAreToldAndHideTheList() throws Exception {
		Activity empty = searchFor(0, "  ");
		// The toast is read at once, without waiting, so blank input must be turned down before
		// any request is made.
		assertEquals("请输入搜索内容", ShadowToast.getTextOfLatestToast());
		Activity none = searchFor(2, "没有这种东西");
		toasted("暂时没有找到相关信息");
		// With no hits, the result list is hidden altogether instead of just emptied.
		assertEquals(View.GONE, none.findViewById(R.id.lv_search_result).getVisibility());
		ListsTest.backFinishes(empty);
	}
}
