/*
 * Exercises the paged lists of the buy, supply and news screens and of tabs two and three, and
 * holds helpers that other test classes call as well. pages drives one list through open,
 * load-more, refresh, a second load-more and a refresh that TradeStandIn is told to fail, then
 * returns the list for the caller's own checks. opens and opened read the oldest queued activity
 * start, so each tap must be checked before the next one queues another start.
 */
package com.ixrinia.sg560;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import standin.TradeStandIn;

/** Buy list, supply list, hot products, enterprises, news, and their paging. */
public class ListsTest extends JobTest {
	/**
	 * Page 1 on open, load-more appends page 2, refresh starts over and pages from 2 again. A
	 * refresh that fails on the endpoint keeps the rows, their ids and the next page to load.
	 */
	static ListView pages(Activity screen, int listId, int all, String endpoint) throws Exception {
		ListView list = (ListView) screen.findViewById(listId);
		until(() -> rows(list) == 10);
		tapFooter(list);
		// all is the whole list: for BuyList, 14 means page 1 gave 10 rows and page 2 gave 4.
		until(() -> rows(list) == all);
		((me.maxwin.view.XListView) list).startRefresh();
		until(() -> rows(list) == 10);
		tapFooter(list);
		// Reaching all again proves that the refresh reset paging, so this load-more asked for
		// page 2 and not page 3.
		until(() -> rows(list) == all);
		// TradeStandIn fails requests to the endpoint named here until the property is cleared
		// below or by JobTest's setup. Resetting the toast shadow keeps an earlier, identical
		// toast from satisfying the wait.
		System.setProperty(TradeStandIn.FAIL, endpoint);
		ShadowToast.reset();
		((me.maxwin.view.XListView) list).startRefresh();
		toasted("网络信号不佳，请重试");
		System.clearProperty(TradeStandIn.FAIL);
		tapFooter(list);
		// If the failed refresh had reset paging, this tap would append page 2 again (14 would
		// become 18). The count must still equal all once the footer is back to "查看更多".
		until(() -> footer(list).equals("查看更多"));
		assertEquals(all, rows(list));
		return list;
	}

	/**
	 * Reads the footer view at the adapter's last position and takes the text of its first child,
	 * which must be a TextView.
	 */
	static String footer(ListView list) {
		return ((TextView) ((ViewGroup) list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list))
				.getChildAt(0)).getText().toString();
	}

	/** Taps row i and checks the screen it opens with its extras; returns that intent. */
	static Intent opens(ListView list, int i, Class<?> screen, int id, String title) {
		tapRow(list, i);
		return opened(screen, id, title);
	}

	static Intent opened(Class<?> screen, int id, String title) {
		Intent next = next();
		assertEquals(screen.getName(), next.getComponent().getClassName());
		// getIntExtra gives -1 when the intent has no "id" extra, so an intent without an id never
		// matches a positive expected id.
		assertEquals(id, next.getIntExtra("id", -1));
		assertEquals(title, next.getStringExtra("title"));
		return next;
	}

	static void searchesWith(Activity screen, int searchType) {
		screen.findViewById(R.id.btn_search).performClick();
		Intent next = next();
		assertEquals(SearchActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(searchType, next.getIntExtra("searchType", -1));
	}

	static void backFinishes(Activity screen) {
		screen.findViewById(R.id.btn_back).performClick();
		assertTrue(screen.isFinishing());
	}

	@Test
	public void buyListPagesOpensBuyDetailsAndSearchesBuy() throws Exception {
		BuyActivity buy = start(BuyActivity.class, intent(BuyActivity.class));
		ListView list = pages(buy, R.id.list_show, 14, "BuyList");
		assertEquals("求购信息", text(buy, R.id.title_text));
		// App item 2 sits at adapter position 3, after the header, and opens id 3.
		assertEquals(3, opens(list, 2, DetailBuyOfferProActivity.class, 3, "求购不锈钢材 30吨").getIntExtra("detailType", 0));
		searchesWith(buy, 0);
		backFinishes(buy);
	}

	@Test
	public void failedLoadMoreAsksForTheSamePageAgain() throws Exception {
		BuyActivity buy = start(BuyActivity.class, intent(BuyActivity.class));
		ListView list = (ListView) buy.findViewById(R.id.list_show);
		// After page 1 loads, a failed load-more must not advance the page: the retry reaching 14
		// means page 2 came back as 4 rows, neither skipped nor repeated.
		until(() -> rows(list) == 10);
		System.setProperty(TradeStandIn.FAIL, "BuyList");
		tapFooter(list);
		toasted("网络信号不佳，请重试");
		System.clearProperty(TradeStandIn.FAIL);
		tapFooter(list);
		until(() -> rows(list) == 14);
	}

	@Test
	public void supplyListPagesItsCategoryAndOpensSupplyDetails() throws Exception {
		Activity offers = start(OfferlistActivity.class,
				intent(OfferlistActivity.class).putExtra("title", "珠宝首饰").putExtra("typeId", 1));
		ListView list = pages(offers, R.id.hot_products, 12, "SupplyList");
		assertEquals("珠宝首饰", text(offers, R.id.title_text));
		assertEquals(5, opens(list, 11, DetailBuyOfferProActivity.class, 12, "供应珊瑚挂件").getIntExtra("detailType", 0));
		searchesWith(offers, 1);
		backFinishes(offers);
	}

	@Test
	public void hotProductsTabPagesWithPricesAndOpensProductDetails() throws Exception {
		MainActivity main = MainTabsTest.main(false);
		main.findViewById(R.id.tab2).performClick();
		Activity tab2 = main.getLocalActivityManager().getActivity("tab2");
		ListView list = pages(tab2, R.id.hot_products, 15, "ProGoodList");
		// Position 1 is the first app row, because the header holds position 0.
		TextView price = (TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.item_prise);
		assertEquals("价格: 3850元/吨", price.getText().toString());
		assertEquals(7, opens(list, 12, DetailBuyOfferProActivity.class, 13, "不锈钢合页").getIntExtra("detailType", 0));
		searchesWith(tab2, 2);
	}

	@Test
	public void enterprisesTabPagesAndOpensEnterpriseDetails() throws Exception {
		MainActivity main = MainTabsTest.main(false);
		main.findViewById(R.id.tab3).performClick();
		Activity tab3 = main.getLocalActivityManager().getActivity("tab3");
		ListView list = pages(tab3, R.id.recommend_enterprise, 13, "CompanyList");
		opens(list, 0, EnterpriseDetailActivity.class, 1, "华东钢材贸易有限公司");
		searchesWith(tab3, 3);
	}

	@Test
	public void newsListsShowTheirCategoryPagedAndOpenNewsDetails() throws Exception {
		Activity news = start(NewsAllActivity.class, intent(NewsAllActivity.class).putExtra("news", 0));
		ListView list = pages(news, R.id.list_show, 12, "NewsList");
		assertEquals("企业动态", text(news, R.id.title_text));
		opens(list, 1, NewsDetailActivity.class, 2, "恒信五金制品厂参加行业展会");
		backFinishes(news);
		Activity solutions = start(NewsAllActivity.class, intent(NewsAllActivity.class).putExtra("news", 1));
		ListView solutionList = (ListView) solutions.findViewById(R.id.list_show);
		// The solutions category is waited on directly instead of through pages, and a single page
		// of 3 rows is expected.
		until(() -> rows(solutionList) == 3);
		assertEquals("解决方案", text(solutions, R.id.title_text));
		opens(solutionList, 0, NewsDetailActivity.class, 13, "钢材仓储管理方案");
	}
}
