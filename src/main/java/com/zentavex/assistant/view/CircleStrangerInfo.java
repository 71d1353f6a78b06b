/*
 * Profile summary of another user: ask and share counts, the user, and one post, all kept through
 * plain accessors.
 */
package com.zentavex.assistant.view;

/**
 * Another user's profile summary with the latest post.
 */
public class CircleStrangerInfo {
	private int askNum;
	private int shareNum;
	private User user;
	/**
	 * A CircleBase, so its type tells whether this post is an ask or a share.
	 */
	private CircleBase circle;

	public int getAskNum() {
		return askNum;
	}

	public void setAskNum(int askNum) {
		this.askNum = askNum;
	}

	public int getShareNum() {
		return shareNum;
	}

	public void setShareNum(int shareNum) {
		this.shareNum = shareNum;
	}

	public User getUser() {
		return user;
	}

	public void setUser(User user) {
		this.user = user;
	}

	public CircleBase getCircle() {
		return circle;
	}

	public void setCircle(CircleBase circle) {
		this.circle = circle;
	}
}
