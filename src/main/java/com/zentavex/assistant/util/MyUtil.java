/*
 * Static helpers for an Android app that start its entry, sign-in, home, login and welcome
 * screens. They map subject and grade names to ids and back using string-array resources or fixed
 * switch tables, and turn elapsed seconds into relative-time labels. They also read and write
 * first-open and check-in flags through GlobalSharedPreferences, and set up or tear down login
 * state held by BaseApplication, UserDBManager and the persistent cookie store. Other helpers
 * build image URLs, HTML question text and clickable spans. The class keeps no state of its own,
 * so shared state lives in preferences, the user database, cookies and the application singleton.
 */
package com.zentavex.assistant.util;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.SpannableString;
import android.text.Spanned;

import com.abel.http.PersistentCookieStore;
import com.zentavex.assistant.BaseApplication;
import com.zentavex.assistant.activity.EnterActivity;
import com.zentavex.assistant.activity.LoginActivity;
import com.zentavex.assistant.activity.MainNewActivity;
import com.zentavex.assistant.activity.SignInActivity;
import com.zentavex.assistant.activity.WelcomeActivity;
import com.zentavex.assistant.db.GlobalSharedPreferences;
import com.zentavex.assistant.db.UserDBManager;
import com.zentavex.assistant.manage.LoginManager;
import com.zentavex.assistant.view.ExamQuestion;
import com.zentavex.assistant.view.LinkClickableSpan;
import com.zentavex.assistant.view.QuestionChoice;
import com.zentavex.assistant.view.SimpleView;
import com.zentavex.assistant.view.User;
import com.zentavex.iaskujuniorphysical.R;

import java.util.List;

import net.sourceforge.pinyin4j.PinyinHelper;

public class MyUtil {
	/**
	 * Both boolean flags below are read with a default of true, so a key that was never saved
	 * counts as first open or as checked in.
	 */
	private static final String IS_FIRST_OPEN = "is_first_open";
	private static final String IS_CHECK_IN = "is_check_in";
	private static final String CHECK_IN_TIME = "check_in_time";
	
	//下载路径
	private static final String ROOT_PATH = "zentavex";
	private static final String DOWNLOAD_PATH = "zentavex/download";
	
