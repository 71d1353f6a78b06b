/*
 * Builds SimpleView lists of grades and subjects from string-array resources for selection
 * screens. Grade lists take their id from the array position. Subject arrays hold "name|id"
 * entries that are split into name and numeric id. Grade ids 1–6, 7–9 and 10–12 select the
 * primary, junior and senior subject arrays. getSubjects additionally puts an "all" entry first
 * and shifts every index by one, while the two "choose" variants used for posting have no such
 * entry.
 */
package com.zentavex.assistant.util;

import android.content.Context;

import com.zentavex.assistant.view.SimpleView;
import com.zentavex.iaskujuniorphysical.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CircleSubjectUtil {
	
	/**
	 * The pipe is escaped because String.split takes a regex; an unescaped "|" would split between
	 * every character.
	 */
	private static final String SPLIT_STR="\\|";
	/****
	 * 发表动态选择年级
	 */
	public static List<SimpleView> getChooseGrades(Context context) {
		List<SimpleView> mSubjects = new ArrayList<SimpleView>();
		String[] mGradeAll = context.getResources().getStringArray(R.array.ask_grade_array);
		
		// Starts at 1, skipping the first grade entry; the id keeps the array position while the
		// index is the 0-based list position, e.g. element 3 gets id 3 and index 2.
		for (int i = 1; i < mGradeAll.length; i++) {
			SimpleView entry = new SimpleView(i,mGradeAll[i]);
			entry.setIndex(i-1);
			mSubjects.add(entry);
		}
		return mSubjects;
	}
	
	/****
	 * 发表动态根据年级选择科目
	 */
	public static List<SimpleView> getChooseSubjects(Context context,int gradeId) {
		List<SimpleView> mSubjects = new ArrayList<SimpleView>();
		// A grade id outside 1–12 matches no case and yields an empty list.
		switch (gradeId) {
		case 1:
		case 2:
		case 3:
		case 4:
		case 5:
		case 6: {  //小学的科目
			String[] mSubjectPrimary = context.getResources().getStringArray(R.array.subject_cn_1_s2);
			LogUtil.d(Arrays.toString(mSubjectPrimary));
			for (int i = 0; i < mSubjectPrimary.length; i++) {
				SimpleView entry = new SimpleView();
				// Each entry must have a numeric id after the pipe, e.g. "Name|5" gives name
				// "Name" and id 5; a missing part throws ArrayIndexOutOfBoundsException and a
				// non-numeric id throws NumberFormatException.
				String[] arr = mSubjectPrimary[i].split(SPLIT_STR);
				entry.setId(Integer.valueOf(arr[1]));
				entry.setName(arr[0]);
				entry.setIndex(i);
				mSubjects.add(entry);
			}
			break;
		}
		case 7:
		case 8:
		case 9: {
			String[] mSubjectJunior = context.getResources().getStringArray(R.array.subject_cn_2_s);
			for (int i = 0; i < mSubjectJunior.length; i++) {
				SimpleView entry = new SimpleView();
				String[] arr = mSubjectJunior[i].split(SPLIT_STR);
				entry.setId(Integer.valueOf(arr[1]));
				entry.setName(arr[0]);
				entry.setIndex(i);
				mSubjects.add(entry);
			}
			break;
		}
		case 10:
		case 11:
		case 12: {
			String[] mSubjectSenior = context.getResources().getStringArray(R.array.subject_cn_3_s);
			for (int i = 0; i < mSubjectSenior.length; i++) {
				SimpleView entry = new SimpleView();
				String[] arr = mSubjectSenior[i].split(SPLIT_STR);
				entry.setId(Integer.valueOf(arr[1]));
				entry.setName(arr[0]);
				entry.setIndex(i);
				mSubjects.add(entry);
			}
			break;
		}
		}
		return mSubjects;
	}

	/****
	 * 获取全部年级
	 */
	public static List<SimpleView> getGrades(Context context) {
		List<SimpleView> mSubjects = new ArrayList<SimpleView>();
		
		String[] mGradeAll = context.getResources().getStringArray(R.array.ask_grade_array);
		// Includes element 0, so here id and index are both the array position.
		for (int i = 0; i < mGradeAll.length; i++) {
			SimpleView entry = new SimpleView(i,mGradeAll[i]);
			entry.setIndex(i);
			mSubjects.add(entry);
		}
		
		return mSubjects;
	}
	
	
	/****
	 * 根据年级返回科目列表，第一项为“全部”
	 */
	public static List<SimpleView>getSubjects(Context context,int mGradeId)
	{
		List<SimpleView> mSubjects=new ArrayList<SimpleView>();
		// The "all" entry always occupies id 0 and index 0, whatever the grade.
		SimpleView entry=new SimpleView(0,context.getResources().getString(R.string.circle_default_all));
		entry.setIndex(0);
		mSubjects.add(entry);
		// For a grade outside 0–12, only the "all" entry is returned.
		switch (mGradeId)
		{
		// Grade 0 uses the plain subject_all array, whose ids are assigned by position starting at
		// 1 rather than parsed from the text.
		case 0:
		{
			String[] mSubjectAll=context.getResources().getStringArray(R.array.subject_all);
			for(int i=0;i<mSubjectAll.length;i++)
			{
				SimpleView simpleView=new SimpleView();
				simpleView.setId(i+1);
				simpleView.setName(mSubjectAll[i]);
				simpleView.setIndex(i+1);
				mSubjects.add(simpleView);
			}
			break;
		}
		case 1:
		case 2:
		case 3:
		case 4:
		case 5:
		case 6: {  //小学的科目
			String[] mSubjectPrimary = context.getResources().getStringArray(R.array.subject_cn_1_s2);
			LogUtil.d(Arrays.toString(mSubjectPrimary));
			for (int i = 0; i < mSubjectPrimary.length; i++) {
				SimpleView subject = new SimpleView();
				String[] arr = mSubjectPrimary[i].split(SPLIT_STR);
				LogUtil.d(Arrays.toString(arr));
				subject.setId(Integer.valueOf(arr[1]));
				subject.setName(arr[0]);
				// The index is offset by one because position 0 already holds the "all" entry.
				subject.setIndex(i + 1);
				mSubjects.add(subject);
			}
			break;
		} 
		case 7:
		case 8:
		case 9: {
			String[] mSubjectJunior = context.getResources().getStringArray(R.array.subject_cn_2_s);
			for (int i = 0; i < mSubjectJunior.length; i++) {
				SimpleView subject = new SimpleView();
				String[] arr = mSubjectJunior[i].split(SPLIT_STR);
				subject.setId(Integer.valueOf(arr[1]));
				subject.setName(arr[0]);
				subject.setIndex(i + 1);
				mSubjects.add(subject);
			}
			break;
		}
		case 10:
		case 11:
		case 12: {
			String[] mSubjectSenior = context.getResources().getStringArray(R.array.subject_cn_3_s);
			for (int i = 0; i < mSubjectSenior.length; i++) {
				SimpleView subject = new SimpleView();
				String[] arr = mSubjectSenior[i].split(SPLIT_STR);

				subject.setId(Integer.valueOf(arr[1]));
				subject.setName(arr[0]);
				subject.setIndex(i + 1);
				mSubjects.add(subject);
			}
			break;
		}
		}
		
		return mSubjects;
	}

}
