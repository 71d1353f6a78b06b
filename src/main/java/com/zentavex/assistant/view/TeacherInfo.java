/*
 * Mutable form model for teacher validation. Every field is stored and returned as given through a
 * plain getter and setter pair, with no checks or conversion. Years, cost, coordinates, QQ number
 * and phone stay strings, so a caller must parse and validate them. Sex and type are int codes
 * that default to 0 until set.
 */
package com.zentavex.assistant.view;

/**
 * The teacher validation form; ipcard_A, ipcard_B and teacher_card are local image paths.
 */
public class TeacherInfo {
	private String username;
	private String displayname;
	private String teach_year;
	private String teach_cost;
	private String introduce;
	/**
	 * Latitude and longitude are text and must be parsed before any numeric use; the longitude
	 * field and its accessors keep the spelling longtitude, so use that name when referring to
	 * them.
	 */
	private String latitude;
	private String longtitude;
	private String position;
	/**
	 * Taught subjects are held as one string, not a list.
	 */
	private String teach_subjects;
	private String qq;
	private String phone;
	/**
	 * Int codes whose values are not defined in this class; 0 until a setter is called.
	 */
	private int sex;
	private int type;
	/**
	 * These three hold file paths, not urls, so an upload must read the files themselves;
	 * BitmapUtil.checkFile accepts a File made from such a path.
	 */
	private String ipcard_A;
	private String ipcard_B;
	private String teacher_card;

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getDisplayname() {
		return displayname;
	}

	public void setDisplayname(String displayname) {
		this.displayname = displayname;
	}

	public String getTeach_year() {
		return teach_year;
	}

	public void setTeach_year(String teach_year) {
		this.teach_year = teach_year;
	}

	public String getTeach_cost() {
		return teach_cost;
	}

	public void setTeach_cost(String teach_cost) {
		this.teach_cost = teach_cost;
	}

	public String getIntroduce() {
		return introduce;
	}

	public void setIntroduce(String introduce) {
		this.introduce = introduce;
	}

	public String getLatitude() {
		return latitude;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	public String getLongtitude() {
		return longtitude;
	}

	public void setLongtitude(String longtitude) {
		this.longtitude = longtitude;
	}

	public String getPosition() {
		return position;
	}

	public void setPosition(String position) {
		this.position = position;
	}

	public String getTeach_subjects() {
		return teach_subjects;
	}

	public void setTeach_subjects(String teach_subjects) {
		this.teach_subjects = teach_subjects;
	}

	public String getQq() {
		return qq;
	}

	public void setQq(String qq) {
		this.qq = qq;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public int getSex() {
		return sex;
	}

	public void setSex(int sex) {
		this.sex = sex;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getIpcard_A() {
		return ipcard_A;
	}

	public void setIpcard_A(String ipcard_A) {
		this.ipcard_A = ipcard_A;
	}

	public String getIpcard_B() {
		return ipcard_B;
	}

	public void setIpcard_B(String ipcard_B) {
		this.ipcard_B = ipcard_B;
	}

	public String getTeacher_card() {
		return teacher_card;
	}

	public void setTeacher_card(String teacher_card) {
		this.teacher_card = teacher_card;
	}
}
