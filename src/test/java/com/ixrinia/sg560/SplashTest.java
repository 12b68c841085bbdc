/*
 * Starts SplashActivity and follows what it does: after its delay it starts MainActivity on tab
 * one and finishes itself, and it sends usage records that TradeStandIn keeps under RECORDS.
 * launch, which other tests and the start program also use, advances the main looper past the
 * delay and waits for the started intent. count tallies matching records.
 */
package com.ixrinia.sg560;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import standin.TradeStandIn;

/** Start, usage statistics (and the update offered at start). */
public class SplashTest extends JobTest {
	/** Starts the launcher and waits out its delay and update check; returns what it opened. */
	static Intent launch(SplashActivity splash) throws Exception {
		// idleFor moves the main looper's clock forward by 1500 ms so that the delayed start can
		// run, and until then waits for results that arrive from other threads.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
		until(() -> shadowOf(splash).peekNextStartedActivity() != null);
		return shadowOf(splash).getNextStartedActivity();
	}

	@Test
	public void splashOpensMainActivityOnTabOneWithFourTabs() throws Exception {
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		Intent next = launch(splash);
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(splash.isFinishing());
		MainActivity main = start(MainActivity.class, next);
		assertEquals(4, main.getTabHost().getTabWidget().getTabCount());
		assertEquals(0, main.getTabHost().getCurrentTab());
		assertTrue(main.getLocalActivityManager().getActivity("tab1") instanceof TabOneActivity);
	}

	@SuppressWarnings("unchecked")
	static int count(String prefix, String part) {
		int n = 0;
		for (String record : new ArrayList<String>((List<String>) System.getProperties().get(TradeStandIn.RECORDS))) {
			n += record.startsWith(prefix) && record.contains(part) ? 1 : 0;
		}
		return n;
	}

	@Test
	public void startSendsInstallOncePerVersionThenDailyAndEveryRun() throws Exception {
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		SharedPreferences saved = splash.getSharedPreferences("bxkjstatistics", 0);
		until(() -> !saved.getString("usernum", "").isEmpty()
				&& count("3|true|", "\"usernum\":\"" + saved.getString("usernum", "") + "\"") == 1);
		String usernum = saved.getString("usernum", "");
		// The install record carries the saved usernum in its prefix, after ";", and reports app
		// version 1.0.
		assertEquals(1, count("1|true;" + usernum + "|", "\"appversion\":\"1.0\""));
		assertTrue(count("2|true|", "") > 0);
		assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()), saved.getString("everydayrun", ""));

		// A second start in the same test shares the saved preferences, so it adds a second
		// "3|true|" record but no "1|" record whose body names this usernum.
		Robolectric.buildActivity(SplashActivity.class).setup();
		until(() -> count("3|true|", "\"usernum\":\"" + usernum + "\"") == 2);
		assertEquals(0, count("1|", "\"usernum\":\"" + usernum + "\""));
	}
}
