/*
 * Shows or hides the soft keyboard for an EditText through the InputMethodManager taken from the
 * field's own context.
 */
package com.zentavex.assistant.util;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * Shows and hides the soft keyboard for an input field.
 */
public class InputUtil {

	public static void hideKeyboard(EditText et) {
		imm(et).hideSoftInputFromWindow(et.getWindowToken(), 0);
	}

	public static void showKeyboard(EditText et) {
		// Focus comes first because showSoftInput acts on the view that currently has focus.
		et.requestFocus();
		imm(et).showSoftInput(et, InputMethodManager.SHOW_IMPLICIT);
	}

	private static InputMethodManager imm(EditText et) {
		return (InputMethodManager) et.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
	}
}