	/**
	 * FLAG_ACTIVITY_NEW_TASK lets this start from a non-Activity context such as the application
	 * or a service.
	 */
	public static void gotoEnterActivity(Context ctx) {
		Intent intent = new Intent(ctx, EnterActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		ctx.startActivity(intent);
	}
	
	public static void gotoSignInActivity(Context ctx) {
		Intent intent = new Intent(ctx, SignInActivity.class);
		ctx.startActivity(intent);
	}	
	
	/**
	 * Always returns 0, so callers get no information from the result.
	 */
	public static int gotoHomeActivity(Context ctx)
	{		
		Intent intent = new Intent(ctx, MainNewActivity.class);
		ctx.startActivity(intent);
		return 0;

	}
	
	public static void gotoLoginActivity(Context ctx, int userLogout) {
		Intent intent = new Intent(ctx, LoginActivity.class);
		intent.putExtra("userLogout", userLogout);
		ctx.startActivity(intent);
	}
	
	public static void gotoWelcomeActivity(Context ctx) {
		Intent intent = new Intent(ctx, WelcomeActivity.class);
		ctx.startActivity(intent);
	}
	
	/**
	 * Ids are 1-based, and 0 means not found. For example, with subjectAll {"语文","数学"} and subject
	 * "数学", the match is at index 1, so it returns 2. A null subject throws.
	 */
	public static int getSubjectId(String subjectAll[], String subject) {
		for (int i = 0; i < subjectAll.length; i++) {
			if (subject.equals(subjectAll[i])) {
				return i+1;
			}
		}
		return 0;
	}
	public static int getSubjectId(List<String> subjectAll, String subject) {
		for (int i = 0; i < subjectAll.size(); i++) {
			if (subject.equals(subjectAll.get(i))) {
				return i+1;
			}
		}
		return 0;
	}
	/**
	 * The id is the 1-based position in R.array.subject_all, which makes this the inverse of
	 * getSubject.
	 */
	public static int getSubjectId(Context ctx, String subject) {
		//科目名称-科目ID
		String subjectAll[] = ctx.getResources().getStringArray(R.array.subject_all);
		return getSubjectId(subjectAll, subject);
	}
	
	/**
	 * Returns a 0-based position in the grade's subject list. A subject that is not found also
	 * returns 0, so a miss cannot be told apart from the first entry.
	 */
	public static int getSubjectPosition(Context ctx, String subject, int gradeId) {
		//科目名称-年级
		String subjectAll[] = getSubjects(ctx, gradeId);
		for(int i=0; i<subjectAll.length; i++) {
			if(subject.equals(subjectAll[i])) {
				return i;
			}
		}
		return 0;
	}
	
	/**
	 * 根据年级ID和科目索引返回科目字符串
	 * @param ctx
	 * @param gradeId
	 * @param subjectIndex
	 * @return
	 */
	public static String getSubjectByIndex(Context ctx, int gradeId, int subjectIndex) {
		// subjectIndex must lie within the grade's array, or the lookup throws.
		String[] subject = getSubjects(ctx, gradeId);
		return subject != null ? subject[subjectIndex] : ctx.getString(R.string.default_subject);
	}

	public static String getSubject(Context ctx, int subjectId) {
		//科目名称array
		String subjectAll[] = ctx.getResources().getStringArray(R.array.subject_all);
		// subjectId is 1-based, so 3 reads element 2. An id of 0 throws
		// ArrayIndexOutOfBoundsException.
		return subjectAll[subjectId-1];
	}
	public static String getGrade(Context ctx, int gradeId) {
		//年级名称array
		String gradeAll[] = ctx.getResources().getStringArray(R.array.grade_all);
		// gradeId is 1-based like subjectId, and 0 throws.
		return gradeAll[gradeId-1];
	}
	
	//获取年级科目
	public static String[] getSubjects(Context ctx, int gradeId) {
		//科目名称-年级
		switch(gradeId)
		{
		// Grades 1 to 3 each pick their own array. Any other id, including 0, falls back to the
		// grade-3 list.
		case 1:
			return ctx.getResources().getStringArray(R.array.subject_cn_1);
		case 2:
			return ctx.getResources().getStringArray(R.array.subject_cn_2);
		case 3:
			return ctx.getResources().getStringArray(R.array.subject_cn_3);
		default:
			return ctx.getResources().getStringArray(R.array.subject_cn_3);
		}
	}
	
	//格式化时间
	public static String parseDate(long second) {
		// second is an elapsed count. For example, 125 gives 125/60 = 2 minutes ago and 7200 gives
		// 2 hours ago, while a day or more gives an empty string.
		if(second < 60) {
			return second + "秒前";
		} else if(second < 60*60) {
			return second/60 + "分钟前";
		} else if(second < 60*60*24){
			return second/3600 + "小时前";
		} else {
			return "";
		}
	}
	//格式化时间
	public static String parseShareDate(long time) {
		// time is in Unix seconds. Under 10 seconds gives the just-now label, 10800 seconds ago
		// gives 3 hours ago, and 86400 or more switches to an absolute date from MyDateUtil. A
		// future time makes second negative and also gives just now.
		long second = System.currentTimeMillis()/1000 - time;
		if(second < 10) {
			return "刚刚";
		} else if(second < 60) {
			return second + "秒前";
		} else if(second < 60*60) {
			return second/60 + "分钟前";
		} else if(second < 60*60*24){
			return second/3600 + "小时前";
		} else {
			//返回日期
			return MyDateUtil.parseAskTimeToStr(time);
		}
	}
	//格式化时间
	public static String parseAskDate(long time) {
		// Uses the same thresholds as parseShareDate.
		long second = System.currentTimeMillis()/1000 - time;
		if(second < 10) {
			return "刚刚";
		} else if(second < 60) {
			return second + "秒前";
		} else if(second < 60*60) {
			return second/60 + "分钟前";
		} else if(second < 60*60*24){
			return second/3600 + "小时前";
		} else {
			//返回日期
			return MyDateUtil.parseAskTimeToStr(time);
		}
	}
	
	public static User getLocalUser(Context ctx) {
		UserDBManager userDb = UserDBManager.getUserDBManager(ctx);
		User user = userDb.getLoginedUserFromDb();
		return user;
	}
	
	/**
	 * Returns 3 when first_login is unset or true, before the database is read. It returns 1 when
	 * a logged-in user is stored, and also installs that user on the application. It returns 2
	 * when none is stored. This method never writes first_login.
	 */
	public static int setLoginEnv(Context ctx) {
		//preference信息
		GlobalSharedPreferences global = new GlobalSharedPreferences(ctx);
		boolean first = global.getBoolean("first_login", true);

		if(first) {
			return 3;
		}
		
		BaseApplication app = BaseApplication.getInstance();
		UserDBManager userDb = UserDBManager.getUserDBManager(ctx);
		User user = userDb.getLoginedUserFromDb();
		if(user != null) {
			//可以登录
			app.setUser(user);
			return 1;
		} else {
			//没有已登录用户
			return 2;
		}
	}
	
	/**
	 * Stays true until saveFirstOpen writes false.
	 */
	public static boolean isFirstOpen(Context context) {
		GlobalSharedPreferences global = new GlobalSharedPreferences(context);
		boolean first = global.getBoolean(IS_FIRST_OPEN, true);
		return first;
	}
	
	public static void saveFirstOpen(Context context) {
		GlobalSharedPreferences global = new GlobalSharedPreferences(context);
		SharedPreferences.Editor editor = global.edit();
		editor.putBoolean(IS_FIRST_OPEN, false);
		// commit writes synchronously, so a later isFirstOpen sees false.
		editor.commit();
	}
	
	public static boolean isCheckIn(Context context) {
		GlobalSharedPreferences global = new GlobalSharedPreferences(context);
		boolean checkIn = global.getBoolean(IS_CHECK_IN, true);
		return checkIn;
	}
	
	public static long getCheckInTime(Context context) {
		GlobalSharedPreferences global = new GlobalSharedPreferences(context);
		// Returns 0 when no check-in was ever saved.
		return global.getLong(CHECK_IN_TIME, 0);
	}
	
	public static void saveCheckIn(Context context, boolean checkIn, long time) {
		GlobalSharedPreferences global = new GlobalSharedPreferences(context);
		SharedPreferences.Editor editor = global.edit();
		// Both values go in one commit, so the flag and its time change together.
		editor.putBoolean(IS_CHECK_IN, checkIn);
		editor.putLong(CHECK_IN_TIME, time);
		editor.commit();
	}
	
	public static int clearLoginEnv(Context ctx) {
		BaseApplication app = BaseApplication.getInstance();
		// The uid is read before the user is cleared, because the database row is removed by that
		// uid.
		int uid = app.getUser_2().getUid();
		
		UserDBManager userDb = UserDBManager.getUserDBManager(ctx);
		userDb.clearUserFromDb(uid);
		app.setUser(null);
		
		//cookie清空
		PersistentCookieStore cookieStore = new PersistentCookieStore(ctx.getApplicationContext());
		cookieStore.clear();
		app.setCookies(null);
		
		return 0;
	}
	
	public static void logout(final Context context) {
		// The server logout runs on a background thread so the network call does not block the
		// caller. Local state is cleared right away without waiting for it.
		new Thread(new Runnable() {
			@Override
			public void run() {
				LoginManager.getInstance().logout();
			}
		}).start();
		
		clearLoginEnv(context);
		Intent it = new Intent(context, EnterActivity.class);
		// CLEAR_TOP plus userLogout=1 lets EnterActivity know it was reached by logging out.
		it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		it.putExtra("userLogout", 1);
		context.startActivity(it);
	}
	
	public static String getUserAvatar(String avatar) {
		/**
		 * 1. /data/... 开头的路径
		 * 2. data/... 开头的路径
		 * 3. 完整的http地址
		 * 其他情况视为头像文件名
		 */
		String imgUrlString = "";
		
		// Null or empty input gives "". A value starting with /data or data is appended to the
		// server base. A value starting with http is returned as-is. Anything else is treated as a
		// file name under data/avatar/, so "abc.jpg" becomes the base followed by
		// data/avatar/abc.jpg.
		if(avatar != null && !"".equals(avatar)){
			if (avatar.startsWith("/data")) {
				imgUrlString="http://api.app.example/"+avatar;
			}else if (avatar.startsWith("data")) {
				imgUrlString="http://api.app.example//"+avatar;
			}else if (avatar.startsWith("http")) {
				imgUrlString=avatar;
			}else{
				imgUrlString="http://api.app.example//data/avatar/"+avatar;
			}
		}
		
		return imgUrlString;

	}
	
	public static String getSharePic(String sharePic) {
		/**
		 * data/... 开头的相对路径需要拼接服务器地址，其他原样返回
		 */
		String imgUrlString = "";
		
		// Only a relative path starting with data gets the server prefix. Null or empty input
		// gives "".
		if(sharePic != null && !"".equals(sharePic)) {
			if (sharePic.startsWith("data")) {
				imgUrlString="http://api.app.example//" + sharePic;
			} else {
				imgUrlString = sharePic;
			}
		}
		
		return imgUrlString;
	}
	public static String getAskPic(String askPic) {
		/**
		 * data/... 开头的相对路径需要拼接服务器地址，其他原样返回
		 */
		String imgUrlString = "";
		
		// Same rule as getSharePic.
		if(askPic != null && !"".equals(askPic)) {
			if (askPic.startsWith("data")) {
				imgUrlString="http://api.app.example//" + askPic;
			} else {
				imgUrlString = askPic;
			}
		}
		
		return imgUrlString;
	}
	
	public static String cutTitle(String str) {
		// The non-greedy pattern removes each tag on its own rather than everything from the first
		// < to the last >.
		str = str.replaceAll("<.+?>", "");
		str = str.replaceAll("&.*?;", "");
		// The cut happens after stripping. A 35-character result becomes its first 30 characters
		// plus "...", 33 characters in all.
		if(str.length() > 30) {
			str = str.substring(0, 30)+"...";
		}
		
		return str;
	}
	
	public static String trim(String str) {
		if(str == null) {
			return "";
		}
		// Removes only one trailing <br>, then any surrounding whitespace. Null gives "".
		return str.replaceAll("<br>$", "").trim();
	}
	
	public static String makeContent(ExamQuestion quest, int i, boolean showVideoIcon) {
		return makeContent(quest, i, showVideoIcon, null, null);
	}
	
	public static String makeContent(ExamQuestion quest, int i, boolean showVideoIcon, String resId, String title) {
		StringBuffer buff = new StringBuffer();
		// A positive i prefixes the number, such as "3." followed by spaces, while i of 0 or less
		// adds no number.
		if(i > 0) {
			buff.append(i).append(".    ");
		}
		// 设置message内容
		buff.append(quest.getContent().replaceAll("<br>\\s*$", ""));
		if(quest.getHasVideo() == 1 && showVideoIcon) {
			// The icon is written as an img tag whose src is the drawable's resource id after a
			// drawable: prefix.
			buff.append("<img src=\"drawable:")
				.append(R.drawable.query_icon_video)
				.append("\" style=\"vertical-align:middle\"><br>");
		}else {
			buff.append("<br>");
		}
		
		//选项
		QuestionChoice choice = quest.getChoice();
		// Choices are written only when at least one of the four is non-empty. All of a to d must
		// then be non-null, and all four lines are written even if some are empty.
		if(choice!=null && !("".equals(choice.a) && "".equals(choice.b) 
				&& "".equals(choice.c) && "".equals(choice.d))) {
			//A
			buff.append("A、").append(choice.a.replaceAll("<br>$", "")).append("<br>");
			buff.append("B、").append(choice.b.replaceAll("<br>$", "")).append("<br>");
			buff.append("C、").append(choice.c.replaceAll("<br>$", "")).append("<br>");
			buff.append("D、").append(choice.d.replaceAll("<br>$", ""));
		}
		// A non-null resId appends a link whose href is resId and whose text is title.
		if(resId != null) {
			buff.append("<br><br><a href='"+resId+"'>"+title+"</a>");
		}
		
		String content = buff.toString();
		LogUtil.d(content);
		
		return content;
		
	}
	
	/**
	 * Returns a 0-based index, and 0 on a miss, so a miss looks like the first entry.
	 */
	public static int getIndex(String[] strArr, String str) {
		for(int i=0; i<strArr.length; i++) {
			if(str.equals(strArr[i])) {
				return i;
			}
		}
		return 0;
	}
	
	public static int getIndex(List<String> strArr, String str) {
		for(int i=0; i<strArr.size(); i++) {
			if(str.equals(strArr.get(i))) {
				return i;
			}
		}
		return 0;
	}
	
	public static String getImageUrl(Context context, Uri contentUri) {
		ContentResolver cr = context.getContentResolver();
		Cursor cursor = cr.query(contentUri, null, null, null, null);
		// Reads the DATA column of the first result row as a file path, then closes the cursor
		// before returning.
		int colu_index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
		cursor.moveToFirst();
		String path = cursor.getString(colu_index);
		cursor.close();
		return path;
	}
	
	public static String cutString(String str, int len) {
		if(str==null) {
			return "";
		}
		// Returns the first len characters, or the whole string if it is shorter. A negative len
		// throws.
		return str.substring(0, str.length()<=len ? str.length(): len);
	}
	
	public static void saveTouristLogin(Context ctx) {
		// The guest user is set only on the application, not saved to the database. isGuest true
		// makes checkLogin and isLogin treat the session as not logged in.
		User user = new User();
		String name = "游客";
		user.setUsername(name);
		user.setNick(name);
		user.setRealName(name);
		user.setPassword("");
		user.setIsLogined(2);
		user.setGuest(true);
		BaseApplication.getInstance().setUser(user);
	}
	
	public static String getPinYinHeadChar(String str) {
		String convert = "";
		// Only the first character is used, and an empty string throws. A Chinese character yields
		// the first letter of its first pinyin reading, such as z for a reading starting zhong,
		// while other characters are returned unchanged.
		char word = str.charAt(0);
		String[] pinyinArray = PinyinHelper.toHanyuPinyinStringArray(word);
		if (pinyinArray != null) {
			convert += pinyinArray[0].charAt(0);
		} else {
			convert += word;
		}
		return convert;
	}
	
	public static String getAskSubject(int sId) {
		String[] subject = BaseApplication.getInstance().getResources().getStringArray(R.array.subject_all);
		// An id of 0 is mapped to 1, so it shows the first subject. Other ids are 1-based.
		sId = sId == 0 ? 1 : sId;
		return subject[sId-1];
	}
	
	public static String getAskGrade(int gId) {
		String[] subject = BaseApplication.getInstance().getResources().getStringArray(R.array.ask_grade_array);
		// gId indexes the array directly as 0-based, unlike getAskSubject.
		return subject[gId];
	}
	
	public static String getShareSubject(int sId) {
		String[] subject = BaseApplication.getInstance().getResources().getStringArray(R.array.share_subject_array);
		return subject[sId];
	}
	
	public static String getShareGrade(int gId) {
		String[] subject = BaseApplication.getInstance().getResources().getStringArray(R.array.share_grade_array);
		return subject[gId];
	}
	
	public static SpannableString makeLinkSpan(String prefix, String linkstr, String suffix, Context context, User user, int type, int color) {
		SpannableString span = new SpannableString(prefix + linkstr + suffix);
		LinkClickableSpan linkspan = new LinkClickableSpan(context, user, type, color);
		// The span covers only linkstr. With prefix "Hi " and linkstr "Tom", it spans 3 to 6.
		// EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge outside the link.
		span.setSpan(linkspan, prefix.length(), (prefix + linkstr).length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		return span;
	}
	
	/**
	 * 下载地址，SD卡
	 * @return
	 */
	public static String getDownloadPath() {
		// Returns an absolute path on external storage that ends in a slash, so file names can be
		// appended directly.
		return Environment.getExternalStorageDirectory().getAbsoluteFile() + "/zentavex/download/";
	}
	/**
	 * 判断是否登陆
	 * 未登录，跳转
	 * @param ctx
	 * @return
	 */
	public static boolean checkLogin(Context ctx) {
		BaseApplication app = BaseApplication.getInstance();
		// A guest is sent to EnterActivity and false is returned, so callers should stop their
		// action.
		if(app.getUser_2().isGuest()) {
			MyUtil.gotoEnterActivity(ctx);
			return false;
		}
		return true;
	}
	/**
	 * 是否登陆
	 * @param ctx
	 * @return
	 */
	public static boolean isLogin(Context ctx) {
		BaseApplication app = BaseApplication.getInstance();
		// Uses the same guest test as checkLogin, but without navigating.
		if(app.getUser_2().isGuest()) {
			return false;
		}
		return true;
	}
	
	//数据项
	public static SimpleView CreateTeacherType(int id) {
		// Pairs the id with its label from the switch tables below.
		return new SimpleView(id, getTeacherTypeById(id));
	}
	
	public static SimpleView CreateGrade(int id) {
		return new SimpleView(id, getGradeById(id));
	}
	
	public static SimpleView CreateSubject(int id) {
		return new SimpleView(id, getSubjectById(id));
	}
	
	public static String getTeacherTypeById(int id) {
	
		// Unknown ids get the same label as id 1.
		switch(id) {
		case 1:
			return "公校教师";
		case 2:
			return "专职教师";
		case 3:
			return "兼职教师";
		case 4:
			return "大学生教师";	
		default:
			return "公校教师";
		}
	}
	
	public static String getGradeById(int id) {
	
		// Unknown ids, including 0, get the all label.
		switch(id) {
		case 1:
			return "小学";
		case 2:
			return "初中";
		case 3:
			return "高中";
		default:
			return "全部";
		}
	}
	
	public static String getSubjectById(int id) {
	
		// Ids 1 to 10 each name a subject, and any other id gets the all label.
		switch(id) {
		case 1:
			return "语文";
		case 2:
			return "数学";
		case 3:
			return "物理";
		case 4:
			return "化学";
		case 5:
			return "英语";
		case 6:
			return "地理";
		case 7:
			return "历史";
		case 8:
			return "生物";
		case 9:
			return "政治";
		case 10:
			return "科学";
		default:
			return "全部";
		}
	}
}
