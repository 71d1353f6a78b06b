/*
 * Extends CircleAsk with timeline extras: a praise count, praise text, a reply list, and the user
 * and text of a reply. toShare turns the inherited post fields into a CircleShare for sharing.
 */
package com.zentavex.assistant.view;

import java.util.List;

public class TimeLine extends CircleAsk {

	private static final long serialVersionUID = -1558429173014312677L;

	private int praisenum;

	public int getPraisenum() {
		return praisenum;
	}

	public void setPraisenum(int praisenum) {
		this.praisenum = praisenum;
	}

	private String praiseInfo = "";// 赞

	private List<CircleReply> list;// 评论列表

	private User replyer;// 回复的用户

	private String replyContent;// 回复内容

	public String getPraiseInfo() {
		return praiseInfo;
	}

	public void setPraiseInfo(String praiseInfo) {
		this.praiseInfo = praiseInfo;
	}

	public List<CircleReply> getList() {
		return list;
	}

	public void setList(List<CircleReply> list) {
		this.list = list;
	}

	public User getReplyer() {
		return replyer;
	}

	public void setReplyer(User replyer) {
		this.replyer = replyer;
	}

	public String getReplyContent() {
		return replyContent;
	}

	public void setReplyContent(String replyContent) {
		this.replyContent = replyContent;
	}

	/**
	 * Builds a new CircleShare by copying the thirteen inherited post fields one by one;
	 * praisenum, praiseInfo, list, replyer and replyContent are not carried over. Any new
	 * CircleAsk field that a share should carry needs its own line here.
	 */
	public CircleShare toShare() {
		CircleShare share = new CircleShare();
		share.setId(getId());
		share.setGrade(getGrade());
		share.setSubject(getSubject());
		share.setPublishAddress(getPublishAddress());
		share.setTitle(getTitle());
		share.setContent(getContent());
		share.setPicBig(getPicBig());
		share.setPicSmall(getPicSmall());
		share.setPublishDate(getPublishDate());
		share.setReplyCount(getReplyCount());
		share.setPraiseCount(getPraiseCount());
		share.setUser(getUser());
		share.setType(getType());
		return share;

	}
}
