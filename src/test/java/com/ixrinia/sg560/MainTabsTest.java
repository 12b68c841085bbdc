/*
 * Starts MainActivity through main, which other test classes also use, with its "isLog" extra set
 * or unset, and checks which tab and embedded activity become current. Tapping the radio buttons
 * switches the TabHost, and isLog true lands on tab four. Two back presses end the app: the first
 * only toasts, and the second finishes the embedded tab activities.
 */
package com.ixrinia.sg560;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.RadioButton;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Main tabs and exit. */
public class MainTabsTest extends JobTest {
	static MainActivity main(boolean isLog) {
		return start(MainActivity.class, intent(MainActivity.class).putExtra("isLog", isLog));
	}

	@Test
	public void radioButtonsSwitchToTheirTabsActivities() {
		MainActivity main = main(false);
		main.findViewById(R.id.tab3).performClick();
		assertEquals("tab3", main.getTabHost().getCurrentTabTag());
		assertTrue(main.getLocalActivityManager().getCurrentActivity() instanceof TabThreeActivity);
		main.findViewById(R.id.tab2).performClick();
		assertTrue(main.getLocalActivityManager().getCurrentActivity() instanceof TabTwoActivity);
	}

	@Test
	public void isLogLandsOnTabFourChecked() {
		MainActivity main = main(true);
		assertEquals("tab4", main.getTabHost().getCurrentTabTag());
		assertTrue(((RadioButton) main.findViewById(R.id.tab4)).isChecked());
		assertTrue(main.getLocalActivityManager().getCurrentActivity() instanceof TabFourActivity);
	}

	@Test
	public void backTwiceWithinTwoSecondsFinishesEveryRegisteredActivity() {
		MainActivity main = main(false);
		main.findViewById(R.id.tab2).performClick();
		// Runs the work that the tab switch queued on the main looper before any back press is
		// sent.
		shadowOf(Looper.getMainLooper()).idle();
		Activity tab1 = main.getLocalActivityManager().getActivity("tab1");
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals("请再按一次退出程序", ShadowToast.getTextOfLatestToast());
		assertFalse(tab1.isFinishing());
		// The test never advances the clock, so this second press falls inside the two-second
		// window and must finish both tab activities.
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(tab1.isFinishing());
		assertTrue(main.getLocalActivityManager().getActivity("tab2").isFinishing());
	}
}
