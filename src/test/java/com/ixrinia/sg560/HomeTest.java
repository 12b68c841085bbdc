/*
 * Drives MainActivity's first tab, found through the LocalActivityManager under the tag "tab1",
 * once with the network up and once with no active network. The first test waits for the
 * newest-buy list and opens its first row. It then taps six shortcut buttons and checks the
 * activity and the "news" extra that each one starts. The second test makes the device look
 * offline before the main screen is built, then checks the toast, the network bar and both
 * outcomes of tapping the bar.
 */
package com.ixrinia.sg560;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Home tab. */
public class HomeTest extends JobTest {
	@Test
	public void homeListsNewestBuyRequestsAndItsButtonsOpenTheirScreens() throws Exception {
		Activity tab1 = MainTabsTest.main(false).getLocalActivityManager().getActivity("tab1");
		ListView list = (ListView) tab1.findViewById(R.id.list_last_purchase);
		until(() -> rows(list) == 10);
		assertEquals(View.GONE, tab1.findViewById(R.id.btn_setNetwork).getVisibility());
		assertEquals(3, ListsTest.opens(list, 0, DetailBuyOfferProActivity.class, 1, "求购螺纹钢材 10吨")
				.getIntExtra("detailType", 0));
		int[] buttons = { R.id.btn_offer, R.id.btn_buy, R.id.btn_more, R.id.btn_success, R.id.btn_activity, R.id.btn_solve };
		Class<?>[] screens = { OfferActivity.class, BuyActivity.class, BuyActivity.class, NewsAllActivity.class,
				NewsAllActivity.class, NewsAllActivity.class };
		// -1 is the fallback that the loop passes to getIntExtra, so the three shortcuts to the
		// offer and buy screens are expected to carry no other "news" value.
		int[] news = { -1, -1, -1, 2, 0, 1 };
		for (int i = 0; i < buttons.length; i++) {
			tab1.findViewById(buttons[i]).performClick();
			Intent next = next();
			assertEquals(screens[i].getName(), next.getComponent().getClassName());
			assertEquals(news[i], next.getIntExtra("news", -1));
		}
	}

	@Test
	public void offlineTheNetworkBarShowsAndOpensSettingsOrToasts() {
		Context app = RuntimeEnvironment.getApplication();
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		MainActivity main = MainTabsTest.main(false);
		assertEquals("当前网络为关闭状态，请查看网络设置", ShadowToast.getTextOfLatestToast());
		View bar = main.getLocalActivityManager().getActivity("tab1").findViewById(R.id.btn_setNetwork);
		assertEquals(View.VISIBLE, bar.getVisibility());
		bar.performClick();
		assertEquals("android.settings.SETTINGS", next().getAction());
		// With checkActivities(true), Robolectric throws when no activity resolves an intent, so
		// this second tap takes the app's failure path and shows its toast.
		shadowOfApp().checkActivities(true);
		bar.performClick();
		assertEquals("打开设置失败", ShadowToast.getTextOfLatestToast());
	}
}
