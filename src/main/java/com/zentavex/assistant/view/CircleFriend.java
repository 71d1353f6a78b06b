/*
 * Friend list entry that orders itself by sortLettersFirst through compareTo, so Collections.sort
 * on a list of them groups rows by their first-letter key. The other fields are set by whoever
 * builds the entry, and the class reads none of them itself.
 */
package com.zentavex.assistant.view;

/**
 * A friend list entry, sorted by the first letter of the nick ("!" for fixed and pending rows).
 */
public class CircleFriend implements Comparable<CircleFriend> {
	private int id;
	private int uid;
	private int fid;
	private int type;
	private int status;
	private int hasNewFriend;
	private String sortLettersFirst;
	private String validateMsg;
	private User user;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setUid(int uid) {
		this.uid = uid;
	}

	public void setFid(int fid) {
		this.fid = fid;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getHasNewFriend() {
		return hasNewFriend;
	}

	public void setHasNewFriend(int hasNewFriend) {
		this.hasNewFriend = hasNewFriend;
	}

	public String getSortLettersFirst() {
		return sortLettersFirst;
	}

	public void setSortLettersFirst(String sortLettersFirst) {
		this.sortLettersFirst = sortLettersFirst;
	}

	public String getValidateMsg() {
		return validateMsg;
	}

	public void setValidateMsg(String validateMsg) {
		this.validateMsg = validateMsg;
	}

	public User getUser() {
		return user;
	}

	public void setUser(User user) {
		this.user = user;
	}

	@Override
	public int compareTo(CircleFriend another) {
		// String.compareTo compares UTF-16 code units: "!" (0x21) sorts before "A" to "Z" (0x41 to
		// 0x5A), and lowercase letters sort after uppercase ones. A null key on either side throws
		// NullPointerException.
		return sortLettersFirst.compareTo(another.sortLettersFirst);
	}
}
