package com.zentavex.assistant.qbank;

import static com.zentavex.assistant.AppTestCase.addRows;

import android.app.Activity;
import android.view.View;

/**
 * This test data in the running API stand-in, and a click helper for its screens. The data: two senior
 * English banks (930, 931), a tree under bank 930 (9310 heading, 9311 section with the leaves 93111 and
 * 93112, 9312 an empty leaf) and choice questions 9401..9407 under 93111 (answer B; 9401 has a video
 * and a relative picture, 9402 no analysis) and 9408 under 93112.
 */
public final class QbankData {
	/**
	 * The leaf 基本用法, which holds Q1..Q7.
	 */
	public static final int LEAF = 93111;

	public static synchronized void add() throws Exception {
		addRows("banks", "\"bank_id\":930,", "{bank_id:930,grade_id:3,subject_id:5,type:'同步',title:'高中英语语法'}",
				"{bank_id:931,grade_id:3,subject_id:5,type:'考试',title:'高中英语阅读'}");
		addRows("knowledge", "\"knowledge_id\":9310,", "{knowledge_id:9310,bank_id:930,pid:0,no:'U1',text:'时态'}",
				"{knowledge_id:9311,bank_id:930,pid:9310,no:'1.1',text:'一般现在时'}",
				"{knowledge_id:93111,bank_id:930,pid:9311,no:'1.1.1',text:'基本用法'}",
				"{knowledge_id:93112,bank_id:930,pid:9311,no:'1.1.2',text:'第三人称单数'}",
				"{knowledge_id:9312,bank_id:930,pid:9310,no:'1.2',text:'一般过去时'}");
		// Q8 sits under 93112, so the section counts 8 and the leaf 7. Q1 starts with 1 praise,
		// since praises equals i.
		String[] questions = new String[8];
		for (int i = 1; i <= 8; i++)
			questions[i - 1] = "{question_id:" + (9400 + i) + ",knowledge:" + (i == 8 ? 93112 : LEAF)
					+ ",question_type:'单项选择题',question_content:'Q" + i + (i == 1 ? " <img src=\"q1003.png\"/>" : "")
					+ "',question_options:{A:'am',B:'is',C:'are',D:'be'},question_answers:['B'],question_analyze:'"
					+ (i == 2 ? "" : "用 is") + "',video_id:" + (i == 1 ? 2001 : 0) + ",praises:" + i + "}";
		addRows("questions", "\"question_id\":9401,", questions);
	}

	static void click(Object screen, int id) {
		(screen instanceof Activity ? ((Activity) screen).findViewById(id) : ((View) screen).findViewById(id)).performClick();
	}
}
