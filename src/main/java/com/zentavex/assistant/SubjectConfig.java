package com.zentavex.assistant;

import com.zentavex.assistant.view.Grade;
import com.zentavex.assistant.view.Subject;

/**
 * Fixed grades and subjects for the home subject tiles. Grade(index in R.array.grade_all, id,
 * name); Subject(index in the grade's subject array, id in R.array.subject_all counted from 1,
 * name). English serves the junior and the senior grade, so it sits at 8 in both lists.
 */
public class SubjectConfig {
	/**
	 * Each grade id is its index + 1, which restoreSubject relies on.
	 */
	public static final Grade GRADE_PRIMARY = new Grade(0, 1, "小学");
	/**
	 * Junior grade and physics are the defaults in BaseApplication.restoreSubject.
	 */
	public static final Grade GRADE_JUNIOR = new Grade(1, 2, "初中");
	public static final Grade GRADE_SENIOR = new Grade(2, 3, "高中");

	/**
	 * Index order differs from id order, for example geography is 6/6 but history 5/7. Look
	 * subjects up by id.
	 */
	public static final Subject SUBJECT_CHINESE = new Subject(0, 1, "语文");
	public static final Subject SUBJECT_MATH = new Subject(1, 2, "数学");
	public static final Subject SUBJECT_PHYSICAL = new Subject(2, 3, "物理");
	public static final Subject SUBJECT_CHEMISTRY = new Subject(3, 4, "化学");
	public static final Subject SUBJECT_ENGLISH = new Subject(8, 5, "英语");
	public static final Subject SUBJECT_GEOGRAPHY = new Subject(6, 6, "地理");
	public static final Subject SUBJECT_HISTORY = new Subject(5, 7, "历史");
	public static final Subject SUBJECT_BIOLOGY = new Subject(4, 8, "生物");
	public static final Subject SUBJECT_POLIICS = new Subject(7, 9, "政治");
	public static final Subject SUBJECT_SCIENCE = new Subject(4, 10, "科学");
}
