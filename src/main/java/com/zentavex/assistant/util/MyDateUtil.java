/*
 * Formats Unix timestamps given in seconds, either as a slash-separated date string or as day and
 * month values written into a caller-supplied array.
 */
package com.zentavex.assistant.util;

import android.annotation.SuppressLint;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class MyDateUtil {
	@SuppressLint("SimpleDateFormat")
	public static String parseAskTimeToStr(long time){
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");
		// The timestamp arrives in seconds, so it is multiplied by 1000 to get the milliseconds
		// that Date expects.
		return sdf.format(new Date(time*1000));
	}
	
	/**
	 * 取出日和月
	 * @param time
	 * @param date int数组，其中date[0]为日，date[1]为月
	 */
	public static void parseDay(long time,int[] date){
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(time * 1000);
		date[0] = c.get(Calendar.DAY_OF_MONTH);
		// Calendar.MONTH counts from zero, so the first month reads as 0 and is stored as 1.
		date[1] = 1 + c.get(Calendar.MONTH);
	}
	
	/**
	 * Fills date[0] and date[1], so the array must hold at least two slots; a timestamp on the
	 * current day yields the today label and an empty month, any other gives the day number and
	 * the month with its suffix.
	 */
	public static void parseDay(long time,String[] date){
		Calendar c = Calendar.getInstance();
		int ntime[] = new int[3];
		// The current day, month and year are read before setTimeInMillis changes the calendar,
		// because the same instance is reused for the timestamp.
		ntime[0] = c.get(Calendar.DAY_OF_MONTH);
		ntime[1] = 1 + c.get(Calendar.MONTH);
		ntime[2] = c.get(Calendar.YEAR);
		c.setTimeInMillis(time * 1000);
		int ltime[] = new int[3];
		ltime[0] = c.get(Calendar.DAY_OF_MONTH);
		ltime[1] = 1 + c.get(Calendar.MONTH);
		ltime[2] = c.get(Calendar.YEAR);
		if(ntime[0] == ltime[0] && ntime[1] == ltime[1] && ntime[2] == ltime[2]){
			date[0] = "今天";
			date[1] = "";
		}else{
			date[0] = "" + ltime[0];
			date[1] = ltime[1] + "月";
		}
	}
}
