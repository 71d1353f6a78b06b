// Small working replacement for the app's backend (in-memory store seeded from stubs/data/seed.json, and the logic of every API call).
package apistub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

/**
 * The backend's data (users, questions, videos, circle posts, friends, chat…) kept in memory as JSON,
 * and {@link #call} answering one API call with the envelope the app's parsers read.
 */
public class Store {

	static final String[] USER_KEYS = { "uid", "nick", "realname", "avatar", "sex", "email", "mobile", "point", "province", "city",
			"district", "street", "street_num", "user_type", "qq", "push_user_id" };
	static final String[] TEACHER_KEYS = { "user_name", "display_name", "teach_type", "teach_year", "teach_unit", "teach_cost",
			"fixed_latitude", "fixed_longitude", "teach_area_province", "teach_area_city", "teach_area_district", "teach_area_road",
			"teach_area_road_num", "teach_effect", "profile", "is_check", "auth_a", "auth_b", "auth_c", "teach_subjects" };
	static final Set<String> EDITABLE = new HashSet<String>(Arrays.asList("nick", "realname", "sex", "email", "mobile", "qq",
			"user_type", "province", "city", "district", "street", "street_num", "grade"));
	static final Set<String> NEED_LOGIN = new HashSet<String>(Arrays.asList("favorite", "favorite_remove", "check_favorite",
			"favorite_question_knowledge_lists", "favorite_video_set_lists", "favorite_video_lists",
			"favorite_question_list_by_knowledge", "give_praise", "check_praise", "update_user_info", "ask_save", "ask_answer_save",
			"ask_set_best_answer", "ask_delete", "share_delete", "upload_avatar", "share_save", "share_comment", "check_in",
			"is_check_in", "update_teacher_info", "friend_lists", "friend_request", "friend_request_lists", "count_request_friends",
			"person_info", "get_same_area_person", "teacher_send_message", "friend_info_lists", "info_num", "new_message_lists"));

	/** One request: its form or multipart fields, uploaded files and session id; login sets {@code newSid}. */
	public static class Call {
		public final Map<String, String> p = new HashMap<String, String>();
		public final Map<String, List<Upload>> files = new HashMap<String, List<Upload>>();
		public String sid, newSid;
		int uid;
	}

	/** An uploaded file part. */
	public static class Upload {
		final String filename;
		final byte[] data;

		public Upload(String filename, byte[] data) {
			this.filename = filename;
			this.data = data;
		}
	}

	final JsonObject db;
	/** Served pictures and media by "host/path" (see {@link #key}). */
	final Map<String, byte[]> files = new HashMap<String, byte[]>();
	final Map<String, Integer> sessions = new HashMap<String, Integer>();
	/** SMS token → {phone, code, "ok" once verified}. */
	final Map<String, String[]> sms = new HashMap<String, String[]>();
	private final SecureRandom rnd = new SecureRandom();
	private int uploads;

	public Store(String seedPath) throws IOException {
		String text = new String(Files.readAllBytes(Paths.get(seedPath)), StandardCharsets.UTF_8);
		db = JsonParser.parseString(text).getAsJsonObject();
		// every picture or video URL on this machine named in the seed gets generated content
		Matcher m = Pattern.compile("http://(api\\.app\\.example|learning\\.example|media\\.example:88)(/[^\"'\\s<>\\\\]*)").matcher(text);
		while (m.find()) {
			String path = URLDecoder.decode(m.group(2).replace("+", "%2B"), "UTF-8");
			files.put(key(m.group(1), path), path.endsWith(".mp4") ? mp4() : png(path.hashCode()));
		}
		db.add("notices", new JsonArray());
		for (JsonObject a : all("answers"))
			notice(i(find("asks", "id", i(a, "ask_id")), "uid"), 2, i(a, "ask_id"), a);
		for (JsonObject a : all("comments"))
			notice(i(find("shares", "id", i(a, "share_id")), "uid"), 4, i(a, "share_id"), a);
	}

	static String key(String host, String path) {
		path = path.replaceAll("/+", "/");
		host = host.replaceAll(":\\d+$", "");
		// question images are looked up by file name whatever grade/subject directories the app puts before it
		return host.equals("learning.example") ? host + path.substring(path.lastIndexOf('/')) : host + path;
	}

	synchronized byte[] file(String host, String path) {
		return files.get(key(host, path));
	}

