/*
 * Turns server response strings into ReturnData results holding a status, a message and, on
 * success, model objects. Each parser reads the error_no and error_msg envelope with org.json,
 * then maps the result value through private builders such as makeQuestion, makeUser, makeVideo,
 * makeTimeline and makeCircleShare, which several parsers share. The methods are static and keep
 * no state beyond the key constants, so they can be called in any order. On a JSONException most
 * parsers print the trace and return either a ReturnData built with -1, a fresh ReturnData, or the
 * partly filled one, depending on the method. Many status-only endpoints share getCommonBase.
 */
package com.zentavex.assistant.manage;

import com.abel.util.StringUtil;
import com.google.gson.Gson;
import com.zentavex.assistant.util.LogUtil;
import com.zentavex.assistant.util.MyUtil;
import com.zentavex.assistant.view.AskAnswer;
import com.zentavex.assistant.view.Cate;
import com.zentavex.assistant.view.CircleAsk;
import com.zentavex.assistant.view.CircleBase;
import com.zentavex.assistant.view.CircleFriend;
import com.zentavex.assistant.view.CircleNewMessage;
import com.zentavex.assistant.view.CircleReply;
import com.zentavex.assistant.view.CircleShare;
import com.zentavex.assistant.view.CircleStrangerInfo;
import com.zentavex.assistant.view.CircleUserNearBy;
import com.zentavex.assistant.view.ExamQuestion;
import com.zentavex.assistant.view.FeedbackItem;
import com.zentavex.assistant.view.KnowlegePoint;
import com.zentavex.assistant.view.PaperProvince;
import com.zentavex.assistant.view.QBank;
import com.zentavex.assistant.view.QuestionChoice;
import com.zentavex.assistant.view.ReturnData;
import com.zentavex.assistant.view.ShareComment;
import com.zentavex.assistant.view.SimpleView;
import com.zentavex.assistant.view.Teacher;
import com.zentavex.assistant.view.TeacherCenterInfo;
import com.zentavex.assistant.view.TeacherSubjects;
import com.zentavex.assistant.view.TestPaper;
import com.zentavex.assistant.view.TimeLine;
import com.zentavex.assistant.view.TimelinePerson;
import com.zentavex.assistant.view.User;
import com.zentavex.assistant.view.Video;
import com.zentavex.assistant.view.VideoComment;
import com.zentavex.assistant.view.VideoSet;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 接口返回数据的 JSON 解析
 */
public class ZentavexManagerJson {

	/**
	 * Key of the payload in each response; its value is an object, array, number or string
	 * depending on the endpoint.
	 */
	private static final String RESULT = "result";
	/**
	 * Envelope status key; 0 means success, and most parsers read RESULT only in that case.
	 */
	private static final String ERROR_NO = "error_no";
	/**
	 * Key of the server's message text; deleteAsk and getTopSearch read a "msg" key instead.
	 */
	private static final String ERROR_MSG = "error_msg";

