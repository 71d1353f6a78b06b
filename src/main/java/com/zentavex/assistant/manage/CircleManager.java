/*
 * Holds state shared across the knowledge-circle screens in one lazily created instance: the
 * chosen grade, subject, theme and share grade, the ask adapter, three count TextViews, the friend
 * list and two new-friend flags. Nothing here fetches or computes anything. Callers store values
 * through the setters and other screens read them back through the getters. Until something is
 * set, an object getter returns null and a flag reads false.
 */
package com.zentavex.assistant.manage;

import android.widget.TextView;

import com.zentavex.assistant.adapter.AskAdapter;
import com.zentavex.assistant.view.CircleFriend;
import com.zentavex.assistant.view.SimpleView;

import java.util.List;

/**
 * 知识圈全局管理类
 *
 */
public class CircleManager {
	private static CircleManager instance;
	private SimpleView grade;// 年级
	private SimpleView subject;//科目
	private SimpleView theme;//主题
	
	private SimpleView shareGrade;//分享年级
	
	/**
	 * Adapter and views are kept by reference, so a screen that reads one back acts on the very
	 * object another screen stored.
	 */
	private AskAdapter askAdapter;//提问适配器
	private TextView askAnswerNumTv;//提问回复数量
	private TextView answerNumTv;//回答个数
	private TextView shareCommentNumTv;//分享评论个数
	
	/**
	 * The two flags are plain booleans that start false and change only through their own setters;
	 * no code here links one to the other.
	 */
	private boolean addNewFriend;//添加了新的好友
	private boolean hasNewFriend;//有新的好友
	
	/**
	 * Stored as given and returned as the same object, so a change made through getFriends is seen
	 * by every later reader.
	 */
	private List<CircleFriend> friends;//好友列表
	
	/**
	 * Private, so getInstance is the only way to obtain an instance.
	 */
	private CircleManager() {
	}
	
	public static CircleManager getInstance() {
		if (instance == null) {
			instance = new CircleManager();
		}
		return instance;
	}

	public SimpleView getGrade() {
		return grade;
	}

	public void setGrade(SimpleView grade) {
		this.grade = grade;
	}

	public SimpleView getSubject() {
		return subject;
	}

	public void setSubject(SimpleView subject) {
		this.subject = subject;
	}

	public SimpleView getTheme() {
		return theme;
	}

	public void setTheme(SimpleView theme) {
		this.theme = theme;
	}

	public SimpleView getShareGrade() {
		return shareGrade;
	}

	public void setShareGrade(SimpleView shareGrade) {
		this.shareGrade = shareGrade;
	}

	public AskAdapter getAskAdapter() {
		return askAdapter;
	}

	public void setAskAdapter(AskAdapter askAdapter) {
		this.askAdapter = askAdapter;
	}

	public TextView getAskAnswerNumTv() {
		return askAnswerNumTv;
	}

	public void setAskAnswerNumTv(TextView askAnswerNumTv) {
		this.askAnswerNumTv = askAnswerNumTv;
	}

	public TextView getAnswerNumTv() {
		return answerNumTv;
	}

	public void setAnswerNumTv(TextView answerNumTv) {
		this.answerNumTv = answerNumTv;
	}

	public TextView getShareCommentNumTv() {
		return shareCommentNumTv;
	}

	public void setShareCommentNumTv(TextView shareCommentNumTv) {
		this.shareCommentNumTv = shareCommentNumTv;
	}

	public boolean isAddNewFriend() {
		return addNewFriend;
	}

	public void setAddNewFriend(boolean isAddNewFriend) {
		this.addNewFriend = isAddNewFriend;
	}

	public boolean isHasNewFriend() {
		return hasNewFriend;
	}

	public void setHasNewFriend(boolean hasNewFriend) {
		this.hasNewFriend = hasNewFriend;
	}

	public List<CircleFriend> getFriends() {
		return friends;
	}

	public void setFriends(List<CircleFriend> friends) {
		this.friends = friends;
	}
	
}
