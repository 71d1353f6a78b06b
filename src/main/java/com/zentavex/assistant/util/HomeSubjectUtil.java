/*
 * Sets the application's current grade and subject from a status code.
 */
package com.zentavex.assistant.util;

import com.zentavex.assistant.BaseApplication;
import com.zentavex.assistant.SubjectConfig;

public class HomeSubjectUtil {
   
	public static void setAppSubject(BaseApplication app,int status){
		// The tens digit selects the grade (1 primary, 2 junior, 3 senior) and the units digit the
		// subject, but the units meaning differs by grade: Chinese is 1 for primary and senior but
		// 0 for junior. For example, 33 sets GRADE_SENIOR and SUBJECT_PHYSICAL. Codes not listed,
		// such as 10 or 26, match no case and leave both settings unchanged.
		switch(status){
		case 11:app.setGrade(SubjectConfig.GRADE_PRIMARY);app.setSubject(SubjectConfig.SUBJECT_CHINESE);break;
		case 12:app.setGrade(SubjectConfig.GRADE_PRIMARY);app.setSubject(SubjectConfig.SUBJECT_MATH);break;
		case 20:app.setGrade(SubjectConfig.GRADE_JUNIOR);app.setSubject(SubjectConfig.SUBJECT_CHINESE);break;
		case 21:app.setGrade(SubjectConfig.GRADE_JUNIOR);app.setSubject(SubjectConfig.SUBJECT_MATH);break;
		case 22:app.setGrade(SubjectConfig.GRADE_JUNIOR);app.setSubject(SubjectConfig.SUBJECT_PHYSICAL);break;
		case 23:app.setGrade(SubjectConfig.GRADE_JUNIOR);app.setSubject(SubjectConfig.SUBJECT_CHEMISTRY);break;
		case 24:app.setGrade(SubjectConfig.GRADE_JUNIOR);app.setSubject(SubjectConfig.SUBJECT_SCIENCE);break;
		case 25:app.setGrade(SubjectConfig.GRADE_JUNIOR);app.setSubject(SubjectConfig.SUBJECT_ENGLISH);break;
		case 31:app.setGrade(SubjectConfig.GRADE_SENIOR);app.setSubject(SubjectConfig.SUBJECT_CHINESE);break;
		case 32:app.setGrade(SubjectConfig.GRADE_SENIOR);app.setSubject(SubjectConfig.SUBJECT_MATH);break;
		case 33:app.setGrade(SubjectConfig.GRADE_SENIOR);app.setSubject(SubjectConfig.SUBJECT_PHYSICAL);break;
		case 34:app.setGrade(SubjectConfig.GRADE_SENIOR);app.setSubject(SubjectConfig.SUBJECT_CHEMISTRY);break;
		case 35:app.setGrade(SubjectConfig.GRADE_SENIOR);app.setSubject(SubjectConfig.SUBJECT_BIOLOGY);break;
		case 36:app.setGrade(SubjectConfig.GRADE_SENIOR);app.setSubject(SubjectConfig.SUBJECT_HISTORY);break;
		case 37:app.setGrade(SubjectConfig.GRADE_SENIOR);app.setSubject(SubjectConfig.SUBJECT_GEOGRAPHY);break;
		case 38:app.setGrade(SubjectConfig.GRADE_SENIOR);app.setSubject(SubjectConfig.SUBJECT_POLIICS);break;
		case 39:app.setGrade(SubjectConfig.GRADE_SENIOR);app.setSubject(SubjectConfig.SUBJECT_ENGLISH);break;
	}
  }
}
