/*
 * Hides the on-screen keyboard for the window that holds the given text field.
 */
package com.ixrinia.sg560.util;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * @NAME HideSoftInput
 * @DESCRIBE 隐藏输入法键盘
 * 
 */
public class HideSoftInput {
	/**
	 * Kept in a static field but fetched again on every call.
	 */
	private static InputMethodManager inputManager;

	public static void setHide(EditText inputEdit, Context context) {
		inputManager = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Flag 0 hides the keyboard even when it was opened explicitly, using the field's window
		// token.
		inputManager.hideSoftInputFromWindow(inputEdit.getWindowToken(), 0);
	}
}
