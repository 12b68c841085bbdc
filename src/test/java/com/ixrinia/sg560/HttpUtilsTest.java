/*
 * Calls HttpUtils directly against the servers TradeStandIn runs. A POST to the update-check URL
 * must return the served file's text unchanged. One picture call with two URLs must return a map
 * that holds a non-null entry under each URL.
 */
package com.ixrinia.sg560;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.ixrinia.sg560.net.HttpUtils;
import com.ixrinia.sg560.util.URLUtil;

import org.junit.Test;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.HashMap;

/** The requests every job rests on: a response's text, and several pictures in one call. */
public class HttpUtilsTest extends JobTest {
	@Test
	public void aResponseKeepsItsLineBreaksAndEachPictureItsOwnEntry() throws Exception {
		// readAllLines drops every line terminator, so joining with "\n" and adding one at the end
		// rebuilds the file only when its breaks survive, the last one included.
		String file = String.join("\n", Files.readAllLines(Paths.get("stubs/standin/androidupdate.txt"),
				StandardCharsets.UTF_8)) + "\n";
		assertEquals(file, HttpUtils.httpPost(URLUtil.CHECK_UPDATE));
		String first = "http://api.trade.example/pic/product1.png";
		String second = "http://api.trade.example/pic/product2.png";
		HashMap<String, Object> pictures = HttpUtils.httpGetPics(Arrays.asList(first, second));
		assertEquals(2, pictures.size());
		assertNotNull(pictures.get(first));
		assertNotNull(pictures.get(second));
	}
}
