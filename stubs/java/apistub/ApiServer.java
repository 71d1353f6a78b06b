// Small working replacement for the app's backend (HTTP on 127.0.0.1:80 and :88: the JSON API on four names, pictures and media).
package apistub;

import com.google.gson.JsonObject;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the app's backend. Requests are routed by the Host name and the path (slashes collapsed, so
 * {@code //api/login} is {@code /api/login}); API answers are UTF-8 JSON, pictures and media come from the {@link Store}.
 * Start it with {@link #start(String)} in a test, or run {@link #main} (needs root for port 80).
 */
public class ApiServer {

	public static final String DEFAULT_SEED = "stubs/data/seed.json";
	static final Map<String, Set<String>> PATHS = new HashMap<String, Set<String>>();
	static {
		paths("api.studyhelper.example", "get_question_bank get_knowledge_type get_questions get_train_question get_papers"
				+ " get_province_which_has_papers get_paper_by_id question_search get_top_search_keywords search_by_pic"
				+ " get_video_set_lists get_videolist_collection_by_sid get_video_detail_by_question_id get_related_video_list"
				+ " update_video_views get_video_comment submit_comment favorite favorite_remove check_favorite"
				+ " favorite_question_knowledge_lists favorite_question_list_by_knowledge favorite_video_lists favorite_video_set_lists"
				+ " give_praise check_praise feedback feedback_new_list ask_save ask_lists ask_view ask_answer_lists ask_answer_save"
				+ " ask_set_best_answer ask_delete share_delete update_user_info");
		paths("api.tutorapp.example", "check_user_login register log_out send_sms_randcode is_authcode upload_avatar share_list"
				+ " share_view share_comment_lists share_comment share_save give_praise share_delete check_in is_check_in teacher_lists"
				+ " teacher_lists_for_map teacher_info teacher_info_all_total add_teacher_info_check get_cate update_user_info"
				+ " update_teacher_info");
		paths("api.helper.example", "get_phone_by_loginname reset_new_pwd_by_uid push_bind teacher_send_message"
				+ " accept_message_set_is_read friend_lists person_info person_info_lists is_friend friend_request friend_request_lists"
				+ " count_request_friends get_all_person get_nearby_person get_same_area_person get_same_grade");
		paths("api.askapp.example", "friend_info_lists my_info_lists info_num new_message_lists ask_answer_save share_comment");
	}

	private static ApiServer running;
	public final Store store;
	private final List<ServerSocket> sockets = new ArrayList<ServerSocket>();

	private ApiServer(String seedPath) throws IOException {
		store = new Store(seedPath);
	}

	private static void paths(String host, String names) {
		PATHS.put(host, new HashSet<String>(Arrays.asList(names.split(" "))));
	}

	/**
	 * Loads the seed and listens on ports 80 and 88 of apistub.address (127.0.0.1 by default); returns
	 * the running server if there is one.
	 */
	public static synchronized ApiServer start(String seedPath) throws IOException {
		if (running != null)
			return running;
		final ApiServer s = new ApiServer(seedPath);
		try {
			for (int port : new int[] { 80, 88 }) {
				final ServerSocket ss = new ServerSocket();
				ss.setReuseAddress(true);
				ss.bind(new InetSocketAddress(System.getProperty("apistub.address", "127.0.0.1"), port));
				s.sockets.add(ss);
				daemon(() -> {
					try {
						while (true) {
							Socket c = ss.accept();
							daemon(() -> s.serve(c));
						}
					} catch (IOException closed) {
					}
				});
			}
		} catch (IOException e) {
			s.stop();
			throw e;
		}
		return running = s;
	}

	private static void daemon(Runnable r) {
		Thread t = new Thread(r, "apistub");
		t.setDaemon(true);
		t.start();
	}

	public void stop() {
		synchronized (ApiServer.class) {
			for (ServerSocket ss : sockets)
				try {
					ss.close();
				} catch (IOException e) {
				}
			sockets.clear();
			if (running == this)
				running = null;
		}
	}

	/** The last SMS code made for {@code phone} (no SMS is sent; the code is also printed). */
	public static String smsCode(String phone) {
		return System.getProperty("apistub.sms." + phone);
	}

	public static void main(String[] args) throws Exception {
		ApiServer s = start(args.length > 0 ? args[0] : DEFAULT_SEED);
		System.out.println("apistub: the app's backend stand-in is listening on "
				+ s.sockets.get(0).getInetAddress().getHostAddress() + ":80 and :88");
		Thread.currentThread().join();
	}

	/**
	 * One HTTP/1.1 exchange per connection (plain sockets: com.sun.net.httpserver refuses request targets starting
	 * with "//", which is how the app writes every URL).
	 */
	private void serve(Socket sock) {
		try (Socket s = sock) {
			InputStream in = new BufferedInputStream(s.getInputStream());
			String[] line = readLine(in).split(" ");
			Map<String, String> h = new HashMap<String, String>();
			for (String l = readLine(in); !l.isEmpty(); l = readLine(in))
				h.put(l.substring(0, Math.max(0, l.indexOf(':'))).trim().toLowerCase(), l.substring(l.indexOf(':') + 1).trim());
			OutputStream out = s.getOutputStream();
			if (h.containsKey("expect"))
				out.write("HTTP/1.1 100 Continue\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
			byte[] body = in.readNBytes(h.containsKey("content-length") ? Integer.parseInt(h.get("content-length")) : 0);
			String host = String.valueOf(h.get("host")).replaceAll(":\\d+$", "").toLowerCase();
			String raw = (line.length > 1 ? line[1] : "/").replaceFirst("^[a-zA-Z]+://[^/]+", "").replaceFirst("\\?.*", "");
			String path = URLDecoder.decode(raw.replace("+", "%2B"), "UTF-8").replaceAll("/+", "/");
			Set<String> names = PATHS.get(host);
			String cookie = null, type = "application/json; charset=utf-8";
			byte[] data;
			int status = 200;
			if (names == null) {
				data = store.file(host, path);
				status = data == null ? 404 : 200;
				type = type(path, data);
			} else {
				String name = path.startsWith("/api/") ? path.substring(5) : "";
				JsonObject res;
				if (names.contains(name)) {
					Store.Call c = new Store.Call();
					String ct = String.valueOf(h.get("content-type"));
					if (ct.startsWith("multipart/"))
						multipart(body, ct.replaceFirst(".*boundary=\"?([^\";]+)\"?.*", "$1"), c);
					else
						form(new String(body, StandardCharsets.UTF_8), c.p);
					Matcher m = Pattern.compile("(?:^|;)\\s*sid=([^;]+)").matcher(String.valueOf(h.get("cookie")));
					c.sid = m.find() ? m.group(1) : null;
					try {
						res = store.call(name, c);
						cookie = c.newSid;
					} catch (RuntimeException e) {
						e.printStackTrace();
						res = Store.err(500, String.valueOf(e));
					}
				} else {
					status = 404;
					res = Store.err(404, "没有这个接口");
				}
				data = res.toString().getBytes(StandardCharsets.UTF_8);
			}
			if (data == null)
				data = new byte[0];
			String head = "HTTP/1.1 " + status + (status == 200 ? " OK" : " Not Found") + "\r\nContent-Type: " + type + "\r\nContent-Length: "
					+ data.length + "\r\nConnection: close\r\n" + (cookie == null ? "" : "Set-Cookie: sid=" + cookie + "; Domain=.example; Path=/\r\n")
					+ "\r\n";
			out.write(head.getBytes(StandardCharsets.UTF_8));
			if (!line[0].equals("HEAD"))
				out.write(data);
			out.flush();
		} catch (IOException | RuntimeException e) {
			e.printStackTrace();
		}
	}

	private static String readLine(InputStream in) throws IOException {
		StringBuilder b = new StringBuilder();
		for (int c = in.read(); c != -1 && c != '\n'; c = in.read())
			if (c != '\r')
				b.append((char) c);
		return b.toString();
	}

	private static String type(String path, byte[] f) {
		if (f != null && f.length > 1 && f[0] == (byte) 0x89 && f[1] == 'P')
			return "image/png";
		return path.endsWith(".mp4") ? "video/mp4" : path.matches(".*\\.jpe?g$") ? "image/jpeg" : path.endsWith(".gif") ? "image/gif"
				: "application/octet-stream";
	}

	static void form(String body, Map<String, String> p) throws IOException {
		for (String kv : body.split("&"))
			if (!kv.isEmpty()) {
				int e = kv.indexOf('=');
				p.put(URLDecoder.decode(e < 0 ? kv : kv.substring(0, e), "UTF-8"), e < 0 ? "" : URLDecoder.decode(kv.substring(e + 1), "UTF-8"));
			}
	}

	/** Splits a multipart/form-data body on its boundary into text fields and file parts. */
	static void multipart(byte[] body, String boundary, Store.Call c) {
		String all = new String(body, StandardCharsets.ISO_8859_1);
		for (String part : all.split(Pattern.quote("--" + boundary))) {
			int h = part.indexOf("\r\n\r\n");
			if (h < 0)
				continue;
			String head = part.substring(0, h), data = part.substring(h + 4);
			if (data.endsWith("\r\n"))
				data = data.substring(0, data.length() - 2);
			String name = attr(head, "name"), file = attr(head, "filename");
			byte[] bytes = data.getBytes(StandardCharsets.ISO_8859_1);
			if (file == null) {
				c.p.put(name, new String(bytes, StandardCharsets.UTF_8));
			} else {
				if (!c.files.containsKey(name))
					c.files.put(name, new ArrayList<Store.Upload>());
				c.files.get(name).add(new Store.Upload(file, bytes));
			}
		}
	}

	private static String attr(String head, String a) {
		Matcher m = Pattern.compile("[; ]" + a + "=\"([^\"]*)\"").matcher(head);
		return m.find() ? m.group(1) : null;
	}
}
