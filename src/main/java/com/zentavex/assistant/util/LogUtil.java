/*
 * Logging helpers whose overloads of e and d all ignore their arguments and return 0 without
 * writing output.
 */
package com.zentavex.assistant.util;

public class LogUtil {
    private static final String TAG = "xbin";
    private static boolean isDebug = false;

    public static int e(String message) {
        return 0;
    }

    public static int d(String message) {
        return 0;
    }

    public static int d(Class tag, String field) {
        return 0;
    }
    
    public static int d(Object class_,String field){
    	return 0;
    }
    
}
