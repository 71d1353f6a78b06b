// Small working replacement for the author's androidlib (string helpers).
package com.abel.util;

public class StringUtil {

	/** True for null or blank text. */
	public static boolean isEmpty(String s) {
		return s == null || s.trim().length() == 0;
	}

	/** The text trimmed, or "" for null. */
	public static String trim(String s) {
		return s == null ? "" : s.trim();
	}

	public static String join(String[] items, String separator) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < items.length; i++) {
			sb.append(i == 0 ? "" : separator).append(items[i]);
		}
		return sb.toString();
	}

	public static String join(int[] items, String separator) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < items.length; i++) {
			sb.append(i == 0 ? "" : separator).append(items[i]);
		}
		return sb.toString();
	}

	/** Removes <img> tags from HTML. */
	public static String replaceImgTag(String html) {
		return html.replaceAll("(?i)<img[^>]*>", "");
	}
}
