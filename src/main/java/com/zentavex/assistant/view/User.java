/*
 * Serializable profile for one user: account name and password, names, photo, contact details,
 * address parts, grade, points, and type and login flags. Values are stored exactly as given, and
 * no accessor validates or converts them.
 */
package com.zentavex.assistant.view;

import java.io.Serializable;

/**
 * A user profile. userType 4 is a teacher; isLogined 1 is logged in, 2 a guest.
 */
public class User implements Serializable {
	/**
	 * A fixed version id keeps serialized profiles readable by later builds as long as field
	 * changes stay compatible; an incompatible change needs a new value.
	 */
	private static final long serialVersionUID = 1L;
	private int uid;
	private String username;
	private String password;
	private String realName;
	private String nick;
	private String photo;
	private String email;
	private String mobile;
	/**
	 * Stored as a number; this class gives its values no meaning.
	 */
	private int sex;
	private int point;
	private String province;
	private String city;
	private String district;
	private String street;
	private String street_num;
	private String address;
	private String newAddress;
	/**
	 * This is the only String field with an initial value, so grade starts empty rather than null.
	 */
	private String grade = "";
	private int greadId;
	private String qq;
	private String push_user_id;
	/**
	 * Kept as a plain number; the class comment gives 4 as teacher, and no other value is
	 * interpreted here.
	 */
	private int userType;
	private int isFriend;
	/**
	 * An int rather than a boolean because it has more than two states: 1 logged in and 2 guest
	 * per the class comment, while the default 0 is neither.
	 */
	private int isLogined;
	/**
	 * Independent of isLogined; setting one never updates the other, so callers must keep the two
	 * matching themselves.
	 */
	private boolean guest;

	public int getUid() {
		return uid;
	}

	public void setUid(int uid) {
		this.uid = uid;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getRealName() {
		return realName;
	}

	public void setRealName(String realName) {
		this.realName = realName;
	}

	public String getNick() {
		return nick;
	}

	public void setNick(String nick) {
		this.nick = nick;
	}

	public String getPhoto() {
		return photo;
	}

	public void setPhoto(String photo) {
		this.photo = photo;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public int getSex() {
		return sex;
	}

	public void setSex(int sex) {
		this.sex = sex;
	}

	public int getPoint() {
		return point;
	}

	public void setPoint(int point) {
		this.point = point;
	}

	public String getProvince() {
		return province;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getDistrict() {
		return district;
	}

	public void setDistrict(String district) {
		this.district = district;
	}

	public String getStreet() {
		return street;
	}

	public void setStreet(String street) {
		this.street = street;
	}

	public String getStreet_num() {
		return street_num;
	}

	public void setStreet_num(String street_num) {
		this.street_num = street_num;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getNewAddress() {
		return newAddress;
	}

	public String getGrade() {
		return grade;
	}

	public int getGreadId() {
		return greadId;
	}

	public String getQq() {
		return qq;
	}

	public void setQq(String qq) {
		this.qq = qq;
	}

	public String getPush_user_id() {
		return push_user_id;
	}

	public void setPush_user_id(String push_user_id) {
		this.push_user_id = push_user_id;
	}

	public int getUserType() {
		return userType;
	}

	public void setUserType(int userType) {
		this.userType = userType;
	}

	public int getIsFriend() {
		return isFriend;
	}

	public void setIsFriend(int isFriend) {
		this.isFriend = isFriend;
	}

	public int getIsLogined() {
		return isLogined;
	}

	public void setIsLogined(int isLogined) {
		this.isLogined = isLogined;
	}

	public boolean isGuest() {
		return guest;
	}

	public void setGuest(boolean guest) {
		this.guest = guest;
	}
}
