/*
 * Declares the data operations the app's screens request: video and video-set lists, knowledge
 * points, question banks, exam questions, test papers and their provinces, video comments,
 * favourites, and user or view-count updates. Every method wraps its payload in ReturnData. The
 * write-style calls (submitComment, submitFavority, removeFav, checkFav, updateUser and
 * updateVideoViews) carry a plain String payload.
 */
package com.zentavex.assistant.manage;

import com.zentavex.assistant.view.ExamQuestion;
import com.zentavex.assistant.view.KnowlegePoint;
import com.zentavex.assistant.view.PaperProvince;
import com.zentavex.assistant.view.QBank;
import com.zentavex.assistant.view.ReturnData;
import com.zentavex.assistant.view.TestPaper;
import com.zentavex.assistant.view.Video;
import com.zentavex.assistant.view.VideoComment;
import com.zentavex.assistant.view.VideoSet;

import java.util.List;
import java.util.Map;

public interface IDataManager {

	ReturnData<List<Video>> getVideoList(int knowlegePointId);

	ReturnData<List<KnowlegePoint>> getFavKnowlegePoint();

	ReturnData<List<Video>> getFavVideos();

	ReturnData<List<VideoSet>> getVideoSetList();

	ReturnData<List<Video>> getVideoRelationList(int videoId);

	ReturnData<List<QBank>> getQbank(int subjectId, int level);

	/**
	 * Overloaded by the three-int getQuestionList further down, and Java picks between the two by
	 * argument count alone, so a caller must pass exactly two or three ints to reach the intended
	 * one.
	 */
	ReturnData<List<ExamQuestion>> getQuestionList(int categoryId, int i);

	ReturnData<List<ExamQuestion>> getSearchResult(Map<String,String> params);
	
	ReturnData<List<TestPaper>> getTestPaperAll(int grade, int subject, int area);

	ReturnData<String> submitComment(int videoId, String comment);

	ReturnData<List<VideoComment>> getVideoCommentList(int videoId);

	ReturnData<String> submitFavority(String obj, int type);

	ReturnData<String> removeFav(String obj, int type);


	ReturnData<List<Video>> getVideoById(int videoId);

	ReturnData<String> updateUser(String key, String value);

	ReturnData<List<ExamQuestion>> getQuestionsFromRandom();

	ReturnData<List<ExamQuestion>> getQuestionsFromFav(int type);

	ReturnData<List<ExamQuestion>> getQuestionsFromPaper(int paperid);

	ReturnData<List<ExamQuestion>> getQuestionList(int type, int qtype,
			int total);

	ReturnData<List<PaperProvince>> getTestPaperProvince(int grade,
			int subject);

	ReturnData<String> updateVideoViews(int videoId);

	ReturnData<List<VideoSet>> getFavVideoSets();

	ReturnData<String> checkFav(String obj, int type);

	/**
	 * Overloads the no-argument getFavKnowlegePoint above by adding a grade argument.
	 */
	ReturnData<List<KnowlegePoint>> getFavKnowlegePoint(int grade);
	
	ReturnData<List<KnowlegePoint>> getKnowlegePointCategories(int version);

}
