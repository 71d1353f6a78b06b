package com.zentavex.assistant;

import android.app.Activity;
import android.app.Application;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.abel.http.PersistentCookieStore;
import com.baidu.android.pushservice.BaiduPush;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.zentavex.assistant.db.GlobalSharedPreferences;
import com.zentavex.assistant.db.MessageDB;
import com.zentavex.assistant.db.RecentDB;
import com.zentavex.assistant.manage.DataManager;
import com.zentavex.assistant.view.Grade;
import com.zentavex.assistant.view.Subject;
import com.zentavex.assistant.view.Teacher;
import com.zentavex.assistant.view.User;

import java.util.ArrayList;
import java.util.List;

/**
 * The application: holds the signed-in user, the chosen grade and subject, the cookies, the image
 * loader and the stack of live activities.
 */
public class BaseApplication extends Application {
	private static final String GRADE_ID = "grade_id";
	private static final String SUBJECT_ID = "subject_id";

	/**
	 * Set in onCreate, so getInstance() returns null before the application is created.
	 */
	private static BaseApplication mInstance;

	private ImageLoader mImageLoader;
	private DisplayImageOptions mOptions;
	/**
	 * Activities in the order they were added. closeActivity and removeFromStack take them out.
	 */
	private final List<Activity> mActivities = new ArrayList<Activity>();

	private User mUser;
	private Teacher mTeacher;
	private Grade mGrade;
	private Subject mSubject;
	private String mCity;
	private int mState;
	private PersistentCookieStore mCookies;

	public static BaseApplication getInstance() {
		return mInstance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Set first: the receiver registered below and restoreSubject reach the application
		// through getInstance().
		mInstance = this;
		mImageLoader = ImageLoader.getInstance();
		mImageLoader.init(ImageLoaderConfiguration.createDefault(this));
		mOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).build();
		restoreSubject();
		// connectivity changes reach a receiver registered at run time only (targetSdk 34)
		registerReceiver(new MyPushMessageReceiver(), new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
	}

	/**
	 * The saved grade and subject, else junior physics.
	 */
	private void restoreSubject() {
		mGrade = SubjectConfig.GRADE_JUNIOR;
		mSubject = SubjectConfig.SUBJECT_PHYSICAL;
		GlobalSharedPreferences prefs = new GlobalSharedPreferences(this);
		// 0 means nothing has been saved yet, so junior physics stays.
		long gradeId = prefs.getLong(GRADE_ID, 0);
		if (gradeId > 0) {
			// Grade ids count from 1 in list order: a saved id of 2 (junior) reads entry 1.
			mGrade = getGrades().get((int) gradeId - 1);
			long subjectId = prefs.getLong(SUBJECT_ID, 0);
			// If the saved subject id is not in this grade's list, the grade changes but the
			// subject stays physics.
			for (Subject subject : getSubjects(mGrade)) {
				if (subject.getId() == subjectId)
					mSubject = subject;
			}
		}
	}

	public void addToStack(Activity activity) {
		mActivities.add(activity);
	}

	public void removeFromStack(Activity activity) {
		mActivities.remove(activity);
	}

	/**
	 * Finishes every stacked activity of this class.
	 */
	public void closeActivity(Class<?> cls) {
		// Iterates a copy because entries are removed inside the loop.
		for (Activity activity : new ArrayList<Activity>(mActivities)) {
			// Matches the exact class only; instances of subclasses are left open.
			if (activity.getClass() == cls) {
				activity.finish();
				mActivities.remove(activity);
			}
		}
	}

	public ImageLoader getImageLoader() {
		return mImageLoader;
	}

	public DisplayImageOptions getOptions() {
		return mOptions;
	}

	/**
	 * The signed-in user or guest; with none set, an empty guest (uid 0).
	 */
	public User getUser_2() {
		if (mUser != null)
			return mUser;
		// A new guest on every call, so anything set on it is lost by the next call.
		User guest = new User();
		guest.setGuest(true);
		return guest;
	}

	public void setUser(User user) {
		mUser = user;
	}

	public Teacher getTeacher() {
		return mTeacher;
	}

	public void setTeacher(Teacher teacher) {
		mTeacher = teacher;
	}

	public Grade getGrade() {
		return mGrade;
	}

	public void setGrade(Grade grade) {
		mGrade = grade;
	}

	public Subject getSubject() {
		return mSubject;
	}

	public void setSubject(Subject subject) {
		mSubject = subject;
	}

	/**
	 * Keeps the current grade and this subject for the next start.
	 */
	public void saveSubject(Subject subject) {
		// Stores mGrade, not the subject's grade, so set the grade first. commit() writes before
		// returning.
		new GlobalSharedPreferences(this).edit().putLong(GRADE_ID, mGrade.getId())
				.putLong(SUBJECT_ID, subject.getId()).commit();
	}

	public List<Grade> getGrades() {
		return DataManager.getSubjectList(this);
	}

	public List<Subject> getSubjects(Grade grade) {
		return DataManager.getSubjectList(this, grade);
	}

	public String getCity() {
		return mCity;
	}

	public void setCity(String city) {
		mCity = city;
	}

	/**
	 * Bit field for list screens: 1 filters changed, 2 reload answers, 4 reload the timeline.
	 */
	public int getState() {
		// Combine flags with OR; 2 | 4 = 6 asks for both the answers and the timeline.
		return mState;
	}

	public void setState(int state) {
		mState = state;
	}

	/**
	 * Never null: after a logout (set to null) a new store over the saved cookies is made.
	 */
	public PersistentCookieStore getCookies() {
		// Made on first use and again after setCookies(null).
		if (mCookies == null)
			mCookies = new PersistentCookieStore(this);
		return mCookies;
	}

	public void setCookies(PersistentCookieStore cookies) {
		mCookies = cookies;
	}

	public MessageDB getMessageDB() {
		return MessageDB.getInstance(this);
	}

	public RecentDB getRecentDB() {
		return RecentDB.getInstance(this);
	}

	public BaiduPush getBaiduPush() {
		// A new instance on every call.
		return new BaiduPush();
	}
}
