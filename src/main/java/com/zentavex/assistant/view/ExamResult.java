/*
 * Declares an empty class with no fields, constructors beyond the default, or methods.
 */
package com.zentavex.assistant.view;

public class ExamResult {

}
