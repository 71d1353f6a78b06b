/*
 * Declares an empty utility class with no fields or methods.
 */
package com.zentavex.assistant.util;

public class LocationUtil {
}
