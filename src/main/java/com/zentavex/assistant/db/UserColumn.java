/*
 * Describes the user table. It holds the login name, password and a logined flag; the uid; profile
 * fields such as nick, real name, photo, sex, email and mobile; a grade name and a point total; an
 * address split into province, city, district, street and number; and a user type. The URI ends in
 * /user.
 */
package com.zentavex.assistant.db;

import android.net.Uri;

import java.util.LinkedHashMap;
import java.util.Map;

public class UserColumn extends DatabaseColumn {

    /**数据库表名*/
    public static final String TABLE_NAME = "user";
    /**使用uri来标识本表*/
    public static final Uri CONTENT_URI = Uri.parse("content://com.zentavex.assistant.provider/" + TABLE_NAME);

    /**登录用户名*/
    public static final String USER_NAME = "username";
    /**登录密码*/
    public static final String PASSWORD = "password";
    /**用户是否已登录*/
    public static final String LOGINED = "logined";
    /**用户id*/
    public static final String UID = "uid";
    /**用户昵称*/
    public static final String NICK = "nick";
    /**真实姓名*/
    public static final String REAL_NAME = "realname";
    /**头像*/
	public static final String PHOTO = "photo";
	/**性別*/
	public static final String SEX="sex";
	/**邮箱*/
	public static final String EMAIL = "email";
	/**手机号*/
	public static final String MOBILE = "mobile";
	/**年级名称*/
	public static final String GRADE = "grade";
	/**用户积分*/
	public static final String POINT = "point";
	public static final String COOKIES = "cookies";
	/** 省*/
	public static final String PROVINCE = "province";
	/** 城市 */
	public static final String CITY = "city";
	/** 区*/
	public static final String DISTRICT = "district";
	/** 街道 */
	public static final String STREET = "street";
	/** 号 */
	public static final String STREET_NUM = "street_num";
	/** 用户类型 */
	public static final String USER_TYPE = "user_type";
    
    /**
     * Map order sets column order, with _id first. username, password, logined, uid, realname and
     * point are declared not null, so an insert must supply all six.
     */
    private static final Map<String, String> mColumnMap = new LinkedHashMap<String, String>();
    static {
        // _id is the autoincrement row key and is separate from uid, which holds the user's id.
        mColumnMap.put("_id", "integer primary key autoincrement");
        mColumnMap.put(USER_NAME, "text not null");
        mColumnMap.put(PASSWORD, "text not null");
        // logined is an integer flag; UserDBManager treats 1 as the logged-in user.
        mColumnMap.put(LOGINED, "integer not null");
        mColumnMap.put(UID, "integer not null");
        mColumnMap.put(NICK, "text");
        mColumnMap.put(REAL_NAME, "text not null");
        mColumnMap.put(PHOTO, "text");
        mColumnMap.put(SEX, "text");
        mColumnMap.put(EMAIL, "text");
        mColumnMap.put(MOBILE, "text");
        mColumnMap.put(GRADE, "text");
        mColumnMap.put(POINT, "integer not null");
        mColumnMap.put(PROVINCE, "text");
        mColumnMap.put(CITY, "text");
        mColumnMap.put(DISTRICT, "text");
        mColumnMap.put(STREET, "text");
        mColumnMap.put(STREET_NUM, "text");
        mColumnMap.put(USER_TYPE, "text");
    }

    @Override
    public String getTableName() {
        return TABLE_NAME;
    }

    @Override
    public Uri getTableContent() {
        return CONTENT_URI;
    }

    @Override
    protected Map<String, String> getTableMap() {
        return mColumnMap;
    }
}
