package com.ixrinia.sg560;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import standin.TradeStandIn;

/** Feedback, copyright statement and contact us. */
public class OtherScreensTest extends JobTest {
	static Activity other(String fromWhere) {
		return start(IndividualCenterOtherActivity.class,
				intent(IndividualCenterOtherActivity.class).putExtra("fromWhere", fromWhere));
	}

	/**
	 * Searches the view tree depth first for a TextView whose text equals the given one, and is
	 * true once any such view is shown, meaning that it and its ancestors are visible.
	 */
	static boolean shows(View view, String text) {
		if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
			return view.isShown();
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			if (shows(((ViewGroup) view).getChildAt(i), text)) {
				return true;
			}
		}
		return false;
	}

	@SuppressWarnings("unchecked")
	@Test
	public void feedbackNeedsContentReachesTheStatisticsServerAndReturnsToTabFour() throws Exception {
		Activity feedback = other("feedback");
		feedback.findViewById(R.id.btn_submit).performClick();
		assertEquals("请填写反馈内容", ShadowToast.getTextOfLatestToast());
		((EditText) feedback.findViewById(R.id.feedbackContent)).setText("希望增加收藏功能");
		((EditText) feedback.findViewById(R.id.feedbackContact)).setText("me@example.com");
		feedback.findViewById(R.id.btn_submit).performClick();
		toasted("反馈已提交");
		// Exactly one record must start with the feedback prefix and hold both fields as JSON
		// members, so the submission is sent once.
		assertEquals(1, SplashTest.count("4|true|", "\"fbtext\":\"希望增加收藏功能\",\"fbemail\":\"me@example.com\""));
		Intent next = next();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(next.getBooleanExtra("isLog", false));
		// Quotes, backslashes and line breaks reach the server as the text written.
		String written = "按钮\"收藏\"\\不见了\n第二行";
		((EditText) feedback.findViewById(R.id.feedbackContent)).setText(written);
		ShadowToast.reset();
		feedback.findViewById(R.id.btn_submit).performClick();
		toasted("反馈已提交");
		// The records are stored as a List object in the system properties, not as a string, and
		// the newest entry is the submission just made.
		List<String> records = (List<String>) System.getProperties().get(TradeStandIn.RECORDS);
		String record = records.get(records.size() - 1);
		// The JSON body starts at the first "|{", and adding 1 keeps the brace. Parsing it and
		// reading fbtext undoes the JSON escaping, so equality holds only if the quotes, backslash
		// and newline arrived intact.
		assertEquals(written, new JSONObject(record.substring(record.indexOf("|{") + 1)).getString("fbtext"));
		// The FAIL property is left set here, and JobTest's setup clears it before the next test.
		System.setProperty(TradeStandIn.FAIL, "statistics");
		feedback.findViewById(R.id.btn_submit).performClick();
		toasted("提交失败");
	}

	@Test
	public void copyrightAndContactScreensShowTheirTextAndGoBack() {
		Activity copyright = other("copyright");
		assertTrue(shows(copyright.getWindow().getDecorView(), copyright.getString(R.string.copyright)));
		ListsTest.backFinishes(copyright);
		Activity contact = other("contact");
		for (int text : new int[] { R.string.contactAddress, R.string.contactCall, R.string.contactFax,
				R.string.contactEmail, R.string.contactCode }) {
			assertTrue(shows(contact.getWindow().getDecorView(), contact.getString(text)));
		}
		ListsTest.backFinishes(contact);
	}
}