	/**
	 * 解析用户登录数据
	 * 
	 * @param str
	 *            response的结果字符串
	 * @return 返回值 包括错误码，错误信息及用户信息
	 */
	public static ReturnData<User> parseLogin(String str) {

		// On status 0 the result object becomes a User, otherwise only the message is kept. A
		// malformed envelope or missing error_no sets status to -1, but a bad field inside the
		// result does not, because makeUser catches its own exceptions.
		ReturnData<User> retObj = new ReturnData<User>();

		try {
			JSONObject object = new JSONObject(str);
			retObj.status = object.getInt(ERROR_NO);
			if (retObj.status == 0) {
				JSONObject res = object.getJSONObject(RESULT);
				retObj.setData(makeUser(res));

			} else {
				retObj.msg = object.getString(ERROR_MSG);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			retObj.status = -1;
		}
		return retObj;

	}

	/**
	 * Builds a User from one JSON object; null input gives null, which callers such as
	 * getAnswerList and the friend parsers pass on unchanged. uid, nick, avatar, sex, email and
	 * mobile are read with get*, so a missing one stops filling and the partly filled User is
	 * still returned, since the exception is caught here; opt* keys become 0 or an empty string
	 * when absent.
	 */
	private static User makeUser(JSONObject res) {
		if (res == null)
			return null;
		User user = new User();
		try {
			user.setUid(res.getInt("uid"));
			user.setNick(res.getString("nick"));
			user.setRealName(res.optString("realname"));
			user.setPhoto(res.getString("avatar"));
			user.setSex(res.getInt("sex"));
			user.setEmail(res.getString("email"));
			user.setMobile(res.getString("mobile"));
			user.setPoint(res.optInt("point"));
			user.setProvince(res.optString("province"));
			user.setCity(res.optString("city"));
			user.setDistrict(res.optString("district"));
			user.setStreet(res.optString("street"));
			user.setStreet_num(res.optString("street_num"));
			user.setUserType(res.optInt("user_type"));
			user.setQq(res.optString("qq"));
			user.setPush_user_id(res.optString("push_user_id"));
			// is_friend is copied only when the key exists, so a User from a response without it
			// keeps its default value.
			if(res.has("is_friend")){
				user.setIsFriend(res.optInt("is_friend"));
			}

			switch (1) {
			case 1:
				user.setAddress(user.getProvince() + user.getCity());
				break;
			case 2:
				user.setAddress(user.getProvince() + user.getCity()
						+ user.getDistrict());
				break;
			case 3:
				user.setAddress(user.getProvince() + user.getCity()
						+ user.getDistrict() + user.getStreet());
				break;
			case 4:
				user.setAddress(user.getProvince() + user.getCity()
						+ user.getDistrict() + user.getStreet()
						+ user.getStreet_num());
				break;
			default:
				break;
			}
			LogUtil.d("userAddress->" + user.getAddress());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return user;
	}

	/**
	 * 题库题型列表
	 * 
	 * @param str
	 *            response返回的结果字符串
	 * @return 包括错误码，错误信息及解析后的数据
	 */
	public static ReturnData<List<QBank>> parseQBank(String str) {

		// Each row becomes a QBank with its trimmed title as the name and its type string; a
		// missing field in any row fails the whole list with status -1 and the message "json parse
		// error".
		ReturnData<List<QBank>> obj = new ReturnData<List<QBank>>();
		try {
			JSONObject json = new JSONObject(str);
			obj.status = json.getInt(ERROR_NO);
			if (obj.status == 0) {
				JSONArray jarry = json.getJSONArray(RESULT);
				List<QBank> list = new ArrayList<QBank>();
				for (int i = 0; i < jarry.length(); i++) {
					JSONObject q = jarry.getJSONObject(i);
					String name = q.getString("type");
					QBank qBank = new QBank();
					qBank.setBankId(q.getInt("bank_id"));
					qBank.setName(q.getString("title").trim());
					qBank.setType(name);
					list.add(qBank);
				}
				// Orders banks by two markers in the title: the first argument goes ahead when the
				// second starts with "竞赛" or the first contains "考题" after its first character.
				// Example: comparing "历年考题" with "竞赛专题" returns -1, so the "考题" bank is listed
				// before the "竞赛" bank; pairs with neither marker compare as equal.
				Collections.sort(list, new Comparator<QBank>() {
					@Override
					public int compare(QBank o1, QBank o2) {

						if (o2.getName().startsWith("竞赛") || o1.getName().indexOf("考题") > 0) {
							return -1;
						} else if (o1.getName().startsWith("竞赛") || o2.getName().indexOf("考题") > 0) {
							return 1;
						}
						return 0;
					}
				});
				obj.setData(list);
			} else {
				obj.msg = json.getString(ERROR_MSG);
			}

		} catch (JSONException e) {
			obj.status = -1;
			obj.msg = "json parse error";
			e.printStackTrace();
		}

		return obj;

	}

	/**
	 * 知识点分类
	 * 
	 * @param str
	 *            response返回的结果字符串
	 * @return 包括错误码，错误信息及解析后的数据
	 */
	public static ReturnData<List<KnowlegePoint>> parseKnowlegeType(String str) {
		// Every field of every row is required; one missing key or wrongly typed value discards
		// the whole list and returns a ReturnData built with -1.
		ReturnData<List<KnowlegePoint>> obj;
		try {
			obj = new ReturnData<List<KnowlegePoint>>();

			JSONObject json = new JSONObject(str);
			obj.status = json.getInt(ERROR_NO);
			if (obj.status == 0) {
				List<KnowlegePoint> list = new ArrayList<KnowlegePoint>();
				JSONArray array = json.getJSONArray(RESULT);
				for (int i = 0; i < array.length(); i++) {
					JSONObject jobj = array.getJSONObject(i);
					KnowlegePoint k = new KnowlegePoint();
					k.setKnowlegePointId(jobj.getInt("knowledge_id"));
					k.setKnowlegePointText(jobj.getString("knowledge_text"));
					k.setNo(jobj.getString("no"));
					k.setLevel(jobj.getInt("level"));
					k.setPid(jobj.getInt("pid"));
					k.setChild(jobj.getInt("has_child"));
					k.setCount(jobj.getInt("count"));
					list.add(k);
				}
				obj.setData(list);
			} else {
				obj.msg = json.getString(ERROR_MSG);
			}
		} catch (JSONException e) {
			e.printStackTrace();

			obj = new ReturnData<List<KnowlegePoint>>(-1);
		}
		return obj;
	}

	/**
	 * 无返回数据 只有错误码和提示信息的处理
	 * 
	 * @param str
	 *            response返回的结果字符串
	 * @return 包括状态码，错误信息
	 */
	public static <T> ReturnData<T> parse(String str) {
		// Status-only parse: no data is set, so T is whatever the caller needs. msg becomes an
		// empty string when error_msg is absent; if the text is not JSON or lacks error_no, the
		// exception is only printed and status keeps ReturnData's default.
		ReturnData<T> obj = new ReturnData<T>();
		try {
			JSONObject json = new JSONObject(str);

			obj.status = json.getInt(ERROR_NO);
			obj.msg = json.optString(ERROR_MSG);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return obj;
	}

	/**
	 * 返回数据为一个数字的处理
	 * 
	 * @param str
	 *            response返回的结果字符串
	 * @return 包括状态码，错误信息，数字
	 */
	public static ReturnData<Integer> parseInt(String str) {
		// RESULT is read as an int without checking status, so an error response whose result is
		// missing or not numeric still fills status and msg, then leaves data unset when getInt
		// throws.
		ReturnData<Integer> obj = new ReturnData<Integer>();
		try {
			JSONObject json = new JSONObject(str);

			obj.status = json.getInt(ERROR_NO);
			obj.msg = json.optString(ERROR_MSG);
			obj.setData(json.getInt(RESULT));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return obj;
	}

	/**
	 * Maps one question object to an ExamQuestion and is shared by the list, paper, favourite and
	 * search parsers, which drop its null results. question_id and question_type are required and
	 * throw to the caller; an empty or absent question_content returns null so that row is
	 * skipped.
	 */
	private static ExamQuestion makeQuestion(JSONObject jobj)
			throws JSONException {
		ExamQuestion e = new ExamQuestion();
		e.setId(jobj.getInt("question_id"));
		LogUtil.d("question.id=" + e.getId());
		e.setType(jobj.getString("question_type"));
		String content = jobj.optString("question_content");
		if (content == null || "".equals(content)) {
			return null;
		}
		e.setContent(content.trim());
		e.setKnowlegePoint(StringUtil.trim(jobj
				.optString("question_knownpoint")));
		e.setKnowlegePointId(jobj.optInt("knowledge"));
		e.setAnswerNum(jobj.optInt("question_answer"));
		e.setGrade(jobj.optString("question_grade"));
		e.setSubject(jobj.optString("question_subject"));
		// question_videos is read as a boolean and stored as 1 for true, 2 for false or missing.
		e.setHasVideo(jobj.optBoolean("question_videos") ? 1 : 2);
		e.setGradeId(jobj.optInt("grade"));
		e.setSubjectId(jobj.optInt("subject"));
		// -1 marks a response without the is_favorite key (and, on the next line, without
		// is_praise), as distinct from an explicit 0.
		e.setIsFavorit(jobj.has("is_favorite") ? jobj.optInt("is_favorite")
				: -1);
		e.setIsPrais(jobj.has("is_praise") ? jobj.optInt("is_praise") : -1);
		e.setPrais(jobj.optInt("praises"));
		e.setBankId(jobj.optInt("bank_id"));
		e.setBank(jobj.optString("bank_title"));
		e.setPaperId(jobj.optInt("paper_id"));
		// Only types whose text contains "选择题" get a QuestionChoice; without a question_options
		// object all four options are empty strings, so such a question still gets a choice
		// object.
		if (jobj.getString("question_type").indexOf("选择题") >= 0) {
			JSONObject opts = jobj.optJSONObject("question_options");
			if (opts != null) {
				e.setChoice(new QuestionChoice(MyUtil.trim(opts.optString("A")),
						MyUtil.trim(opts.optString("B")), MyUtil.trim(opts
								.optString("C")), MyUtil.trim(opts
								.optString("D"))));
			} else {
				e.setChoice(new QuestionChoice("", "", "", ""));
			}
		}

		// This getInt throws when question_answer is absent, which aborts the caller's whole list,
		// while setAnswerNum above used optInt. Answers are trimmed and joined with commas, e.g.
		// [" A", "C "] gives "A,C"; hasAnswer is set to 1 even when question_answers is missing.
		if (jobj.getInt("question_answer") > 0) {
			JSONArray answers = jobj.optJSONArray("question_answers");
			if (answers != null) {
				String[] ans = new String[answers.length()];
				for (int i = 0; i < answers.length(); i++) {
					ans[i] = answers.getString(i).trim();
				}
				e.setAnswer(StringUtil.join(ans, ","));
			}
			e.setHasAnswer(1);
		}
		// hasAnalysis becomes 1 only when the analysis after StringUtil.trim is not the empty
		// string; otherwise it keeps the ExamQuestion default.
		e.setAnalysis(StringUtil.trim(jobj.optString("question_analyze")));
		if (!"".equals(e.getAnalysis())) {
			e.setHasAnalysis(1);
		}
		return e;
	}

	/**
	 * 获取考试题目的列表
	 * 
	 * @param str
	 *            response返回的结果字符串
	 * @return
	 */
	public static ReturnData<List<ExamQuestion>> parseQuestions(String str) {
		// The result is a paging object: page and total are copied and rows holds the questions.
		// When error_msg is empty the result's "ocr" text is put into msg, so msg can carry
		// content on success too.
		ReturnData<List<ExamQuestion>> ret = new ReturnData<List<ExamQuestion>>();
		try {
			JSONObject json = new JSONObject(str);
			ret.status = json.getInt(ERROR_NO);
			ret.msg = json.optString(ERROR_MSG);
			if (ret.status == 0) {
				JSONObject result = json.getJSONObject(RESULT);
				ret.page = result.optInt("page");
				ret.total = result.optInt("total");
				if ("".equals(ret.msg)) {
					ret.msg = result.optString("ocr");
				}
				List<ExamQuestion> list = new ArrayList<ExamQuestion>();
				JSONArray array = result.getJSONArray("rows");
				for (int i = 0; i < array.length(); i++) {
					ExamQuestion e = makeQuestion(array.getJSONObject(i));
					if (e != null) {
						list.add(e);
					}
				}
				ret.setData(list);
			}
		} catch (JSONException e2) {
			e2.printStackTrace();
			ret = new ReturnData<List<ExamQuestion>>(-1);
		}
		return ret;
	}

	/**
	 * 根据考试类别来请求不同的试卷列表
	 * 
	 * @param str
	 *            response返回的结果字符串
	 * @return
	 */
	public static ReturnData<List<TestPaper>> parseGetPaper(String str) {
		// All four fields of each paper are required; on any JSON error a fresh ReturnData is
		// returned rather than one built with -1, so callers see the default status, not -1.
		ReturnData<List<TestPaper>> ret = new ReturnData<List<TestPaper>>();
		try {
			JSONObject json = new JSONObject(str);
			ret.status = json.getInt(ERROR_NO);
			if (ret.status == 0) {
				List<TestPaper> list = new ArrayList<TestPaper>();
				JSONArray array = json.getJSONArray(RESULT);
				for (int i = 0; i < array.length(); i++) {
					JSONObject jobj = array.getJSONObject(i);
					TestPaper p = new TestPaper();

					p.setPaperId(jobj.getInt("paper_id"));
					p.setPaperName(jobj.getString("paper_name"));
					p.setViewCount(jobj.getInt("views"));
					p.setDifficulty(jobj.getInt("paper_difficulty"));
					list.add(p);
				}
				ret.setData(list);

			} else {
				ret.msg = json.getString(ERROR_MSG);
			}

		} catch (JSONException e) {
			e.printStackTrace();
			ret = new ReturnData<List<TestPaper>>();
		}

		return ret;
	}

	/**
	 * Each row becomes a PaperProvince from the required area_id, name and count; errors also
	 * return a fresh default ReturnData.
	 */
	public static ReturnData<List<PaperProvince>> parseProvinceList(String str) {
		ReturnData<List<PaperProvince>> ret = new ReturnData<List<PaperProvince>>();
		try {
			JSONObject json = new JSONObject(str);
			ret.status = json.getInt(ERROR_NO);
			if (ret.status == 0) {
				List<PaperProvince> list = new ArrayList<PaperProvince>();
				JSONArray array = json.getJSONArray(RESULT);
				for (int i = 0; i < array.length(); i++) {
					JSONObject jobj = array.getJSONObject(i);
					list.add(new PaperProvince(jobj.getInt("area_id"), jobj
							.getString("name"), jobj.getInt("count")));
				}
				ret.setData(list);
			} else {
				ret.msg = json.getString(ERROR_MSG);
			}

		} catch (JSONException e) {
			e.printStackTrace();
			ret = new ReturnData<List<PaperProvince>>();
		}
		return ret;
	}

	/**
	 * 处理视频专辑列表
	 * 
	 * @param str
	 *            响应返回的结果字符串
	 * @return
	 */
	public static ReturnData<List<VideoSet>> parseVideoSetList(String str) {
		ReturnData<List<VideoSet>> ret = new ReturnData<List<VideoSet>>();

		try {
			JSONObject json = new JSONObject(str);
			ret.status = json.getInt(ERROR_NO);
			if (ret.status == 0) {
				List<VideoSet> list = new ArrayList<VideoSet>();
				JSONArray array = json.getJSONArray(RESULT);
				VideoSet v = null;
				for (int i = 0; i < array.length(); i++) {
					JSONObject jobj = array.getJSONObject(i);
					v = new VideoSet();
					v.setId(jobj.getInt("set_id"));
					v.setTitle(jobj.getString("title"));
					// Sets whose title is the empty string are skipped before views, pic_url and
					// desc are read, so those three keys are required only for rows with a title.
					if (!"".equals(v.getTitle())) {
						v.setViewNum(jobj.getInt("views"));
						v.setPicUrl(jobj.getString("pic_url"));
						v.setSummary(jobj.getString("desc"));
						list.add(v);
					}
				}
				ret.setData(list);

			} else {
				ret.msg = json.getString(ERROR_MSG);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			ret = new ReturnData<List<VideoSet>>();
		}

		return ret;
	}

	/**
	 * 处理视频列表
	 * 
	 * @param str
	 *            响应返回的结果字符串
	 * @return
	 */
	public static ReturnData<List<Video>> parseVideoList(String str) {
		// Logs the raw response, then maps each result row through makeVideo, which reads only
		// optional keys; the parse can fail only on the envelope or on an element that is not an
		// object.
		LogUtil.d("str=>" + str);
		ReturnData<List<Video>> ret = new ReturnData<List<Video>>();

		try {
			JSONObject json = new JSONObject(str);
			ret.status = json.getInt(ERROR_NO);
			if (ret.status == 0) {
				List<Video> list = new ArrayList<Video>();
				JSONArray array = json.getJSONArray(RESULT);
				for (int i = 0; i < array.length(); i++) {
					JSONObject obj = array.getJSONObject(i);
					list.add(makeVideo(obj));
				}
				ret.setData(list);
			} else {
				ret.msg = json.getString(ERROR_MSG);
			}
		} catch (JSONException ex) {
			ex.printStackTrace();
			ret = new ReturnData<List<Video>>();
		}
		return ret;
	}

	public static ReturnData<List<VideoComment>> parseVideoCommentList(
			String str) {
		// Both create_time and the preformatted create_time_text are stored; nick and avatar come
		// from a nested user object, so a comment without one fails the whole list with -1.
		ReturnData<List<VideoComment>> ret = new ReturnData<List<VideoComment>>();

		try {
			JSONObject json = new JSONObject(str);
			ret.status = json.getInt(ERROR_NO);
			if (ret.status == 0) {
				List<VideoComment> list = new ArrayList<VideoComment>();
				JSONArray array = json.getJSONArray(RESULT);
				for (int i = 0; i < array.length(); i++) {
					JSONObject obj = array.getJSONObject(i);
					VideoComment comment = new VideoComment();
					comment.setContent(obj.getString("content"));
					comment.setPublishDate(obj.getLong("create_time"));
					comment.setId(obj.getInt("id"));
					comment.setPublishDateStr(obj
							.getString("create_time_text"));
					comment.setName(obj.getJSONObject("user").getString("nick"));
					comment.setUserPic(obj.getJSONObject("user").getString(
							"avatar"));
					list.add(comment);
				}
				ret.setData(list);
			} else {
				ret.msg = json.getString(ERROR_MSG);
			}

		} catch (JSONException e) {
			e.printStackTrace();
			ret = new ReturnData<List<VideoComment>>(-1);
		}
		return ret;
	}

	/**
	 * 解析试卷中的题目列表
	 * 
	 * @param str
	 *            响应的字符串
	 * @return 试卷中的题目
	 */
	public static ReturnData<List<ExamQuestion>> parseQuestionsFromPaper(
			String str) {
		// Questions sit at result.questions[i].detail; each detail goes through makeQuestion and
		// null results are dropped. Here error_msg is read with optString, so a missing message
		// does not turn an error into a parse failure.
		ReturnData<List<ExamQuestion>> obj = new ReturnData<List<ExamQuestion>>();
		try {
			JSONObject json = new JSONObject(str);
			obj.status = json.getInt(ERROR_NO);
			if (obj.status == 0) {
				List<ExamQuestion> list = new ArrayList<ExamQuestion>();
				JSONArray labels = json.getJSONObject(RESULT).getJSONArray(
						"questions");
				for (int j = 0; j < labels.length(); j++) {

					JSONObject detail = labels.getJSONObject(j).getJSONObject(
							"detail");
					ExamQuestion e = makeQuestion(detail);
					if (e != null) {
						list.add(e);
					}
				}
				obj.setData(list);
			} else {
				obj.msg = json.optString(ERROR_MSG);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			obj = new ReturnData<List<ExamQuestion>>(-1);
		}

		return obj;
	}

	/**
	 * 获取我的知识点收藏
	 * 
	 * @param str
	 * @return
	 */
	public static ReturnData<List<KnowlegePoint>> parseFavKnowlegePoint(
			String str) {
		ReturnData<List<KnowlegePoint>> obj = new ReturnData<List<KnowlegePoint>>();
		try {
			JSONObject json = new JSONObject(str);
			obj.status = json.getInt(ERROR_NO);
			if (obj.status == 0) {
				List<KnowlegePoint> list = new ArrayList<KnowlegePoint>();
				JSONArray array = json.getJSONArray(RESULT);
				for (int i = 0; i < array.length(); i++) {
					JSONObject jobj = array.getJSONObject(i);

					KnowlegePoint kp = new KnowlegePoint();
					kp.setKnowlegePointId(jobj.getInt("knowledge_id"));
					kp.setKnowlegePointText(jobj.getString("knowledge_text")
							.trim());
					kp.setCount(jobj.optInt("count"));
					// Points whose count is 0, including those with no count key, are left out of
					// the list.
					if (kp.getCount() != 0)
						list.add(kp);
				}
				obj.setData(list);
			} else {
				obj.msg = json.getString(ERROR_MSG);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			obj = new ReturnData<List<KnowlegePoint>>(-1);
		}

		return obj;
	}

	/**
	 * 获取我的视频专辑收藏
	 * 
	 * @param str
	 * @return
	 */
	public static ReturnData<List<VideoSet>> parseFavVideoSet(String str) {
		// Only title and views are required; set_id, desc and pic_url become 0 or an empty string
		// when absent. Each raw row is printed to standard output.
		ReturnData<List<VideoSet>> obj = new ReturnData<List<VideoSet>>();

		try {
			JSONObject json = new JSONObject(str);
			obj.status = json.getInt(ERROR_NO);
			if (obj.status == 0) {
				List<VideoSet> list = new ArrayList<VideoSet>();
				JSONArray array = json.getJSONArray(RESULT);
				VideoSet vs = null;
				for (int i = 0; i < array.length(); i++) {
					JSONObject vj = array.getJSONObject(i);
					System.out.println(vj);
					vs = new VideoSet();
					vs.setId(vj.optInt("set_id"));
					vs.setTitle(vj.getString("title"));
					vs.setSummary(vj.optString("desc"));
					vs.setViewNum(vj.getInt("views"));
					vs.setPicUrl(vj.optString("pic_url"));
					list.add(vs);
				}
				obj.setData(list);
			} else {
				obj.msg = json.getString(ERROR_MSG);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			obj = new ReturnData<List<VideoSet>>(-1);
		}
		return obj;
	}

	/**
	 * 获取题目的相关推荐视频 list
	 * 
	 * @param str
	 * @return
	 */
	public static ReturnData<List<Video>> parseRelativeVideoList(String str) {
		// The videos are under result.rows here, whereas parseFavVideoList reads them directly
		// from the result array.
		ReturnData<List<Video>> obj = new ReturnData<List<Video>>();
		try {
			JSONObject json = new JSONObject(str);
			obj.status = json.getInt(ERROR_NO);
			if (obj.status == 0) {
				List<Video> list = new ArrayList<Video>();
				JSONObject result = json.getJSONObject(RESULT);
				JSONArray array = result.getJSONArray("rows");
				for (int i = 0; i < array.length(); i++) {
					JSONObject vj = array.getJSONObject(i);
					list.add(makeVideo(vj));
				}
				obj.setData(list);
			} else {
				obj.msg = json.getString(ERROR_MSG);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			obj = new ReturnData<List<Video>>(-1);
		}
		return obj;
	}

	/**
	 * 获取我的视频收藏list
	 * 
	 * @param str
	 * @return
	 */
	public static ReturnData<List<Video>> parseFavVideoList(String str) {
		// The result is a plain array of video objects, each built by makeVideo.
		ReturnData<List<Video>> obj = new ReturnData<List<Video>>();
		try {
			JSONObject json = new JSONObject(str);
			obj.status = json.getInt(ERROR_NO);
			if (obj.status == 0) {
				List<Video> list = new ArrayList<Video>();
				JSONArray array = json.getJSONArray(RESULT);

				for (int i = 0; i < array.length(); i++) {
					JSONObject vj = array.getJSONObject(i);
					list.add(makeVideo(vj));
				}
				obj.setData(list);
			} else {
				obj.msg = json.getString(ERROR_MSG);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			obj = new ReturnData<List<Video>>(-1);
		}
		return obj;
	}

	/**
	 * 获取我的收藏中的题目list
	 * 
	 * @param str
	 * @return
	 */
	public static ReturnData<List<ExamQuestion>> parseQuestionsFromFav(
			String str) {
		// Logs the raw response at error level, then maps the result array through makeQuestion,
		// skipping rows it rejects. msg is read before the status check, so it is filled on both
		// outcomes.
		LogUtil.e("response=>" + str);
		ReturnData<List<ExamQuestion>> obj = new ReturnData<List<ExamQuestion>>();
		try {
			JSONObject json = new JSONObject(str);
			obj.status = json.getInt(ERROR_NO);
			obj.msg = json.optString(ERROR_MSG);
			if (obj.status == 0) {
				List<ExamQuestion> list = new ArrayList<ExamQuestion>();

				JSONArray array = json.getJSONArray(RESULT);
				for (int i = 0; i < array.length(); i++) {
					JSONObject jobj = array.getJSONObject(i);
					ExamQuestion e = makeQuestion(jobj);
					if (e != null) {
						list.add(e);
					}
				}
				obj.setData(list);
			}
		} catch (JSONException e1) {
			e1.printStackTrace();
			obj = new ReturnData<List<ExamQuestion>>(-1);
		}
		return obj;
	}

	/**
	 * 解析视频详情
	 * 
	 * @param str
	 * @return
	 */
	public static ReturnData<List<Video>> parseVideo(String str) {
		// The single video object in result is returned as a one-element list, so the data type
		// matches the other video parsers.
		LogUtil.d("str===>" + str);
		ReturnData<List<Video>> obj = new ReturnData<List<Video>>();
		try {
			JSONObject json = new JSONObject(str);
			obj.status = json.getInt(ERROR_NO);
			if (obj.status == 0) {
				List<Video> list = new ArrayList<Video>();
				JSONObject result = json.getJSONObject(RESULT);
				list.add(makeVideo(result));
				obj.setData(list);
			} else {
				obj.msg = json.getString(ERROR_MSG);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			obj = new ReturnData<List<Video>>();
		}
		return obj;
	}

	public static ReturnData<String> parseAvatar(String str) {
		// On success the data is result.path; a missing path or a result that is not an object
		// yields a ReturnData built with -1.
		ReturnData<String> obj = new ReturnData<String>();
		try {
			JSONObject json = new JSONObject(str);
			obj.status = json.getInt(ERROR_NO);
			obj.msg = json.optString(ERROR_MSG);
			if (obj.status == 0) {
				json = json.getJSONObject(RESULT);
				obj.setData(json.getString("path"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
			obj = new ReturnData<String>(-1);
		}
		return obj;
	}

	/**
	 * 解析搜索结果
	 */
	public static ReturnData<List<ExamQuestion>> parseSearchResult(String str) {
		// rows is optional here: without it setData is never called, so the data differs from the
		// empty list returned when rows exists but holds no questions.
		ReturnData<List<ExamQuestion>> obj = new ReturnData<List<ExamQuestion>>();
		try {
			JSONObject json = new JSONObject(str);
			obj.status = json.getInt(ERROR_NO);
			obj.msg = json.optString(ERROR_MSG);
			if (obj.status == 0) {
				List<ExamQuestion> list = new ArrayList<ExamQuestion>();
				// 获取 result json对象
				JSONObject result = json.getJSONObject(RESULT);

				JSONArray rows = result.optJSONArray("rows");
				if (rows != null) {
					for (int i = 0; i < rows.length(); i++) {
						JSONObject jobj = rows.getJSONObject(i);
						ExamQuestion e = makeQuestion(jobj);
						if (e != null) {
							list.add(e);
						}
					}
					obj.setData(list);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			obj = new ReturnData<List<ExamQuestion>>(-1);
		}
		return obj;
	}

	/**
	 * 处理视频解析
	 * 
	 * @return
	 */
	public static Video makeVideo(JSONObject jobj) {
		// Every read uses opt*, so no key is required: missing numbers become 0 and missing
		// strings an empty string.
		Video video = new Video();
		video.setId(jobj.optInt("video_id"));
		video.setTitle(jobj.optString("title"));
		video.setPlayNum(jobj.optInt("views"));
		video.setImg(jobj.optString("pic_url"));
		video.setUrl(jobj.optString("video_url_mp4"));
		// The MP4 URL is preferred; video_url is used only when video_url_mp4 is absent or empty.
		if ("".equals(video.getUrl())) {
			video.setUrl(jobj.optString("video_url"));
		}
		video.setDuration(jobj.optLong("seconds"));
		video.setScore(jobj.optInt("score"));
		video.setCommentNum(jobj.optInt("comments"));

		video.setPrais(jobj.optInt("praises"));
		// -1 means the response had no is_praise key, as distinct from an explicit 0.
		video.setIsPrais(jobj.has("is_praise") ? jobj.optInt("is_praise") : -1);
		return video;
	}

	/**
	 * 获取点赞数
	 * 
	 * @param str
	 * @return
	 */
	public static ReturnData<Integer> parsePraise(String str) {
		// Same flow as parseInt: the praise count is read from RESULT whatever the status, and a
		// missing or non-numeric result leaves data unset after status and msg are filled.
		ReturnData<Integer> obj = new ReturnData<Integer>();
		try {
			JSONObject json = new JSONObject(str);
			obj.status = json.getInt(ERROR_NO);
			obj.msg = json.optString(ERROR_MSG);
			obj.setData(json.getInt(RESULT));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return obj;
	}

	public static ReturnData<User> parseFindPwd(String str) {
		// Only uid and mobile are copied from the result into an otherwise empty User; a JSON
		// error sets status to -1.
		ReturnData<User> ret = new ReturnData<User>();
		try {
			JSONObject json = new JSONObject(str);
			ret.status = json.getInt(ERROR_NO);
			if (ret.status == 0) {
				JSONObject obj = json.getJSONObject(RESULT);
				User user = new User();
				user.setUid(obj.getInt("uid"));
				user.setMobile(obj.getString("mobile"));
				ret.setData(user);
			} else {
				ret.msg = json.getString(ERROR_MSG);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			ret.status = -1;
		}
		return ret;
	}

	public static ReturnData<String> parseFeedBack(String str) {

		// The result is read as text with optString, so a missing result gives an empty string and
		// does not fail the parse.
		ReturnData<String> ret = new ReturnData<String>();
		try {
			JSONObject json = new JSONObject(str);
			ret.status = json.getInt(ERROR_NO);
			ret.msg = json.optString(ERROR_MSG);
			ret.setData(json.optString(RESULT));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return ret;
	}

	public static ReturnData<List<FeedbackItem>> parseFeedBackNewList(
			String str, int type_latest) {
		// type_latest is passed unchanged to every FeedbackItem built from this response.
		ReturnData<List<FeedbackItem>> ret = new ReturnData<List<FeedbackItem>>();
		try {
			JSONObject json = new JSONObject(str);
			ret.status = json.getInt(ERROR_NO);
			ret.msg = json.optString(ERROR_MSG);
			if (ret.status == 0) {
				List<FeedbackItem> list = new ArrayList<FeedbackItem>();
				JSONArray array = json.getJSONArray(RESULT);

				if (array != null) {
					for (int i = 0; i < array.length(); i++) {
						JSONObject fb_set = array.getJSONObject(i);
						FeedbackItem feedbackItem = makeFeedback(fb_set,
								type_latest);
						if (feedbackItem != null) {
							list.add(feedbackItem);
						}
					}

					ret.setData(list);
				}

			}
		} catch (JSONException e) {
			e.printStackTrace();
			ret = new ReturnData<List<FeedbackItem>>(-1);
		}

		return ret;
	}

	private static FeedbackItem makeFeedback(JSONObject jobj, int type_latest)
			throws JSONException {
		// feedbackid is read as text and then parsed with Integer.parseInt, so a missing or
		// non-numeric id raises NumberFormatException, which the JSONException handler in
		// parseFeedBackNewList does not catch. create_time is multiplied by 1000, e.g. 1500
		// becomes 1500000. The same id is passed a second time as a string argument.
		String feedbackid = jobj.optString("feedbackid");
		String uid = jobj.optString("uid");
		String content = jobj.optString("content");
		long time = jobj.optLong("create_time") * 1000;
		FeedbackItem feedbackItem = new FeedbackItem(0, uid,
				Integer.parseInt(feedbackid), content, feedbackid + "", time,
				type_latest);

		return feedbackItem;
	}

	public static ReturnData<List<CircleShare>> parseShareList(String str) {
		// No status check: the result must be an array even for error responses. When it is not,
		// status and msg keep the server values, the exception is printed and data stays unset.
		ReturnData<List<CircleShare>> obj = new ReturnData<List<CircleShare>>();
		try {
			JSONObject json = new JSONObject(str);
			obj.status = json.getInt(ERROR_NO);
			obj.msg = json.optString(ERROR_MSG);

			JSONArray array = json.getJSONArray(RESULT);
			List<CircleShare> list = new ArrayList<CircleShare>();
			for (int i = 0; i < array.length(); i++) {
				JSONObject ob = array.getJSONObject(i);
				list.add(makeCircleShare(ob));
			}

			obj.setData(list);
		} catch (JSONException e) {
			e.printStackTrace();

		}

		return obj;
	}

	public static ReturnData<List<ShareComment>> parseCommentList(String str) {
		// Same flow as parseShareList. create_time and the user object are required for each
		// comment; the user is built by makeUser, whose own field errors do not fail the list.
		ReturnData<List<ShareComment>> obj = new ReturnData<List<ShareComment>>();
		try {
			JSONObject json = new JSONObject(str);
			obj.status = json.getInt(ERROR_NO);
			obj.msg = json.optString(ERROR_MSG);

			JSONArray array = json.getJSONArray(RESULT);
			List<ShareComment> list = new ArrayList<ShareComment>();
			for (int i = 0; i < array.length(); i++) {
				ShareComment sc = new ShareComment();
				JSONObject ob = array.getJSONObject(i);
				sc.setId(ob.optInt("id"));
				sc.setShareId(ob.optInt("share_id"));
				sc.setPublishDate(ob.getLong("create_time"));
				sc.setContent(ob.optString("content"));
				JSONObject userObject = ob.getJSONObject("user");
				User user = makeUser(userObject);
				sc.setUser(user);
				list.add(sc);

			}

			obj.setData(list);
		} catch (JSONException e) {
			e.printStackTrace();

		}
		return obj;
	}

	public static ReturnData<CircleShare> parseShareDetail(String jsonString) {
		// The result object goes through makeCircleShare whatever the status; a missing result
		// leaves data unset while status and msg are still filled.
		ReturnData<CircleShare> obj = new ReturnData<CircleShare>();

		try {
			JSONObject json = new JSONObject(jsonString);
			obj.status = json.getInt(ERROR_NO);
			obj.msg = json.optString(ERROR_MSG);

			JSONObject ob = json.getJSONObject(RESULT);
			CircleShare circleBase = makeCircleShare(ob);
			obj.setData(circleBase);

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return obj;
	}

	/**
	 * 获得问答列表
	 * 
	 * @param jsonString
	 * @return
	 */
	public static ReturnData<List<CircleAsk>> getAskLists(String jsonString) {
		// A missing or empty result array gives an empty list instead of unset data; each element
		// must be an object.
		ReturnData<List<CircleAsk>> obj = new ReturnData<List<CircleAsk>>();
		try {
			JSONObject json = new JSONObject(jsonString);

			obj.status = json.getInt(ERROR_NO);
			obj.msg = json.optString(ERROR_MSG);
			if (obj.status == 0) {
				List<CircleAsk> list = new ArrayList<CircleAsk>();
				JSONArray array = json.optJSONArray(RESULT);
				if (array != null && array.length() > 0) {
					CircleAsk entry = null;
					for (int i = 0; i < array.length(); i++) {
						JSONObject obj_user = array.getJSONObject(i);
						entry = makeCircleAsk(obj_user);
						list.add(entry);
					}
				}
				obj.setData(list);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return obj;
	}

	/**
	 * Every key here is read with opt*, so a sparse ask still yields a CircleAsk. grade and
	 * subject are nested objects with id and text, turned into SimpleView; absent ones leave those
	 * fields unset. Also used by parseAskDetail and for type-2 messages in parseCircleNewMessage.
	 */
	private static CircleAsk makeCircleAsk(JSONObject obj_user)
			throws JSONException {
		CircleAsk entry = new CircleAsk();
		entry.setId(obj_user.optInt("id"));
		entry.setTitle(obj_user.optString("title"));
		// makePic returns a zero-length array when the key is missing, so both picture arrays are
		// set to non-null values.
		entry.setPicSmall(makePic(obj_user, "small_pic"));

		entry.setPicBig(makePic(obj_user, "big_pic"));
		if (obj_user.has("user")) {
			entry.setUser(makeUser(obj_user.optJSONObject("user")));
		}
		entry.setReplyCount(obj_user.optInt("answer_num"));
		entry.setPublishDate(obj_user.optLong("create_time"));
		entry.setContent(obj_user.optString("content"));
		// right_answer is stored as the adopted answer id; it becomes 0 when absent.
		entry.setAdoptAnswerId(obj_user.optInt("right_answer"));

		JSONObject jsonGrade = obj_user.optJSONObject("grade");
		if (jsonGrade != null)
			entry.setGrade(new SimpleView(jsonGrade.optInt("id"), jsonGrade
					.optString("text")));
		JSONObject jsonTheme = obj_user.optJSONObject("subject");
		if (jsonTheme != null)
			entry.setSubject(new SimpleView(jsonTheme.optInt("id"), jsonTheme
					.optString("text")));
		LogUtil.d(entry.toString());
		return entry;

	}

	/**
	 * 提交回答
	 * 
	 * @param jsonString
	 * @return
	 */
	public static ReturnData<AskAnswer> saveAskAnswer(String jsonString) {
		// The result is a bare integer stored as the new AskAnswer's id; optInt makes it 0 when
		// missing.
		ReturnData<AskAnswer> obj = new ReturnData<AskAnswer>();
		try {
			JSONObject json = new JSONObject(jsonString);
			obj.status = json.getInt(ERROR_NO);
			obj.msg = json.optString(ERROR_MSG);
			if (obj.status == 0) {
				int result = json.optInt(RESULT);
				AskAnswer answer = new AskAnswer();
				answer.setAnswerId(result);
				obj.setData(answer);
				LogUtil.d(answer.toString());
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return obj;
	}

	/**
	 * 获取回答的列表
	 * 
	 * @param jsonString
	 * @return
	 */
	public static ReturnData<List<AskAnswer>> getAnswerList(String jsonString) {
		// Only the first small and first big picture URL of each answer is kept. small_pic is
		// required as an array, and the answer's user is null when the element has no user object.
		ReturnData<List<AskAnswer>> obj = new ReturnData<List<AskAnswer>>();
		try {
			JSONObject json = new JSONObject(jsonString);
			obj.status = json.getInt(ERROR_NO);
			obj.msg = json.optString(ERROR_MSG);

			if (obj.status == 0) {
				List<AskAnswer> list = new ArrayList<AskAnswer>();
				// The result is re-parsed from its text, so a missing result (an empty string)
				// throws, leaving status and msg set and data unset.
				JSONArray array = new JSONArray(json.optString(RESULT));
				if (array.length() > 0) {
					for (int i = 0; i < array.length(); i++) {
						JSONObject result = array.optJSONObject(i);
						AskAnswer answer = new AskAnswer();
						answer.setAnswerId(result.optInt("id"));
						answer.setAnswerContent(result.optString("content"));
						answer.setAskId(result.optInt("ask_id"));
						answer.setAnswerSmallPic(result.getJSONArray(
								"small_pic").optString(0));
						answer.setAnswerBigPic(result.optJSONArray("big_pic")
								.optString(0));
						answer.setAnswerDate(result.optLong("create_time"));
						answer.setAnswerAdopt(result.optInt("best_answer"));
						User user = makeUser(result.optJSONObject("user"));
						answer.setAnswerUser(user);
						list.add(answer);
					}
				}
				obj.setData(list);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return obj;

	}

	/**
	 * 回复评论
	 * 
	 * @param jsonString
	 * @return
	 */
	public static ReturnData<Integer> sendComment(String jsonString) {

		// Status plus the integer result, parsed by getCommonBase.
		return getCommonBase(jsonString);
	}

	/**
	 * 获取通用的基础属性
	 * 
	 * @param jsonString
	 * @return
	 */
	private static ReturnData<Integer> getCommonBase(String jsonString) {
		// Shared by sendComment, giveBestAnswer, checkIn, addFriend, deleteRequest, personInfo,
		// isFriend and updateTeacherInfo. On success the data is the integer result, 0 when it is
		// missing or not numeric; on a JSON error status and msg keep whatever was set before the
		// throw.
		ReturnData<Integer> obj = new ReturnData<Integer>();
		try {
			JSONObject json = new JSONObject(jsonString);
			obj.status = json.getInt(ERROR_NO);
			obj.msg = json.optString(ERROR_MSG);
			if (obj.status == 0) {
				obj.setData(json.optInt(RESULT));
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return obj;
	}

	/**
	 * 采纳答案
	 * 
	 * @param jsonString
	 * @return
	 */
	public static ReturnData<Integer> giveBestAnswer(String jsonString) {
		// Status plus the integer result, parsed by getCommonBase.
		return getCommonBase(jsonString);
	}

	public static ReturnData<String> deleteAsk(String jsonString) {
		// The message is read from "msg" rather than error_msg; deletShare uses this same parse.
		ReturnData<String> obj = new ReturnData<String>();
		try {
			JSONObject json = new JSONObject(jsonString);
			obj.status = json.getInt(ERROR_NO);
			obj.msg = json.optString("msg");
			if (obj.status == 0) {
				obj.setData(json.optString(RESULT));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return obj;

	}

	public static ReturnData<String> deletShare(String jsonString) {
		return deleteAsk(jsonString);
	}
	
	/**
	 * 获取热搜词列表
	 * 
	 * @param jsonString
	 * @return
	 */
	public static ReturnData<ArrayList<String>> getTopSearch(String jsonString) {
		// The result is re-parsed from its text, so a missing result throws and leaves data unset.
		// Each element's keyword is collected in array order, and an element without one adds an
		// empty string.
		ReturnData<ArrayList<String>> obj = new ReturnData<ArrayList<String>>();
		try {
			JSONObject json = new JSONObject(jsonString);
			obj.status = json.getInt(ERROR_NO);
			obj.msg = json.optString("msg");
			if (obj.status == 0) {
				ArrayList<String> list = new ArrayList<String>();
				JSONArray array=new JSONArray(json.optString(RESULT));
				if(array.length()>0){
					for(int i=0;i<array.length();i++){
						list.add(array.optJSONObject(i).optString("keyword"));
					}
				}
				obj.setData(list);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return obj;

	}

	/**
	 * Status plus the integer result, parsed by getCommonBase.
	 */
	public static ReturnData<Integer> checkIn(String jsonString) {
		return getCommonBase(jsonString);
	}

	/**
	 * 获取好友的列表
	 * 
	 * @param jsonString
	 * @return
	 */
	public static ReturnData<List<CircleFriend>> getFriendList(String jsonString) {
		// Data stays unset when the result array is missing or empty, whereas requestFriendList
		// returns an empty list. Each friend gets a 1-based position id, e.g. the third row gets
		// 3.
		LogUtil.d("str=>" + jsonString);
		ReturnData<List<CircleFriend>> obj = new ReturnData<List<CircleFriend>>();
		try {
			JSONObject json = new JSONObject(jsonString);
			obj.status = json.getInt(ERROR_NO);
			obj.msg = json.optString(ERROR_MSG);
			if (obj.status == 0) {
				JSONArray array = json.optJSONArray(RESULT);

				// 判断结果集
				if (array != null && array.length() > 0) {
					// 构造list
					List<CircleFriend> list = new ArrayList<CircleFriend>();
					for (int i = 0; i < array.length(); i++) {
						// 循环遍历对象集
						CircleFriend item = new CircleFriend();
						JSONObject result = array.optJSONObject(i);

						LogUtil.d("result->" + result.toString());
						item.setId(i + 1);
						item.setUid(result.optInt("uid"));
						item.setFid(result.optInt("fid"));
						item.setType(result.optInt("type"));
						// 解析user对象集
						item.setUser(makeUser(result.optJSONObject("user")));
						// 获取名称
						String nick = item.getUser().getNick();

						int status = result.optInt("status");

						item.setStatus(status);
						// Status 0 entries get "!" as their sort letter and hasNewFriend 1; status
						// 1 entries get the uppercased pinyin initial of the nick; other statuses
						// set neither. The sort after each add uses CircleFriend's own ordering.
						switch (status) {
						case 0:
							// 这个状态显示为未通过
							item.setHasNewFriend(1);
							item.setSortLettersFirst("!");
							break;
						case 1:
							// 这个状态显示为已通过
							item.setHasNewFriend(0);
							item.setSortLettersFirst(MyUtil.getPinYinHeadChar(
									nick).toUpperCase());
							break;
						}
						list.add(item);
						Collections.sort(list);
						LogUtil.d("friend_list=>" + list.toString());
					}
					obj.setData(list);
				}
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return obj;
	}

	/**
	 * 解析陌生人信息
	 * 
	 * @param jsonString
	 * @return
	 */
	public static ReturnData<CircleStrangerInfo> getStrangerInfo(
			String jsonString) {
		// Share and ask counts come from result.user, the latest post from result.info with its
		// content and pictures; each part is set only when present. The user object is read twice,
		// once for the counts and once through makeUser.
		ReturnData<CircleStrangerInfo> obj = new ReturnData<CircleStrangerInfo>();
		try {
			JSONObject json = new JSONObject(jsonString);
			obj.status = json.getInt(ERROR_NO);
			obj.msg = json.optString(ERROR_MSG);
			if (obj.status == 0) {
				JSONObject result = json.optJSONObject(RESULT);
				if (result != null) {
					CircleStrangerInfo strangerInfo = new CircleStrangerInfo();
					JSONObject userObj = result.optJSONObject("user");
					if (userObj != null) {
						strangerInfo.setShareNum(userObj.optInt("share_num"));
						strangerInfo.setAskNum(userObj.optInt("ask_num"));
					}
					// 获取info对象
					JSONObject info = result.optJSONObject("info");
					if (info != null) {
						CircleBase cb = new CircleBase();
						cb.setContent(info.optString("content"));
						cb.setPicSmall(makePic(info, "small_pic"));
						cb.setPicBig(makePic(info, "big_pic"));
						strangerInfo.setCircle(cb);
					}
					if (userObj != null) {
						strangerInfo.setUser(makeUser(userObj));
					}

					obj.setData(strangerInfo);
				}

			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return obj;
	}

	/**
	 * Copies the string array under key; a missing or non-array value gives a zero-length array,
	 * e.g. ["a.jpg", "b.jpg"] gives a two-element array.
	 */
	private static String[] makePic(JSONObject info, String key)
			throws JSONException {
		JSONArray jsonArray = info.optJSONArray(key);
		int length = 0;
		if (jsonArray != null)
			length = jsonArray.length();
		String[] arr = new String[length];
		if (length > 0) {
			for (int i = 0; i < arr.length; i++) {
				arr[i] = jsonArray.optString(i);
			}
		}

		return arr;
	}

	/**
	 * 添加好友
	 * 
	 * @param jsonString
	 * @return
	 */
	public static ReturnData<Integer> addFriend(String jsonString) {
		// Status plus the integer result, parsed by getCommonBase.
		return getCommonBase(jsonString);
	}

	/**
	 * 请求好友列表
	 * 
	 * @param jsonString
	 * @return
	 */
	public static ReturnData<List<CircleFriend>> requestFriendList(
			String jsonString) {

		// Each element gives the requester's uid, user, request status and message; a missing or
		// empty array still yields an empty list.
		ReturnData<List<CircleFriend>> obj = new ReturnData<List<CircleFriend>>();
		try {
			JSONObject json = new JSONObject(jsonString);
			obj.status = json.getInt(ERROR_NO);
			obj.msg = json.optString(ERROR_MSG);
			if (obj.status == 0) {
				List<CircleFriend> list = new ArrayList<CircleFriend>();
				JSONArray array = json.optJSONArray(RESULT);
				if (array != null && array.length() > 0) {
					for (int i = 0; i < array.length(); i++) {
						JSONObject obj_user = array.optJSONObject(i);
						CircleFriend r = new CircleFriend();
						r.setUid(obj_user.optInt("uid"));
						r.setUser(makeUser(obj_user.optJSONObject("user")));
						r.setStatus(obj_user.optInt("status"));
						r.setValidateMsg(obj_user.optString("message"));
						list.add(r);
					}
				}
				obj.setData(list);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return obj;
	}

	/**
	 * 解析获取分享或者问答所有人的动态
	 * 
	 * @param jsonString
	 * @return
	 */
	public static <T extends CircleBase> ReturnData<List<T>> parseTimeLine(
			String jsonString) {
		// Every non-null element is built as a TimeLine and added as the caller's T through an
		// unchecked cast; null elements are skipped.
		ReturnData<List<T>> obj = new ReturnData<List<T>>();
		try {

			JSONObject json = new JSONObject(jsonString);
			obj.status = json.getInt(ERROR_NO);
			obj.msg = json.optString(ERROR_MSG);
			if (obj.status == 0) {
				List<T> list = new ArrayList<T>();
				JSONArray array = json.optJSONArray(RESULT);
				if (array != null && array.length() > 0) {
					for (int i = 0; i < array.length(); i++) {
						JSONObject obj_user = array.optJSONObject(i);
						if (obj_user != null) {
							TimeLine entry = makeTimeline(obj_user);
							list.add((T) entry);
						}
					}
				}
				obj.setData(list);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return obj;
	}

	/**
	 * 解析获取分享或者问答以人区分的动态
	 * 
	 * @param jsonString
	 * @return
	 */
	public static ReturnData<TimelinePerson> parsePersonTimeLine(
			String jsonString) {
		// One person's feed: result.lists holds the posts and result.user their owner. Data stays
		// unset when result is not an object.
		ReturnData<TimelinePerson> obj = new ReturnData<TimelinePerson>();
		try {

			JSONObject json = new JSONObject(jsonString);
			obj.status = json.getInt(ERROR_NO);
			obj.msg = json.optString(ERROR_MSG);
			if (obj.status == 0) {
				// 存放所有动态列表
				
				JSONObject result = json.optJSONObject(RESULT);
				if (result != null) {
					//Timeline base
					List<CircleBase> list = new ArrayList<CircleBase>();
					JSONArray array = result.optJSONArray("lists");
					if (array != null && array.length() > 0) {
						for (int i = 0; i < array.length(); i++) {
							JSONObject json_user = array.optJSONObject(i);
							list.add(makeTimeline(json_user));
							// list.get(i) is the entry just added, since each pass adds exactly
							// one; its user is replaced by the feed owner, so any per-post user
							// object is discarded.
							list.get(i).setUser(makeUser(result.optJSONObject("user")));
						}
					}
					//timeline person
					TimelinePerson timeline=new TimelinePerson();
					timeline.list=list;
					// The owner is parsed once more for the TimelinePerson itself, so it is a
					// separate User object from the ones set on the posts.
					timeline.user=makeUser(result.optJSONObject("user"));
					
					obj.setData(timeline);
				}

			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return obj;
	}

	/**
	 * 解析timeline
	 * 
	 * @param obj_user
	 * @return
	 * @throws JSONException
	 */
	private static TimeLine makeTimeline(JSONObject obj_user)
			throws JSONException {
		// Types 2 and 4 wrap another post: the outer user and content describe the reply and are
		// stored as replyer and replyContent, while the nested info object, which is required, is
		// parsed as the post itself. Other types are parsed from the object directly. A null
		// element yields null.
		if (obj_user == null)
			return null;
		TimeLine entry = new TimeLine();

		entry.setType(obj_user.optInt("type"));
		// 专门处理 type=2或4的情况
		if (entry.getType() == 2 || entry.getType() == 4) {
			entry.setReplyer(makeUser(obj_user.getJSONObject("user")));
			entry.setReplyContent(obj_user.optString("content"));
			JSONObject info = obj_user.getJSONObject("info");
			makeTimelineInfo(entry, info);
		} else {
			makeTimelineInfo(entry, obj_user);
		}

		return entry;
	}

	/**
	 * Fills the shared post fields from either the element itself or its nested info object; the
	 * entry's type is already set by makeTimeline, which the grade choice below depends on.
	 */
	private static void makeTimelineInfo(TimeLine entry, JSONObject obj_user)
			throws JSONException {
		entry.setId(obj_user.optInt("id"));
		entry.setTitle(obj_user.optString("title"));

		entry.setPicBig(makePicList(obj_user, "big_pic"));
		entry.setPicSmall(makePicList(obj_user, "small_pic"));

		entry.setPublishAddress(obj_user.optString("position"));
		entry.setPublishDate(obj_user.optLong("create_time"));
		entry.setContent(obj_user.optString("content"));
		LogUtil.d("addRess->" + obj_user.optString("position"));
		if (obj_user.has("user")) {
			entry.setUser(makeUser(obj_user.optJSONObject("user")));
		}
		// 区分问答和分享 对象
		if (obj_user.has("answer_num")) {
			// 是问答
			entry.setReplyCount(obj_user.optInt("answer_num"));
		} else {
			// 是分享
			entry.setReplyCount(obj_user.optInt("comment_num"));

		}
		entry.setPraiseCount(obj_user.optInt("praises"));
		entry.setAdoptAnswerId(obj_user.optInt("right_answer"));
		LogUtil.d("abel:makeTimelineInfo entry=" + entry.getId());
		// Grade labels come from the ask table for types below 3 and from the share table
		// otherwise, e.g. type 2 with grade 5 uses MyUtil.getAskGrade(5).
		if (obj_user.has("grade")) {
			if (entry.getType() < 3) {
				entry.setGrade(new SimpleView(obj_user.optInt("grade"),
						MyUtil.getAskGrade(obj_user.optInt("grade"))));
			} else {
				entry.setGrade(new SimpleView(obj_user.optInt("grade"),
						MyUtil.getShareGrade(obj_user.optInt("grade"))));
			}
		}

		// 处理分类
		if (obj_user.has("subject")) {
			// A subject key is mapped through the ask subject table; without it the theme key is
			// read, as 0 when absent, and mapped through the share subject table.
			int subjectId = obj_user.optInt("subject");
			entry.setSubject(new SimpleView(subjectId, MyUtil
					.getAskSubject(subjectId)));
		} else {
			int subjectId = obj_user.optInt("theme");
			entry.setSubject(new SimpleView(subjectId, MyUtil
					.getShareSubject(subjectId)));
		}

		// 解析回复列表
		if (obj_user.has("info")) {
			// info here must be an array of replies, each parsed by makeReplay; a non-array info
			// or a reply without a user object throws to the list parser.
			JSONArray array = obj_user.getJSONArray("info");

			List<CircleReply> list = new ArrayList<CircleReply>();
			for (int j = 0; j < array.length(); j++) {
				JSONObject info = array.getJSONObject(j);
				CircleReply reply = makeReplay(info);
				list.add(reply);
			}
			entry.setList(list);
		}

		// 解析点赞
		entry.setPraiseInfo("");
		// praiseInfo is reset to an empty string first, so entries without praiseinfo do not keep
		// a null value; when praiseinfo is present, both pinfo and pcount are required.
		if (obj_user.has("praiseinfo")) {
			JSONObject array = obj_user.getJSONObject("praiseinfo");

			entry.setPraiseInfo(array.getString("pinfo"));
			entry.setPraisenum(array.getInt("pcount"));
		}
	}

	/**
	 * Keyed on isNull rather than optJSONArray: a missing or JSON-null value gives a zero-length
	 * array.
	 */
	private static String[] makePicList(JSONObject obj_user, String str) {
		String[] ss = null;
		if (!obj_user.isNull(str)) {
			JSONArray smallPicArr = null;
			try {
				smallPicArr = obj_user.getJSONArray(str);
			} catch (JSONException e) {
				e
						.printStackTrace();
			}
			ss = new String[smallPicArr.length()];
			for (int j = 0; j < smallPicArr.length(); j++) {
				ss[j] = smallPicArr.optString(j);
			}
		} else {
			ss = new String[0];
		}
		return ss;
	}

	/**
	 * user is required; small_pic is copied only when the key exists, otherwise the reply keeps
	 * CircleReply's default picture field.
	 */
	private static CircleReply makeReplay(JSONObject info) throws JSONException {
		CircleReply reply = new CircleReply();
		reply.setUser(makeUser(info.getJSONObject("user")));
		reply.setContent(info.optString("content"));
		if (info.has("small_pic")) {
			reply.setPicSmall(makePic(info, "small_pic"));
		}
		reply.setId(info.optInt("id"));
		return reply;
	}

	/**
	 * grade and theme are nested id and text objects; position, title and content are set only
	 * when present and not JSON null, leaving CircleShare's defaults otherwise. Used by
	 * parseShareList, parseShareDetail and for type-4 messages.
	 */
	private static CircleShare makeCircleShare(JSONObject ob)
			throws JSONException {
		CircleShare share = new CircleShare();
		share.setId(ob.optInt("id"));
		JSONObject jsonGrade = ob.optJSONObject("grade");
		if (jsonGrade != null)
			share.setGrade(new SimpleView(jsonGrade.optInt("id"), jsonGrade
					.optString("text")));
		JSONObject jsonTheme = ob.optJSONObject("theme");
		if (jsonTheme != null)
			share.setSubject(new SimpleView(jsonTheme.optInt("id"), jsonTheme
					.optString("text")));
		if (!ob.isNull("position"))
			share.setPublishAddress(ob.optString("position"));
		if (!ob.isNull("title"))
			share.setTitle(ob.getString("title"));
		if (!ob.isNull("content"))
			share.setContent(ob.getString("content"));
		share.setPicBig(makePicList(ob, "big_pic"));
		share.setPicSmall(makePicList(ob, "small_pic"));
		share.setPublishDate(ob.optLong("create_time"));
		share.setReplyCount(ob.optInt("comment_num"));
		share.setPraiseCount(ob.optInt("praises"));
		if (ob.has("user")) {
			JSONObject userObject = ob.getJSONObject("user");
			User user = makeUser(userObject);
			share.setUser(user);
		}
		return share;
	}

	/**
	 * 获取最新消息列表
	 * 
	 * @param jsonString
	 * @return
	 */
	public static ReturnData<List<CircleNewMessage>> parseCircleNewMessage(
			String jsonString) {
		// Each message needs id, content, create_time and type. Type 2 attaches its info object
		// parsed as an ask and type 4 as a share, both with the message's user as author; any
		// other type gets an empty CircleBase.
		ReturnData<List<CircleNewMessage>> obj = new ReturnData<List<CircleNewMessage>>();
		try {
			JSONObject json = new JSONObject(jsonString);

			obj.status = json.getInt(ERROR_NO);

			obj.msg = json.optString(ERROR_MSG);
			if (obj.status == 0) {
				List<CircleNewMessage> list = new ArrayList<CircleNewMessage>();
				JSONArray array = json.optJSONArray(RESULT);
				if (array != null && array.length() > 0) {
					for (int i = 0; i < array.length(); i++) {
						JSONObject ob = array.optJSONObject(i);
						CircleNewMessage cnm = new CircleNewMessage();
						cnm.setId(ob.getInt("id"));
						// 解析user对象
						User user = makeUser(ob.optJSONObject("user"));
						cnm.setUser(user);
						cnm.setContent(ob.getString("content"));
						cnm.setTime(ob.getLong("create_time"));
						int type = ob.getInt("type");
						cnm.setType(type);
						CircleBase cb = new CircleBase();
						if (type == 2) {// 问答
							cb = makeCircleAsk(ob.getJSONObject("info"));
							cb.setUser(user);
						} else if (type == 4) {// 分享
							cb = makeCircleShare(ob.getJSONObject("info"));
							cb.setUser(user);
						}
						cnm.setCb(cb);

						// Only the first small and first big picture URL is kept; each is an empty
						// string when its key is missing, JSON null or an empty array.
						String contentSmallImage = "";
						String contentBigImage = "";
						if (!ob.isNull("small_pic")) {
							JSONArray smallPicArr = ob.getJSONArray("small_pic");

							contentSmallImage += smallPicArr.optString(0);

						}
						cnm.setContentSmallImage(contentSmallImage);
						if (!ob.isNull("big_pic")) {
							JSONArray bigPicArr = ob.getJSONArray("big_pic");

							contentBigImage += bigPicArr.optString(0);
						}
						cnm.setContentBigImage(contentBigImage);

						list.add(cnm);
					}
				}
				obj.setData(list);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return obj;

	}

	/**
	 * 解析问答详情
	 * 
	 * @param jsonString
	 * @return
	 */
	public static ReturnData<CircleAsk> parseAskDetail(String jsonString) {
		// The result goes through makeCircleAsk without a status check; a missing result object
		// leaves data unset with status and msg still filled.
		ReturnData<CircleAsk> obj = new ReturnData<CircleAsk>();
		try {
			JSONObject json = new JSONObject(jsonString);
			obj.status = json.getInt(ERROR_NO);

			obj.msg = json.optString(ERROR_MSG);
			JSONObject jsonObject = json.getJSONObject(RESULT);
			CircleAsk circleAsk = makeCircleAsk(jsonObject);
			obj.setData(circleAsk);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return obj;

	}

	public static ReturnData<?> deleteRequest(String str) {
		// Status plus the integer result, parsed by getCommonBase.
		return getCommonBase(str);
	}

	/**
	 * The count is result.count, read whatever the status; a missing result object throws and
	 * leaves data unset, while a missing count gives 0.
	 */
	public static ReturnData<Integer> parseNewFriendNum(String str) {
		ReturnData<Integer> obj = new ReturnData<Integer>();
		try {
			JSONObject json = new JSONObject(str);
			obj.status = json.getInt(ERROR_NO);
			obj.msg = json.optString(ERROR_MSG);
			obj.setData(json.getJSONObject(RESULT).optInt("count"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return obj;
	}

	public static ReturnData<Integer> personInfo(String str) {
		// Status plus the integer result, parsed by getCommonBase.
		return getCommonBase(str);
	}

	/**
	 * 获取附近个人信息
	 * 
	 * @param jsonString
	 * @return
	 */
	public static ReturnData<List<CircleUserNearBy>> getAddAllPerson(
			String jsonString) {
		// Each element is a flat object: makeUser reads the user fields from it directly, and "s"
		// is stored as the distance, NaN from optDouble when absent. Data stays unset when the
		// array is missing or empty.
		ReturnData<List<CircleUserNearBy>> obj = new ReturnData<List<CircleUserNearBy>>();
		try {
			JSONObject json = new JSONObject(jsonString);
			obj.status = json.getInt(ERROR_NO);
			obj.msg = json.optString(ERROR_MSG);
			if (obj.status == 0) {
				JSONArray array = json.optJSONArray(RESULT);
				if (notEmptyArray(array)) {
					// 初始化返回list
					List<CircleUserNearBy> list = new ArrayList<CircleUserNearBy>();
					JSONObject object = null;
					for (int i = 0; i < array.length(); i++) {
						object = array.optJSONObject(i);
						// 处理获取数据
						if (object != null) {
							CircleUserNearBy nearBy = new CircleUserNearBy();
							// 处理user对象
							User user;
							user = makeUser(object);
							nearBy.setUser(user);
							nearBy.setDistance(object.optDouble("s"));
							nearBy.setShareNum(object.optInt("share_num"));
							nearBy.setAskNum(object.optInt("ask_num"));
							LogUtil.d("1111111");
							list.add(nearBy);
						}
					}
					obj.setData(list);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return obj;
	}

	/**
	 * 判断jsonArray
	 * 
	 * @param array
	 * @return
	 */
	private static boolean notEmptyArray(JSONArray array) {
		// True only for a non-null array with at least one element.
		return array != null && array.length() > 0;
	}

	public static ReturnData<?> isFriend(String str) {
		// Status plus the integer result, parsed by getCommonBase.
		return getCommonBase(str);
	}

	public static ReturnData<Cate> getCate(String str) {
		// Builds filter categories: teacher types from result.teacher_type, grades fixed at ids 1
		// to 3, and subjects per grade from grade_subject_1 to grade_subject_3 keyed by those ids.
		// A grade whose array is missing or empty has no map entry, and data stays unset when
		// result is not an object.
		ReturnData<Cate> retVal = new ReturnData<Cate>();
		try {
			JSONObject json = new JSONObject(str);
			retVal.status = json.getInt(ERROR_NO);
			retVal.msg = json.optString(ERROR_MSG);
			JSONObject result = json.optJSONObject(RESULT);

			if (result != null) {

				// 处理教师 类型
				JSONArray arr = result.optJSONArray("teacher_type");

				Cate cate = new Cate();
				if (notEmptyArray(arr)) {
					List<SimpleView> listTeacherType = new ArrayList<SimpleView>();
					for (int i = 0; i < arr.length(); i++) {
						// The position in teacher_type becomes the SimpleView id, e.g. the first
						// type gets id 0.
						listTeacherType.add(new SimpleView(i, arr.optString(i)));
					}
					cate.setTeacherType(listTeacherType);
				}
				List<SimpleView> listGrade = new ArrayList<SimpleView>();

				// 处理年级的赋值
				listGrade.add(new SimpleView(1, "小学"));
				listGrade.add(new SimpleView(2, "初中"));
				listGrade.add(new SimpleView(3, "高中"));
				cate.setGrades(listGrade);

				/**
				 * 根据年级的 Id 设置对应的学科列表
				 */
				Map<Integer, List<SimpleView>> map = new HashMap<Integer, List<SimpleView>>();
				JSONArray jsonArrayGrade1 = result
						.optJSONArray("grade_subject_1");

				if (notEmptyArray(jsonArrayGrade1)) {

					List<SimpleView> list = new ArrayList<SimpleView>();
					// 处理嵌套的对象
					JSONObject obji = null;
					for (int i = 0; i < jsonArrayGrade1.length(); i++) {
						obji = jsonArrayGrade1.optJSONObject(i);
						SimpleView s = new SimpleView(obji.optInt("id"),
								obji.optString("text"));
						list.add(s);
					}
					map.put(1, list);
				}

				// 初中
				JSONArray jsonArrayGrade2 = result
						.optJSONArray("grade_subject_2");
				if (notEmptyArray(jsonArrayGrade2)) {
					List<SimpleView> list = new ArrayList<SimpleView>();
					// 处理嵌套的对象
					JSONObject obji = null;
					for (int i = 0; i < jsonArrayGrade2.length(); i++) {
						obji = jsonArrayGrade2.optJSONObject(i);
						SimpleView s = new SimpleView(obji.optInt("id"),
								obji.optString("text"));
						list.add(s);
					}
					map.put(2, list);
				}

				// 高中
				JSONArray jsonArrayGrade3 = result
						.optJSONArray("grade_subject_3");
				if (notEmptyArray(jsonArrayGrade3)) {
					List<SimpleView> list = new ArrayList<SimpleView>();
					// 处理嵌套的对象
					JSONObject obji = null;
					for (int i = 0; i < jsonArrayGrade3.length(); i++) {
						obji = jsonArrayGrade3.optJSONObject(i);
						SimpleView s = new SimpleView(obji.optInt("id"),
								obji.optString("text"));
						list.add(s);
					}
					map.put(3, list);
				}

				cate.setSubjects(map);

				retVal.setData(cate);

			}

		} catch (JSONException e) {

		}
		return retVal;
	}

	public static ReturnData<List<Teacher>> parseTeacherList(String str) {
		// error_no is read with optInt, so a response without it counts as success with status 0.
		// Elements that are not objects are skipped, and data stays unset when the array is
		// missing or empty.
		ReturnData<List<Teacher>> obj = new ReturnData<List<Teacher>>();
		try {
			JSONObject json = new JSONObject(str);
			obj.status = json.optInt(ERROR_NO);
			obj.msg = json.optString(ERROR_MSG);
			if (obj.status == 0) {
				JSONArray array = json.optJSONArray(RESULT);
				if (notEmptyArray(array)) {
					List<Teacher> list = new ArrayList<Teacher>();
					JSONObject object = null;
					for (int i = 0; i < array.length(); i++) {
						object = array.optJSONObject(i);
						if (object != null) {
							Teacher user = makeTeacher(object);
							list.add(user);
						}
					}
					obj.setData(list);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return obj;
	}

	public static ReturnData<?> updateTeacherInfo(String str) {
		// Status plus the integer result, parsed by getCommonBase.
		return getCommonBase(str);
	}

	/**
	 * Copies makeUser's user fields but reads every one with opt*, so missing keys become 0 or
	 * empty strings, then adds the teacher profile keys. res must not be null, and teach_subjects
	 * must be present as an array for the loop below.
	 */
	public static Teacher makeTeacher(JSONObject res) {

		Teacher user = new Teacher();

		user.setUid(res.optInt("uid"));
		user.setNick(res.optString("nick"));
		user.setRealName(res.optString("realname"));
		user.setPhoto(res.optString("avatar"));
		user.setSex(res.optInt("sex"));
		user.setEmail(res.optString("email"));
		user.setMobile(res.optString("mobile"));
		user.setPoint(res.optInt("point"));
		user.setProvince(res.optString("province"));
		user.setCity(res.optString("city"));
		user.setDistrict(res.optString("district"));
		user.setStreet(res.optString("street"));
		user.setStreet_num(res.optString("street_num"));
		user.setQq(res.optString("qq"));
		user.setPush_user_id(res.optString("push_user_id"));
		if (res.has("is_friend")) {
			user.setIsFriend(res.optInt("is_friend"));
		}

		switch (1) {
		case 1:
			user.setAddress(user.getProvince() + user.getCity());
			break;
		case 2:
			user.setAddress(user.getProvince() + user.getCity()
					+ user.getDistrict());
			break;
		case 3:
			user.setAddress(user.getProvince() + user.getCity()
					+ user.getDistrict() + user.getStreet());
			break;
		case 4:
			user.setAddress(user.getProvince() + user.getCity()
					+ user.getDistrict() + user.getStreet()
					+ user.getStreet_num());
			break;
		default:
			break;
		}

		// 老师自定义用户信息
		user.setUserType(res.optInt("user_type"));
		user.setTeacherName(res.optString("user_name"));
		user.setUsername(res.optString("user_name"));
		user.setDisplayName(res.optString("display_name"));
		// teach_type, and below each grade and subject id, are turned into view objects by
		// MyUtil's Create* helpers.
		user.setTeachType(MyUtil.CreateTeacherType(res.optInt("teach_type")));
		user.setTeachYear(res.optString("teach_year"));
		user.setTeachUnit(res.optString("teach_unit"));
		user.setTeachCost(res.optInt("teach_cost"));
		// Missing coordinates come back from optDouble as NaN, not 0.
		user.setFixedLongitude(res.optDouble("fixed_longitude"));
		user.setFixedLatitude(res.optDouble("fixed_latitude"));
		user.setTeachAreaProvince(res.optString("teach_area_province"));
		user.setTeachAreaCity(res.optString("teach_area_city"));
		user.setTeachAreaDistrict(res.optString("teach_area_district"));
		user.setTeachAreaRoad(res.optString("teach_area_road"));
		user.setTeach_area_road_num(res.optString("teach_area_road_num"));
		user.setTeachEffect(res.optInt("teach_effect"));
		user.setProfile(res.optString("profile"));
		user.setIsCheck(res.optInt("is_check"));

		// Each auth array contributes its first two entries; a one-element array gives an empty
		// string as the second, e.g. ["x.jpg"] becomes {"x.jpg", ""}.
		JSONArray a = res.optJSONArray("auth_a");
		if (a != null && a.length() > 0) {
			String[] s = new String[] { a.optString(0), a.optString(1) };
			user.setAuthA(s);
		}
		a = res.optJSONArray("auth_b");
		if (a != null && a.length() > 0) {
			String[] s = new String[] { a.optString(0), a.optString(1) };
			user.setAuthB(s);
		}
		a = res.optJSONArray("auth_c");
		if (a != null && a.length() > 0) {
			String[] s = new String[] { a.optString(0), a.optString(1) };
			user.setAuthC(s);
		}

		// Each entry pairs a grade id with a subject id.
		JSONArray subjects = res.optJSONArray("teach_subjects");
		List<TeacherSubjects> list = new ArrayList<TeacherSubjects>();

		for (int i = 0; i < subjects.length(); i++) {
			JSONObject obj = subjects.optJSONObject(i);
			int gradeId = obj.optInt("grade");
			int subId = obj.optInt("subject");
			list.add(new TeacherSubjects(MyUtil.CreateGrade(gradeId),
					MyUtil.CreateSubject(subId)));
		}
		user.setTeachSubjects(list);

		return user;
	}

	/**
	 * Uses optInt for error_no like parseTeacherList; on success the result object goes straight
	 * to makeTeacher.
	 */
	public static ReturnData<Teacher> parseTeacherInfo(String str) {
		ReturnData<Teacher> obj = new ReturnData<Teacher>();
		try {
			JSONObject json = new JSONObject(str);
			obj.status = json.optInt(ERROR_NO);
			obj.msg = json.optString(ERROR_MSG);
			if (obj.status == 0) {
				obj.setData(makeTeacher(json.optJSONObject(RESULT)));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return obj;
	}

	/**
	 * Each result element is kept as its JSON text rather than mapped to a model; a missing or
	 * empty array gives an empty list.
	 */
	public static ReturnData<List<String>> parsePushInfo(String str) {
		ReturnData<List<String>> obj = new ReturnData<List<String>>();
		try {
			JSONObject json = new JSONObject(str);
			obj.status = json.getInt(ERROR_NO);
			obj.msg = json.optString(ERROR_MSG);
			if (obj.status == 0) {
				List<String> list = new ArrayList<String>();
				JSONArray array = json.optJSONArray(RESULT);
				if (array != null && array.length() > 0) {
					JSONObject tmp = null;
					for (int i = 0; i < array.length(); i++) {
						tmp = array.optJSONObject(i);
						list.add(tmp.toString());
					}
				}
				obj.setData(list);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return obj;
	}
	
	/**
	 * The result is mapped with Gson instead of org.json: getString passes the result's text, and
	 * Gson fills TeacherCenterInfo by matching its keys to the class's fields.
	 */
	public static ReturnData<TeacherCenterInfo> parseCenterInfo(String str){
		ReturnData<TeacherCenterInfo> obj = new ReturnData<TeacherCenterInfo>();
		try {
			JSONObject json=new JSONObject(str);
			obj.status=json.getInt(ERROR_NO);
			obj.msg=json.optString(ERROR_MSG);
			if(obj.status==0){
				Gson gson=new Gson();
				TeacherCenterInfo info=gson.fromJson(json.getString(RESULT), TeacherCenterInfo.class);
				obj.setData(info);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return obj;
	}

}
