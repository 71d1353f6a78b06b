/*
 * Reads and writes the user table through one lazily created instance. insertUser maps a User to a
 * row, and getLoginedUserFromDb rebuilds a User from the first row whose logined flag is 1. The
 * update and delete methods select rows by uid or by id.
 */
package com.zentavex.assistant.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.zentavex.assistant.view.User;

import java.util.Map;

public class UserDBManager extends DBManager {
    private static UserDBManager mInstance = null;
    
    private UserDBManager(Context ctx) {
        super(ctx);
        mTable = UserColumn.TABLE_NAME;
    }
    
    /**
     * The Context of the first call builds the instance; later contexts are ignored.
     */
    public static UserDBManager getUserDBManager(Context ctx){
        if(mInstance == null) mInstance = new UserDBManager(ctx);
        return mInstance;
    }
    
    /**
     * 添加一条数据
     * @return 新插入行的id
     */
    @Override
    public long insert(ContentValues values) {
        return dbHelper.insert(UserColumn.TABLE_NAME, values);
    }
    
    public int delete(int id) {
        // Passes the id to the helper's two-argument delete, unlike deleteUid, which matches the
        // uid column explicitly.
        return dbHelper.delete(UserColumn.TABLE_NAME, id);
    }
    
    public int deleteUid(int uid) {
        return dbHelper.delete(UserColumn.TABLE_NAME, UserColumn.UID+"=?", new String[]{uid+""});
    }
    
    /** 
     * 更新数据
     * @param WhereClause where语句后面的条件，比如 _id = ？
     * @param whereArgs where条件中的参数
     * @return 影响数据库中行数
     */
    @Override
    public int update(ContentValues values, String WhereClause, String[] whereArgs) {
        return dbHelper.update(UserColumn.TABLE_NAME, values, WhereClause, whereArgs);
    }
    
    public User getLoginedUserFromDb() {
        // Only the listed columns are fetched, and the getters below read by position in this
        // array, so inserting or reordering an entry shifts every index after it.
        Cursor cursor = dbHelper.query(UserColumn.TABLE_NAME, new String[]{
                UserColumn.UID,
                UserColumn.USER_NAME,
                UserColumn.PASSWORD,
                UserColumn.REAL_NAME,
                UserColumn.NICK,
                UserColumn.PHOTO,
                UserColumn.EMAIL,
                UserColumn.MOBILE,
                UserColumn.SEX,
                UserColumn.LOGINED,
                UserColumn.POINT,
                UserColumn.PROVINCE,
                UserColumn.CITY,
                UserColumn.DISTRICT,
                UserColumn.STREET,
                UserColumn.STREET_NUM,
                UserColumn.USER_TYPE
        }, " logined=1", null, null, null, null);
        User user = null;
        // Only the first matching row is used, and when no row matches the method returns null. A
        // User built here is marked as a non-guest.
        if(cursor!=null && cursor.moveToNext()){
            user  = new User();
            user.setUid(cursor.getInt(0));
            user.setRealName(cursor.getString(1));
            user.setPassword(cursor.getString(2));
            user.setNick(cursor.getString(4));
            user.setPhoto(cursor.getString(5));
            user.setEmail(cursor.getString(6));
            user.setMobile(cursor.getString(7));
            user.setSex(cursor.getInt(8));
            user.setIsLogined(cursor.getInt(9));
            user.setPoint(cursor.getInt(10));
            user.setProvince(cursor.getString(11));
            user.setCity(cursor.getString(12));
            user.setDistrict(cursor.getString(13));
            user.setStreet(cursor.getString(14));
            user.setStreet_num(cursor.getString(15));
            user.setUserType(cursor.getInt(16));
            user.setGuest(false);
        }
        cursor.close();
        return user;
    }

    public int clearUserFromDb(int uid){
        // Removes every row with this uid and returns the count.
        return deleteUid(uid);
    }
    
	public void insertUser(User user) {
		ContentValues values = new ContentValues();
		// username, password, logined, uid, realname and point are not null in the schema, so the
		// User must carry values for all of them.
		values.put(UserColumn.USER_NAME, user.getRealName());
		values.put(UserColumn.PASSWORD, user.getPassword());
		values.put(UserColumn.LOGINED, user.getIsLogined());
		values.put(UserColumn.UID, user.getUid());
		values.put(UserColumn.REAL_NAME, user.getRealName());
		values.put(UserColumn.NICK, user.getNick());
		values.put(UserColumn.PHOTO, user.getPhoto());
		values.put(UserColumn.EMAIL, user.getEmail());
		values.put(UserColumn.MOBILE, user.getMobile());
		values.put(UserColumn.SEX, user.getSex());
		values.put(UserColumn.POINT, user.getPoint());
		values.put(UserColumn.PROVINCE, user.getProvince());
		values.put(UserColumn.CITY, user.getCity());
		values.put(UserColumn.DISTRICT, user.getDistrict());
		values.put(UserColumn.STREET, user.getStreet());
		values.put(UserColumn.STREET_NUM, user.getStreet_num());
		values.put(UserColumn.USER_TYPE, user.getUserType());
		// The returned row id is discarded.
		insert(values);
	}


    public void updateUserPoint(int point,int uid){
        ContentValues values = new ContentValues();
        values.put(UserColumn.POINT, point);
        // Only point changes, and every row with the given uid is updated.
        update(values, UserColumn.UID + "=?", new String[]{String.valueOf(uid)});
    }
    public void updateUser(Map<String,String> m,int uid){
        ContentValues values = new ContentValues();
        // Each map key is used directly as a column name and each value is put as a String, so
        // keys must match UserColumn names.
        for(String key:m.keySet())values.put(key, m.get(key));
        update(values,UserColumn.UID+"=?",new String[]{uid+""});
    }
}
