/*
 * Holds one exam question as a Serializable bean: its text, choice data, correct answer, analysis,
 * classification ids and names, counters, and the learner's own answer. Callers fill it through
 * setters, set yourAnswer, then call computerAnswer to grade it, which stores the outcome in
 * resultType for reading through getResultType. isChoice classifies the question from its type
 * text. The other members are plain getter and setter pairs with no logic.
 */
package com.zentavex.assistant.view;

import java.io.Serializable;
import java.util.Locale;

public class ExamQuestion implements Serializable {

	/**
	 * Fixed so that serialized instances stay readable when the class changes; altering it makes
	 * earlier serialized forms fail to deserialize.
	 */
	private static final long serialVersionUID = -7411719392333835832L;

	private int id;

	private int score;

	private String type;

	private int typeInt;

	private String content;

	private QuestionChoice choice;

	/**
	 * Starts as an empty string rather than null, so computerAnswer can lower-case it without a
	 * null check unless a caller sets null.
	 */
	private String answer = "";

	private String analysis = "";

	private int knowlegePointId;

	private String knowlegePoint;
	
	private String grade;

	private String subject;

	private int viewsCount;

	private int hasVideo;

	private int hasAnalysis;

	private int hasAnswer;

	private int answerNum;
	
	private int difficulty;

	private String yourAnswer;

	/** 结果 **/
	public static final int RESULT_PASS = -1;
	/**
	 * computerAnswer only ever assigns RESULT_RIGHT or RESULT_WRONG; RESULT_PASS and RESULT_CANNOT
	 * reach resultType only through setResultType.
	 */
	public static final int RESULT_RIGHT = 1;
	public static final int RESULT_WRONG = 2;
	public static final int RESULT_CANNOT = 3;

	/** 结果 **/
	private int resultType;

	private int isFavorit;

	private int isPrais;

	private int gradeId;

	private int subjectId;

	private int paperId;

	private String bank;

	private int bankId;

	private int prais;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getScore() {
		return score;
	}

	public void setScore(int score) {
		this.score = score;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public int getTypeInt() {
		return typeInt;
	}

	public void setTypeInt(int typeInt) {
		this.typeInt = typeInt;
	}

	public String getContent() {
		return content;
	}

	public String getGrade() {
		return grade;
	}

	public void setGrade(String grade) {
		this.grade = grade;
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public QuestionChoice getChoice() {
		return choice;
	}

	public void setChoice(QuestionChoice choice) {
		this.choice = choice;
	}

	public String getAnswer() {
		return answer;
	}

	public void setAnswer(String answer) {
		this.answer = answer;
	}

	public String getAnalysis() {
		return analysis;
	}

	public void setAnalysis(String analysis) {
		this.analysis = analysis;
	}

	public int getKnowlegePointId() {
		return knowlegePointId;
	}

	public void setKnowlegePointId(int knowlegePointId) {
		this.knowlegePointId = knowlegePointId;
	}

	public String getKnowlegePoint() {
		return knowlegePoint;
	}

	public void setKnowlegePoint(String knowlegePoint) {
		this.knowlegePoint = knowlegePoint;
	}

	public String getYourAnswer() {
		return yourAnswer;
	}

	public void setYourAnswer(String yourAnswer) {
		this.yourAnswer = yourAnswer;
	}

	/**
	 * Returns 0, which matches none of the RESULT_ constants, until computerAnswer or
	 * setResultType has run.
	 */
	public int getResultType() {
		return resultType;
	}

	public void setResultType(int resultType) {
		this.resultType = resultType;
	}

	public int getHasVideo() {
		return hasVideo;
	}

	public void setHasVideo(int hasVideo) {
		this.hasVideo = hasVideo;
	}

	public int getHasAnalysis() {
		return hasAnalysis;
	}

	public void setHasAnalysis(int hasAnalysis) {
		this.hasAnalysis = hasAnalysis;
	}

	public int getHasAnswer() {
		return hasAnswer;
	}

	public void setHasAnswer(int hasAnswer) {
		this.hasAnswer = hasAnswer;
	}

	public int getAnswerNum() {
		return answerNum;
	}

	public void setAnswerNum(int answerNum) {
		this.answerNum = answerNum;
	}

	public int getViewsCount() {
		return viewsCount;
	}

	public void setViewsCount(int viewsCount) {
		this.viewsCount = viewsCount;
	}
	
	public int getDifficulty() {
		return difficulty;
	}

	public void setDifficulty(int difficulty) {
		this.difficulty = difficulty;
	}

	/**
	 * Grades yourAnswer against answer ignoring letter case, using Locale.US so the lowering does
	 * not vary with the device locale; for example answer "AB" and yourAnswer "ab" give
	 * RESULT_RIGHT, while "A" and "AB" give RESULT_WRONG. yourAnswer has no default, so it must be
	 * set first or toLowerCase throws a NullPointerException. Nothing is trimmed, so a trailing
	 * space makes an answer wrong.
	 */
	public void computerAnswer() {
		if (answer.toLowerCase(Locale.US).equals(yourAnswer.toLowerCase(Locale.US))) {
			resultType = RESULT_RIGHT;
		} else {
			resultType = RESULT_WRONG;
		}
	}

	/**
	 * True whenever type contains the marker text anywhere, not only when it equals it; type must
	 * be non-null, since it has no default.
	 */
	public boolean isChoice() {
		return type.indexOf("选择") >= 0;
	}

	public int getIsFavorit() {
		return isFavorit;
	}

	public void setIsFavorit(int isFavorit) {
		this.isFavorit = isFavorit;
	}

	public int getIsPrais() {
		return isPrais;
	}

	public void setIsPrais(int isPrais) {
		this.isPrais = isPrais;
	}

	public int getGradeId() {
		return gradeId;
	}

	public void setGradeId(int gradeId) {
		this.gradeId = gradeId;
	}

	public int getSubjectId() {
		return subjectId;
	}

	public void setSubjectId(int subjectId) {
		this.subjectId = subjectId;
	}

	public int getPaperId() {
		return paperId;
	}

	public void setPaperId(int paperId) {
		this.paperId = paperId;
	}

	public String getBank() {
		return bank;
	}

	public void setBank(String bank) {
		this.bank = bank;
	}

	public int getBankId() {
		return bankId;
	}

	public void setBankId(int bankId) {
		this.bankId = bankId;
	}

	public int getPrais() {
		return prais;
	}

	public void setPrais(int prais) {
		this.prais = prais;
	}

	@Override
	public String toString() {
		// Covers fields up to resultType only; isFavorit, isPrais, gradeId, subjectId, paperId,
		// bank, bankId and prais are left out.
		return "ExamQuestion [id=" + id + ", score=" + score + ", type=" + type + ", typeInt=" + typeInt + ", content=" + content + ", choice=" + choice + ", answer=" + answer + ", analysis=" + analysis
				+ ", knowlegePointId=" + knowlegePointId + ", knowlegePoint=" + knowlegePoint + ", grade=" + grade + ", subject=" + subject + ", viewsCount=" + viewsCount + ", hasVideo=" + hasVideo
				+ ", hasAnalysis=" + hasAnalysis + ", hasAnswer=" + hasAnswer + ", answerNum=" + answerNum + ", difficulty=" + difficulty + ", yourAnswer=" + yourAnswer + ", resultType=" + resultType + "]";
	}

}
