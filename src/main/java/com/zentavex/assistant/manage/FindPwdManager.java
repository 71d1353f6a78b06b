/*
 * Handles password recovery over HTTP. getPhoneByLoginName looks up the phone number stored for a
 * login name, and resetNewPwdByUID sets a new password for a user id. Both post a form through
 * HttpHelper.sendPost with cookie saving on and parse the reply with a ZentavexManagerJson parser.
 */
package com.zentavex.assistant.manage;

import com.zentavex.assistant.view.ReturnData;
import com.zentavex.assistant.view.User;

import java.util.HashMap;
import java.util.Map;

public class FindPwdManager {

    private static FindPwdManager mDataManager;

    public static FindPwdManager getInstance() {
        if (mDataManager == null) {
        	mDataManager = new FindPwdManager();
        }
        return mDataManager;
    }
    
    /**
     * 根据登陆名获取用户的手机号码信息
     */
    public ReturnData<User> getPhoneByLoginName(String loginname) {
    	Map<String, String> map = new HashMap<String, String>();
    	map.put("loginname", loginname);
    	String res = HttpHelper.sendPost("http://api.helper.example//api/get_phone_by_loginname", map, null, true);
    	ReturnData<User> result = ZentavexManagerJson.parseFindPwd(res);
        return result;
    }
    
    /**
     * 根据ID重置用户的新密码
     */
    public ReturnData<String> resetNewPwdByUID(int uid, String new_pwd) {
    	Map<String, String> map = new HashMap<String, String>();
    	// The id is sent as its decimal text, so 42 becomes "42".
    	map.put("uid", "" + uid);
    	map.put("new_pwd", new_pwd);
    	String res = HttpHelper.sendPost("http://api.helper.example//api/reset_new_pwd_by_uid", map, null, true);
    	ReturnData<String> result = ZentavexManagerJson.parse(res);
        return result;
    }

}
