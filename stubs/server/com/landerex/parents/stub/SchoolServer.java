// Stand-in for the school's PHP backend (index.php?d=android&c=<controller>&m=<method>): a small
// in-memory HTTP server, seeded from stubs/server/seed.json, for tests and local runs.
package com.landerex.parents.stub;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.*;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Answers: an object for a detail, a save or an error ({"error_code","error_msg"}); a bare array of
 * flat objects for a list ("[]" when empty); saves answer {"msg":"ok","id","addtime"}; HTML for the
 * pages a WebView shows. Every value is a string. Lists with a "page" parameter give PAGE rows per
 * page, newest first (chats: the newest page, oldest first within it).
 */
public class SchoolServer {
	public static final int PAGE = 10;
	private static final Set<String> CONTROL = new HashSet<>(Arrays.asList("d", "c", "m", "page"));
	private static final String MEMBER_KEYS = "id username nickname truename gender relation tel thumb sign email address company "
			+ "schoolid classid studentid catid status status2 content userid birthday addtime lastlogintime logincount edit_time";
	private static final Pattern ATTR = Pattern.compile("[; ](\\w+)=\"([^\"]*)\"");

	/** The parameters of one request (query, form or multipart); files holds the names of the uploaded fields. */
	static class Req extends LinkedHashMap<String, String> {
		final Set<String> files = new HashSet<>();

		Req without(String key) {
			Req r = new Req();
			r.putAll(this);
			r.remove(key);
			return r;
		}
	}

	private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
	private final Map<String, List<Map<String, Object>>> tables = new LinkedHashMap<>();
	private final Map<String, byte[]> uploads = new HashMap<>();
	private final Map<String, Function<Req, Object>> routes = new HashMap<>();
	private final Random random = new Random();
	private HttpServer http;

	public static SchoolServer start(int port) throws IOException {
		SchoolServer s = new SchoolServer();
		s.http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		s.load(System.getProperty("seed", "stubs/server/seed.json"));
		s.routes();
		s.http.createContext("/", s::handle);
		s.http.start();
		return s;
	}

	public static void main(String[] args) throws IOException {
		int port = Integer.parseInt(args.length > 0 ? args[0] : System.getProperty("port", "8080"));
		System.out.println(start(port).baseUrl());
	}

	public int port() {
		return http.getAddress().getPort();
	}

	public String baseUrl() {
		return "http://127.0.0.1:" + port() + "/public/";
	}

	public void stop() {
		http.stop(0);
	}

	/** The live rows of a table (created empty when new); change them only while no request runs. */
	public synchronized List<Map<String, Object>> rows(String table) {
		return tables.computeIfAbsent(table, k -> new ArrayList<>());
	}

