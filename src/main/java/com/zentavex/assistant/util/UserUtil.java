/*
 * Accepts a name if it matches a username, email or phone pattern.
 */
package com.zentavex.assistant.util;

import com.abel.util.RegexUtil;

public class UserUtil {
	public static boolean checkUsername(String username){
		return RegexUtil.checkUsername(username) || RegexUtil.checkEmail(username) || RegexUtil.checkPhone(username);
	}
}
