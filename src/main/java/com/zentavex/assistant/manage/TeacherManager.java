/*
 * Drives the tutor features: fetching categories, the tutor list and map markers, a tutor's
 * profile and summary counts, saving the user's contact details or full tutor profile with ID-card
 * images, and counting profile views. Each network method builds a string form map, POSTs it
 * through HttpHelper and hands the raw reply to a ZentavexManagerJson parser. The view counter is
 * the exception: it discards the reply. The static list helpers turn string-array resources into
 * SimpleView filter options whose ids are array indices, and getTeacherList sends those ids back
 * as its filters.
 */
package com.zentavex.assistant.manage;

import android.content.Context;

import com.zentavex.assistant.util.BitmapUtil;
import com.zentavex.assistant.util.ZentavexUtil;
import com.zentavex.assistant.view.Cate;
import com.zentavex.assistant.view.ReturnData;
import com.zentavex.assistant.view.SimpleView;
import com.zentavex.assistant.view.Teacher;
import com.zentavex.assistant.view.TeacherCenterInfo;
import com.zentavex.assistant.view.TeacherInfo;
import com.zentavex.assistant.view.User;
import com.zentavex.iaskujuniorphysical.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TeacherManager {
	private static TeacherManager instance;

	/**
	 * Private, so the only instance comes from getInstance.
	 */
	private TeacherManager() {

	}

	public static TeacherManager getInstance() {
		if (instance == null) {
			instance = new TeacherManager();
		}
		return instance;
	}

	public ReturnData<Cate> getCate() {
		String str = HttpHelper.sendPost("http://api.tutorapp.example//api/get_cate", null,null);
		ReturnData<Cate> result = ZentavexManagerJson.getCate(str);
		return result;

	}

	public ReturnData<?> updateUserInfo(String phone, String qq, int userType) {
		Map<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("mobile", phone);
		paramsMap.put("qq", qq);
		paramsMap.put("user_type", String.valueOf(userType));
		String str = HttpHelper.sendPost("http://api.tutorapp.example//api/update_user_info",
				paramsMap, null);
		// Typed as ReturnData<?>, so callers can read the status but get no typed payload.
		ReturnData<?> result = ZentavexManagerJson.parse(str);
		return result;
	}

	public ReturnData<?> updateTeacherInfo(Context context,
			TeacherInfo mTeacherInfo) {
		Map<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("user_name", mTeacherInfo.getUsername());
		paramsMap.put("display_name", mTeacherInfo.getDisplayname());
		paramsMap.put("teach_type",
				String.valueOf(mTeacherInfo.getType()));
		paramsMap.put("teach_year", mTeacherInfo.getTeach_year());
		paramsMap.put("teach_cost", mTeacherInfo.getTeach_cost());
		paramsMap.put("profile", mTeacherInfo.getIntroduce());
		paramsMap.put("fixed_latitude", mTeacherInfo.getLatitude());
		paramsMap.put("fixed_longitude", mTeacherInfo.getLongtitude());
		paramsMap.put("fixed_position", mTeacherInfo.getPosition());
		paramsMap.put("teach_subjects", mTeacherInfo.getTeach_subjects());
		paramsMap.put("qq", mTeacherInfo.getQq());
		paramsMap.put("mobile", mTeacherInfo.getPhone());
		
		// Concatenated with an empty string, so the value is sent as its text form whatever type
		// getSex returns.
		paramsMap.put("sex",""+mTeacherInfo.getSex());

		Map<String, File> fileMap = new HashMap<String, File>();
		// A card image is added only when ZentavexUtil.isNull says its path is set. It then passes
		// through BitmapUtil.checkFile with its own suffix (card_a, card_b or card_c) and is
		// uploaded under auth_a, auth_b or auth_c. An omitted image simply leaves its field out of
		// the request.
		if (!ZentavexUtil.isNull(mTeacherInfo.getIpcard_A())) {
			File file_a = new File(mTeacherInfo.getIpcard_A());
			file_a = BitmapUtil.checkFile(context, file_a, "card_a");
			fileMap.put("auth_a", file_a);
		}
		if (!ZentavexUtil.isNull(mTeacherInfo.getIpcard_B())) {
			File file_b = new File(mTeacherInfo.getIpcard_B());
			file_b = BitmapUtil.checkFile(context, file_b, "card_b");
			fileMap.put("auth_b", file_b);
		}
		if (!ZentavexUtil.isNull(mTeacherInfo.getTeacher_card())) {
			File file_c = new File(mTeacherInfo.getTeacher_card());
			file_c = BitmapUtil.checkFile(context, file_c, "card_c");
			fileMap.put("auth_c", file_c);
		}
		String str = HttpHelper.sendPostWithFile(
				"http://api.tutorapp.example//api/update_teacher_info", paramsMap, null, fileMap);
		ReturnData<?> result = ZentavexManagerJson.updateTeacherInfo(str);
		return result;
	}

	public ReturnData<List<Teacher>> getTeacherList(SimpleView city,
			SimpleView order, SimpleView gradeId, SimpleView subjectId, int page) {
		Map<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("page", "" + page);
		// A null filter means no filter: city becomes an empty string, and cost, grade and subject
		// become "0". A grade with id 3 is sent as "3".
		paramsMap.put("city", city == null ? "" : city.getName());
		paramsMap.put("cost", String.valueOf(order == null ? 0
				: order.getId()));
		paramsMap.put(
				"grade",
				String.valueOf(gradeId == null ? "0" : gradeId
						.getId()));
		paramsMap.put("subject",
				String.valueOf(subjectId == null ? "0" : subjectId.getId()));

		String str = HttpHelper.sendPost("http://api.tutorapp.example//api/teacher_lists", paramsMap,
				null);
		ReturnData<List<Teacher>> result = ZentavexManagerJson
				.parseTeacherList(str);
		return result;
	}

	/**
	 * 得到列表
	 */
	public static List<SimpleView> getAreaList(Context ctx) {
		List<SimpleView> list = new ArrayList<SimpleView>();
		String[] resource = ctx.getResources().getStringArray(
				R.array.ft_area_all);

		for (int i = 0; i < resource.length; i++) {
			list.add(new SimpleView(i, resource[i]));
		}
		return list;
	}

	public static List<SimpleView> getGradeList(Context ctx) {
		List<SimpleView> list = new ArrayList<SimpleView>();
		String[] resource = ctx.getResources().getStringArray(
				R.array.ft_grade_all);

		for (int i = 0; i < resource.length; i++) {
			list.add(new SimpleView(i, resource[i]));
		}
		return list;
	}

	public static List<SimpleView> getSubjectList(Context ctx) {
		List<SimpleView> list = new ArrayList<SimpleView>();
		String[] resource = ctx.getResources().getStringArray(
				R.array.ft_subject_all);

		for (int i = 0; i < resource.length; i++) {
			list.add(new SimpleView(i, resource[i]));
		}

		return list;
	}

	public static List<SimpleView> getOrderList(Context ctx) {
		List<SimpleView> list = new ArrayList<SimpleView>();
		String[] resource = ctx.getResources().getStringArray(
				R.array.ft_orderby_all);

		for (int i = 0; i < resource.length; i++) {
			list.add(new SimpleView(i, resource[i]));
		}
		return list;
	}

	public ReturnData<?> getTeacherMapList(double minLat, double minLng,
			double maxLat, double maxLng) {
		Map<String, String> map = new HashMap<String, String>();
		// Parameters arrive as (minLat, minLng, maxLat, maxLng), but the form pairs them by key,
		// so swapping latitude and longitude arguments silently swaps the box's axes.
		map.put("long_min", String.valueOf(minLng));
		map.put("lat_min", String.valueOf(minLat));

		map.put("long_max", String.valueOf(maxLng));
		map.put("lat_max", String.valueOf(maxLat));

		String str = HttpHelper.sendPost("http://api.tutorapp.example//api/teacher_lists_for_map", map,
				null);
		// Reuses parseTeacherList, so the payload has the same shape as getTeacherList's but is
		// typed only as ReturnData<?>.
		ReturnData<?> result = ZentavexManagerJson.parseTeacherList(str);
		return result;
	}

	public ReturnData<Teacher> getTeacherInfo(User user) {
		int id = user.getUid();
		ReturnData<Teacher> mReturnData = null;
		// A uid of 0 sends no request; instead an empty Teacher with status 0 is returned, so the
		// caller still has a non-null payload to fill in.
		if (id == 0) {
			mReturnData = new ReturnData<Teacher>(0, "");
			mReturnData.setData(new Teacher());
		} else {
			Map<String, String> map = new HashMap<String, String>();
			map.put("uid", String.valueOf(id));
			String str = HttpHelper.sendPost(
					"http://api.tutorapp.example//api/teacher_info", map, null);
			mReturnData = ZentavexManagerJson.parseTeacherInfo(str);
		}
		return mReturnData;
	}

	public ReturnData<TeacherCenterInfo> getCenterInfo(int uid) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("uid", String.valueOf(uid));
		String str = HttpHelper.sendPost("http://api.tutorapp.example//api/teacher_info_all_total", map,
				null);
		ReturnData<TeacherCenterInfo> mReturnData = ZentavexManagerJson
				.parseCenterInfo(str);
		return mReturnData;
	}

	//更新家教视图 + 1 
	public void updateTeacherViewNum(Teacher mTeacher) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("tid", String.valueOf(mTeacher.getUid()));
		// The reply is ignored, so the caller never learns whether the count was recorded.
		HttpHelper.sendPost("http://api.tutorapp.example//api/add_teacher_info_check", map, null);
	}
}
