/*
 * Pairs one grade with one subject, both SimpleView values, in a Serializable object; Teacher
 * keeps a list of these, and the only constructor needs both values up front.
 */
package com.zentavex.assistant.view;

import java.io.Serializable;

public class TeacherSubjects implements Serializable {

	public TeacherSubjects(SimpleView grade, SimpleView subject) {
		super();
		this.grade = grade;
		this.subject = subject;
	}

	private static final long serialVersionUID = -8796457887522613179L;
	private SimpleView grade;
	private SimpleView subject;

	public SimpleView getGrade() {
		return grade;
	}

	public void setGrade(SimpleView grade) {
		this.grade = grade;
	}

	public SimpleView getSubject() {
		return subject;
	}

	public void setSubject(SimpleView subject) {
		this.subject = subject;
	}

}
