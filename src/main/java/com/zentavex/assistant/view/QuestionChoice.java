/*
 * Serializable holder of a question's four choice texts in public fields a to d; the no-argument
 * constructor leaves all four null.
 */
package com.zentavex.assistant.view;

import java.io.Serializable;

/**
 * The four choices of a question.
 */
public class QuestionChoice implements Serializable {
	private static final long serialVersionUID = 1L;
	public String a;
	public String b;
	public String c;
	public String d;

	public QuestionChoice() {
	}

	public QuestionChoice(String a, String b, String c, String d) {
		this.a = a;
		this.b = b;
		this.c = c;
		this.d = d;
	}
}