	/** Appends a row, giving it the next id and an addtime unless it has them; returns it. */
	public synchronized Map<String, Object> addRow(String table, Map<String, Object> row) {
		if (!row.containsKey("id")) {
			int max = 0;
			for (Map<String, Object> r : rows(table)) {
				max = Math.max(max, toInt(r.get("id"), 0));
			}
			row.put("id", String.valueOf(max + 1));
		}
		row.putIfAbsent("addtime", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
		rows(table).add(row);
		return row;
	}

	private void load(String seed) throws IOException {
		String text = new String(Files.readAllBytes(Paths.get(seed)), StandardCharsets.UTF_8).replace("{base}", baseUrl());
		Map<String, List<Map<String, Object>>> data = gson.fromJson(text,
				new TypeToken<LinkedHashMap<String, List<LinkedHashMap<String, Object>>>>() {}.getType());
		tables.putAll(data);
	}

	// ---------------------------------------------------------------- routes

	private void routes() {
		r("version", q -> rows("version").isEmpty() ? Collections.emptyMap() : rows("version").get(0));
		r("stat/base_save", q -> save("stat", q));
		r("api/feedback_save", q -> save("feedback", q));
		r("api/error_save", q -> save("error", q));
		r("push/XingeDeleteTokenTags", q -> save("push_delete", q));

		r("member/check_login", this::login);
		r("member/detail", q -> member(q.get("uid"), m -> memberView(m)));
		r("member/edit_time", q -> member(q.get("uid"), m -> map("edit_time", str(m, "edit_time"))));
		r("member/thumb", q -> member(q.get("uid"), m -> map("small", str(m, "thumb"), "thumb", str(m, "thumb"))));
		r("member/thumb_save", q -> !q.files.contains("thumb") ? err("2", "请选择头像")
				: member(q.get("uid"), m -> change(m, "thumb", q.get("thumb"), q.get("thumb"))));
		r("member/sign_save", q -> member(q.get("uid"), m -> change(m, "sign", q.get("sign"), "ok")));
		r("member/tel_save", q -> member(q.get("uid"), m -> {
			change(m, "tel", q.get("tel"), "ok");
			return map("msg", "ok", "id", str(m, "id"));
		}));
		r("member/update_n_r", q -> member(q.get("id"), m -> {
			Map<String, Object> s = find("students", str(m, "studentid"));
			if (s != null) {
				s.put("name", q.get("name"));
			}
			return change(m, "relation", q.get("relation"), "update success");
		}));
		r("member/password_save", q -> member(q.get("uid"), m -> {
			if (!str(m, "password").equals(q.get("old_password"))) {
				return err("3", "原密码不正确");
			}
			if (empty(q.get("new_password"))) {
				return err("4", "新密码不能为空");
			}
			m.put("password", q.get("new_password"));
			return map("msg", "ok");
		}));
		r("member/get_sms_code", this::smsCode);
		r("member/check_sms_code", q -> {
			if (!codeOk(q.get("tel"), q.get("sms_code"))) {
				return err("5", "验证码错误");
			}
			List<Object> out = new ArrayList<>();
			for (Map<String, Object> m : members(m -> str(m, "tel").equals(q.get("tel")))) {
				out.add(map("id", m.get("id"), "tel", m.get("tel"), "truename", m.get("truename")));
			}
			return out;
		});
		r("member/update_password", this::updatePassword);
		r("member/friend_list", q -> {
			Set<String> ids = friendsOf(q.get("uid"));
			return members(m -> ids.contains(str(m, "id")));
		});
		r("member/friend_add", q -> member(q.get("uid"), me -> member(q.get("fid"), f -> {
			if (!friendsOf(q.get("uid")).contains(q.get("fid")) && !q.get("uid").equals(q.get("fid"))) {
				addRow("friends", new LinkedHashMap<>(map("uid", q.get("uid"), "fid", q.get("fid"))));
			}
			return map("msg", "ok");
		})));
		r("member/teacher_list", q -> members(m -> "2".equals(m.get("catid")) && inClass(m, q)));
		r("member/lists", q -> members(m -> str(m, "catid").equals(q.getOrDefault("catid", "1")) && inClass(m, q)
				&& !str(m, "id").equals(q.get("uid"))));
		r("member/list_search", q -> members(m -> !empty(q.get("keywords"))
				&& (str(m, "truename").contains(q.get("keywords")) || str(m, "username").contains(q.get("keywords")))));

		r("inout/lists", q -> page(list("inout", q), q));
		r("inout/last_one", q -> {
			List<Map<String, Object>> l = list("inout", q);
			return l.isEmpty() ? Collections.emptyMap() : l.get(0);
		});
		r("inout/save_back_time", q -> save("back_time", q));

		r("timetable/lists", this::timetable);
		r("timetable/list_tips", q -> {
			List<Map<String, Object>> out = new ArrayList<>();
			for (Map<String, Object> c : timetable(q)) {
				if (!"0".equals(c.get("id")) && !empty(str(c, "tips"))) {
					out.add(c);
				}
			}
			return out;
		});
		r("timetable/weekdays", q -> weekdays());
		r("timetable/update", q -> {
			Map<String, Object> row = find("timetable", q.get("id"));
			if (row == null) {
				return err("404", "记录不存在");
			}
			for (Map.Entry<String, String> e : q.entrySet()) {
				if (!CONTROL.contains(e.getKey())) {
					row.put(e.getKey(), e.getValue());
				}
			}
			return map("msg", "ok");
		});

		r("task/lists", q -> page(list("task", q), q));
		r("task/detail", q -> detail("task", q));
		r("task/detail_multi", q -> { // this screen reads addtime as epoch seconds
			Map<String, Object> t = detail("task", q);
			try {
				t.put("addtime", String.valueOf(new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(str(t, "addtime")).getTime() / 1000));
			} catch (java.text.ParseException e) {
				// no such task: {}
			}
			return t;
		});
		r("task/get_audio", q -> detail("task", q));
		r("task/detail_webpage", q -> {
			Map<String, Object> t = detail("task", q);
			StringBuilder imgs = new StringBuilder();
			if (t.get("thumbs") instanceof List) {
				for (Object p : (List<?>) t.get("thumbs")) {
					imgs.append("<p><img style=\"max-width:100%\" src=\"").append(((Map<?, ?>) p).get("path")).append("\"/></p>");
				}
			}
			return html(t.isEmpty() ? null : str(t, "typename") + "：" + str(t, "title"),
					"<p>发布人：" + esc(str(t, "truename")) + "　" + esc(str(t, "addtime")) + "</p><p>完成时间：" + esc(str(t, "pubdate"))
							+ "</p>" + str(t, "content") + imgs);
		});

		r("leave/list_my", q -> page(list("leave", q), q));
		r("leave/save", q -> save("leave", q, "reply", "", "isread", "0"));

		r("student/star_detail", q -> detail("star", q));
		r("student/evaluate_list", q -> page(list("evaluate", q), q));
		r("student/record_list", q -> page(list("record", q), q));
		r("student/record_save", q -> save("record", q, "thumb", ""));
		r("student/detail", q -> {
			Map<String, Object> s = find("students", q.get("studentid"));
			if (s == null) {
				return Collections.emptyMap();
			}
			Map<String, Object> v = new LinkedHashMap<>(s);
			Map<String, Object> c = find("classes", str(s, "classid"));
			v.put("classname", c == null ? "" : str(c, "name"));
			return v;
		});
		r("student/thumb_save", q -> {
			Map<String, Object> s = find("students", q.get("studentid"));
			if (s == null || !q.files.contains("thumb")) {
				return err(s == null ? "1" : "2", s == null ? "学生不存在" : "请选择头像");
			}
			s.put("thumb", q.get("thumb"));
			for (Map<String, Object> m : rows("members")) {
				if (str(m, "studentid").equals(q.get("studentid"))) {
					touch(m);
				}
			}
			return map("msg", q.get("thumb"));
		});
		r("footmark/detail", q -> detail("footmark", q));

		r("school/get_content", q -> {
			Map<String, Object> s = find("schools", q.get("id"));
			return s == null ? html(null, "") : html(str(s, "name"), str(s, "content"));
		});
		r("news/lists", this::newsGroups);
		r("news/list2", q -> page(list("news", q), q));
		r("news/detail", q -> {
			Map<String, Object> n = detail("news", q);
			return html(n.isEmpty() ? null : str(n, "title"), "<p>时间：" + esc(str(n, "addtime")) + "</p>" + str(n, "content"));
		});

		r("talk/p2p_list", q -> {
			String a = q.get("from_uid"), b = q.get("to_uid");
			List<Map<String, Object>> out = new ArrayList<>();
			for (Map<String, Object> t : rows("talk_p2p")) {
				if (str(t, "from_uid").equals(a) && str(t, "to_uid").equals(b) || str(t, "from_uid").equals(b) && str(t, "to_uid").equals(a)) {
					out.add(0, view(t, false));
				}
			}
			return oldestFirst(page(out, q));
		});
		r("talk/p2p_save", q -> talkSave("talk_p2p", q));
		r("talk/p2p_detail", q -> detail("talk_p2p", q));
		r("talk/p2p_delete", q -> delete("talk_p2p", q));
		r("talk/group_list", q -> oldestFirst(page(list("talk_group", q), q)));
		r("talk/group_save", q -> talkSave("talk_group", q));
		r("talk/group_detail", q -> detail("talk_group", q));
		r("talk/group_delete", q -> delete("talk_group", q));

		r("share/lists", q -> {
			List<Map<String, Object>> out = page(list("share", q), q);
			for (Map<String, Object> s : out) {
				s.put("comments", String.valueOf(list("share_comment", req("shareid", str(s, "id"))).size()));
			}
			return out;
		});
		r("share/save", q -> save("share", q, "thumb", ""));
		r("share/detail", q -> detail("share", q));
		r("share/delete", q -> delete("share", q));
		r("share/comment_list", q -> oldestFirst(page(list("share_comment", q), q)));
		r("share/comment_save", q -> save("share_comment", q));

		r("video/home_top4", q -> {
			List<Map<String, Object>> out = new ArrayList<>();
			for (Map<String, Object> v : rows("video")) {
				if (out.size() < 4) {
					out.add(view(v, false));
				}
			}
			return out;
		});
		r("video/home_list", q -> {
			Map<String, List<Map<String, Object>>> grades = new LinkedHashMap<>();
			for (Map<String, Object> v : rows("video")) {
				grades.computeIfAbsent(str(v, "grade"), k -> new ArrayList<>()).add(view(v, false));
			}
			List<Object> out = new ArrayList<>();
			for (List<Map<String, Object>> g : grades.values()) {
				if (g.size() >= 4) {
					out.add(g.subList(0, 4));
				}
			}
			return out;
		});
		r("video/lists", q -> { // grade or catid "0" means all
			Req f = "0".equals(q.get("grade")) ? q.without("grade") : q;
			return page(list("video", "0".equals(f.get("catid")) ? f.without("catid") : f), q);
		});
		r("video/detail", q -> detail("video", q));
	}

	private void r(String route, Function<Req, Object> handler) {
		routes.put(route, handler);
	}

	// ---------------------------------------------------------------- special logic

	private Object login(Req q) {
		for (Map<String, Object> m : rows("members")) {
			if (str(m, "username").equals(q.get("username")) && !empty(q.get("password")) && str(m, "password").equals(q.get("password"))
					&& (!q.containsKey("catid") || str(m, "catid").equals(q.get("catid")))) {
				m.put("lastlogintime", String.valueOf(System.currentTimeMillis() / 1000));
				m.put("logincount", String.valueOf(toInt(m.get("logincount"), 0) + 1));
				return memberView(m);
			}
		}
		return err("1", "用户名或密码错误");
	}

	/** Sends (prints) a 6-digit code to a phone bound to an account and keeps it in table "sms". */
	private Object smsCode(Req q) {
		String tel = q.get("tel");
		if (empty(tel) || members(m -> str(m, "tel").equals(tel)).isEmpty()) {
			return err("6", "该手机号未绑定帐号");
		}
		String code = String.format("%06d", random.nextInt(1000000));
		rows("sms").removeIf(s -> tel.equals(s.get("tel")));
		addRow("sms", new LinkedHashMap<>(map("tel", tel, "code", code)));
		System.out.println("SMS to " + tel + ": " + code);
		return map("msg", "ok");
	}

	private boolean codeOk(String tel, String code) {
		for (Map<String, Object> s : rows("sms")) {
			if (s.get("tel").equals(tel) && s.get("code").equals(code)) {
				return true;
			}
		}
		return false;
	}

	private Object updatePassword(Req q) {
		if (!codeOk(q.get("tel"), q.get("sms_code"))) {
			return err("5", "验证码错误");
		}
		Map<String, Object> m = find("members", q.get("uid"));
		if (m == null || !str(m, "tel").equals(q.get("tel"))) {
			return err("7", "帐号与手机号不符");
		}
		if (empty(q.get("password")) || !q.get("password").equals(q.get("password2"))) {
			return err("8", "两次输入的密码不一致");
		}
		m.put("password", q.get("password"));
		rows("sms").removeIf(s -> q.get("tel").equals(s.get("tel")));
		return map("msg", "ok");
	}

	/** The class grid: sections 1..max, each with weeks 1..5; an empty slot has id "0". */
	private List<Map<String, Object>> timetable(Req q) {
		List<Map<String, Object>> cells = list("timetable", q.without("page"));
		int max = 0;
		for (Map<String, Object> c : cells) {
			max = Math.max(max, toInt(c.get("section"), 0));
		}
		List<Map<String, Object>> out = new ArrayList<>();
		for (int s = 1; s <= max; s++) {
			for (int w = 1; w <= 5; w++) {
				Map<String, Object> cell = null;
				for (Map<String, Object> c : cells) {
					if (toInt(c.get("section"), 0) == s && toInt(c.get("week"), 0) == w) {
						cell = c;
					}
				}
				out.add(cell != null ? cell : map("id", "0", "title", "", "tips", "", "week", "" + w, "section", "" + s,
						"uid", "", "truename", "", "tel", "", "member_thumb", ""));
			}
		}
		return out;
	}

	private Object weekdays() {
		LocalDate monday = LocalDate.now().with(DayOfWeek.MONDAY);
		LocalDate start = null;
		for (String md : (rows("schools").isEmpty() ? "" : str(rows("schools").get(0), "term_start")).split(" ")) {
			for (int y = monday.getYear() - 1; !md.isEmpty() && y <= monday.getYear(); y++) {
				LocalDate d = LocalDate.parse(y + "-" + md);
				start = !d.isAfter(monday) && (start == null || d.isAfter(start)) ? d : start;
			}
		}
		long week = start == null ? 1 : ChronoUnit.WEEKS.between(start, monday) + 1;
		Map<String, Object> out = map("week", "第" + week + "周");
		for (int d = 0; d < 5; d++) {
			LocalDate day = monday.plusDays(d);
			out.put(String.valueOf(d + 1), String.format("%02d-%02d", day.getMonthValue(), day.getDayOfMonth()));
		}
		return out;
	}

	/** School news in rows of up to four: time, id1..4, title1..4, thumb1..4. */
	private Object newsGroups(Req q) {
		List<Map<String, Object>> news = list("news", q.without("page"));
		List<Map<String, Object>> groups = new ArrayList<>();
		for (int i = 0; i < news.size(); i += 4) {
			Map<String, Object> g = map("time", str(news.get(i), "addtime"));
			for (int j = 0; j < 4 && i + j < news.size(); j++) {
				Map<String, Object> n = news.get(i + j);
				g.put("id" + (j + 1), str(n, "id"));
				g.put("title" + (j + 1), str(n, "title"));
				g.put("thumb" + (j + 1), str(n, "thumb"));
			}
			groups.add(g);
		}
		return page(groups, q);
	}

	/** A chat message; an uploaded picture's URL comes back in "msg". */
	private Object talkSave(String table, Req q) {
		Map<String, Object> out = save(table, q, "title", "", "audio", "", "audio_time", "", "thumb", "");
		if (q.files.contains("thumb")) {
			out.put("msg", q.get("thumb"));
		}
		return out;
	}

	// ---------------------------------------------------------------- members

	private Object member(String id, Function<Map<String, Object>, Object> then) {
		Map<String, Object> m = find("members", id);
		return m == null ? err("1", "用户不存在") : then.apply(m);
	}

	private Object change(Map<String, Object> m, String key, String value, String msg) {
		m.put(key, value == null ? "" : value);
		touch(m);
		return map("msg", msg);
	}

	private void touch(Map<String, Object> m) {
		m.put("edit_time", String.valueOf(Math.max(System.currentTimeMillis() / 1000, toInt(m.get("edit_time"), 0) + 1)));
	}

	/** A member as the app reads it: no password, with school, class and child names. */
	private Map<String, Object> memberView(Map<String, Object> m) {
		Map<String, Object> v = new LinkedHashMap<>();
		for (String k : MEMBER_KEYS.split(" ")) {
			v.put(k, str(m, k));
		}
		v.putAll(m);
		v.remove("password");
		Map<String, Object> s = find("students", str(m, "studentid"));
		v.put("studentname", s == null ? "" : str(s, "name"));
		v.put("studentthumb", s == null ? "" : str(s, "thumb"));
		v.put("studentgender", s == null ? "" : str(s, "gender"));
		Map<String, Object> c = find("classes", str(m, "classid"));
		v.put("classname", c == null ? "" : str(c, "name"));
		Map<String, Object> sc = find("schools", str(m, "schoolid"));
		v.put("schoolname", sc == null ? "" : str(sc, "name"));
		v.put("friendcount", String.valueOf(friendsOf(str(m, "id")).size()));
		return v;
	}

	private List<Map<String, Object>> members(Predicate<Map<String, Object>> which) {
		List<Map<String, Object>> out = new ArrayList<>();
		for (Map<String, Object> m : rows("members")) {
			if (which.test(m)) {
				out.add(memberView(m));
			}
		}
		return out;
	}

	/** The app sends the class id as "classname". */
	private static boolean inClass(Map<String, Object> m, Req q) {
		return str(m, "classid").equals(q.get("classname")) && (!q.containsKey("schoolid") || str(m, "schoolid").equals(q.get("schoolid")));
	}

	private Set<String> friendsOf(String uid) {
		Set<String> ids = new LinkedHashSet<>();
		for (Map<String, Object> f : rows("friends")) {
			if (str(f, "uid").equals(uid)) {
				ids.add(str(f, "fid"));
			} else if (str(f, "fid").equals(uid)) {
				ids.add(str(f, "uid"));
			}
		}
		return ids;
	}

	// ---------------------------------------------------------------- generic tables

	/**
	 * Rows of a table, newest first, that agree with every request parameter naming one of their
	 * keys; each as the app reads it (flat, with its sender's name and avatar).
	 */
	private List<Map<String, Object>> list(String table, Req q) {
		List<Map<String, Object>> out = new ArrayList<>();
		for (Map<String, Object> r : rows(table)) {
			if (matches(r, q) >= 0) {
				out.add(0, view(r, false));
			}
		}
		return out;
	}

	/** -1 when a parameter disagrees, else how many parameters named a key of the row. */
	private static int matches(Map<String, Object> r, Req q) {
		int n = 0;
		for (Map.Entry<String, String> e : q.entrySet()) {
			if (!CONTROL.contains(e.getKey()) && r.containsKey(e.getKey())) {
				if (!String.valueOf(r.get(e.getKey())).equals(e.getValue())) {
					return -1;
				}
				n++;
			}
		}
		return n;
	}

	private static <T> List<T> page(List<T> all, Req q) {
		if (!q.containsKey("page")) {
			return all;
		}
		int from = Math.max(0, (toInt(q.get("page"), 1) - 1) * PAGE);
		return from >= all.size() ? new ArrayList<>() : new ArrayList<>(all.subList(from, Math.min(all.size(), from + PAGE)));
	}

	private static <T> List<T> oldestFirst(List<T> l) {
		Collections.reverse(l);
		return l;
	}

	/** The first row matching the parameters (at least one must name a key), or {}. */
	private Map<String, Object> detail(String table, Req q) {
		for (Map<String, Object> r : rows(table)) {
			if (matches(r, q) > 0) {
				return view(r, true);
			}
		}
		return new LinkedHashMap<>();
	}

	private Map<String, Object> view(Map<String, Object> r, boolean full) {
		Map<String, Object> v = new LinkedHashMap<>();
		for (Map.Entry<String, Object> e : r.entrySet()) {
			if (full || !(e.getValue() instanceof Collection || e.getValue() instanceof Map)) {
				v.put(e.getKey(), e.getValue());
			}
		}
		if (!v.containsKey("uid") && v.containsKey("from_uid")) {
			v.put("uid", v.get("from_uid"));
		}
		Map<String, Object> m = find("members", str(v, "uid"));
		if (m != null) {
			Map<String, Object> mv = memberView(m);
			for (String k : new String[] { "truename", "relation", "studentname", "catid", "tel" }) {
				v.putIfAbsent(k, mv.get(k));
			}
			v.putIfAbsent("member_thumb", mv.get("thumb"));
		}
		return v;
	}

	/** Stores the parameters (uploads as their URLs) as a new row, with defaults given as key, value pairs. */
	private Map<String, Object> save(String table, Req q, String... defaults) {
		Map<String, Object> row = new LinkedHashMap<>();
		for (Map.Entry<String, String> e : q.entrySet()) {
			if (!CONTROL.contains(e.getKey())) {
				row.put(e.getKey(), e.getValue());
			}
		}
		for (int i = 0; i < defaults.length; i += 2) {
			row.putIfAbsent(defaults[i], defaults[i + 1]);
		}
		addRow(table, row);
		return map("msg", "ok", "id", row.get("id"), "addtime", row.get("addtime"));
	}

	/** Removes the row with the given id; with a uid, only the owner's row. */
	private Object delete(String table, Req q) {
		Map<String, Object> r = find(table, q.get("id"));
		if (r == null || q.containsKey("uid") && !q.get("uid").equals(str(r, "uid"))) {
			return err("404", "记录不存在");
		}
		rows(table).remove(r);
		return map("msg", "ok");
	}

	private Map<String, Object> find(String table, String id) {
		for (Map<String, Object> r : rows(table)) {
			if (id != null && id.equals(str(r, "id"))) {
				return r;
			}
		}
		return null;
	}

	// ---------------------------------------------------------------- HTTP

	private synchronized void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			if (path.startsWith("/public/uploads/")) {
				String name = path.substring("/public/uploads/".length());
				byte[] data = uploads.get(name);
				if (data == null) {
					data = uploads.get(name.replace("_small", "").replace("_big", "").replace("_100_100", ""));
				}
				if (data == null && name.matches("[\\w.]+") && Files.isRegularFile(Paths.get("stubs/server/uploads", name))) {
					data = Files.readAllBytes(Paths.get("stubs/server/uploads", name)); // files the seed refers to
				}
				String type = URLConnection.guessContentTypeFromName(name);
				send(ex, data == null ? 404 : 200, type == null ? "application/octet-stream" : type, data == null ? new byte[0] : data);
				return;
			}
			for (Map<String, Object> f : rows("files")) { // static files beside index.php, such as the new version's package
				if (path.equals("/public/" + str(f, "name"))) {
					send(ex, 200, "application/vnd.android.package-archive", str(f, "data").getBytes(StandardCharsets.UTF_8));
					return;
				}
			}
			Req q = new Req();
			parse(ex.getRequestURI().getRawQuery(), q);
			byte[] body = ex.getRequestBody().readAllBytes();
			String ct = ex.getRequestHeaders().getFirst("Content-Type");
			if (ct != null && ct.startsWith("multipart/form-data")) {
				multipart(body, ct.substring(ct.indexOf("boundary=") + 9).split(";")[0].replace("\"", "").trim(), q);
			} else if (body.length > 0) {
				parse(new String(body, StandardCharsets.UTF_8), q);
			}
			Function<Req, Object> route = path.equals("/public/index.php")
					? routes.get(q.get("c") + (q.containsKey("m") ? "/" + q.get("m") : "")) : null;
			if (route == null) {
				send(ex, 404, "application/json; charset=utf-8", gson.toJson(err("404", "no such method")).getBytes(StandardCharsets.UTF_8));
				return;
			}
			Object answer = route.apply(q);
			boolean page = answer instanceof String;
			send(ex, 200, page ? "text/html; charset=utf-8" : "application/json; charset=utf-8",
					(page ? (String) answer : gson.toJson(answer)).getBytes(StandardCharsets.UTF_8));
		} catch (RuntimeException e) {
			e.printStackTrace();
			send(ex, 500, "application/json; charset=utf-8", gson.toJson(err("500", String.valueOf(e))).getBytes(StandardCharsets.UTF_8));
		}
	}

	private static void send(HttpExchange ex, int status, String type, byte[] data) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, data.length == 0 ? -1 : data.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(data);
		}
	}

	/** Later values win, as in PHP. */
	private static void parse(String query, Req q) {
		if (query == null) {
			return;
		}
		for (String pair : query.split("&")) {
			int eq = pair.indexOf('=');
			if (pair.isEmpty()) {
				continue;
			}
			q.put(decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : decode(pair.substring(eq + 1)));
		}
	}

	private static String decode(String s) {
		try {
			return URLDecoder.decode(s, "UTF-8");
		} catch (Exception e) {
			return s;
		}
	}

	private void multipart(byte[] body, String boundary, Req q) {
		byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		int pos = indexOf(body, delim, 0);
		while (pos >= 0) {
			int start = pos + delim.length + 2;
			int next = indexOf(body, delim, start);
			int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
			if (next < 0 || headEnd < 0 || headEnd > next) {
				break;
			}
			Map<String, String> attrs = new HashMap<>();
			Matcher a = ATTR.matcher(new String(body, start, headEnd - start, StandardCharsets.UTF_8));
			while (a.find()) {
				attrs.put(a.group(1), a.group(2));
			}
			byte[] data = Arrays.copyOfRange(body, headEnd + 4, Math.max(headEnd + 4, next - 2));
			String name = attrs.get("name"), file = attrs.get("filename");
			if (name != null && file == null) {
				q.put(name, new String(data, StandardCharsets.UTF_8));
			} else if (name != null && data.length > 0) {
				String stored = "f" + (uploads.size() + 1) + (file.contains(".") ? file.substring(file.lastIndexOf('.')) : "");
				uploads.put(stored, data);
				q.put(name, baseUrl() + "uploads/" + stored);
				q.files.add(name);
			}
			pos = next;
		}
	}

	private static int indexOf(byte[] hay, byte[] needle, int from) {
		outer:
		for (int i = Math.max(0, from); i <= hay.length - needle.length; i++) {
			for (int j = 0; j < needle.length; j++) {
				if (hay[i + j] != needle[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}

	// ---------------------------------------------------------------- small helpers

	private static String html(String title, String body) {
		if (title == null) {
			return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"></head><body><p>内容不存在</p></body></html>";
		}
		return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\"><title>"
				+ esc(title) + "</title></head><body><h3>" + esc(title) + "</h3>" + body + "</body></html>";
	}

	private static String esc(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	private static Map<String, Object> map(Object... kv) {
		Map<String, Object> m = new LinkedHashMap<>();
		for (int i = 0; i < kv.length; i += 2) {
			m.put((String) kv[i], kv[i + 1]);
		}
		return m;
	}

	private static Req req(String... kv) {
		Req q = new Req();
		for (int i = 0; i < kv.length; i += 2) {
			q.put(kv[i], kv[i + 1]);
		}
		return q;
	}

	private static Map<String, Object> err(String code, String msg) {
		return map("error_code", code, "error_msg", msg);
	}

	private static String str(Map<String, Object> m, String key) {
		Object v = m.get(key);
		return v == null ? "" : String.valueOf(v);
	}

	private static boolean empty(String s) {
		return s == null || s.isEmpty();
	}

	private static int toInt(Object o, int dflt) {
		try {
			return Integer.parseInt(String.valueOf(o).trim());
		} catch (NumberFormatException e) {
			return dflt;
		}
	}
}
