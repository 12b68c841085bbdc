/*
 * Starts DetailBuyOfferProActivity with id, title and detailType extras, or NewsDetailActivity
 * with id and title, and checks what each screen shows. Pictures are checked through their source
 * resource, text fields through text, and HTML content through the data last loaded into the
 * WebView.
 */
package com.ixrinia.sg560;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;
import android.widget.ImageView;

import org.junit.Test;

import standin.TradeStandIn;

/** Buy/supply/product detail, news detail. */
public class DetailTest extends JobTest {
	static Activity detail(int id, String title, int detailType) {
		return start(DetailBuyOfferProActivity.class, intent(DetailBuyOfferProActivity.class)
				.putExtra("id", id).putExtra("title", title).putExtra("detailType", detailType));
	}

	/** Waits for the picture and tells the resource it came from (-1: downloaded). */
	static int picture(Activity screen, int id) throws Exception {
		ImageView picture = (ImageView) screen.findViewById(id);
		until(() -> picture.getDrawable() != null);
		return shadowOf(picture.getDrawable()).getCreatedFromResId();
	}

	@Test
	public void buyDetailShowsTheRecordsFieldsContentAndDefaultPicture() throws Exception {
		Activity buy = detail(1, "求购螺纹钢材 10吨", 3);
		// A buy record gets the default icon, not a downloaded picture.
		assertEquals(R.drawable.icon_default, picture(buy, R.id.iv));
		assertEquals("求购螺纹钢材 10吨", text(buy, R.id.item_title));
		String[] shown = { "面议", "2026-12-14 9:01:00", "李经理", "13800000002", "sales2@example.com", "100002", "示例路2号",
				"0571-86000002" };
		int[] views = { R.id.item_prise, R.id.item_casedate, R.id.item_contact, R.id.item_mobile, R.id.item_email,
				R.id.item_qq, R.id.item_address, R.id.item_telephone };
		// shown and views are paired by index, price first and telephone last, so both arrays must
		// keep the same order.
		for (int i = 0; i < views.length; i++) {
			assertEquals(shown[i], text(buy, views[i]));
		}
		WebView content = (WebView) buy.findViewById(R.id.product_detailed_introduction);
		assertEquals("<p>长期求购螺纹钢材，价格面议。</p>", shadowOf(content).getLastLoadDataWithBaseURL().data);
		ListsTest.backFinishes(buy);
	}

	@Test
	public void productDetailShowsItsDownloadedPictureAndFailedRequestToasts() throws Exception {
		Activity product = detail(1, "热轧卷板", 7);
		// detailType 7 downloads the product's picture, so its source is not the default icon.
		assertNotEquals(R.drawable.icon_default, picture(product, R.id.iv));
		assertEquals("3850元/吨", text(product, R.id.item_prise));
		// With TradeStandIn.FAIL set to SupplyInfo, the detailType 5 screen must answer with the
		// network-error toast.
		System.setProperty(TradeStandIn.FAIL, "SupplyInfo");
		detail(1, "供应黄金项链", 5);
		toasted("网络信号不佳，请重试");
	}

	@Test
	public void newsDetailShowsDateSourceAndContent() throws Exception {
		Activity news = start(NewsDetailActivity.class,
				intent(NewsDetailActivity.class).putExtra("id", 13).putExtra("title", "钢材仓储管理方案"));
		// Waits for the time-and-source line, which fills only after the news has loaded.
		until(() -> text(news, R.id.news_time_resource).length() > 0);
		assertEquals("钢材仓储管理方案", text(news, R.id.news_title));
		// The date and the source are joined by two tabs.
		assertEquals("2026-12-16\t\t本站解决方案", text(news, R.id.news_time_resource));
		WebView content = (WebView) news.findViewById(R.id.news_content);
		assertEquals("<p>解决方案：钢材仓储管理方案。</p>", shadowOf(content).getLastLoadDataWithBaseURL().data);
		ListsTest.backFinishes(news);
	}
}
