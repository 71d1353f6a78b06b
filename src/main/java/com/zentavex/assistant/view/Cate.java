/*
 * Holds the category lists: grades, teacher types, and subject lists looked up by an Integer key.
 * Each field starts as null until its setter is called.
 */
package com.zentavex.assistant.view;

import java.util.List;
import java.util.Map;

public class Cate {
	private List<SimpleView> grades;
	private Map<Integer, List<SimpleView>> subjects;
	private List<SimpleView> teacherType;
	
	
	public void setTeacherType(List<SimpleView> teacherType) {
		this.teacherType = teacherType;
	}

	public List<SimpleView> getTeacherType() {
		return teacherType;
	}

	public List<SimpleView> getGrades() {
		return grades;
	}

	public void setGrades(List<SimpleView> grades) {
		this.grades = grades;
	}

	public Map<Integer, List<SimpleView>> getSubjects() {
		return subjects;
	}

	public void setSubjects(Map<Integer, List<SimpleView>> subjects) {
		this.subjects = subjects;
	}
	
}