	/** Runs API call {@code name} and returns the JSON envelope. */
	public synchronized JsonObject call(String name, Call c) {
		Integer su = c.sid == null ? null : sessions.get(c.sid);
		c.uid = su == null ? 0 : su;
		if (c.uid == 0 && NEED_LOGIN.contains(name)) {
			JsonObject e = err(name.equals("friend_info_lists") ? 1 : 401, "请先登录");
			if (name.equals("check_praise") || name.equals("info_num"))
				e.addProperty("result", 0);
			if (name.equals("count_request_friends"))
				e.add("result", new JsonObject());
			return e;
		}
		switch (name) {
		// users, password reset
		case "check_user_login": {
			JsonObject u = byLogin(ps(c, "loginname"));
			if (u == null || !s(u, "password").equals(ps(c, "password")))
				return err(1, "用户名或密码错误");
			c.newSid = session(i(u, "uid"));
			return ok(userView(u));
		}
		case "register":
			return register(c);
		case "log_out":
			sessions.remove(c.sid);
			return ok(null);
		case "get_phone_by_loginname": {
			JsonObject u = byLogin(ps(c, "loginname"));
			if (u == null)
				return err(1, "用户不存在");
			if (s(u, "mobile").length() < 8)
				return err(2, "该账号没有绑定手机号");
			return ok(obj("uid", i(u, "uid"), "mobile", s(u, "mobile")));
		}
		case "send_sms_randcode": {
			String phone = ps(c, "phone");
			if (phone.length() < 8 || find("users", "mobile", phone) == null)
				return err(1, "该手机号没有注册");
			String code = String.format("%06d", rnd.nextInt(1000000)), token = Long.toHexString(rnd.nextLong());
			sms.put(token, new String[] { phone, code, "" });
			System.setProperty("apistub.sms." + phone, code);
			System.out.println("[apistub] SMS code for " + phone + ": " + code);
			return env(0, token, null);
		}
		case "is_authcode": {
			String[] v = sms.get(ps(c, "authtoken"));
			if (v == null || !v[0].equals(ps(c, "phone")) || !v[1].equals(ps(c, "randcode").trim()))
				return err(1, "验证码错误");
			v[2] = "ok";
			return ok(null);
		}
		case "reset_new_pwd_by_uid": {
			JsonObject u = user(pi(c, "uid"));
			boolean verified = false;
			for (Iterator<String[]> it = sms.values().iterator(); u != null && it.hasNext();) {
				String[] v = it.next();
				if (v[0].equals(s(u, "mobile")) && v[2].equals("ok")) {
					verified = true;
					it.remove();
				}
			}
			if (!verified)
				return err(1, "请先验证手机号");
			if (ps(c, "new_pwd").isEmpty())
				return err(1, "新密码不能为空");
			u.addProperty("password", ps(c, "new_pwd"));
			return env(0, "密码修改成功", null);
		}
		case "upload_avatar": {
			Upload f = first(c, "avatar");
			if (f == null)
				return err(1, "没有上传图片");
			String url = save("avatar", f);
			user(c.uid).addProperty("avatar", url);
			return ok(obj("path", url));
		}
		case "update_user_info": {
			JsonObject u = user(c.uid);
			int n = 0;
			for (Map.Entry<String, String> e : c.p.entrySet())
				if (EDITABLE.contains(e.getKey())) {
					put(u, e.getKey(), e.getValue(), e.getKey().equals("sex") || e.getKey().equals("user_type") || e.getKey().equals("grade"));
					n++;
				}
			return n == 0 ? err(1, "没有可修改的资料") : ok(null);
		}
		case "person_info": {
			JsonObject u = user(c.uid);
			if (!ps(c, "latitude").isEmpty() && !ps(c, "longitude").isEmpty()) {
				u.addProperty("latitude", pd(c, "latitude"));
				u.addProperty("longitude", pd(c, "longitude"));
			}
			u.addProperty("position", ps(c, "position"));
			return ok(1);
		}
		// question bank
		case "get_question_bank": {
			JsonArray r = new JsonArray();
			for (JsonObject b : all("banks"))
				if (i(b, "grade_id") == pi(c, "grade_id") && i(b, "subject_id") == pi(c, "subject_id"))
					r.add(pick(b, "type", "bank_id", "title"));
			return ok(r);
		}
		case "get_knowledge_type": {
			JsonArray r = new JsonArray();
			tree(pi(c, "bank_id"), 0, 1, r);
			return ok(r);
		}
		case "get_questions": {
			List<JsonObject> qs = questionsUnder(pi(c, "knowledge_id"));
			int size = size(c, 5), pages = Math.max(1, (qs.size() + size - 1) / size);
			// a page past the end (the app keeps counting across sessions) wraps round to the first pages
			return ok(questionPage(qs, (Math.max(1, pi(c, "page")) - 1) % pages + 1, size, c.uid, ""));
		}
		case "get_train_question": {
			List<JsonObject> qs = new ArrayList<JsonObject>();
			for (JsonObject q : all("questions"))
				if (inGS(bankOf(q), pi(c, "grade_id"), pi(c, "subject_id")))
					qs.add(q);
			Collections.shuffle(qs, rnd);
			qs = qs.subList(0, Math.min(10, qs.size()));
			return ok(questionPage(qs, 1, qs.size(), c.uid, ""));
		}
		case "get_papers": {
			JsonArray r = new JsonArray();
			int size = size(c, 20);
			for (JsonObject p : all("papers"))
				if (inGS(p, pi(c, "grade_id"), pi(c, "subject_id")) && any(p, "area_id", pi(c, "paper_province")) && r.size() < size)
					r.add(pick(p, "paper_id", "paper_name", "views", "paper_difficulty"));
			return ok(r);
		}
		case "get_province_which_has_papers": {
			JsonArray r = new JsonArray();
			for (JsonObject a : all("provinces")) {
				int n = 0;
				for (JsonObject p : all("papers"))
					if (inGS(p, pi(c, "grade_id"), pi(c, "subject_id")) && i(p, "area_id") == i(a, "area_id"))
						n++;
				if (n > 0)
					r.add(obj("area_id", i(a, "area_id"), "name", s(a, "name"), "count", n));
			}
			return ok(r);
		}
		case "get_paper_by_id": {
			JsonObject p = find("papers", "paper_id", pi(c, "paper_id"));
			if (p == null)
				return err(1, "试卷不存在");
			inc(p, "views");
			JsonArray qs = new JsonArray();
			for (JsonElement id : p.getAsJsonArray("questions")) {
				JsonObject q = qView(find("questions", "question_id", id.getAsInt()), c.uid);
				q.addProperty("paper_id", i(p, "paper_id"));
				qs.add(obj("detail", q));
			}
			return ok(obj("paper_id", i(p, "paper_id"), "paper_name", s(p, "paper_name"), "questions", qs));
		}
		// search
		case "question_search": {
			String kw = (ps(c, "keyword").isEmpty() ? ps(c, "keywords") : ps(c, "keyword")).trim();
			if (kw.isEmpty())
				return err(1, "请输入关键词");
			countSearch(kw, pi(c, "grade_id"), pi(c, "subject_id"));
			List<JsonObject> hits = new ArrayList<JsonObject>();
			for (JsonObject q : all("questions"))
				if (inGS(bankOf(q), pi(c, "grade_id"), pi(c, "subject_id"))
						&& any(bankOf(q), "bank_id", pi(c, "bank_id"))
						&& (pi(c, "knowledge_id") == 0 || under(i(q, "knowledge"), pi(c, "knowledge_id")))
						&& (plain(s(q, "question_content")) + s(kp(i(q, "knowledge")), "text")).contains(kw))
					hits.add(q);
			return ok(questionPage(hits, Math.max(1, pi(c, "page")), size(c, 10), c.uid, ""));
		}
		case "get_top_search_keywords": {
			final Map<String, Integer> n = new LinkedHashMap<String, Integer>();
			for (JsonObject k : all("searches"))
				if (inGS(k, pi(c, "grade_id"), pi(c, "subject_id")))
					n.put(s(k, "keyword"), i(k, "count") + (n.containsKey(s(k, "keyword")) ? n.get(s(k, "keyword")) : 0));
			List<String> words = new ArrayList<String>(n.keySet());
			Collections.sort(words, new Comparator<String>() {
				public int compare(String a, String b) {
					return n.get(b) - n.get(a);
				}
			});
			JsonArray r = new JsonArray();
			for (String w : words.subList(0, Math.min(10, words.size())))
				r.add(obj("keyword", w));
			return ok(r);
		}
		case "search_by_pic": {
			Upload f = first(c, "pic");
			if (f == null)
				return err(1, "没有上传图片");
			// Picture rule: an upload whose length in bytes is a multiple of 4 matches nothing (error 3); any other upload
			// "recognises" the stored questions whose question_id % 3 equals length % 3 (at most 3 of them).
			if (f.data.length % 4 == 0)
				return err(3, "没有找到相关题目，换一张图片试试");
			List<JsonObject> hits = new ArrayList<JsonObject>();
			for (JsonObject q : all("questions"))
				if (i(q, "question_id") % 3 == f.data.length % 3 && hits.size() < 3)
					hits.add(q);
			String ocr = plain(s(hits.get(0), "question_content"));
			return ok(questionPage(hits, 1, hits.size(), c.uid, ocr.substring(0, Math.min(30, ocr.length()))));
		}
		// videos
		case "get_video_set_lists": {
			JsonArray r = new JsonArray();
			for (JsonObject v : all("video_sets"))
				if (inGS(v, pi(c, "grade_id"), pi(c, "subject_id")))
					r.add(pick(v, "set_id", "title", "views", "pic_url", "desc"));
			return ok(r);
		}
		case "get_videolist_collection_by_sid": {
			JsonObject set = find("video_sets", "set_id", pi(c, "sid"));
			if (set == null)
				return err(1, "专辑不存在");
			inc(set, "views");
			JsonArray r = new JsonArray();
			for (JsonObject v : where("videos", "set_id", pi(c, "sid")))
				r.add(vView(v, c.uid));
			return ok(r);
		}
		case "get_video_detail_by_question_id": {
			JsonObject v = find("videos", "video_id", i(find("questions", "question_id", pi(c, "question_id")), "video_id"));
			return v == null ? err(1, "该题暂无视频") : ok(vView(v, c.uid));
		}
		case "get_related_video_list": {
			JsonObject v = find("videos", "video_id", pi(c, "video_id")), set = find("video_sets", "set_id", i(v, "set_id"));
			int g = set == null ? pi(c, "grade_id") : i(set, "grade_id"), sj = set == null ? pi(c, "subject_id") : i(set, "subject_id");
			JsonArray rows = new JsonArray();
			for (JsonObject o : all("videos"))
				if (i(o, "video_id") != pi(c, "video_id") && inGS(find("video_sets", "set_id", i(o, "set_id")), g, sj))
					rows.add(vView(o, c.uid));
			return ok(obj("rows", rows));
		}
		case "update_video_views": {
			JsonObject v = find("videos", "video_id", pi(c, "video_id"));
			if (v == null)
				return err(1, "视频不存在");
			inc(v, "views");
			return ok(i(v, "views"));
		}
		case "get_video_comment": {
			JsonArray r = new JsonArray();
			for (JsonObject o : newest(where("video_comments", "video_id", pi(c, "video_id")))) {
				r.add(obj("content", s(o, "content"), "create_time", i(o, "create_time"), "id", i(o, "id"), "create_time_text",
						new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(i(o, "create_time") * 1000L)), "user", userView(i(o, "uid"))));
			}
			return ok(r);
		}
		case "submit_comment": {
			int uid = c.uid != 0 ? c.uid : pi(c, "user_id");
			if (user(uid) == null)
				return err(1, "请先登录");
			if (find("videos", "video_id", pi(c, "video_id")) == null || ps(c, "content").trim().isEmpty())
				return err(1, "评论内容不能为空");
			return ok(i(add("video_comments", "id", "video_id", pi(c, "video_id"), "uid", uid, "content", ps(c, "content")), "id"));
		}
		// favourites, praise
		case "favorite": {
			if (target(ps(c, "type").equals("video") ? 2 : 1, pi(c, "id")) == null)
				return err(1, "内容不存在");
			if (fav(c.uid, ps(c, "type"), pi(c, "id"), false) == null)
				arr("favorites").add(obj("uid", c.uid, "type", ps(c, "type"), "id", pi(c, "id")));
			return ok(null);
		}
		case "favorite_remove":
			return fav(c.uid, ps(c, "type"), pi(c, "detail_id"), true) == null ? err(2, "未收藏") : ok(null);
		case "check_favorite":
			return fav(c.uid, ps(c, "type"), pi(c, "id"), false) == null ? err(2, "未收藏") : ok(null);
		case "favorite_question_knowledge_lists": {
			Map<Integer, Integer> n = new LinkedHashMap<Integer, Integer>();
			for (JsonObject q : favs(c.uid, "question")) {
				JsonObject b = bankOf(q);
				if (pi(c, "bank_id") != 0 ? i(b, "bank_id") == pi(c, "bank_id") : inGS(b, pi(c, "grade_id"), pi(c, "subject_id")))
					n.put(i(q, "knowledge"), (n.containsKey(i(q, "knowledge")) ? n.get(i(q, "knowledge")) : 0) + 1);
			}
			JsonArray r = new JsonArray();
			for (Map.Entry<Integer, Integer> e : n.entrySet())
				r.add(obj("knowledge_id", e.getKey(), "knowledge_text", s(kp(e.getKey()), "text"), "count", e.getValue()));
			return ok(r);
		}
		case "favorite_question_list_by_knowledge": {
			JsonArray r = new JsonArray();
			for (JsonObject q : favs(c.uid, "question"))
				if (pi(c, "knowledge_id") != 0 ? under(i(q, "knowledge"), pi(c, "knowledge_id")) : inGS(bankOf(q), pi(c, "grade_id"), pi(c, "subject_id")))
					r.add(qView(q, c.uid));
			return ok(r);
		}
		case "favorite_video_lists":
		case "favorite_video_set_lists": {
			JsonArray r = new JsonArray();
			Set<Integer> sets = new HashSet<Integer>();
			for (JsonObject v : favs(c.uid, "video")) {
				JsonObject set = find("video_sets", "set_id", i(v, "set_id"));
				if (!inGS(set, pi(c, "grade_id"), pi(c, "subject_id")))
					continue;
				if (name.equals("favorite_video_lists"))
					r.add(vView(v, c.uid));
				else if (sets.add(i(set, "set_id")))
					r.add(pick(set, "set_id", "title", "desc", "views", "pic_url"));
			}
			return ok(r);
		}
		case "give_praise": {
			JsonObject t = target(pi(c, "type"), pi(c, "tid"));
			if (t == null)
				return err(2, "内容不存在");
			if (praised(c.uid, pi(c, "type"), pi(c, "tid")))
				return err(1, "已经赞过了");
			arr("praises").add(obj("uid", c.uid, "type", pi(c, "type"), "tid", pi(c, "tid")));
			inc(t, "praises");
			return ok(i(t, "praises"));
		}
		case "check_praise":
			return ok(praised(c.uid, pi(c, "type"), pi(c, "tid")) ? 1 : 0);
		// feedback
		case "feedback": {
			int uid = c.uid != 0 ? c.uid : pi(c, "uid"), id = pi(c, "feedbackid");
			boolean fresh = id == 0;
			if (ps(c, "content").trim().isEmpty())
				return err(1, "反馈内容不能为空");
			if (id != 0 && find("feedback", "feedbackid", id) == null)
				return err(1, "反馈不存在");
			if (fresh)
				id = next("feedback", "feedbackid");
			feedback(id, uid, false, ps(c, "content"), ps(c, "contact"));
			if (fresh)
				feedback(id, uid, true, "您好，我们已收到您的反馈，会尽快处理，谢谢！", "");
			return ok(id);
		}
		case "feedback_new_list": {
			JsonArray r = new JsonArray();
			for (JsonObject f : all("feedback"))
				if (i(f, "uid") == pi(c, "uid") && f.get("staff").getAsBoolean() && !f.get("delivered").getAsBoolean()) {
					f.addProperty("delivered", true);
					JsonObject o = pick(f, "feedbackid", "content", "create_time");
					o.addProperty("uid", "admin"); // the app keeps staff replies under uid "admin"
					r.add(o);
				}
			return ok(r);
		}
		// circle: asks and answers
		case "ask_save":
			return post(c, "asks", "ask_id", "ask_pic[]", "ask");
		case "share_save":
			return post(c, "shares", "share_id", "share_pic[]", "share");
		case "ask_lists": {
			List<JsonObject> l = new ArrayList<JsonObject>();
			for (JsonObject a : all("asks"))
				if (any(a, "grade", pi(c, "grade")) && any(a, "subject", pi(c, "subject"))
						&& s(a, "title").contains(ps(c, "title")))
					l.add(askView(a));
			return ok(page(newest(l), pi(c, "page"), pi(c, "size")));
		}
		case "ask_view": {
			JsonObject a = find("asks", "id", pi(c, "id"));
			return a == null ? err(1, "问题不存在") : ok(askView(a));
		}
		case "ask_answer_lists": {
			JsonObject a = find("asks", "id", pi(c, "ask_id"));
			List<JsonObject> l = new ArrayList<JsonObject>();
			for (JsonObject r : where("answers", "ask_id", pi(c, "ask_id"))) {
				l.add(obj("id", i(r, "id"), "content", s(r, "content"), "ask_id", i(r, "ask_id"), "create_time", i(r, "create_time"), "small_pic",
						r.get("pics"), "big_pic", r.get("pics"), "best_answer", i(a, "right_answer") == i(r, "id") ? 1 : 0, "user", userView(i(r, "uid"))));
			}
			return ok(page(l, pi(c, "page"), pi(c, "size")));
		}
		case "ask_answer_save":
			return reply(c, "asks", "answers", "ask_id", 2);
		case "share_comment":
			return reply(c, "shares", "comments", "share_id", 4);
		case "ask_set_best_answer": {
			JsonObject a = find("asks", "id", pi(c, "ask_id")), r = find("answers", "id", pi(c, "answer_id"));
			if (a == null || r == null || i(r, "ask_id") != i(a, "id"))
				return err(1, "回答不存在");
			if (i(a, "uid") != c.uid)
				return err(1, "只有提问者可以采纳答案");
			a.addProperty("right_answer", i(r, "id"));
			user(i(r, "uid")).addProperty("point", i(user(i(r, "uid")), "point") + 5);
			return ok(1);
		}
		case "ask_delete":
			return delete(c, "asks", "answers", "ask_id", "answer_id");
		case "share_delete":
			return delete(c, "shares", "comments", "share_id", "comment_id");
		// circle: shares
		case "share_list": {
			List<JsonObject> l = new ArrayList<JsonObject>();
			for (JsonObject o : all("shares"))
				if (any(o, "grade", pi(c, "grade")) && any(o, "theme", pi(c, "theme")))
					l.add(shareView(o));
			return ok(page(newest(l), pi(c, "page"), size(c, 10)));
		}
		case "share_view": {
			JsonObject o = find("shares", "id", pi(c, "id"));
			return o == null ? err(1, "分享不存在") : ok(shareView(o));
		}
		case "share_comment_lists": {
			List<JsonObject> l = new ArrayList<JsonObject>();
			for (JsonObject o : where("comments", "share_id", pi(c, "share_id"))) {
				l.add(obj("id", i(o, "id"), "share_id", i(o, "share_id"), "create_time", i(o, "create_time"), "content", s(o, "content"), "user",
						userView(i(o, "uid"))));
			}
			return ok(page(l, pi(c, "page"), pi(c, "size")));
		}
		case "check_in":
		case "is_check_in": {
			String day = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
			boolean done = false;
			for (JsonObject o : where("checkins", "uid", c.uid))
				done |= s(o, "day").equals(day);
			if (!done && name.equals("check_in")) {
				arr("checkins").add(obj("uid", c.uid, "day", day));
				done = true;
			}
			return ok(done ? 1 : 0);
		}
		// teachers
		case "teacher_lists":
			return teachers(c);
		case "teacher_lists_for_map": {
			JsonArray r = new JsonArray();
			for (JsonObject t : where("users", "user_type", 4)) {
				double la = d(t, "fixed_latitude"), lo = d(t, "fixed_longitude");
				if (la != 0 && lo != 0 && la >= pd(c, "lat_min") && la <= pd(c, "lat_max") && lo >= pd(c, "long_min") && lo <= pd(c, "long_max"))
					r.add(teacherView(t));
			}
			return ok(r);
		}
		case "teacher_info": {
			JsonObject u = user(pi(c, "uid"));
			return u == null ? err(1, "用户不存在") : ok(teacherView(u));
		}
		case "teacher_info_all_total": {
			long today = now() - 86400;
			int total = 0, fresh = 0;
			for (JsonObject v : where("teacher_views", "tid", pi(c, "uid"))) {
				total++;
				fresh += i(v, "time") > today ? 1 : 0;
			}
			return ok(obj("check_total", total, "new_count", fresh, "ask_count", where("chat", "to", pi(c, "uid")).size()));
		}
		case "add_teacher_info_check": {
			if (user(pi(c, "tid")) == null)
				return err(1, "用户不存在");
			arr("teacher_views").add(obj("tid", pi(c, "tid"), "time", now()));
			return ok(null);
		}
		case "get_cate": {
			JsonObject r = new JsonObject();
			r.add("teacher_type", db.get("teacher_types"));
			for (JsonObject g : all("grades")) {
				JsonArray l = new JsonArray();
				for (JsonElement sj : db.getAsJsonObject("grade_subjects").getAsJsonArray("" + i(g, "id")))
					l.add(obj("id", sj.getAsInt(), "text", name("subjects", sj.getAsInt())));
				r.add("grade_subject_" + i(g, "id"), l);
			}
			return ok(r);
		}
		case "update_teacher_info":
			return updateTeacher(c);
		// chat
		case "push_bind": {
			JsonObject u = user(pi(c, "uid"));
			if (u == null)
				return err(1, "用户不存在");
			boolean unbind = ps(c, "push_user_id").equals("unbind");
			u.addProperty("push_user_id", unbind ? "" : ps(c, "push_user_id"));
			JsonArray r = new JsonArray();
			for (JsonObject m : where("chat", "to", i(u, "uid")))
				if (!unbind && !m.get("delivered").getAsBoolean()) {
					m.addProperty("delivered", true);
					JsonObject from = user(i(m, "from"));
					r.add(obj("uid", "" + i(from, "uid"), "push_user_id", s(from, "push_user_id"), "nick", s(from, "nick"), "head", s(from, "avatar"),
							"time", "" + m.get("time").getAsLong(), "message", s(m, "content"), "tag", "" + i(m, "mid")));
				}
			return ok(r);
		}
		case "teacher_send_message": {
			if (user(pi(c, "uid")) == null || ps(c, "content").isEmpty())
				return err(1, "发送失败");
			JsonObject m = obj("mid", next("chat", "mid"), "from", c.uid, "to", pi(c, "uid"), "content", ps(c, "content"), "push_info",
					ps(c, "push_info"), "time", System.currentTimeMillis(), "delivered", false, "read", false);
			arr("chat").add(m);
			return ok(i(m, "mid"));
		}
		case "accept_message_set_is_read": {
			JsonObject m = find("chat", "mid", pi(c, "mid"));
			if (m == null)
				return err(1, "消息不存在");
			// a message the app got by push and acknowledged is no longer pending for push_bind
			m.addProperty("delivered", true);
			m.addProperty("read", true);
			return ok(null);
		}
		// friends
		case "friend_lists": {
			JsonArray r = new JsonArray();
			for (JsonObject f : all("friends")) {
				int other = i(f, "uid") == c.uid ? i(f, "fid") : i(f, "fid") == c.uid ? i(f, "uid") : 0;
				if (other != 0 && (i(f, "status") == 1 || i(f, "status") == 0 && i(f, "fid") == c.uid))
					r.add(obj("uid", c.uid, "fid", other, "type", i(f, "type"), "status", i(f, "status"), "user", userView(other)));
			}
			return ok(r);
		}
		case "friend_request":
			return friendRequest(c);
		case "friend_request_lists": {
			List<JsonObject> l = new ArrayList<JsonObject>();
			for (JsonObject f : all("friends")) {
				boolean mine = i(f, "uid") == c.uid;
				int other = mine ? i(f, "fid") : i(f, "uid");
				if ((mine || i(f, "fid") == c.uid) && i(f, "status") < 2)
					l.add(obj("uid", other, "user", userView(other), "status", i(f, "status") == 1 ? 2 : mine ? 0 : 1, "message", s(f, "message"),
							"create_time", i(f, "create_time")));
			}
			return ok(page(newest(l), 1, 0));
		}
		case "count_request_friends": {
			int n = 0;
			for (JsonObject f : where("friends", "fid", c.uid))
				n += i(f, "status") == 0 ? 1 : 0;
			return ok(obj("count", n));
		}
		case "is_friend":
			return ok(isFriend(c.uid, pi(c, "uid")));
		case "person_info_lists": {
			JsonObject u = user(pi(c, "uid"));
			if (u == null)
				return err(1, "用户不存在");
			JsonObject r = new JsonObject(), latest = null;
			r.add("user", person(u, c.uid));
			for (String k : new String[] { "asks", "shares" })
				for (JsonObject o : all(k))
					latest = i(o, "uid") == i(u, "uid") && i(o, "create_time") > i(latest, "create_time") ? o : latest;
			if (latest != null)
				r.add("info", obj("content", s(latest, "content"), "small_pic", latest.get("pics"), "big_pic", latest.get("pics")));
			return ok(r);
		}
		case "get_all_person":
		case "get_nearby_person":
		case "get_same_area_person":
		case "get_same_grade":
			return people(name, c);
		// timeline and new messages
		case "friend_info_lists": {
			Set<Integer> who = friends(c.uid);
			who.add(c.uid);
			return ok(page(timeline(who), pi(c, "page"), 10));
		}
		case "my_info_lists": {
			JsonObject u = user(pi(c, "uid"));
			if (u == null)
				return err(1, "用户不存在");
			return ok(obj("user", userView(u), "lists", page(timeline(Collections.singleton(i(u, "uid"))), pi(c, "page"), 10)));
		}
		case "info_num": {
			int n = 0;
			for (JsonObject o : where("notices", "uid", c.uid))
				n += o.get("read").getAsBoolean() || live(o) == null ? 0 : 1;
			return ok(n);
		}
		case "new_message_lists": {
			List<JsonObject> l = new ArrayList<JsonObject>();
			for (JsonObject o : newest(where("notices", "uid", c.uid))) {
				JsonObject ref = live(o);
				if (ref == null || pi(c, "m") == 1 && o.get("read").getAsBoolean())
					continue;
				l.add(obj("id", i(o, "id"), "content", s(o, "content"), "create_time", i(o, "create_time"), "type", i(o, "type"), "user",
						userView(i(o, "from")), "info", i(o, "type") == 2 ? askView(ref) : shareView(ref), "small_pic", o.get("pics"), "big_pic", o.get("pics")));
			}
			JsonArray r = page(l, pi(c, "page"), pi(c, "size"));
			for (JsonElement e : r)
				find("notices", "id", e.getAsJsonObject().get("id").getAsInt()).addProperty("read", true);
			return ok(r);
		}
		default:
			return err(404, "没有这个接口");
		}
	}

	// ---- calls with more steps

	private JsonObject register(Call c) {
		String name = ps(c, "loginname").trim();
		if (name.isEmpty() || ps(c, "password").isEmpty())
			return err(1, "用户名和密码不能为空");
		if (byLogin(name) != null)
			return err(1, "该用户名已被注册");
		JsonObject u = add("users", "uid");
		for (String k : USER_KEYS)
			if (!k.equals("uid"))
				u.addProperty(k, "");
		for (String k : new String[] { "sex", "point", "user_type", "grade", "latitude", "longitude" })
			u.addProperty(k, 0);
		u.addProperty("user_type", 1);
		u.addProperty("loginname", name);
		u.addProperty("password", ps(c, "password"));
		u.addProperty("nick", name);
		u.addProperty("avatar", s(db, "default_avatar"));
		u.addProperty("mobile", name.matches("1\\d{10}") ? name : "");
		u.addProperty("position", "");
		c.newSid = session(i(u, "uid"));
		return ok(i(u, "uid"));
	}

	/** ask_save / share_save: a new post, or an edit of one's own post keeping the pictures named in exist_pic. */
	private JsonObject post(Call c, String coll, String idKey, String fileKey, String dir) {
		JsonObject o;
		JsonArray pics = new JsonArray();
		if (pi(c, idKey) > 0) {
			o = find(coll, "id", pi(c, idKey));
			if (o == null || i(o, "uid") != c.uid)
				return err(1, "只能修改自己发布的内容");
			for (JsonElement p : o.getAsJsonArray("pics")) {
				String u = p.getAsString();
				if (ps(c, "exist_pic").contains(u.substring(u.lastIndexOf('/') + 1)))
					pics.add(p);
			}
		} else {
			if (ps(c, "content").trim().isEmpty() && ps(c, "title").trim().isEmpty())
				return err(1, "内容不能为空");
			o = add(coll, "id");
			o.addProperty("uid", c.uid);
			o.addProperty("praises", 0);
			o.addProperty("right_answer", 0);
		}
		if (c.files.containsKey(fileKey))
			for (Upload f : c.files.get(fileKey))
				pics.add(save(dir, f));
		o.add("pics", pics);
		for (String k : new String[] { "title", "content", "position", "grade", "subject", "theme", "longitude", "latitude" })
			if (c.p.containsKey(k) || !o.has(k))
				put(o, k, ps(c, k), !k.equals("title") && !k.equals("content") && !k.equals("position"));
		return ok("" + i(o, "id"));
	}

	/** ask_answer_save / share_comment: a reply by the session user; the post's author gets a new-message notice. */
	private JsonObject reply(Call c, String posts, String coll, String refKey, int type) {
		JsonObject post = find(posts, "id", pi(c, refKey));
		if (post == null)
			return err(1, "内容不存在");
		JsonArray pics = new JsonArray();
		if (c.files.containsKey("answer_pic[]"))
			for (Upload f : c.files.get("answer_pic[]"))
				pics.add(save("answer", f));
		if (ps(c, "content").trim().isEmpty() && pics.size() == 0)
			return err(1, "内容不能为空");
		JsonObject o = add(coll, "id", refKey, i(post, "id"), "uid", c.uid, "content", ps(c, "content"), "pics", pics);
		notice(i(post, "uid"), type, i(post, "id"), o);
		return ok(i(o, "id"));
	}

	/** ask_delete / share_delete: a reply (by its author or the post's author) or a whole post (by its author). */
	private JsonObject delete(Call c, String posts, String coll, String postKey, String replyKey) {
		JsonObject r = find(coll, "id", pi(c, replyKey)), post = find(posts, "id", r != null ? i(r, postKey) : pi(c, postKey));
		if (post == null || !ps(c, replyKey).isEmpty() && r == null)
			return err(1, "内容不存在");
		if (r != null ? i(r, "uid") != c.uid && i(post, "uid") != c.uid : i(post, "uid") != c.uid)
			return err(1, "没有删除权限");
		for (Iterator<JsonElement> it = arr(coll).iterator(); it.hasNext();) {
			JsonObject o = it.next().getAsJsonObject();
			if (r != null ? i(o, "id") == i(r, "id") : i(o, postKey) == i(post, "id"))
				it.remove();
		}
		if (r == null)
			arr(posts).remove(post);
		else if (i(post, "right_answer") == i(r, "id"))
			post.addProperty("right_answer", 0);
		return env(0, "删除成功", "");
	}

	private JsonObject teachers(Call c) {
		String city = ps(c, "city").replaceAll("[省市]$", "");
		if (city.contains("全部") || city.contains("不限"))
			city = "";
		List<JsonObject> l = new ArrayList<JsonObject>();
		for (JsonObject t : where("users", "user_type", 4)) {
			boolean teaches = false;
			for (JsonElement e : t.has("teach_subjects") ? t.getAsJsonArray("teach_subjects") : new JsonArray()) {
				JsonObject ts = e.getAsJsonObject();
				teaches |= any(ts, "grade", pi(c, "grade")) && any(ts, "subject", pi(c, "subject"));
			}
			if (teaches && (s(t, "teach_area_city") + s(t, "city") + s(t, "teach_area_district")).contains(city))
				l.add(t);
		}
		// order option ("cost"): 1 fee low to high, 2 fee high to low, 3 best effect first, otherwise registration order
		final int order = pi(c, "cost");
		Collections.sort(l, new Comparator<JsonObject>() {
			public int compare(JsonObject a, JsonObject b) {
				return order == 1 ? i(a, "teach_cost") - i(b, "teach_cost") : order == 2 ? i(b, "teach_cost") - i(a, "teach_cost")
						: order == 3 ? i(b, "teach_effect") - i(a, "teach_effect") : i(a, "uid") - i(b, "uid");
			}
		});
		JsonArray r = new JsonArray();
		for (JsonElement t : page(l, pi(c, "page"), 10))
			r.add(teacherView(t.getAsJsonObject()));
		return ok(r);
	}

	private JsonObject updateTeacher(Call c) {
		JsonObject u = user(c.uid);
		for (String k : new String[] { "user_name", "display_name", "teach_year", "profile", "qq", "mobile", "fixed_position" })
			if (c.p.containsKey(k))
				put(u, k, ps(c, k), false);
		for (String k : new String[] { "teach_type", "teach_cost", "sex" })
			if (c.p.containsKey(k))
				put(u, k, ps(c, k), true);
		for (String k : new String[] { "fixed_latitude", "fixed_longitude" })
			if (c.p.containsKey(k))
				u.addProperty(k, pd(c, k));
		if (c.p.containsKey("teach_subjects")) {
			// any format: the numbers in it, taken in (grade, subject) pairs
			JsonArray ts = new JsonArray();
			Matcher m = Pattern.compile("\\d+").matcher(ps(c, "teach_subjects"));
			while (m.find()) {
				int g = Integer.parseInt(m.group());
				if (m.find())
					ts.add(obj("grade", g, "subject", Integer.parseInt(m.group())));
			}
			u.add("teach_subjects", ts);
		}
		for (String k : new String[] { "auth_a", "auth_b", "auth_c" }) {
			if (first(c, k) != null) {
				JsonArray a = new JsonArray();
				a.add(save("auth", first(c, k)));
				u.add(k, a);
			}
			if (!u.has(k))
				u.add(k, new JsonArray());
		}
		if (!u.has("teach_subjects"))
			u.add("teach_subjects", new JsonArray());
		u.addProperty("user_type", 4);
		u.addProperty("is_check", 0);
		return ok(1);
	}

	/** The backend staff's check of a teacher application (no API call does it): 1 verified, 2 refused. */
	public synchronized void checkTeacher(int uid, int isCheck) {
		user(uid).addProperty("is_check", isCheck);
	}

	private JsonObject friendRequest(Call c) {
		int fid = pi(c, "fid"), status = pi(c, "status");
		JsonObject f = rel(c.uid, fid);
		if (user(fid) == null || fid == c.uid)
			return err(1, "用户不存在");
		if (status == 0) {
			if (f != null && i(f, "status") == 1)
				return ok(1);
			arr("friends").remove(f);
			arr("friends").add(obj("uid", c.uid, "fid", fid, "type", pi(c, "type"), "status", 0, "message", ps(c, "message"), "create_time", now()));
			return ok(1);
		}
		if (status == 4) {
			if (f != null && i(f, "status") != 1)
				arr("friends").remove(f);
			return ok(1);
		}
		if (f == null || i(f, "uid") != fid || i(f, "status") != 0)
			return err(1, "没有这个好友请求");
		f.addProperty("status", status == 1 ? 1 : 2);
		return ok(1);
	}

	/** The four people lists: user fields plus distance "s" in metres from the viewer, share_num and ask_num. */
	private JsonObject people(String name, Call c) {
		JsonObject me = user(c.uid);
		double la = d(me, "latitude"), lo = d(me, "longitude");
		if (name.equals("get_nearby_person") && !ps(c, "latitude").isEmpty() && !ps(c, "longitude").isEmpty()) {
			la = pd(c, "latitude");
			lo = pd(c, "longitude");
		}
		String area = c.p.containsKey("district") ? ps(c, "district") : s(me, "district");
		int grade = pi(c, "grade") != 0 ? pi(c, "grade") : i(me, "grade");
		List<JsonObject> l = new ArrayList<JsonObject>();
		for (JsonObject u : all("users")) {
			boolean has = d(u, "latitude") != 0 || d(u, "longitude") != 0;
			if (i(u, "uid") == c.uid || name.equals("get_nearby_person") && (!has || la == 0 && lo == 0)
					|| name.equals("get_same_area_person") && (area.isEmpty() || !area.equals(s(u, "district")))
					|| name.equals("get_same_grade") && (grade == 0 || grade != i(u, "grade")))
				continue;
			JsonObject o = person(u, c.uid);
			o.addProperty("s", has && (la != 0 || lo != 0) ? dist(la, lo, d(u, "latitude"), d(u, "longitude")) : 0);
			l.add(o);
		}
		if (name.equals("get_nearby_person"))
			Collections.sort(l, new Comparator<JsonObject>() {
				public int compare(JsonObject a, JsonObject b) {
					return Double.compare(d(a, "s"), d(b, "s"));
				}
			});
		boolean paged = name.equals("get_nearby_person") || name.equals("get_same_area_person");
		return ok(page(l, paged ? pi(c, "page") : 1, paged ? pi(c, "size") : 0));
	}

	/** Timeline items (asks 1, answers 2, shares 3, comments 4) by the given authors, newest first. */
	private List<JsonObject> timeline(Set<Integer> who) {
		List<JsonObject> l = new ArrayList<JsonObject>();
		for (int type = 1; type <= 4; type++)
			for (JsonObject o : all(type == 1 ? "asks" : type == 2 ? "answers" : type == 3 ? "shares" : "comments")) {
				if (!who.contains(i(o, "uid")))
					continue;
				if (type % 2 == 1) {
					l.add(tlItem(o, type));
					continue;
				}
				JsonObject post = find(type == 2 ? "asks" : "shares", "id", i(o, type == 2 ? "ask_id" : "share_id"));
				l.add(obj("type", type, "user", userView(i(o, "uid")), "content", s(o, "content"), "create_time", i(o, "create_time"), "info",
						tlInfo(post, type == 2)));
			}
		return newest(l);
	}

	private JsonObject tlInfo(JsonObject post, boolean ask) {
		JsonObject o = ask ? askView(post) : shareView(post);
		o.addProperty("grade", i(post, "grade"));
		o.addProperty(ask ? "subject" : "theme", i(post, ask ? "subject" : "theme"));
		return o;
	}

	private JsonObject tlItem(JsonObject post, int type) {
		JsonObject o = tlInfo(post, type == 1);
		o.addProperty("type", type);
		JsonArray replies = new JsonArray();
		for (JsonObject r : where(type == 1 ? "answers" : "comments", type == 1 ? "ask_id" : "share_id", i(post, "id")))
			replies.add(obj("content", s(r, "content"), "id", i(r, "id"), "user", userView(i(r, "uid")), "small_pic",
					r.has("pics") ? r.get("pics") : new JsonArray()));
		o.add("info", replies);
		List<String> nicks = new ArrayList<String>();
		for (JsonObject p : where("praises", "tid", i(post, "id")))
			if (i(p, "type") == (type == 1 ? 4 : 5))
				nicks.add(s(user(i(p, "uid")), "nick"));
		o.add("praiseinfo", obj("pinfo", String.join(",", nicks), "pcount", nicks.size()));
		return o;
	}

	// ---- views (the shapes the app's parsers read)

	JsonObject userView(int uid) {
		return userView(user(uid));
	}

	static JsonObject userView(JsonObject u) {
		return pick(u, USER_KEYS);
	}

	private JsonObject person(JsonObject u, int viewer) {
		JsonObject o = userView(u);
		o.addProperty("share_num", where("shares", "uid", i(u, "uid")).size());
		o.addProperty("ask_num", where("asks", "uid", i(u, "uid")).size());
		o.addProperty("is_friend", isFriend(viewer, i(u, "uid")) == 1 ? 1 : 0);
		return o;
	}

	private static JsonObject teacherView(JsonObject u) {
		JsonObject o = userView(u), t = pick(u, TEACHER_KEYS);
		for (Map.Entry<String, JsonElement> e : t.entrySet())
			o.add(e.getKey(), e.getValue());
		if (!o.has("teach_subjects"))
			o.add("teach_subjects", new JsonArray());
		o.addProperty("fixed_latitude", d(u, "fixed_latitude"));
		o.addProperty("fixed_longitude", d(u, "fixed_longitude"));
		return o;
	}

	private JsonObject qView(JsonObject q, int uid) {
		JsonObject o = pick(q, "question_id", "question_type", "question_content", "question_options", "question_answers", "question_analyze",
				"praises"), b = bankOf(q);
		o.addProperty("question_knownpoint", s(kp(i(q, "knowledge")), "text"));
		o.addProperty("knowledge", i(q, "knowledge"));
		o.addProperty("question_answer", q.has("question_answers") ? q.getAsJsonArray("question_answers").size() : 0);
		o.addProperty("question_videos", i(q, "video_id") != 0);
		o.addProperty("grade", i(b, "grade_id"));
		o.addProperty("subject", i(b, "subject_id"));
		o.addProperty("question_grade", name("grades", i(b, "grade_id")));
		o.addProperty("question_subject", name("subjects", i(b, "subject_id")));
		o.addProperty("bank_id", i(b, "bank_id"));
		o.addProperty("bank_title", s(b, "title"));
		if (uid != 0) {
			o.addProperty("is_favorite", fav(uid, "question", i(q, "question_id"), false) != null ? 1 : 0);
			o.addProperty("is_praise", praised(uid, 1, i(q, "question_id")) ? 1 : 0);
		}
		return o;
	}

	private JsonObject questionPage(List<JsonObject> qs, int page, int size, int uid, String ocr) {
		JsonArray rows = new JsonArray();
		for (JsonElement q : page(qs, page, size))
			rows.add(qView(q.getAsJsonObject(), uid));
		return obj("page", page, "total", qs.size(), "ocr", ocr, "rows", rows);
	}

	private JsonObject vView(JsonObject v, int uid) {
		JsonObject o = pick(v, "video_id", "title", "views", "pic_url", "video_url_mp4", "seconds", "score", "praises");
		o.addProperty("video_url", s(v, "video_url_mp4"));
		o.addProperty("comments", where("video_comments", "video_id", i(v, "video_id")).size());
		if (uid != 0)
			o.addProperty("is_praise", praised(uid, 2, i(v, "video_id")) ? 1 : 0);
		return o;
	}

	private JsonObject askView(JsonObject a) {
		JsonObject o = pick(a, "id", "title", "content", "position", "create_time", "right_answer", "praises");
		o.add("small_pic", a.get("pics"));
		o.add("big_pic", a.get("pics"));
		o.add("user", userView(i(a, "uid")));
		o.addProperty("answer_num", where("answers", "ask_id", i(a, "id")).size());
		o.add("grade", obj("id", i(a, "grade"), "text", label("ask_grades", i(a, "grade"))));
		o.add("subject", obj("id", i(a, "subject"), "text", name("subjects", i(a, "subject"))));
		return o;
	}

	private JsonObject shareView(JsonObject s) {
		JsonObject o = pick(s, "id", "title", "content", "position", "create_time", "praises");
		o.add("small_pic", s.get("pics"));
		o.add("big_pic", s.get("pics"));
		o.add("user", userView(i(s, "uid")));
		o.addProperty("comment_num", where("comments", "share_id", i(s, "id")).size());
		o.add("grade", obj("id", i(s, "grade"), "text", label("share_grades", i(s, "grade"))));
		o.add("theme", obj("id", i(s, "theme"), "text", label("share_themes", i(s, "theme"))));
		return o;
	}

	// ---- store helpers

	JsonArray arr(String k) {
		return db.getAsJsonArray(k);
	}

	List<JsonObject> all(String k) {
		List<JsonObject> l = new ArrayList<JsonObject>();
		for (JsonElement e : arr(k))
			l.add(e.getAsJsonObject());
		return l;
	}

	List<JsonObject> where(String k, String f, Object v) {
		List<JsonObject> l = new ArrayList<JsonObject>();
		for (JsonObject o : all(k))
			if (matches(o, f, v))
				l.add(o);
		return l;
	}

	JsonObject find(String k, String f, Object v) {
		for (JsonElement e : arr(k))
			if (matches(e.getAsJsonObject(), f, v))
				return e.getAsJsonObject();
		return null;
	}

	private static boolean matches(JsonObject o, String f, Object v) {
		return o.has(f) && (v instanceof Integer ? i(o, f) == (Integer) v : s(o, f).equals(v));
	}

	JsonObject user(int uid) {
		return find("users", "uid", uid);
	}

	private JsonObject byLogin(String name) {
		JsonObject u = find("users", "loginname", name);
		return u != null || name.length() < 8 ? u : find("users", "mobile", name);
	}

	private int next(String k, String f) {
		int n = 0;
		for (JsonObject o : all(k))
			n = Math.max(n, i(o, f));
		return n + 1;
	}

	/** Appends a new row with the next id, create_time now and the given fields. */
	private JsonObject add(String k, String idKey, Object... kv) {
		JsonObject o = obj(kv);
		o.addProperty(idKey, next(k, idKey));
		o.addProperty("create_time", now());
		arr(k).add(o);
		return o;
	}

	private String session(int uid) {
		String sid = Long.toHexString(rnd.nextLong()) + Long.toHexString(rnd.nextLong());
		sessions.put(sid, uid);
		return sid;
	}

	private void notice(int to, int type, int ref, JsonObject reply) {
		if (to == 0 || to == i(reply, "uid"))
			return;
		arr("notices").add(obj("id", next("notices", "id"), "uid", to, "from", i(reply, "uid"), "type", type, "ref", ref, "rid", i(reply, "id"),
				"content", s(reply, "content"), "pics", reply.has("pics") ? reply.get("pics") : new JsonArray(), "create_time",
				i(reply, "create_time"), "read", false));
	}

	/** The ask or share a notice is about, or null when it or the reply is gone. */
	private JsonObject live(JsonObject n) {
		boolean ask = i(n, "type") == 2;
		return find(ask ? "answers" : "comments", "id", i(n, "rid")) == null ? null : find(ask ? "asks" : "shares", "id", i(n, "ref"));
	}

	private void feedback(int id, int uid, boolean staff, String content, String contact) {
		arr("feedback").add(obj("feedbackid", id, "uid", uid, "staff", staff, "content", content, "contact", contact, "create_time", now(),
				"delivered", !staff));
	}

	private void countSearch(String kw, int g, int sj) {
		for (JsonObject k : where("searches", "keyword", kw))
			if (i(k, "grade_id") == g && i(k, "subject_id") == sj) {
				inc(k, "count");
				return;
			}
		arr("searches").add(obj("keyword", kw, "grade_id", g, "subject_id", sj, "count", 1));
	}

	/** Stores an upload as a picture on api.app.example and returns its URL. */
	private String save(String dir, Upload f) {
		String ext = f.filename.contains(".") ? f.filename.substring(f.filename.lastIndexOf('.')) : ".jpg";
		String path = "/data/" + dir + "/u" + (++uploads) + ext;
		files.put(key("api.app.example", path), f.data);
		return "http://api.app.example/" + path;
	}

	private static Upload first(Call c, String k) {
		return c.files.containsKey(k) && !c.files.get(k).isEmpty() ? c.files.get(k).get(0) : null;
	}

	private JsonObject fav(int uid, String type, int id, boolean remove) {
		for (JsonObject f : where("favorites", "uid", uid))
			if (s(f, "type").equals(type) && i(f, "id") == id) {
				if (remove)
					arr("favorites").remove(f);
				return f;
			}
		return null;
	}

	private List<JsonObject> favs(int uid, String type) {
		List<JsonObject> l = new ArrayList<JsonObject>();
		for (JsonObject f : where("favorites", "uid", uid))
			if (s(f, "type").equals(type))
				l.add(type.equals("video") ? find("videos", "video_id", i(f, "id")) : find("questions", "question_id", i(f, "id")));
		l.removeAll(Collections.singleton(null));
		return l;
	}

	/** Praise target: 1 question, 2 video, 4 ask, 5 share. */
	private JsonObject target(int type, int id) {
		return type == 1 ? find("questions", "question_id", id) : type == 2 ? find("videos", "video_id", id)
				: type == 4 ? find("asks", "id", id) : type == 5 ? find("shares", "id", id) : null;
	}

	private boolean praised(int uid, int type, int tid) {
		for (JsonObject p : where("praises", "uid", uid))
			if (i(p, "type") == type && i(p, "tid") == tid)
				return true;
		return false;
	}

	private JsonObject rel(int a, int b) {
		for (JsonObject f : all("friends"))
			if (i(f, "uid") == a && i(f, "fid") == b || i(f, "uid") == b && i(f, "fid") == a)
				return f;
		return null;
	}

	private Set<Integer> friends(int uid) {
		Set<Integer> s = new HashSet<Integer>();
		for (JsonObject f : all("friends"))
			if (i(f, "status") == 1 && (i(f, "uid") == uid || i(f, "fid") == uid))
				s.add(i(f, "uid") == uid ? i(f, "fid") : i(f, "uid"));
		return s;
	}

	/** 0 not friends (or no viewer, or self), 1 friends, 2 the viewer's request is waiting. */
	private int isFriend(int me, int other) {
		JsonObject f = me == 0 || me == other ? null : rel(me, other);
		return f == null ? 0 : i(f, "status") == 1 ? 1 : i(f, "status") == 0 && i(f, "uid") == me ? 2 : 0;
	}

	private JsonObject kp(int id) {
		return find("knowledge", "knowledge_id", id);
	}

	private JsonObject bankOf(JsonObject q) {
		return find("banks", "bank_id", i(kp(i(q, "knowledge")), "bank_id"));
	}

	private boolean under(int k, int root) {
		for (JsonObject p = kp(k); p != null; p = kp(i(p, "pid")))
			if (i(p, "knowledge_id") == root)
				return true;
		return false;
	}

	private List<JsonObject> questionsUnder(int root) {
		List<JsonObject> l = new ArrayList<JsonObject>();
		for (JsonObject q : all("questions"))
			if (under(i(q, "knowledge"), root))
				l.add(q);
		return l;
	}

	/** The bank's knowledge points depth first, with level, child count and question count. */
	private void tree(int bank, int pid, int level, JsonArray out) {
		for (JsonObject k : where("knowledge", "pid", pid))
			if (i(k, "bank_id") == bank) {
				out.add(obj("knowledge_id", i(k, "knowledge_id"), "knowledge_text", s(k, "text"), "no", s(k, "no"), "level", level, "pid", pid,
						"has_child", where("knowledge", "pid", i(k, "knowledge_id")).size(), "count", questionsUnder(i(k, "knowledge_id")).size()));
				tree(bank, i(k, "knowledge_id"), level + 1, out);
			}
	}

	private static boolean inGS(JsonObject o, int g, int sj) {
		return o != null && any(o, "grade_id", g) && any(o, "subject_id", sj);
	}

	/** Whether o's field k is want, any value passing when want is 0. */
	private static boolean any(JsonObject o, String k, int want) {
		return want == 0 || i(o, k) == want;
	}

	/** The size parameter, or def when it is not above 0. */
	private static int size(Call c, int def) {
		return pi(c, "size") > 0 ? pi(c, "size") : def;
	}

	private String name(String k, int id) {
		return s(find(k, "id", id), "name");
	}

	private String label(String k, int index) {
		JsonArray a = arr(k);
		return index >= 0 && index < a.size() ? a.get(index).getAsString() : "";
	}

	private static List<JsonObject> newest(List<JsonObject> l) {
		Collections.sort(l, new Comparator<JsonObject>() {
			public int compare(JsonObject a, JsonObject b) {
				int t = i(b, "create_time") - i(a, "create_time");
				return t != 0 ? t : i(b, "id") - i(a, "id");
			}
		});
		return l;
	}

	/** Page (1-based; 0 is the first page) of {@code size} rows; size 0 gives all. */
	private static JsonArray page(List<JsonObject> l, int page, int size) {
		JsonArray out = new JsonArray();
		page = Math.max(1, page);
		size = size > 0 ? size : Math.max(1, l.size());
		for (int k = (page - 1) * size; k < Math.min(l.size(), page * size); k++)
			out.add(l.get(k));
		return out;
	}

	private static JsonObject pick(JsonObject src, String... keys) {
		JsonObject o = new JsonObject();
		for (String k : keys)
			if (src != null && src.has(k))
				o.add(k, src.get(k).deepCopy());
		return o;
	}

	private static void put(JsonObject o, String k, String v, boolean number) {
		double d = parse(v);
		if (number)
			o.addProperty(k, d == (int) d ? (Number) (int) d : d);
		else
			o.addProperty(k, v);
	}

	private static void inc(JsonObject o, String k) {
		o.addProperty(k, i(o, k) + 1);
	}

	static int i(JsonObject o, String k) {
		return o != null && o.has(k) && o.get(k).isJsonPrimitive() ? (int) o.get(k).getAsDouble() : 0;
	}

	static double d(JsonObject o, String k) {
		return o != null && o.has(k) && o.get(k).isJsonPrimitive() ? o.get(k).getAsDouble() : 0;
	}

	static String s(JsonObject o, String k) {
		return o != null && o.has(k) && o.get(k).isJsonPrimitive() ? o.get(k).getAsString() : "";
	}

	private static String ps(Call c, String k) {
		return c.p.containsKey(k) ? c.p.get(k) : "";
	}

	private static int pi(Call c, String k) {
		return (int) parse(ps(c, k));
	}

	private static double pd(Call c, String k) {
		return parse(ps(c, k));
	}

	private static double parse(String v) {
		try {
			return Double.parseDouble(v.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	private static long now() {
		return System.currentTimeMillis() / 1000;
	}

	private static String plain(String html) {
		return html.replaceAll("<[^>]*>", "").trim();
	}

	private static long dist(double la1, double lo1, double la2, double lo2) {
		double r = Math.PI / 180, a = Math.pow(Math.sin((la2 - la1) * r / 2), 2)
				+ Math.cos(la1 * r) * Math.cos(la2 * r) * Math.pow(Math.sin((lo2 - lo1) * r / 2), 2);
		return Math.round(2 * 6371000 * Math.asin(Math.sqrt(a)));
	}

	// ---- envelope

	/** The envelope every parser reads; the message goes under both error_msg and msg. */
	static JsonObject env(int no, String msg, Object result) {
		JsonObject o = obj("error_no", no, "error_msg", msg, "msg", msg);
		if (result != null)
			o.add("result", json(result));
		return o;
	}

	static JsonObject ok(Object result) {
		return env(0, "", result);
	}

	/** An object from key, value pairs (values: JSON, numbers, booleans or text). */
	static JsonObject obj(Object... kv) {
		JsonObject o = new JsonObject();
		for (int k = 0; k < kv.length; k += 2)
			o.add((String) kv[k], json(kv[k + 1]));
		return o;
	}

	private static JsonElement json(Object v) {
		return v instanceof JsonElement ? (JsonElement) v : v instanceof Number ? new JsonPrimitive((Number) v)
				: v instanceof Boolean ? new JsonPrimitive((Boolean) v) : new JsonPrimitive(String.valueOf(v));
	}

	static JsonObject err(int no, String msg) {
		return env(no, msg, null);
	}

	// ---- generated media

	/** A 16x16 PNG of one colour. */
	static byte[] png(int seed) {
		ByteArrayOutputStream raw = new ByteArrayOutputStream(), z = new ByteArrayOutputStream(), out = new ByteArrayOutputStream();
		for (int y = 0; y < 16; y++) {
			raw.write(0);
			for (int x = 0; x < 16; x++) {
				raw.write(seed >> 16 | 0x40);
				raw.write(seed >> 8 | 0x40);
				raw.write(seed | 0x40);
			}
		}
		try (DeflaterOutputStream d = new DeflaterOutputStream(z)) {
			raw.writeTo(d);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		out.writeBytes(new byte[] { (byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n' });
		chunk(out, "IHDR", new byte[] { 0, 0, 0, 16, 0, 0, 0, 16, 8, 2, 0, 0, 0 });
		chunk(out, "IDAT", z.toByteArray());
		chunk(out, "IEND", new byte[0]);
		return out.toByteArray();
	}

	private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
		byte[] t = type.getBytes(StandardCharsets.ISO_8859_1);
		CRC32 crc = new CRC32();
		crc.update(t);
		crc.update(data);
		int[] n = { data.length, (int) crc.getValue() };
		out.writeBytes(new byte[] { (byte) (n[0] >> 24), (byte) (n[0] >> 16), (byte) (n[0] >> 8), (byte) n[0] });
		out.writeBytes(t);
		out.writeBytes(data);
		out.writeBytes(new byte[] { (byte) (n[1] >> 24), (byte) (n[1] >> 16), (byte) (n[1] >> 8), (byte) n[1] });
	}

	/** Some bytes standing for an MP4 file: an ftyp box and a free box. */
	static byte[] mp4() {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.writeBytes(new byte[] { 0, 0, 0, 24, 'f', 't', 'y', 'p', 'i', 's', 'o', 'm', 0, 0, 2, 0, 'i', 's', 'o', 'm', 'm', 'p', '4', '1' });
		out.writeBytes(new byte[] { 0, 0, 4, 8, 'f', 'r', 'e', 'e' });
		out.writeBytes(new byte[1024]);
		return out.toByteArray();
	}
}
