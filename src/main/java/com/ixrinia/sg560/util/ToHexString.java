package com.ixrinia.sg560.util;

import java.io.UnsupportedEncodingException;

/**
 * Writes a text as the hex of its UTF-8 bytes, two upper-case digits a byte, as the login expects.
 */
public class ToHexString {
	public static String toHex(String str) {
		StringBuilder hex = new StringBuilder();
		try {
			for (byte b : str.getBytes("UTF-8")) {
				hex.append(String.format("%02X", b & 0xFF));
			}
		} catch (UnsupportedEncodingException e) {
		}
		return hex.toString();
	}
}
