// Small working replacement for the author's androidlib (account and password checks).
package com.abel.util;

import java.util.regex.Pattern;

public class RegexUtil {

	/** A letter, then 3-19 letters, digits or underscores. */
	public static boolean checkUsername(String s) {
		return Pattern.matches("[A-Za-z][A-Za-z0-9_]{3,19}", s);
	}

	public static boolean checkEmail(String s) {
		return Pattern.matches("[\\w.+-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)+", s);
	}

	/** A mainland mobile number: 1 and ten more digits. */
	public static boolean checkPhone(String s) {
		return Pattern.matches("1\\d{10}", s);
	}

	/** 6-16 characters without spaces. */
	public static boolean checkPasswd(String s) {
		return Pattern.matches("\\S{6,16}", s);
	}
}
