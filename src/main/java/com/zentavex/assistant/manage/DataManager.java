/*
 * Routes the app's screen data requests through one object. Most methods put their arguments into
 * a string map, post it with HttpHelper to a server endpoint, and pass the JSON reply to a
 * matching parser that returns a ReturnData carrying a status and typed data. A few methods check
 * local storage first: question banks in a database, knowledge-point categories in
 * LocalDataManager, a saved page number in PageDBManager, and the first page of ask lists in the
 * disk cache held by mCache. Grades come from a string-array resource and subjects from
 * SubjectDBManager, with no network call. Many later methods catch every exception and return
 * status -1, while the earlier ones let failures from the post or the parse reach the caller.
 */
package com.zentavex.assistant.manage;

import android.content.Context;
import android.net.Uri;

import com.abel.cache.ACache;
import com.zentavex.assistant.util.BitmapUtil;
import com.zentavex.assistant.BaseApplication;
import com.zentavex.assistant.db.BankDBManager;
import com.zentavex.assistant.db.PageDBManager;
import com.zentavex.assistant.db.SubjectDBManager;
import com.zentavex.assistant.util.LogUtil;
import com.zentavex.assistant.view.AskAnswer;
import com.zentavex.assistant.view.CircleAsk;
import com.zentavex.assistant.view.ExamPaper;
import com.zentavex.assistant.view.ExamQuestion;
import com.zentavex.assistant.view.FeedbackItem;
import com.zentavex.assistant.view.Grade;
import com.zentavex.assistant.view.KnowlegePoint;
import com.zentavex.assistant.view.PaperProvince;
import com.zentavex.assistant.view.QBank;
import com.zentavex.assistant.view.ReturnData;
import com.zentavex.assistant.view.Subject;
import com.zentavex.assistant.view.TestPaper;
import com.zentavex.assistant.view.Video;
import com.zentavex.assistant.view.VideoComment;
import com.zentavex.assistant.view.VideoSet;
import com.zentavex.iaskujuniorphysical.R;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

/**  
 * ClassName:DataManager <br/>  
 * Function: 数据管理单例类，所有对需要处理数据的页面都通过此类统一处理。  
 */
public class DataManager {

	/**
	 * Built once per instance from the application context, so the cache never holds an activity.
	 * Only getAskLists reads or writes it, with one entry per grade and subject pair.
	 */
	private ACache mCache = ACache.get(BaseApplication.getInstance()
			.getApplicationContext());
	/**
	 * Public and static, so code outside getInstance can also read or overwrite the shared
	 * instance directly.
	 */
	public static DataManager mDataManager;

	/**  
	 * 懒加载获取单例（非线程安全）
	 */
	public static DataManager getInstance() {
		if (mDataManager == null) {
			mDataManager = new DataManager();
		}
		return mDataManager;
	}

	/**
	 * getSubjectList:(获取学科列表). <br/>  
	 * @param context activity
	 * @param grade 年级
	 * @return List<Subject>
	 */
	public static List<Subject> getSubjectList(Context context, Grade grade) {

		// A new SubjectDBManager is made on each call from the caller's context. Subjects come
		// only from its database for the given grade; the server is never asked.
		SubjectDBManager sdm = new SubjectDBManager(context);
		List<Subject> list = sdm.getSubjects(grade);
		return list;
	}
	/**
	 * getSubjectList:(获取年级列表). <br/>  
	 * @param context activity
	 * @return List<Grade>  
	 */
	public static List<Grade> getSubjectList(Context context) {
		// Grades are built only from resources, with no database or network. Entry i becomes a
		// Grade whose first argument is i and whose second is i + 1. A three-entry array gives (0,
		// 1, first), (1, 2, second), (2, 3, third). Reordering the resource array therefore
		// changes the numbers callers receive.
		List<Grade> list = new ArrayList<Grade>();

		String[] grades = context.getResources().getStringArray(
				R.array.grade_all);
		for (int i = 0; i < grades.length; i++) {
			list.add(new Grade(i, i + 1, grades[i]));
		}
		return list;
	}

	/**
	 * getQbank:(获取题库列表，优先读取本地数据库). <br/>  
	 * @param grade_id 年级id
	 * @param subject_id 学科id
	 * @return ReturnData<List<QBank>>  
	 */
	public ReturnData<List<QBank>> getQbank(int grade_id, int subject_id) {
		ReturnData<List<QBank>> result;
		// A zero grade or subject id returns at once with status 0 and an empty list. Neither the
		// database nor the server is queried, and callers still get a non-null list to iterate.
		if (subject_id == 0 || grade_id == 0)
		{
			result = new ReturnData<List<QBank>>(0);
			result.setData(new ArrayList<QBank>());
			return result;
		}
		// The database is read first. A non-empty list for this grade and subject is returned with
		// status 0 and an empty message, and no request is made.
		BankDBManager bdm = BankDBManager
				.getInstance(BaseApplication.getInstance());
		List<QBank> list = bdm.queryByGS(grade_id, subject_id);
		result = new ReturnData<List<QBank>>(0, "");

		if (list != null && list.size() > 0)
		{
			LogUtil.d("getQbank list" + list.size());

			result.setData(list);
		}
		else
		{
			// An empty or null database result falls through to the server, which is sent the same
			// grade and subject ids as strings. The parsed reply replaces the prepared result.
			Map<String, String> params = new HashMap<String, String>();
			params.put("grade_id", "" + grade_id);
			params.put("subject_id", "" + subject_id);
			String resultJson = HttpHelper.sendPost("http://api.studyhelper.example//api/get_question_bank", params,
					null);
			result = ZentavexManagerJson.parseQBank(resultJson);
			// The downloaded banks are stored under this grade and subject only when the reply
			// status is 0. Later calls for the same pair are then served from the database. A
			// failed reply is returned as it is and leaves the database unchanged.
			if (result.status == 0)
			{
				bdm.insert(result.getData(), grade_id, subject_id);

				LogUtil.d("getQbank insert" + result.getData().size());

			}
		}

		return result;
	}

