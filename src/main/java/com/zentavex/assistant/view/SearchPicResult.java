/*
 * Public fields here are separate from ExamQuestion's same-named private fields, which the
 * inherited getters read.
 */
package com.zentavex.assistant.view;

public class SearchPicResult extends ExamQuestion {

	public int id;

	public String keyPic;

	public int subjectId;

	public int gradeId;

	public int status;
	public String grade;
	public String subject;

	public String content;

	public long createDate;
}
