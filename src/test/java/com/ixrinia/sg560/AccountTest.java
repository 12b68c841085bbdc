/*
 * Robolectric tests that drive the fourth tab of MainActivity and the screens it opens. tab4
 * starts MainActivity and takes the activity its LocalActivityManager holds as "tab4", personal
 * clicks the personal-information row, and login fills in the form and presses the button. Login
 * state comes in through the isLog extra or through the "user" shared preferences written before
 * the tab starts. Each flow is checked through view text, toasts and the next started intent.
 */
package com.ixrinia.sg560;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ixrinia.sg560.util.dialog.NiftyDialogBuilder;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

/** Personal centre, login, profile and logout. */
public class AccountTest extends JobTest {
	static Activity tab4(Intent intent) {
		return start(MainActivity.class, intent).getLocalActivityManager().getActivity("tab4");
	}

	static Activity tab4() {
		// The first test shows that this extra alone, with no stored user, still gives the login
		// prompt.
		return tab4(intent(MainActivity.class).putExtra("isLog", true));
	}

	/** Opens the personal-information row of tab 4. */
	static Activity personal(Activity tab4) {
		tab4.findViewById(R.id.personalInformation).performClick();
		return follow(tab4);
	}

	static void login(Activity form, String name, String password) {
		((EditText) form.findViewById(R.id.et_uname)).setText(name);
		((EditText) form.findViewById(R.id.et_pwd)).setText(password);
		// The reset means the toast read after the click can only come from this attempt.
		ShadowToast.reset();
		form.findViewById(R.id.btn_login).performClick();
	}

	@Test
	public void personalCentreShowsLoginPromptAndCacheSizeAndClearsCache() throws Exception {
		File cache = RuntimeEnvironment.getApplication().getCacheDir();
		new File(cache, "pictures").mkdirs();
		FileOutputStream out = new FileOutputStream(new File(cache, "pictures/1.png"));
		// 3072 bytes is exactly 3 × 1024, so the size line reads 3 KB.
		out.write(new byte[3072]);
		out.close();
		Activity tab4 = tab4();
		assertEquals("   请登录", text(tab4, R.id.username));
		assertEquals("3 KB", text(tab4, R.id.cacheSize));
		tab4.findViewById(R.id.clearCache).performClick();
		assertEquals("0 B", text(tab4, R.id.cacheSize));
		assertEquals("缓存已清空", ShadowToast.getTextOfLatestToast());
		// Clearing also removes the pictures folder, not only its file, because the cache
		// directory must end up empty.
		assertEquals(0, cache.listFiles().length);
		int[] rows = { R.id.feedbackProblem, R.id.copyrightStatement, R.id.contactUs };
		String[] fromWhere = { "feedback", "copyright", "contact" };
		for (int i = 0; i < rows.length; i++) {
			tab4.findViewById(rows[i]).performClick();
			// Each row must open a screen whose fromWhere extra names that row, in the same order
			// as rows.
			assertEquals(fromWhere[i], next().getStringExtra("fromWhere"));
		}
	}

	@Test
	public void cacheSizesAreWrittenInBytesKilobytesAndMegabytes() {
		assertEquals("1023 B", TabFourActivity.getFormatSize(1023));
		assertEquals("1 KB", TabFourActivity.getFormatSize(1024));
		// 1048575 bytes is 1023.999 KB yet shows as 1023 KB, so kilobytes are cut off rather than
		// rounded; megabytes keep one decimal, as in 5632 KB = 5.5 MB.
		assertEquals("1023 KB", TabFourActivity.getFormatSize(1024 * 1024 - 1));
		assertEquals("1.0 MB", TabFourActivity.getFormatSize(1024 * 1024));
		assertEquals("5.5 MB", TabFourActivity.getFormatSize(5632 * 1024));
	}

	@Test
	public void loginRejectsEmptyFieldsAndWrongPasswordThenTabFourShowsTheUser() throws Exception {
		Activity form = personal(tab4());
		// A name made of only a space counts as empty.
		login(form, " ", "abc123");
		assertEquals("请输入用户名", ShadowToast.getTextOfLatestToast());
		login(form, "zhangsan", "");
		assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
		login(form, "zhangsan", "abc124");
		toasted("用户名或密码错误");
		login(form, "zhangsan", "abc123");
		// A correct login starts a screen whose intent carries isLog true, and a tab started from
		// that intent shows the user name.
		until(() -> shadowOfApp().peekNextStartedActivity() != null);
		Intent next = shadowOfApp().getNextStartedActivity();
		assertTrue(next.getBooleanExtra("isLog", false));
		assertEquals("zhangsan", text(tab4(next), R.id.username));
	}

	@Test
	public void profileShowsTheUsersFieldsTogglesSectionsAndLogsOut() throws Exception {
		// Writing user_name and userinfo before the tab starts is enough for the tab to show the
		// stored user.
		RuntimeEnvironment.getApplication().getSharedPreferences("user", Context.MODE_PRIVATE).edit()
				.putString("user_name", "zhangsan").putString("userinfo", "5f3a9c1e").commit();
		Activity tab4 = tab4();
		assertEquals("zhangsan", text(tab4, R.id.username));
		Activity profile = personal(tab4);
		until(() -> text(profile, R.id.enterpriseName).length() > 0);
		assertEquals("华东钢材贸易有限公司", text(profile, R.id.enterpriseName));
		assertEquals("示例路1号", text(profile, R.id.enterpriseAddress));
		assertEquals("张三", text(profile, R.id.myName));
		assertEquals("13800000001", text(profile, R.id.myPhone));
		for (int[] section : new int[][] { { R.id.btn_enterpriseInformation, R.id.enterpriseInformation },
				{ R.id.btn_contactway, R.id.contactway } }) {
			profile.findViewById(section[0]).performClick();
			assertEquals(View.GONE, profile.findViewById(section[1]).getVisibility());
			profile.findViewById(section[0]).performClick();
			assertEquals(View.VISIBLE, profile.findViewById(section[1]).getVisibility());
		}
		profile.findViewById(R.id.btn_logout).performClick();
		NiftyDialogBuilder confirm = (NiftyDialogBuilder) ShadowDialog.getLatestDialog();
		assertEquals("确认注销吗？", ((TextView) confirm.findViewById(R.id.message)).getText().toString());
		// button2 closes the confirm dialog without logging out. The second logout click is
		// expected to reuse the same dialog, whose button1 then confirms.
		confirm.findViewById(R.id.button2).performClick();
		assertFalse(confirm.isShowing());
		profile.findViewById(R.id.btn_logout).performClick();
		confirm.findViewById(R.id.button1).performClick();
		until(() -> shadowOfApp().peekNextStartedActivity() != null);
		// After logout, the restarted tab is back to the login prompt.
		assertEquals("   请登录", text(tab4(shadowOfApp().getNextStartedActivity()), R.id.username));
	}
}