	/** 
	 * getKnowlegePoint:(知识点类型). <br/>  
	 * @param bank_id 题库id
	 * @return ReturnData<List<KnowlegePoint>>  返回据类型
	 */
	public ReturnData<List<KnowlegePoint>> getKnowlegePointCategories(
			int bank_id) {
		ReturnData<List<KnowlegePoint>> result;
		// LocalDataManager is checked before the network. Unlike getQbank, any non-null list
		// counts as a hit, even an empty one, and is returned with status 0.
		LocalDataManager ldm = LocalDataManager.getInstance(BaseApplication
				.getInstance().getApplicationContext());
		List<KnowlegePoint> list = ldm.getKnowlegePointCategories(bank_id);
		if (list != null)
		{
			result = new ReturnData<List<KnowlegePoint>>(0);
			result.setData(list);
		} // 缓存中命中知识点
		else
		{ // 没有命中从网络中取
			Map<String, String> params = new HashMap<String, String>();
			params.put("bank_id", "" + bank_id);
			String resultJson = HttpHelper.sendPost(
					"http://api.studyhelper.example//api/get_knowledge_type", params, null);
			result = ZentavexManagerJson.parseKnowlegeType(resultJson);
			// Saves only a successful reply that has a non-empty list. An empty or failed answer
			// is not stored, so the next call for this bank goes to the server again.
			if (result.status == 0	&& result.getData() != null && result.getData().size() > 0)
			{
				ldm.saveKnowlegePointCategories(bank_id, result.getData());
				// 保存到本地
			}
		}
		return result;
	}

	/**
	 * getVideoSetList:(获取视频集合列表). <br/>  
	 * @param grade_id 年级id
	 * @param subject_id 学科id
	 * @return ReturnData<List<VideoSet>>  
	 */
	public ReturnData<List<VideoSet>> getVideoSetList(int grade_id,
			int subject_id) {
		// Does no local caching. Every call posts the grade and subject ids and returns whatever
		// the video-set parser builds.
		Map<String, String> params = new HashMap<String, String>();
		params.put("grade_id", "" + grade_id);
		params.put("subject_id", "" + subject_id);

		String resultJson = HttpHelper.sendPost(
				"http://api.studyhelper.example//api/get_video_set_lists", params, null);
		ReturnData<List<VideoSet>> result = ZentavexManagerJson
				.parseVideoSetList(resultJson);
		return result;
	}

	/**
	 * getVideoList:(视频列表). <br/>  
	 * @param set_id 视频集合id 
	 * @return ReturnData<List<Video>> 视频列表 
	 */
	public ReturnData<List<Video>> getVideoList(int set_id) {
		// The set id goes under the key sid rather than set_id.
		Map<String, String> params = new HashMap<String, String>();
		params.put("sid", "" + set_id);
		String resultJson = HttpHelper.sendPost(
				"http://api.studyhelper.example//api/get_videolist_collection_by_sid", params, null);
		ReturnData<List<Video>> result = ZentavexManagerJson
				.parseVideoList(resultJson);
		return result;
	}

	/** 
	 * getVideoCommentList:(视频评论列表). <br/>  
	 * @param video_id 视频id
	 * @return ReturnData<List<VideoComment>>  评论列表
	 */
	public ReturnData<List<VideoComment>> getVideoCommentList(int video_id) {
		// Sends only the video id. The comment list is fetched fresh each time and is not stored.
		Map<String, String> params = new HashMap<String, String>();
		params.put("video_id", "" + video_id);
		String resultJson = HttpHelper.sendPost(
				"http://api.studyhelper.example//api/get_video_comment", params, null);
		ReturnData<List<VideoComment>> result = ZentavexManagerJson
				.parseVideoCommentList(resultJson);
		return result;
	}

	/** 
	 * getQuestionList:(通过知识点分页获取题目). <br/>  
	 * @param knowledge_id 知识点id
	 * @param num 每页数量
	 * @param page 页码
	 * @return ReturnData<List<ExamQuestion>>  
	 */
	public ReturnData<List<ExamQuestion>> getQuestionList(int knowledge_id,
			int num, int page) {
		// The caller supplies both page and page size, and num is sent under the key size. The
		// overload below instead looks the page number up locally.
		Map<String, String> params = new HashMap<String, String>();
		params.put("knowledge_id", "" + knowledge_id);
		params.put("size", "" + num);
		params.put("page", "" + page);
		String resultJson = HttpHelper.sendPost(
				"http://api.studyhelper.example//api/get_questions", params, null);
		ReturnData<List<ExamQuestion>> result = ZentavexManagerJson
				.parseQuestions(resultJson);
		return result;
	}


