// Small working replacement for the author's androidlib (date formatting).
package com.abel.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtil {

	/** Formats milliseconds as "yyyy-MM-dd HH:mm". */
	public static String parseDate2Str(long millis) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(new Date(millis));
	}
}
