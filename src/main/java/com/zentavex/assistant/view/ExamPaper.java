/*
 * Paper record extending TestPaper, set up either for a named paper or for a question bank plus
 * knowledge point. It also holds progress counts, an exit timestamp and the question list. The
 * name, subject and grade getters fall back to other values when their own field is empty.
 */
package com.zentavex.assistant.view;

import com.zentavex.assistant.BaseApplication;

import java.util.List;

public class ExamPaper extends TestPaper{
	private static final long serialVersionUID = 1078783165918592884L;
	private int bankId;
	private String bankName;
	private int knowledgePointId;
	private String knowledgePoint;
	private int completeNum;
	private int totalNum;
	private long exitDate;
	
	private Subject subject;
	private Grade grade;
	
	private List<ExamQuestion> questions;
	
	public ExamPaper(){}
	
	/**
	 * Constructor for a named paper; the bank and knowledge point fields stay unset.
	 */
	public ExamPaper(int paperId, String paperName, Subject subject, Grade grade){
		this.paperId = paperId;
		this.paperName = paperName;
		this.subject = subject;
		this.grade = grade;
	}
	
	/**
	 * Constructor for a bank and knowledge point paper; paperName stays null, so getPaperName
	 * builds the name.
	 */
	public ExamPaper(int bankId, String bankName, int knowledgePointId, String knowledgePoint, Subject subject, Grade grade){
		this.bankId = bankId;
		this.bankName = bankName;
		this.knowledgePointId = knowledgePointId;
		this.knowledgePoint = knowledgePoint;
		this.subject = subject;
		this.grade = grade;
	}
	
	/**
	 * Copies only id, name, view count and difficulty from the given paper; subject and grade stay
	 * null.
	 */
	public ExamPaper(TestPaper paper){
		this.paperId = paper.getPaperId();
		this.paperName = paper.getPaperName();
		this.viewCount = paper.getViewCount();
		this.difficulty = paper.getDifficulty();
	}
	
	/**
	 * A null, empty or literal "null" name is replaced by "bank-point", with each part trimmed.
	 * For example, bankName " Algebra" and knowledgePoint "Roots " give "Algebra-Roots". A null
	 * bank drops the dash, and both null give "".
	 */
	@Override
	public String getPaperName() {
		if(paperName == null || "".equals(paperName)  || "null".equals(paperName))
			return (bankName == null ? "" : bankName.trim() + "-") + (knowledgePoint == null ? "" : knowledgePoint.trim());
		return paperName;
	}

	public List<ExamQuestion> getQuestions() {
		return questions;
	}
	
	public void setQuestions(List<ExamQuestion> questions) {
		this.questions = questions;
	}
	
	public long getExitDate() {
		return exitDate;
	}

	public void setExitDate(long exitDate) {
		this.exitDate = exitDate;
	}
	
	public int getCompleteNum() {
		return completeNum;
	}

	public void setCompleteNum(int completeNum) {
		this.completeNum = completeNum;
	}

	public int getTotalNum() {
		return totalNum;
	}

	public void setTotalNum(int totalNum) {
		this.totalNum = totalNum;
	}

	public String getKnowledgePoint() {
		return knowledgePoint;
	}

	public void setKnowledgePoint(String knowledgePoint) {
		this.knowledgePoint = knowledgePoint;
	}

	public int getKnowledgePointId() {
		return knowledgePointId;
	}

	public void setKnowledgePointId(int knowledgePointId) {
		this.knowledgePointId = knowledgePointId;
	}

	public int getBankId() {
		return bankId;
	}

	public void setBankId(int bankId) {
		this.bankId = bankId;
	}

	public String getBankName() {
		return bankName;
	}

	public void setBankName(String bankName) {
		this.bankName = bankName;
	}

	/**
	 * With no subject of its own, the paper falls back to the subject held by the application
	 * instance.
	 */
	public Subject getSubject() {
		return subject == null ? BaseApplication.getInstance().getSubject() : subject;
	}

	public void setSubject(Subject subject) {
		this.subject = subject;
	}

	/**
	 * With no grade of its own, the paper falls back to the grade held by the application
	 * instance.
	 */
	public Grade getGrade() {
		return grade == null ? BaseApplication.getInstance().getGrade() : grade;
	}

	public void setGrade(Grade grade) {
		this.grade = grade;
	}
	
	
}