	/** 
	 * getQuestionList:(通过知识点获取题目，页码从本地数据库读取). <br/>  
	 * @param gid 年级id
	 * @param sid 学科id
	 * @param knowledge_id 知识点id
	 * @param num 每页数量
	 * @return ReturnData<List<ExamQuestion>>  
	 */
	public ReturnData<List<ExamQuestion>> getQuestionList(int gid, int sid, int knowledge_id,
			int num) {
		// Only the knowledge id and size come straight from the arguments. The page is read from
		// PageDBManager using the knowledge point, grade and subject, then added to the same map.
		Map<String, String> params = new HashMap<String, String>();
		params.put("knowledge_id", "" + knowledge_id);
		params.put("size", "" + num);

		PageDBManager pdm = PageDBManager.getInstance(BaseApplication.getInstance().getBaseContext());
		int page = pdm.queryByKpOrSub(knowledge_id, gid, sid);
		params.put("page", "" + page);
		String resultJson = HttpHelper.sendPost("http://api.studyhelper.example//api/get_questions", params,
				null);
		ReturnData<List<ExamQuestion>> result = ZentavexManagerJson
				.parseQuestions(resultJson);

		// The page value that was sent is written back only when the reply's page field equals 1.
		// For replies on any other page, the stored value is left as it was.
		if (result.page == 1)
		{ // 第一页 说明尚未取过
			pdm.saveByKpOrSub(knowledge_id, gid, sid, page);
		}
		return result;
	}

	/**
	 * Fetches test papers for a grade and subject, optionally narrowed to one province.
	 */
	public ReturnData<List<TestPaper>> getTestPaperAll(int grade_id,
			int subject_id, int paper_province) {

		Map<String, String> params = new HashMap<String, String>();
		params.put("grade_id", "" + grade_id);
		params.put("subject_id", "" + subject_id);
		// The page size is fixed at 20 and cannot be set by the caller.
		params.put("size", "20");
		// A province of 0 leaves out the paper_province key entirely. The server then receives no
		// province filter, not the value 0.
		if (paper_province != 0)
			params.put("paper_province", "" + paper_province);
		String resultJson = HttpHelper.sendPost(
				"http://api.studyhelper.example//api/get_papers", params, null);
		ReturnData<List<TestPaper>> result = ZentavexManagerJson
				.parseGetPaper(resultJson);
		return result;
	}

	/**
	 * getTestPaperProvince:(获取有试卷的省份列表). <br/>  
	 * @param grade_id 年级id
	 * @param subject_id 学科id
	 * @return ReturnData<List<PaperProvince>>  
	 */
	public ReturnData<List<PaperProvince>> getTestPaperProvince(int grade_id,
			int subject_id) {
		// Posts grade and subject only. The reply goes through a separate parser that returns the
		// provinces that have papers.
		Map<String, String> params = new HashMap<String, String>();
		params.put("grade_id", "" + grade_id);
		params.put("subject_id", "" + subject_id);

		String resultJson = HttpHelper.sendPost(
				"http://api.studyhelper.example//api/get_province_which_has_papers", params, null);
		ReturnData<List<PaperProvince>> result = ZentavexManagerJson
				.parseProvinceList(resultJson);
		return result;
	}

