/*
 * Backs the share circle: listing shares, reading one share and its comments, posting shares with
 * pictures, commenting, praising, deleting, and daily check-in. Each of these is an HTTP POST
 * whose JSON reply ZentavexManagerJson parses into a ReturnData. Only getShareList touches local
 * storage: it can answer from the LocalDataManager cache, and it refreshes that cache whenever
 * page 1 comes back non-empty. The static grade and subject helpers build selector lists from
 * string-array resources without any network call.
 */
package com.zentavex.assistant.manage;

import android.content.Context;

import com.zentavex.assistant.util.BitmapUtil;
import com.zentavex.assistant.BaseApplication;
import com.zentavex.assistant.view.CircleShare;
import com.zentavex.assistant.view.ReturnData;
import com.zentavex.assistant.view.ShareComment;
import com.zentavex.assistant.view.SimpleView;
import com.zentavex.iaskujuniorphysical.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShareManager {

	/**
	 * Public but stays null until the first getInstance call, so callers should go through
	 * getInstance.
	 */
	public static ShareManager instance;

	public static ShareManager getInstance() {
		if (instance == null) {
			instance = new ShareManager();
		}
		return instance;
	}

	/**
	 * 得到分享圈列表，首页结果会缓存到本地
	 */
	public ReturnData<List<CircleShare>> getShareList(int grade, int subject,
			int page, boolean isOldDataNotNull) {
		// The cache key is the hash of "share" followed by grade and subject with no separator;
		// for example, grade 3 and subject 2 hash the text "share32".
		int hashCode = ("share" + grade + subject).hashCode();
		// When the caller asks for it, a cached list younger than seven days is returned with
		// status 0 whatever page was requested, since only page 1 is ever saved.
		if (isOldDataNotNull) {
			LocalDataManager lManager = LocalDataManager
					.getInstance(BaseApplication.getInstance());
			List<CircleShare> result = lManager.getDataFromFile(hashCode);
			// A null result means no file, a file older than seven days, or no cache directory,
			// and the method falls through to the network.
			if (result != null) {
				ReturnData<List<CircleShare>> data = new ReturnData<List<CircleShare>>(
						0);
				data.setData(result);
				return data;
			}
		}

		Map<String, String> paramsMap = new HashMap<String, String>();

		paramsMap.put("grade", "" + grade);
		paramsMap.put("theme", "" + subject);
		paramsMap.put("size", "10");
		paramsMap.put("page", String.valueOf(page));
		String str = HttpHelper.sendPost("http://api.tutorapp.example//api/share_list", paramsMap,
				null);
		ReturnData<List<CircleShare>> parseReturnData = ZentavexManagerJson
				.parseShareList(str);
		// Only a non-empty first page is cached, so an empty reply never replaces the last saved
		// list.
		if (page == 1 && parseReturnData.getData() != null
				&& parseReturnData.getData().size() > 0) {
			LocalDataManager lManager = LocalDataManager
					.getInstance(BaseApplication.getInstance());
			lManager.saveData2File(hashCode, parseReturnData.getData());
		}
		return parseReturnData;
	}

	public ReturnData<List<ShareComment>> getShareCommentList(int shareId,
			int page) {
		Map<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("share_id", "" + shareId);
		paramsMap.put("size", "10");
		paramsMap.put("page", String.valueOf(page));
		String str = HttpHelper.sendPost("http://api.tutorapp.example//api/share_comment_lists",
				paramsMap, null);
		ReturnData<List<ShareComment>> parseReturnData = ZentavexManagerJson
				.parseCommentList(str);
		return parseReturnData;
	}

	public ReturnData<CircleShare> getShareDetail(int shareId) {
		Map<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("id", "" + shareId);
		String str = HttpHelper.sendPost("http://api.tutorapp.example//api/share_view", paramsMap,
				null);
		ReturnData<CircleShare> parseReturnData = ZentavexManagerJson
				.parseShareDetail(str);
		return parseReturnData;
	}

	/**
	 * 得到列表
	 */
	public static List<SimpleView> getGradeList(Context ctx) {
		List<SimpleView> list = new ArrayList<SimpleView>();
		String[] resource = ctx.getResources().getStringArray(
				R.array.share_grade_array);

		// Each SimpleView id is the entry's index in the resource array, starting at 0.
		for (int i = 0; i < resource.length; i++) {
			list.add(new SimpleView(i, resource[i]));
		}
		return list;
	}

	public static List<SimpleView> getSubjectList(Context ctx) {
		List<SimpleView> list = new ArrayList<SimpleView>();
		String[] resource = ctx.getResources().getStringArray(
				R.array.share_subject_array);

		for (int i = 0; i < resource.length; i++) {
			list.add(new SimpleView(i, resource[i]));
		}

		return list;
	}

	public ReturnData<Integer> sendComment(int shareId, String content, int uid) {
		Map<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("share_id", String.valueOf(shareId));
		paramsMap.put("content", content);
		paramsMap.put("uid", String.valueOf(uid));
		String str = HttpHelper.sendPost("http://api.tutorapp.example//api/share_comment", paramsMap,
				null);
		ReturnData<Integer> result = ZentavexManagerJson.sendComment(str);
		return result;
	}

	public ReturnData<String> sendShare(CircleShare share) {

		Map<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("grade", "" + share.getGrade().id);
		paramsMap.put("theme", "" + share.getSubject().id);
		paramsMap.put("position", share.getPublishAddress());
		paramsMap.put("content", share.getContent());
		paramsMap.put("title", share.getTitle());
		// share_id is sent only for a share with a non-zero id, so a share with id 0 is posted
		// without it.
		if (share.getId() != 0) {
			paramsMap.put("share_id", "" + share.getId());
		}
		List<File> files = new ArrayList<File>();
		String[] picBig = share.getPicBig();
		if (picBig != null && picBig.length > 0) {
			for (int i = 0; i < picBig.length; i++) {
				// Null picture paths are skipped. Each remaining path goes through
				// BitmapUtil.checkFile with its index as the suffix, and all the files are
				// uploaded under the repeated field share_pic[].
				if (picBig[i] != null) {
					File file = BitmapUtil.checkFile(
							BaseApplication.getInstance(), new File(picBig[i]),
							"" + i);
					files.add(file);
				}
			}
		}
		String str = HttpHelper.sendPostWithFile("http://api.tutorapp.example//api/share_save",
				paramsMap, null, files, "share_pic[]");
		ReturnData<String> result = ZentavexManagerJson.parse(str);
		return result;
	}

	public ReturnData<String> sendPraese(int id) {
		Map<String, String> paramsMap = new HashMap<String, String>();
		// The praise request always uses these fixed type and action values; only the target id
		// varies.
		paramsMap.put("type", "5");
		paramsMap.put("tid", "" + id);
		paramsMap.put("action", "1");
		String str = HttpHelper.sendPost("http://api.tutorapp.example//api/give_praise", paramsMap,
				null);
		ReturnData<String> result = ZentavexManagerJson.parse(str);
		return result;
	}

	/**
	 * 删除分享或评论
	 */
	public ReturnData<String> deleteShare(int shareId, int commentId, int action) {
		ReturnData<String> result = null;
		try {
			Map<String, String> paramsMap = new HashMap<String, String>();
			// A zero id is sent as an empty string rather than "0", so the caller passes 0 for
			// whichever of share and comment does not apply.
			paramsMap.put("share_id",
					shareId == 0 ? "" : String.valueOf(shareId));
			paramsMap.put(
					"comment_id",
					commentId == 0 ? "" : (String.valueOf(commentId)));
			paramsMap.put("action", String.valueOf(action));
			String str = HttpHelper.sendPost("http://api.tutorapp.example//api/share_delete",
					paramsMap, null);
			result = ZentavexManagerJson.deleteAsk(str);
		} catch (Exception e) {
			result = new ReturnData<String>(-1);
		}
		return result;
	}
	/**
	 * 签到
	 */
	public ReturnData<Integer> checkIn() {

		String str = HttpHelper.sendPost("http://api.tutorapp.example//api/check_in", null, null);
		ReturnData<Integer> result = ZentavexManagerJson.checkIn(str);
		return result;
	}
	/**
	 * 是否可以签到（还没签到）
	 */
	public ReturnData<Integer> isCheckIn() {
		String str = HttpHelper.sendPost("http://api.tutorapp.example//api/is_check_in", null, null);
		// Parsed by the same checkIn method as the check-in call itself.
		ReturnData<Integer> result = ZentavexManagerJson.checkIn(str);
		return result;
	}
}
