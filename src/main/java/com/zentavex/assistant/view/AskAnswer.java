/*
 * Serializable record of one answer to a question. It carries the question and answer ids, the
 * text, two picture URLs, a long timestamp, the answering user and an int adoption flag.
 */
package com.zentavex.assistant.view;

import java.io.Serializable;

public class AskAnswer implements Serializable{
	/**
	 * Id of the question this answer belongs to.
	 */
	private int askId;
	//回答ID
	private int answerId;
	//回答内容文字
	private String answerContent;
	//中图
	private String answerSmallPic;
	//大图
	private String answerBigPic;
	//回答时间
	private long answerDate;
	//回答人信息
	private User answerUser;
	//回答是否被采纳
	private int answerAdopt;
	
	public User getAnswerUser() {
		return answerUser;
	}
	public void setAnswerUser(User answerUser) {
		this.answerUser = answerUser;
	}
	public int getAskId() {
		return askId;
	}
	public void setAskId(int askId) {
		this.askId = askId;
	}
	public int getAnswerId() {
		return answerId;
	}
	public void setAnswerId(int answerId) {
		this.answerId = answerId;
	}
	public String getAnswerContent() {
		return answerContent;
	}
	public void setAnswerContent(String answerContent) {
		this.answerContent = answerContent;
	}
	public String getAnswerSmallPic() {
		return answerSmallPic;
	}
	public void setAnswerSmallPic(String answerSmallPic) {
		this.answerSmallPic = answerSmallPic;
	}
	public String getAnswerBigPic() {
		return answerBigPic;
	}
	public void setAnswerBigPic(String answerBigPic) {
		this.answerBigPic = answerBigPic;
	}
	public long getAnswerDate() {
		return answerDate;
	}
	public void setAnswerDate(long answerDate) {
		this.answerDate = answerDate;
	}
	public int getAnswerAdopt() {
		return answerAdopt;
	}
	public void setAnswerAdopt(int answerAdopt) {
		this.answerAdopt = answerAdopt;
	}
	/**
	 * Leaves out answerDate and answerAdopt.
	 */
	@Override
	public String toString() {
		return "AskAnswer [askId=" + askId + ", answerId=" + answerId + ", answerContent="
				+ answerContent + ", answerSmallPic=" + answerSmallPic
				+ ", answerBigPic=" + answerBigPic + ", answerUser=" + answerUser + "]";
	}
}
