/*
 * Checks the update offer. TradeStandIn serves the version named by UPDATE_VERSION, and a version
 * numerically newer than the app's 1.0 opens an AlertDialog with the notes and the size. At start,
 * back does not dismiss the dialog, "later" continues to MainActivity, and "update now" downloads
 * the file with a progress dialog and starts the package install. From tab four, the same check
 * toasts when no newer version is found or when the check fails.
 */
package com.ixrinia.sg560;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.ProgressBar;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

import standin.TradeStandIn;

/** Update offered at start, update check from tab 4. */
public class UpdateTest extends JobTest {
	static AlertDialog offered() throws Exception {
		until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("修复已知问题，提升稳定性。\n大小: 4 KB", shadowOf(dialog).getMessage().toString());
		return dialog;
	}

	/**
	 * Returns the dialog and hands the splash activity back through the one-slot array. The
	 * version is set before the activity is built so that its check sees 1.1.
	 */
	static AlertDialog offeredAtStart(Activity[] splash) throws Exception {
		System.setProperty(TradeStandIn.UPDATE_VERSION, "1.1");
		splash[0] = Robolectric.buildActivity(SplashActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
		return offered();
	}

	@Test
	public void laterAtStartOpensMainActivity() throws Exception {
		Activity[] splash = new Activity[1];
		AlertDialog offer = offeredAtStart(splash);
		offer.onBackPressed();
		assertTrue(offer.isShowing());
		offer.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		until(() -> shadowOfApp().peekNextStartedActivity() != null);
		assertEquals(MainActivity.class.getName(), next().getComponent().getClassName());
		assertTrue(splash[0].isFinishing());
	}

	@Test
	public void updateNowDownloadsTheFileWithProgressAndStartsItsInstall() throws Exception {
		AlertDialog offer = offeredAtStart(new Activity[1]);
		offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		until(() -> ShadowDialog.getLatestDialog() != offer);
		ProgressBar progress = (ProgressBar) ShadowDialog.getLatestDialog().findViewById(R.id.update_progress);
		until(() -> shadowOfApp().peekNextStartedActivity() != null);
		Intent install = next();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		// 4096 bytes is the 4 KB that the dialog's message announces.
		assertEquals(4096, new File(install.getData().getPath()).length());
		assertEquals(100, progress.getProgress());
	}

	static void check(Activity tab4, String version) {
		System.setProperty(TradeStandIn.UPDATE_VERSION, version);
		// Resetting the toast and dialog shadows makes the later waits see only what this check
		// produces.
		ShadowToast.reset();
		ShadowDialog.reset();
		tab4.findViewById(R.id.updateCheck).performClick();
	}

	@Test
	public void updateRowTellsTheNewestVersionOrOffersTheUpdate() throws Exception {
		Activity tab4 = AccountTest.tab4();
		check(tab4, "1.0");
		toasted("已是最新版本");
		check(tab4, "1.1");
		assertTrue(offered().isShowing());
	}

	@Test
	public void onlyANumericallyNewerVersionIsOfferedAndNoAnswerIsTold() throws Exception {
		Activity tab4 = AccountTest.tab4();
		// Versions compare by number: 1.0.0 equals 1.0 and 0.9 is lower, so both toast, while
		// 1.0.1 is newer and is offered.
		for (String notNewer : new String[] { "1.0.0", "0.9" }) {
			check(tab4, notNewer);
			toasted("已是最新版本");
		}
		check(tab4, "1.0.1");
		offered();
		System.setProperty(TradeStandIn.FAIL, "androidupdate.txt");
		check(tab4, "1.1");
		toasted("网络信号不佳，请重试");
	}
}
