package com.ixrinia.sg560;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import standin.TradeStandIn;

/** Starts the stand-in servers once and gives the tests the host's waits and the app's joins. */
@RunWith(RobolectricTestRunner.class)
public abstract class JobTest {
	@Before
	public void startStandIn() throws Exception {
		TradeStandIn.startOnce();
		System.clearProperty(TradeStandIn.FAIL);
		System.clearProperty(TradeStandIn.UPDATE_VERSION);
		// Host fact: a device a user taps is in touch mode, where the hidden tab indicators take no
		// focus and the current tab's activity gets the keys.
		ShadowInstrumentation.getInstrumentation().setInTouchMode(true);
	}

	/** Runs the main looper (where workers' results land) until the condition holds. */
	static void until(Callable<Boolean> condition) throws Exception {
		long deadline = System.currentTimeMillis() + 15000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			assertTrue("timed out waiting", System.currentTimeMillis() < deadline);
			Thread.sleep(10);
		}
	}

	static Intent intent(Class<?> type) {
		return new Intent(RuntimeEnvironment.getApplication(), type);
	}

	static ShadowApplication shadowOfApp() {
		return shadowOf(RuntimeEnvironment.getApplication());
	}

	/** Takes the oldest activity start the app asked for. */
	static Intent next() {
		return shadowOfApp().getNextStartedActivity();
	}

	static <T extends Activity> T start(Class<T> type, Intent intent) {
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** Starts the activity the given one asked for, as the host would. */
	static Activity follow(Activity from) {
		Intent next = shadowOf(from).getNextStartedActivity();
		return start(activityClass(next), next);
	}

	@SuppressWarnings("unchecked")
	static Class<? extends Activity> activityClass(Intent intent) {
		try {
			return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/** Waits for the given toast. */
	static void toasted(String text) throws Exception {
		until(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** The app's rows of a list, header and footer left out. */
	static int rows(ListView list) {
		return list.getAdapter().getCount() - 2;
	}

	/** Taps the list's footer row ("load more"). */
	static void tapFooter(ListView list) {
		HeaderViewListAdapter adapter = (HeaderViewListAdapter) list.getAdapter();
		adapter.getView(adapter.getCount() - 1, null, list).performClick();
	}

	/** Taps the row of the app's item i (0-based) as the list reports it: header first. */
	static void tapRow(ListView list, int i) {
		View row = list.getAdapter().getView(i + 1, null, list);
		list.performItemClick(row, i + 1, i + 1);
	}
}