	/** 
	 * submitComment:(提交评论). <br/>  
	 * @param video_id
	 * @param content
	 * @return ReturnData<String>  
	 */
	public ReturnData<String> submitComment(int video_id, String content) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("video_id", "" + video_id);
		// The user id is not a parameter. It is read from BaseApplication's current user at the
		// moment of the call, so the comment is posted under that user.
		params.put("user_id", "" + BaseApplication.getInstance().getUser_2().getUid());
		params.put("content", content);
		String resultJson = HttpHelper.sendPost(
				"http://api.studyhelper.example//api/submit_comment", params, null);
		// The shared parse method turns the reply into a ReturnData<String>. The same parser is
		// used by the favorite, view-count, user-update and praise submissions below.
		ReturnData<String> result = ZentavexManagerJson.parse(resultJson);
		return result;
	}

	/** 
	 * getQuestionsFromPaper:(获取试卷题目). <br/>  
	 * @param paper_id 试卷id
	 * @return ReturnData<List<ExamQuestion>>  题目列表
	 */
	public ReturnData<List<ExamQuestion>> getQuestionsFromPaper(int paper_id) {

		// Paper replies use their own parser, parseQuestionsFromPaper, rather than parseQuestions.
		Map<String, String> params = new HashMap<String, String>();
		params.put("paper_id", "" + paper_id);
		String resultJson = HttpHelper.sendPost("http://api.studyhelper.example//api/get_paper_by_id", params,
				null);

		ReturnData<List<ExamQuestion>> result = ZentavexManagerJson
				.parseQuestionsFromPaper(resultJson);
		return result;
	}
	/**
	 * submitFavority:(收藏). <br/>  
	 * @param type 收藏类型
	 * @param id 收藏id
	 * @return ReturnData<String>  
	 */
	public ReturnData<String> submitFavority(String type, int id) {
		// The item id is sent under the key id here and in checkFav. removeFav sends it as
		// detail_id, so each method keeps its own key.
		Map<String, String> params = new HashMap<String, String>();
		params.put("type", type);
		params.put("id", "" + id);
		String resultJson = HttpHelper.sendPost("http://api.studyhelper.example//api/favorite", params,
				null); 
		ReturnData<String> result = ZentavexManagerJson.parse(resultJson);
		return result;
	}
	public ReturnData<List<KnowlegePoint>> getFavKnowlegePoint() {
		return null;
	}

	/** 
	 * getFavKnowlegePoint:(获取收藏知识点). <br/>  
	 * @param grade_id 年级id
	 * @param subject_id 学科id
	 * @param bank_id 题库id
	 * @return ReturnData<List<KnowlegePoint>>  系列点
	 */
	public ReturnData<List<KnowlegePoint>> getFavKnowlegePoint(int grade_id,
			int subject_id, int bank_id) {
		// Grade, subject and bank ids are all sent, even when zero. Together they select which
		// favorite knowledge points the parser returns.
		Map<String, String> params = new HashMap<String, String>();
		params.put("grade_id", "" + grade_id);
		params.put("subject_id", "" + subject_id);
		params.put("bank_id", "" + bank_id);

		String resultJson = HttpHelper.sendPost(
				"http://api.studyhelper.example//api/favorite_question_knowledge_lists", params, null);

		ReturnData<List<KnowlegePoint>> result = ZentavexManagerJson
				.parseFavKnowlegePoint(resultJson);
		return result;
	}

	/** 
	 * getFavVideoSets:(获取收藏视频集合). <br/>  
	 * @param grade_id 年级id
	 * @param subject_id 学科id
	 * @return ReturnData<List<VideoSet>>  
	 */
	public ReturnData<List<VideoSet>> getFavVideoSets(int grade_id,
			int subject_id) {
		// Uses the favorite video-set parser, not parseVideoSetList, even though both return
		// VideoSet lists.
		Map<String, String> params = new HashMap<String, String>();
		params.put("grade_id", "" + grade_id);
		params.put("subject_id", "" + subject_id);

		String resultJson = HttpHelper.sendPost(
				"http://api.studyhelper.example//api/favorite_video_set_lists", params, null);

		ReturnData<List<VideoSet>> result = ZentavexManagerJson
				.parseFavVideoSet(resultJson);
		return result;
	}
	/**
	 * getFavVideos:(获取收藏视频列表). <br/>  
	 * @param grade_id 年级id 
	 * @param subject_id 学科id
	 * @return ReturnData<List<Video>> 视频列表
	 */
	public ReturnData<List<Video>> getFavVideos(int grade_id, int subject_id) {
		// Likewise uses the favorite-video parser, which is separate from parseVideoList used by
		// getVideoList.
		Map<String, String> params = new HashMap<String, String>();
		params.put("grade_id", "" + grade_id);
		params.put("subject_id", "" + subject_id);

		String resultJson = HttpHelper.sendPost(
				"http://api.studyhelper.example//api/favorite_video_lists", params, null);

		ReturnData<List<Video>> result = ZentavexManagerJson
				.parseFavVideoList(resultJson);
		return result;
	}
	/**
	 * getQuestionsFromRandom:(获取随机组卷). <br/>  
	 * @param grade_id 年级id
	 * @param subject_id 学科id
	 * @return ReturnData<List<ExamQuestion>> 题目列表
	 */
	public ReturnData<List<ExamQuestion>> getQuestionsFromRandom(int grade_id,
			int subject_id) {
		// Random questions for a grade and subject are parsed with the same parseQuestions as the
		// knowledge-point lists, so callers can handle both results the same way.
		Map<String, String> params = new HashMap<String, String>();
		params.put("grade_id", "" + grade_id);
		params.put("subject_id", "" + subject_id);

		String resultJson = HttpHelper.sendPost(
				"http://api.studyhelper.example//api/get_train_question", params, null);

		ReturnData<List<ExamQuestion>> result = ZentavexManagerJson
				.parseQuestions(resultJson);
		return result;
	}
	/**
	 * getQuestionsFromFav:(获取收藏题目). <br/>  
	 * @param ep 试卷（知识点、年级、学科）
	 * @return ReturnData<List<ExamQuestion>>  收藏题目列表
	 */
	public ReturnData<List<ExamQuestion>> getQuestionsFromFav(ExamPaper ep) {
		// All three ids are read from ep. ep, its grade and its subject must be non-null, or a
		// NullPointerException leaves the method before any request is sent.
		Map<String, String> params = new HashMap<String, String>();
		params.put("knowledge_id", "" + ep.getKnowledgePointId());
		params.put("grade_id", "" + ep.getGrade().getId());
		params.put("subject_id", "" + ep.getSubject().getId());
		String resultJson = HttpHelper.sendPost(
				"http://api.studyhelper.example//api/favorite_question_list_by_knowledge", params, null); 

		ReturnData<List<ExamQuestion>> result = ZentavexManagerJson
				.parseQuestionsFromFav(resultJson);
		return result;
	}
	/**
	 * getVideoById:(通过题目id获取视频). <br/>  
	 * @param question_id 题目id
	 * @return ReturnData<List<Video>>  视频列表
	 */
	public ReturnData<List<Video>> getVideoById(int question_id) { 
		// Looks up by question id, yet the reply is parsed into a list of videos by parseVideo.
		Map<String, String> params = new HashMap<String, String>();
		params.put("question_id", "" + question_id);

		String resultJson = HttpHelper.sendPost(
				"http://api.studyhelper.example//api/get_video_detail_by_question_id", params, null);

		ReturnData<List<Video>> result = ZentavexManagerJson
				.parseVideo(resultJson);
		return result;
	}
	/** 
	 * getVideoRelationList:(获取相关视频列表). <br/>  
	 * @param grade_id 年级id
	 * @param subject_id 学科id
	 * @param video_id 视频id
	 * @return ReturnData<List<Video>>  视频列表
	 */
	public ReturnData<List<Video>> getVideoRelationList(int grade_id,
			int subject_id, int video_id) {

		// The current video id is sent along with grade and subject, and parseRelativeVideoList
		// builds the related list.
		Map<String, String> params = new HashMap<String, String>();
		params.put("grade_id", "" + grade_id);
		params.put("subject_id", "" + subject_id);
		params.put("video_id", "" + video_id);

		String resultJson = HttpHelper.sendPost(
				"http://api.studyhelper.example//api/get_related_video_list", params, null);

		ReturnData<List<Video>> result = ZentavexManagerJson
				.parseRelativeVideoList(resultJson);
		return result;
	}
	/**
	 * getSearchResult:(搜索). <br/>
	 * @param map 搜索参数
	 * @return ReturnData<List<ExamQuestion>> 题目列表
	 */
	public ReturnData<List<ExamQuestion>> getSearchResult(
			Map<String, String> map) {
		// The caller's map is posted exactly as given. It must already hold every search key,
		// because nothing is added or checked here.
		String resultJson = HttpHelper.sendPost("http://api.studyhelper.example//api/question_search", map,
				null);
		ReturnData<List<ExamQuestion>> result = ZentavexManagerJson
				.parseSearchResult(resultJson);
		return result;
	}

	/**
	 * updateVideoViews:(更新视频观看次数). <br/>  
	 * @param video_id 视频id
	 * @return ReturnData<String>  
	 */
	public ReturnData<String> updateVideoViews(int video_id) {

		// Sends only the video id. The status and message from parse are the whole result.
		Map<String, String> params = new HashMap<String, String>();
		params.put("video_id", "" + video_id);

		String resultJson = HttpHelper.sendPost("http://api.studyhelper.example//api/update_video_views",
				params, null);

		ReturnData<String> result = ZentavexManagerJson.parse(resultJson);
		return result;
	}
	/**
	 * updateUser:(更新用户信息). <br/>  
	 * @param key 键
	 * @param value 值
	 * @return ReturnData<String>  
	 */
	public ReturnData<String> updateUser(String key, String value) {

		// The given key and value make up the whole parameter map, so each call updates a single
		// field. This method adds no user id.
		Map<String, String> params = new HashMap<String, String>();
		params.put(key, value);
		String resultJson = HttpHelper.sendPost("http://api.studyhelper.example//api/update_user_info",
				params, null);
		ReturnData<String> result = ZentavexManagerJson.parse(resultJson);
		return result;
	}

	/**
	 * removeFav:(移除收藏). <br/>
	 * @param type 收藏类型
	 * @param id 收藏id
	 * @return ReturnData<String>
	 */
	public ReturnData<String> removeFav(String type, int id) {

		// The favorite's id goes under detail_id here, while submitFavority and checkFav send it
		// as id.
		Map<String, String> params = new HashMap<String, String>();
		params.put("type", type);
		params.put("detail_id", "" + id);

		String resultJson = HttpHelper.sendPost("http://api.studyhelper.example//api/favorite_remove", params,
				null);
		ReturnData<String> result = ZentavexManagerJson.parse(resultJson);

		return result;
	}
	/**
	 * checkFav:(查看收藏). <br/>  
	 * @param type
	 * @param id
	 * @return ReturnData<String>  
	 */
	public ReturnData<String> checkFav(String type, int id) { 
		// The reply is returned unchanged. The caller reads the favorite state from the parsed
		// status or data.
		Map<String, String> params = new HashMap<String, String>();
		params.put("type", type);
		params.put("id", "" + id);
		String resultJson = HttpHelper.sendPost(
				"http://api.studyhelper.example//api/check_favorite", params, null);

		ReturnData<String> result = ZentavexManagerJson.parse(resultJson);
		return result;
	}
	/**
	 * uploadPic:(图片识别). <br/>  
	 * @param uri
	 * @return ReturnData<List<ExamQuestion>>  
	 */
	public ReturnData<List<ExamQuestion>> uploadPic(Uri uri) { 
		// The upload file is built from the URI's string form used as a path. It is the single
		// multipart entry under the key pic, no text parameters are sent, and the reply is parsed
		// like an ordinary question list.
		File uploadFile = new File(uri.toString());
		IdentityHashMap<String, File> fileParams = new IdentityHashMap<String, File>();
		fileParams.put("pic", uploadFile);
		String resultJson = HttpHelper.sendPostWithFile("http://api.studyhelper.example//api/search_by_pic",
				null, null, fileParams);
		ReturnData<List<ExamQuestion>> result = ZentavexManagerJson
				.parseQuestions(resultJson);
		return result;
	}
	/**
	 * praiseQuestion:(赞/踩). <br/>  
	 * @param id 类型
	 * @param qid 题目id
	 * @return ReturnData<String>
	 */
	public ReturnData<String> praiseQuestion(String id, int qid) {

		Map<String, String> params = new HashMap<String, String>();

		// The id parameter is actually the praise type and is sent under type. The question id
		// goes under tid, and action is fixed at 1, whereas checkPraise lets the caller choose the
		// action.
		params.put("type", id);
		params.put("tid", "" + qid);
		params.put("action", "1");

		String resultJson = HttpHelper.sendPost("http://api.studyhelper.example//api/give_praise", params,
				null);

		ReturnData<String> result = ZentavexManagerJson.parse(resultJson);
		return result;
	}
	/**
	 * checkPraise:(查看赞/踩). <br/>  
	 * @param type 种类
	 * @param id id
	 * @param action 操作
	 * @return ReturnData<Integer>  
	 */
	public ReturnData<Integer> checkPraise(int type, int id, int action) {
		Map<String, String> params = new HashMap<String, String>();

		params.put("type", String.valueOf(type));
		params.put("tid", String.valueOf(id));
		params.put("action", String.valueOf(action));

		String resultJson = HttpHelper.sendPost("http://api.studyhelper.example//api/check_praise",
				params, null);
		// The raw reply is logged at error level before parsePraise turns it into an Integer
		// result.
		LogUtil.e("check_praise->" + resultJson);
		ReturnData<Integer> result = ZentavexManagerJson.parsePraise(resultJson);

		return result;
	}
	/**
	* feedback:(意见反馈). <br/>  
	* @param uid 用户id
	* @param content 内容
	* @param contact 联系方式
	* @param feedbackid 反馈id
	* @return ReturnData<String>
	 */
	public ReturnData<String> feedback(String uid, String content,
			String contact, String feedbackid) {
		ReturnData<String> result ;
		// Any exception from building the map, posting or parsing is caught and becomes status -1
		// with no data. Callers get a status to check instead of an exception.
		try {
			Map<String, String> params = new HashMap<String, String>();
			params.put("uid", uid);
			params.put("content", content);
			params.put("contact", contact); 
			params.put("feedbackid", feedbackid);
			String resultJson = HttpHelper.sendPost("http://api.studyhelper.example//api/feedback", params, null);
			result = ZentavexManagerJson.parseFeedBack(resultJson);

		} catch (Exception e) {
			result = new ReturnData<String>(-1); // 网络错误
		}
		return result;
	}
	/**
	* getNewFeedback:(获取新的反馈列表).  
	* @param uid
	* @param newMsg
	* @return ReturnData<List<FeedbackItem>>  
	 */
	public ReturnData<List<FeedbackItem>> getNewFeedback(String uid, int newMsg) {
		ReturnData<List<FeedbackItem>> result ;
		try { 
			Map<String, String> params = new HashMap<String, String>();
			params.put("uid", uid); 
			String resultJson = HttpHelper.sendPost("http://api.studyhelper.example//api/feedback_new_list", params, null);
			// newMsg is never sent to the server. It is passed only to the parser together with
			// the reply.
			result = ZentavexManagerJson.parseFeedBackNewList(resultJson, newMsg);
		} catch (Exception e) {
			result = new ReturnData<List<FeedbackItem>>(-1); // 网络错误
		}
		return result;
	}
	/**
	* submitCircleAsk:(用户提问). <br/>  
	* @param grade_id 年级
	* @param subject_id 学科
	* @param title 标题
	* @param content 内容
	* @param postion 位置
	* @param longitude 经度
	* @param latitude 纬度
	* @param ask_pic 图片路径
	* @param ask_id 提问id
	* @return ReturnData<String>  
	 */
	public ReturnData<String> submitCircleAsk(int grade_id, int subject_id, String title, String content, String postion, String longitude, String latitude, String[] ask_pic, int ask_id) {
		ReturnData<String> result ;
		try {
			Map<String, String> params = new HashMap<String, String>();
			// These keys are grade and subject, not the grade_id and subject_id used by the older
			// endpoints above.
			params.put("grade",String.valueOf( grade_id));
			params.put("subject", String.valueOf(subject_id));
			params.put("title", title);
			params.put("content", content);
			params.put("position", postion);
			params.put("longitude", longitude);
			params.put("latitude", latitude);
			// ask_id is added only when it is positive. With 0 or a negative value, the key is
			// left out of the request.
			if (ask_id>0) {
				params.put("ask_id", ""+ask_id);
			}
			List<File> list = new ArrayList<File>();
			// Null entries in ask_pic are skipped. Each remaining path goes through
			// BitmapUtil.checkFile with its array index as the name argument, so for {a, null, c}
			// the tags are 0 and 2. The returned files, not the originals, are what gets uploaded.
			if (ask_pic != null && ask_pic.length>0) {
				for (int i = 0; i < ask_pic.length; i++) {
					if (ask_pic[i] != null) {
						LogUtil.d("-----upload pic="+ask_pic[i]);
						File file = BitmapUtil.checkFile(
								BaseApplication.getInstance(),
								new File(ask_pic[i]),
								""+i);
						list.add(file);
					}
				} 
			} 
			// Every picture is sent under the one field name ask_pic[], and the request is posted
			// even when the list is empty. The reply is read with parseFeedBack, the same parser
			// used by feedback.
			String resultJson = HttpHelper.sendPostWithFile("http://api.studyhelper.example//api/ask_save", params, null, list, "ask_pic[]");
			result = ZentavexManagerJson.parseFeedBack(resultJson);
		} catch (Exception e) {
			// Unlike feedback, the stack trace is printed before the -1 status is returned.
			e.printStackTrace();
			result = new ReturnData<String>(-1); // 网络错误
		}
		return result;
	}

	/**
	* getAskLists:(获取提问列表，page为0时读取缓存).  
	* @param grade_id
	* @param subject_id
	* @param title
	* @param right_answer
	* @param page
	* @param size
	* @param order
	* @return ReturnData<List<CircleAsk>>  
	 */
	@SuppressWarnings("unchecked")
	public ReturnData<List<CircleAsk>> getAskLists(int grade_id, int subject_id, String title, int right_answer, int page, int size, int order) {
		ReturnData<List<CircleAsk>> result ;
		// The cache key holds only grade and subject. Title, right_answer, order and size are not
		// part of it, so one cached first page is shared by every filter and sort order.
		String cacheKey = "ask_"+grade_id+"_"+subject_id;
		List<CircleAsk> mDataList = new ArrayList<CircleAsk>();
		// page 0 never touches the network. The status is set to 0 whether or not a cached list
		// exists, and the data is set only when one does, so callers must allow for missing data.
		if (page == 0) {
			// read cache
			result = new ReturnData<List<CircleAsk>>();
			mDataList = (List<CircleAsk>)mCache.getAsObject(cacheKey);
			result.status = 0;
			if (mDataList != null) {
				result.setData(mDataList);
			}
		}else {
			try {
				Map<String, String> params = new HashMap<String, String>();
				params.put("grade",String.valueOf( grade_id));
				params.put("subject", String.valueOf(subject_id));
				params.put("title", title);
				params.put("right_answer", String.valueOf(right_answer));
				params.put("page",String.valueOf(page));
				params.put("size",String.valueOf(size));
				params.put("order",String.valueOf(order));
				String resultJson = HttpHelper.sendPost("http://api.studyhelper.example//api/ask_lists", params, null);
				// After this parse, a successful, non-empty page 1 overwrites the cache entry.
				// Later pages and empty replies leave it untouched, so a page 0 call always shows
				// at most the last saved first page.
				result = ZentavexManagerJson.getAskLists(resultJson);
			} catch (Exception e) {
				e.printStackTrace();
				result = new ReturnData<List<CircleAsk>>(-1); // 网络错误
				// Returning here skips the cache write, so a failed request keeps the previously
				// cached first page.
				return result;
			}
			// save cache
			if (result.status == 0 && result.getData()!=null && result.getData().size()>0 && page == 1) {
				// just write first page cache
				mCache.put(cacheKey, (Serializable)result.getData());
			}
		}
		return result;
	}
	
	/**
	* saveAskAnswer:(保存提问答案). <br/>  
	* @param ask_id 提问id
	* @param answer_content 答案内容
	* @param answer_pic 答案图片
	* @param uid 用户id
	* @return ReturnData<AskAnswer>  
	 */
	public ReturnData<AskAnswer> saveAskAnswer(int ask_id, String answer_content,
			File answer_pic,int uid) {
		ReturnData<AskAnswer> result ;
		try {
			Map<String, String> params = new HashMap<String, String>();
			params.put("ask_id", String.valueOf(ask_id));
			params.put("content", answer_content);
			params.put("uid", String.valueOf(uid));

			Map<String, File> fileMap = null;
			if (answer_pic!=null&&answer_pic.exists()) {
				fileMap = new HashMap<String, File>();
				LogUtil.d("answer_pic->"+answer_pic.exists());
				fileMap.put("answer_pic[]",answer_pic);
			}
			// Only the compressed copy that BitmapUtil.checkFile returns under the tag answer is
			// added, and only when the picture exists. With no picture, an empty list is posted.
			List<File> list = new ArrayList<File>();
			File compressFile = null;
			if (answer_pic!=null&&answer_pic.exists()) {
				compressFile = BitmapUtil.checkFile(
						BaseApplication.getInstance(), answer_pic, "answer");
				list.add(compressFile);
			}
			String resultJson = HttpHelper.sendPostWithFile(
					"http://api.studyhelper.example//api/ask_answer_save", params, null, list,"answer_pic[]");
			result = ZentavexManagerJson.saveAskAnswer(resultJson);
			// When the parser yields an answer, its small and big picture paths are both set to
			// the local compressed file's absolute path, or to an empty string when no picture was
			// sent. The returned answer therefore points at the local copy rather than at any
			// server path.
			if (null!=result.getData()) {
				result.getData().setAnswerSmallPic( compressFile!=null?compressFile.getAbsolutePath():"" );
				result.getData().setAnswerBigPic( compressFile!=null?compressFile.getAbsolutePath():"" );
			}
		} catch (Exception e) {
			result = new ReturnData<AskAnswer>(-1); // 网络错误
		}
		return result;
	}
	
	/**
	* getAskAnswerList:(分页获取提问的回答列表).  
	* @param ask_id 提问id
	* @param page 页码
	* @param size 每页数量
	* @return ReturnData<List<AskAnswer>>  
	 */
	public ReturnData<List<AskAnswer>> getAskAnswerList(int ask_id, int page, int size) {
		ReturnData<List<AskAnswer>> result ;
		try {
			Map<String, String> params = new HashMap<String, String>();
			// The paged form sends page and size along with the ask id, all as decimal strings.
			params.put("ask_id", String.valueOf(ask_id));
			params.put("page",String.valueOf(page));
			params.put("size",String.valueOf(size));
			String resultJson = HttpHelper.sendPost("http://api.studyhelper.example//api/ask_answer_lists", params, null);
			result = ZentavexManagerJson.getAnswerList(resultJson);
		} catch (Exception e) {
			result = new ReturnData<List<AskAnswer>>(-1); // 网络错误
		}
		return result;
	}
	
	/**
	* getAskAnswerList:(获取提问的回答列表).  
	* @param ask_id
	* @return ReturnData<List<AskAnswer>>  
	 */
	public ReturnData<List<AskAnswer>> getAskAnswerList(int ask_id) {
		ReturnData<List<AskAnswer>> result ;
		try {
			Map<String, String> params = new HashMap<String, String>();
			// Uses the same endpoint and parser as the paged form but leaves out the page and size
			// keys. The raw reply is logged at debug level.
			params.put("ask_id", String.valueOf(ask_id));
			String resultJson = HttpHelper.sendPost("http://api.studyhelper.example//api/ask_answer_lists", params, null);
			LogUtil.d("answerlist=>"+resultJson);
			result = ZentavexManagerJson.getAnswerList(resultJson);
		} catch (Exception e) {
			result = new ReturnData<List<AskAnswer>>(-1); // 网络错误
		}
		return result;
	}
	
	/**
	* giveBestAnswer:(设置最佳答案). <br/>  
	* @param ask_id 提问id
	* @param answer_id 答案id
	* @return ReturnData<Integer>  
	 */
	public ReturnData<Integer> giveBestAnswer(int ask_id, int answer_id) {
		ReturnData<Integer> result ;
		try {
			Map<String, String> params = new HashMap<String, String>();
			params.put("ask_id", String.valueOf(ask_id));
			params.put("answer_id", String.valueOf(answer_id));
			// The reply is parsed into an Integer result. Exceptions become status -1, as in the
			// other ask methods.
			String resultJson = HttpHelper.sendPost("http://api.studyhelper.example//api/ask_set_best_answer", params, null);
			result = ZentavexManagerJson.giveBestAnswer(resultJson);
		} catch (Exception e) {
			result = new ReturnData<Integer>(-1); // 网络错误
		}
		return result;
	}
	
	/**
	 * 删除提问或回答，id为0时传空字符串
	 * @param ask_id
	 * @param answer_id
	 * @param action
	 * @return
	 */
	public ReturnData<String> deleteAsk(int ask_id, int answer_id, int action) {
		
		ReturnData<String> result ;
		try {
			Map<String, String> params = new HashMap<String, String>();
			params.put("ask_id", ask_id==0?"":String.valueOf(ask_id));
			
			params.put("answer_id", answer_id==0?"":String.valueOf(answer_id));
			
			// action is always sent as a number, even when both ids above are empty strings.
			params.put("action", String.valueOf(action));
			
			String resultJson = HttpHelper.sendPost("http://api.studyhelper.example//api/ask_delete", params, null);
			result = ZentavexManagerJson.deleteAsk(resultJson);
		} catch (Exception e) {
			result = new ReturnData<String>(-1); // 网络错误
		}
		return result;
	}
	/**
	 * Mirrors deleteAsk for shares and their comments. A zero share or comment id is sent as an
	 * empty string, and the reply goes through the same deleteAsk parser.
	 */
	public ReturnData<String> deleteShare(int share_id, int comment_id, int action) {
		
		ReturnData<String> result ;
		try {
			Map<String, String> params = new HashMap<String, String>();
			params.put("share_id", share_id==0?"":String.valueOf(share_id));
			
			params.put("comment_id", comment_id==0?"":String.valueOf(comment_id));
			
			params.put("action", String.valueOf(action));
			
			String resultJson = HttpHelper.sendPost("http://api.studyhelper.example//api/share_delete", params, null);
			result = ZentavexManagerJson.deleteAsk(resultJson);
		} catch (Exception e) {
			result = new ReturnData<String>(-1); // 网络错误
		}
		return result;
	}
	
	/**
	 * 查看提问详情
	 */
	public ReturnData<CircleAsk> getAskView(int id) {
		// Unlike the surrounding ask methods, nothing is caught here, so a failed post or parse
		// reaches the caller as an exception.
		Map<String, String> params = new HashMap<String, String>();
		params.put("id", String.valueOf(id)); 
		
		String resultJson = HttpHelper.sendPost("http://api.studyhelper.example//api/ask_view", params, null);
		ReturnData<CircleAsk> result = ZentavexManagerJson.parseAskDetail(resultJson);
		return result;
	}

	/**
	 * 获取热门搜索关键词，subject_id为0时不按学科过滤
	 * 
	 * @param grade_id
	 * @param subject_id
	 * @return
	 */
	public ReturnData<ArrayList<String>> getTopSearch(int grade_id,
			int subject_id) {

		// Any exception yields status -1. On success, the keywords come back as an ArrayList of
		// strings.
		ReturnData<ArrayList<String>> result ;
		try {
			Map<String, String> params = new HashMap<String, String>();
			params.put("grade_id", "" + grade_id);
			if(subject_id!=0){
				params.put("subject_id", "" + subject_id);
			}
			String resultJson = HttpHelper.sendPost("http://api.studyhelper.example//api/get_top_search_keywords",
					params, null);
			result = ZentavexManagerJson.getTopSearch(resultJson);
		} catch (Exception e) {
			result = new ReturnData<ArrayList<String>>(-1); // 网络错误
		}
		return result;
	}
}
