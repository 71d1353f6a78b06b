/*
 * Extends User with a teacher profile that Gson fills from JSON: names, check state, teaching
 * type, years, unit, cost, area down to road, effect, profile text, three groups of auth strings,
 * fixed coordinates and taught grade-subject pairs. Each @SerializedName maps a snake_case JSON
 * key onto a camelCase field. Apart from that mapping, every member is a plain getter or setter
 * with no checks.
 */
package com.zentavex.assistant.view;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Teacher extends User {

	/**
	 * Fixed so serialized Teacher objects stay readable when the class changes; altering it breaks
	 * earlier serialized forms.
	 */
	private static final long serialVersionUID = 6403752559157390308L;

	/**
	 * The Java name differs from the JSON key, so renaming this field leaves parsing unchanged
	 * while changing the annotation does not.
	 */
	@SerializedName("user_name")
	private String teacherName;

	@SerializedName("display_name")
	private String displayName;

	@SerializedName("is_check")
	private int isCheck;

	/**
	 * A nested JSON object parsed into a SimpleView rather than a plain string or number.
	 */
	@SerializedName("teach_type")
	private SimpleView teachType;

	@SerializedName("teach_year")
	private String teachYear;

	@SerializedName("teach_unit")
	private String teachUnit;

	@SerializedName("teach_cost")
	private int teachCost;

	@SerializedName("teach_area_province")
	private String teachAreaProvince;

	@SerializedName("teach_area_city")
	private String teachAreaCity;

	@SerializedName("teach_area_district")
	private String teachAreaDistrict;

	/**
	 * Has no annotation, so under Gson's default naming it binds to a key spelled exactly like the
	 * field, teach_area_road_num; renaming the field changes the key it reads.
	 */
	private String teach_area_road_num;

	@SerializedName("teach_area_road")
	private String teachAreaRoad;

	@SerializedName("teach_effect")
	private int teachEffect;

	/**
	 * Likewise unannotated, so it binds to the profile key.
	 */
	private String profile;

	/**
	 * Each auth key is read as a JSON array of strings; a missing key leaves its array null.
	 */
	@SerializedName("auth_a")
	private String[] authA;

	@SerializedName("auth_b")
	private String[] authB;

	@SerializedName("auth_c")
	private String[] authC;

	/**
	 * Primitive doubles, so a missing coordinate reads as 0.0, which cannot be told apart from a
	 * real zero.
	 */
	@SerializedName("fixed_longitude")
	private double fixedLongitude;

	@SerializedName("fixed_latitude")
	private double fixedLatitude;

	/**
	 * Each element pairs a grade with a subject; the list stays null when the key is absent.
	 */
	@SerializedName("teach_subjects")
	private List<TeacherSubjects> teachSubjects;

	public int getIsCheck() {
		return isCheck;
	}

	public void setIsCheck(int isCheck) {
		this.isCheck = isCheck;
	}

	public String getTeacherName() {
		return teacherName;
	}

	public void setTeacherName(String teacherName) {
		this.teacherName = teacherName;
	}

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public SimpleView getTeachType() {
		return teachType;
	}

	public void setTeachType(SimpleView teachType) {
		this.teachType = teachType;
	}

	public String getTeachYear() {
		return teachYear;
	}

	public void setTeachYear(String teachYear) {
		this.teachYear = teachYear;
	}

	public String getTeachUnit() {
		return teachUnit;
	}

	public void setTeachUnit(String teachUnit) {
		this.teachUnit = teachUnit;
	}

	public int getTeachCost() {
		return teachCost;
	}

	public void setTeachCost(int teachCost) {
		this.teachCost = teachCost;
	}

	public String getTeachAreaProvince() {
		return teachAreaProvince;
	}

	public void setTeachAreaProvince(String teachAreaProvince) {
		this.teachAreaProvince = teachAreaProvince;
	}

	public String getTeachAreaCity() {
		return teachAreaCity;
	}

	public void setTeachAreaCity(String teachAreaCity) {
		this.teachAreaCity = teachAreaCity;
	}

	public String getTeachAreaDistrict() {
		return teachAreaDistrict;
	}

	public void setTeachAreaDistrict(String teachAreaDistrict) {
		this.teachAreaDistrict = teachAreaDistrict;
	}

	public String getTeach_area_road_num() {
		return teach_area_road_num;
	}

	public void setTeach_area_road_num(String teach_area_road_num) {
		this.teach_area_road_num = teach_area_road_num;
	}

	public String getTeachAreaRoad() {
		return teachAreaRoad;
	}

	public void setTeachAreaRoad(String teachAreaRoad) {
		this.teachAreaRoad = teachAreaRoad;
	}

	public int getTeachEffect() {
		return teachEffect;
	}

	public void setTeachEffect(int teachEffect) {
		this.teachEffect = teachEffect;
	}

	public String getProfile() {
		return profile;
	}

	public void setProfile(String profile) {
		this.profile = profile;
	}

	/**
	 * Returns the stored array itself, not a copy, so changes the caller makes show up in this
	 * object; the other array and list getters behave the same.
	 */
	public String[] getAuthA() {
		return authA;
	}

	public void setAuthA(String[] authA) {
		this.authA = authA;
	}

	public String[] getAuthB() {
		return authB;
	}

	public void setAuthB(String[] authB) {
		this.authB = authB;
	}

	public String[] getAuthC() {
		return authC;
	}

	public void setAuthC(String[] authC) {
		this.authC = authC;
	}

	public double getFixedLongitude() {
		return fixedLongitude;
	}

	public void setFixedLongitude(double fixedLongitude) {
		this.fixedLongitude = fixedLongitude;
	}

	public double getFixedLatitude() {
		return fixedLatitude;
	}

	public void setFixedLatitude(double fixedLatitude) {
		this.fixedLatitude = fixedLatitude;
	}

	public List<TeacherSubjects> getTeachSubjects() {
		return teachSubjects;
	}

	public void setTeachSubjects(List<TeacherSubjects> teachSubjects) {
		this.teachSubjects = teachSubjects;
	}

}
