package com.ixrinia.sg560;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;

/** J1 (and the start's update and statistics jobs). */
public class SplashTest extends JobTest {
	/** Starts the launcher and waits out its delay and update check; returns what it opened. */
	static Intent launch(SplashActivity splash) throws Exception {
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
}
