/*
 * Opens EnterpriseDetailActivity for an enterprise id and waits for its contact field. It then
 * switches to the products tab and pages through the grid with the next and previous buttons. A
 * paging button's text turns GREY when it cannot move further and stays black when it can. The
 * first enterprise's products fill one page of ten and one page of two.
 */
package com.ixrinia.sg560;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import standin.TradeStandIn;

/** Enterprise detail and its product pages. */
public class EnterpriseDetailTest extends JobTest {
	static final int GREY = Color.parseColor("#D7D7D7");

	static Activity enterprise(int id, String title) throws Exception {
		Activity screen = start(EnterpriseDetailActivity.class,
				intent(EnterpriseDetailActivity.class).putExtra("id", id).putExtra("title", title));
		until(() -> text(screen, R.id.contact).length() > 0);
		return screen;
	}

	/**
	 * Waits until the grid has an adapter holding exactly count cells, so a test can wait for a
	 * page switch to finish.
	 */
	static GridView products(Activity screen, int count) throws Exception {
		GridView grid = (GridView) screen.findViewById(R.id.gridview);
		until(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == count);
		return grid;
	}

	static int textColor(Activity screen, int id) {
		return ((Button) screen.findViewById(id)).getCurrentTextColor();
	}

	@Test
	public void enterpriseShowsItsFieldsAndPagesThroughItsProducts() throws Exception {
		Activity screen = enterprise(1, "华东钢材贸易有限公司");
		assertEquals("0571-86000001", text(screen, R.id.telephone));
		assertEquals("13800000001", text(screen, R.id.phonenum));
		assertEquals("0571-88000001", text(screen, R.id.fax));
		assertEquals("华东钢材贸易有限公司成立于2001年，主营钢材贸易。",
				text(screen, R.id.enterprise_detailed_introduction).trim());
		assertNotEquals(R.drawable.icon_default, DetailTest.picture(screen, R.id.iv));
		screen.findViewById(R.id.title_small3).performClick();
		products(screen, 10);
		assertEquals(View.VISIBLE, screen.findViewById(R.id.switchPageView).getVisibility());
		screen.findViewById(R.id.nextpage).performClick();
		products(screen, 2);
		screen.findViewById(R.id.nextpage).performClick();
		// There is no third page, so the next button turns grey and the toast says there are no
		// more products.
		until(() -> textColor(screen, R.id.nextpage) == GREY);
		assertEquals("没有更多产品了", ShadowToast.getTextOfLatestToast());
		// On page two the previous button is still black, since it can go back.
		assertEquals(Color.BLACK, textColor(screen, R.id.frontpage));
		screen.findViewById(R.id.frontpage).performClick();
		GridView grid = products(screen, 10);
		grid.performItemClick(null, 0, 0);
		Intent next = ListsTest.opened(DetailBuyOfferProActivity.class, 1, "热轧卷板");
		// Products opened from an enterprise use detailType 7, the same as the product detail.
		assertEquals(7, next.getIntExtra("detailType", 0));
		// A failed next page leaves the counter on the page shown; a failed previous page leaves
		// the previous button and the shown products tappable.
		System.setProperty(TradeStandIn.FAIL, "CompanyProList");
		ShadowToast.reset();
		screen.findViewById(R.id.nextpage).performClick();
		toasted("网络信号不佳，请重试");
		System.clearProperty(TradeStandIn.FAIL);
		screen.findViewById(R.id.nextpage).performClick();
		// Two products after the retry show that the failed attempt left the next request at page
		// two.
		products(screen, 2);
		System.setProperty(TradeStandIn.FAIL, "CompanyProList");
		ShadowToast.reset();
		screen.findViewById(R.id.frontpage).performClick();
		toasted("网络信号不佳，请重试");
		assertEquals(Color.BLACK, textColor(screen, R.id.frontpage));
		grid.performItemClick(null, 0, 0);
		// id 11 belongs to the first product of the two-product page, so the grid still holds that
		// page after the failed previous click.
		ListsTest.opened(DetailBuyOfferProActivity.class, 11, "扁钢");
	}

	@Test
	public void productPagesStopAtTheirLimits() throws Exception {
		Activity single = enterprise(2, "恒信五金制品厂");
		single.findViewById(R.id.title_small3).performClick();
		products(single, 2);
		single.findViewById(R.id.nextpage).performClick();
		until(() -> textColor(single, R.id.nextpage) == GREY);
		// With only two products there is a single page, so both buttons end grey.
		assertEquals(GREY, textColor(single, R.id.frontpage));
		ShadowToast.reset();
		single.findViewById(R.id.nextpage).performClick();
		assertEquals("没有更多产品了", ShadowToast.getTextOfLatestToast());

		Activity none = enterprise(5, "远航机械设备有限公司");
		// An enterprise without a description shows 无.
		assertEquals("无", text(none, R.id.enterprise_detailed_introduction));
		none.findViewById(R.id.title_small3).performClick();
		GridView grid = products(none, 1);
		assertEquals("该企业没有放置任何产品", ShadowToast.getTextOfLatestToast());
		// The single cell is the no-products title cell, and the page switch bar is hidden.
		assertEquals(View.GONE, none.findViewById(R.id.switchPageView).getVisibility());
	}
}
