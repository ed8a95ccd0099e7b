/*
 * Stand-in for the app's back end (http://us.service.example:15202/clientAction.do and
 * http://api.example:15202/clientAction.do), which can't be had. Written from the app's request
 * classes (net/api), reply models (net/model) and the screens that read the replies. It listens on
 * 127.0.0.1 as the HTTP proxy of the JVM (-Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=PORT), so both
 * host names answer alike. Parameters come from the query string and from a form-encoded body; the
 * operation is the "common" parameter. Members, sessions, bound devices, shares, feedback and avatar
 * images are kept in memory; the devices that exist and the app version come from standin/backend.json.
 */
package standin;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BackendServer {

	/** Base of the avatar URLs handed out; a GET on them through the proxy returns the JPEG. */
	static final String IMAGE_HOST = "http://api.example:15202";
	/** How long a session stays valid after login. */
	public static long sessionMillis = 24L * 60 * 60 * 1000;
	/** An operation named here answers its next call with only this retCode ("" for none) and no list. */
	public final Map<String, String> bareReplies = new ConcurrentHashMap<>();
	/** Profile fields that modifyMember sets when they are not empty. */
	static final String[] PROFILE = {"nickname", "address", "signature", "pet_sex", "pet_birthday", "pet_race"};

	static class Member {
		String mid, accountnumber, password, headportrait = "", createtime, sessionkey;
		Map<String, String> profile = new HashMap<>();
	}

	static class Session {
		String mid, sessionkey, appid;
		long time, expires;
	}

	static class Device {
		String deviceno, termid, owner;
	}

	private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
	private final SecureRandom random = new SecureRandom();
	private final Map<String, Member> members = new LinkedHashMap<>();
	private final Map<String, Session> sessions = new HashMap<>();
	private final Map<String, Device> devices = new LinkedHashMap<>();
	private final List<String[]> shares = new ArrayList<>();
	private final List<Map<String, String>> feedback = new ArrayList<>();
	private final Map<String, byte[]> images = new HashMap<>();
	private final Map<String, String> codes = new HashMap<>();
	private final JsonArray versions;
	private int nextMid = 10001;
	private int nextImage = 1;
	private HttpServer server;
	private ExecutorService executor;

	BackendServer() throws IOException {
		InputStream in = BackendServer.class.getResourceAsStream("/standin/backend.json");
		JsonObject data;
		try {
			data = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
		} finally {
			in.close();
		}
		for (JsonElement e : data.getAsJsonArray("devices")) {
			Device d = new Device();
			d.deviceno = e.getAsJsonObject().get("deviceno").getAsString();
			d.termid = e.getAsJsonObject().get("termid").getAsString();
			devices.put(d.deviceno, d);
		}
		versions = data.getAsJsonArray("versions");
	}

	public static BackendServer start(int port) throws IOException {
		BackendServer b = new BackendServer();
		// modifyHeadportrait carries a Base64 picture in the query; the JDK server caps the request
		// line and headers at 380 KiB unless told otherwise before its first use.
		if (System.getProperty("sun.net.httpserver.maxReqHeaderSize") == null) {
			System.setProperty("sun.net.httpserver.maxReqHeaderSize", String.valueOf(64 * 1024 * 1024));
		}
		b.server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		b.server.createContext("/", b::handle);
		b.executor = Executors.newCachedThreadPool();
		b.server.setExecutor(b.executor);
		b.server.start();
		return b;
	}

	public int port() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
		executor.shutdown();
	}

	public static void main(String[] args) throws IOException {
		BackendServer b = start(Integer.parseInt(args[0]));
		System.out.println("BackendServer on 127.0.0.1:" + b.port());
	}

	// ---- test harness hooks ----

	/** Registers a member as memberRegister would and returns its mid. */
	public synchronized String addMember(String account, String password) {
		Member m = new Member();
		m.mid = String.valueOf(nextMid++);
		m.accountnumber = account;
		m.password = password;
		m.createtime = String.valueOf(System.currentTimeMillis());
		members.put(m.mid, m);
		return m.mid;
	}

	/** Binds a device of backend.json to the member as addDevice would. */
	public synchronized void bindDevice(String account, String deviceno) {
		devices.get(deviceno).owner = memberByAccount(account).mid;
	}

	/** The code that check last issued for the account, as the e-mail to it would carry. */
	public synchronized String lastCode(String account) {
		return codes.get(account);
	}

	/** Lets every open session run out, so the next call with it gets 5555. */
	public synchronized void expireSessions() {
		for (Session s : sessions.values()) {
			s.expires = 0;
		}
	}

	// ---- HTTP ----

	private void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			byte[] body = ex.getRequestBody().readAllBytes();
			if ("/clientAction.do".equals(path)) {
				Map<String, String> p = new HashMap<>();
				parseForm(ex.getRequestURI().getRawQuery(), p);
				parseForm(new String(body, StandardCharsets.UTF_8), p);
				Map<String, Object> reply;
				synchronized (this) {
					reply = operate(p);
				}
				Map<String, Object> wrapper = new HashMap<>();
				wrapper.put("jsondata", reply);
				send(ex, 200, "application/json; charset=utf-8", gson.toJson(wrapper).getBytes(StandardCharsets.UTF_8));
				return;
			}
			byte[] image;
			synchronized (this) {
				image = images.get(path);
			}
			if (image != null && "GET".equals(ex.getRequestMethod())) {
				send(ex, 200, "image/jpeg", image);
			} else {
				send(ex, 404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
			}
		} finally {
			ex.close();
		}
	}

	private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, bytes.length);
		OutputStream out = ex.getResponseBody();
		out.write(bytes);
		out.close();
	}

	private static void parseForm(String form, Map<String, String> p) {
		if (form == null || form.isEmpty()) {
			return;
		}
		for (String pair : form.split("&")) {
			int eq = pair.indexOf('=');
			String key = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			if (!key.isEmpty()) {
				p.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
			}
		}
	}

	// ---- operations ----

	private Map<String, Object> operate(Map<String, String> p) {
		String op = value(p, "common");
		switch (op) {
			case "memberLogin":
				return memberLogin(p);
			case "checkMember":
				return memberByAccount(value(p, "accountnumber")) != null ? reply("0000", "账号已注册") : reply("1111", "账号未注册");
			case "check":
				return check(p);
			case "memberRegister":
				return memberRegister(p);
			case "forgetPassword":
				return forgetPassword(p);
			case "getAppVersionInfo":
				return appVersionInfo(p);
		}
		String denied = sessionError(p);
		if (denied != null) {
			return reply(denied, denied.equals("3333") ? "账号已在别处登录" : denied.equals("5555") ? "安全验证过期" : "没有权限");
		}
		String bare = bareReplies.remove(op);
		if (bare != null) {
			return bare.isEmpty() ? new HashMap<>() : new HashMap<>(Map.of("retCode", bare));
		}
		Member me = members.get(value(p, "mid"));
		switch (op) {
			case "queryMyDevice": {
				Device d = deviceOf(me.mid);
				Map<String, Object> r = reply("0000", "成功");
				if (d != null) {
					r.put("totalrecords", "1");
					r.put("retVal", deviceStatus(d));
				}
				return r;
			}
			case "checkDevice": {
				Device d = devices.get(value(p, "deviceno"));
				return d != null && d.owner != null ? reply("0000", "该设备已被绑定") : reply("1111", "设备未绑定");
			}
			case "addDevice":
				return addDevice(me, p);
			case "delDevice": {
				Device d = devices.get(value(p, "uid"));
				if (d == null || !me.mid.equals(d.owner)) {
					return reply("1111", "解绑失败,未绑定此设备");
				}
				d.owner = null;
				return reply("0000", "成功");
			}
			case "queryFriends": {
				List<Object> rows = new ArrayList<>();
				for (String[] s : shares) {
					if (s[0].equals(me.mid)) {
						rows.add(memberRow(members.get(s[1])));
					}
				}
				return page(rows, p);
			}
			case "delFriend":
				for (String[] s : shares) {
					if (s[0].equals(me.mid) && s[1].equals(value(p, "friend"))) {
						shares.remove(s);
						return reply("0000", "成功");
					}
				}
				return reply("1111", "未共享给此用户");
			case "searchPeople2": {
				Map<String, Object> r = reply("0000", "成功");
				Member found = memberByAccount(value(p, "accountnumber"));
				if (found != null) {
					((List<Object>) r.get("list")).add(memberRow(found));
				}
				return r;
			}
			case "addFriend": {
				Member friend = members.get(value(p, "friend"));
				if (friend == null || friend == me) {
					return reply("1111", "用户不存在");
				}
				if (shareOf(me.mid, friend.mid) != null) {
					return reply("1111", "已共享给此用户");
				}
				shares.add(new String[]{me.mid, friend.mid});
				return reply("0000", "成功");
			}
			case "querySharedFriends": {
				List<Object> rows = new ArrayList<>();
				for (String[] s : shares) {
					if (s[1].equals(me.mid)) {
						Member owner = members.get(s[0]);
						Map<String, Object> row = memberRow(owner);
						row.putAll(owner.profile);
						Device d = deviceOf(owner.mid);
						row.put("deviceno", d == null ? "" : d.deviceno);
						row.put("termid", d == null ? "" : d.termid);
						rows.add(row);
					}
				}
				return page(rows, p);
			}
			case "queryOtherDevice": {
				Map<String, Object> r = reply("0000", "成功");
				Device d = shareOf(value(p, "friend"), me.mid) == null ? null : deviceOf(value(p, "friend"));
				r.put("totalrecords", d == null ? "0" : "1");
				if (d != null) {
					r.put("retVal", deviceStatus(d));
				}
				return r;
			}
			case "queryByIdMember": {
				Map<String, Object> r = reply("0000", "成功");
				r.put("retVal", memberData(me));
				return r;
			}
			case "modifyMember": {
				for (String field : PROFILE) {
					if (!value(p, field).isEmpty()) {
						me.profile.put(field, value(p, field));
					}
				}
				Map<String, Object> r = reply("0000", "成功");
				r.put("retVal", memberData(me));
				return r;
			}
			case "modifyHeadportrait":
				return modifyHeadportrait(me, p);
			case "modifyPassword":
				if (value(p, "password").isEmpty()) {
					return reply("1111", "密码不能为空");
				}
				me.password = value(p, "password");
				return reply("0000", "成功");
			case "addFeedback": {
				Map<String, String> f = new LinkedHashMap<>();
				for (String field : new String[]{"mid", "fconcent", "type", "fphone"}) {
					f.put(field, value(p, field));
				}
				f.put("time", String.valueOf(System.currentTimeMillis()));
				feedback.add(f);
				return reply("0000", "成功");
			}
		}
		return reply("1111", "未知操作");
	}

	private Map<String, Object> memberLogin(Map<String, String> p) {
		Member m = memberByAccount(value(p, "accountnumber"));
		if (m == null || !m.password.equals(value(p, "password"))) {
			return reply("1111", "账号或密码错误");
		}
		long now = System.currentTimeMillis();
		Session live = m.sessionkey == null ? null : sessions.get(m.sessionkey);
		// Auto-login (silence "1") from another install while that install's session is live.
		if ("1".equals(value(p, "silence")) && live != null && live.expires > now && !live.appid.equals(value(p, "appid"))) {
			Map<String, Object> r = reply("6666", "账号已在别处登录");
			Map<String, Object> v = new LinkedHashMap<>();
			v.put("opttime", String.valueOf(live.time));
			r.put("retVal", v);
			return r;
		}
		Session s = new Session();
		s.mid = m.mid;
		s.sessionkey = Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong());
		s.appid = value(p, "appid");
		s.time = now;
		s.expires = now + sessionMillis;
		sessions.put(s.sessionkey, s);
		m.sessionkey = s.sessionkey;
		Map<String, Object> v = memberData(m);
		v.put("password", m.password);
		v.put("time", String.valueOf(s.time));
		v.put("opttime", String.valueOf(s.time));
		v.put("sessionkey", s.sessionkey);
		Map<String, Object> r = reply("0000", "成功");
		r.put("retVal", v);
		return r;
	}

	private Map<String, Object> check(Map<String, String> p) {
		boolean exists = memberByAccount(value(p, "accountnumber")) != null;
		if ("register".equals(value(p, "type")) ? exists : !exists) {
			return reply("1111", exists ? "账号已注册" : "账号未注册");
		}
		Map<String, Object> r = reply("0000", "验证码已发送");
		codes.put(value(p, "accountnumber"), String.format("%06d", random.nextInt(1000000)));
		r.put("content", codes.get(value(p, "accountnumber")));
		return r;
	}

	private Map<String, Object> memberRegister(Map<String, String> p) {
		String account = value(p, "accountnumber");
		if (account.isEmpty() || value(p, "password").isEmpty() || memberByAccount(account) != null) {
			return reply("1111", "账号已注册");
		}
		Map<String, Object> r = reply("0000", "成功");
		r.put("content", addMember(account, value(p, "password")));
		return r;
	}

	private Map<String, Object> forgetPassword(Map<String, String> p) {
		Member m = memberByAccount(value(p, "accountnumber"));
		if (m == null || value(p, "password").isEmpty()) {
			return reply("1111", "账号未注册");
		}
		m.password = value(p, "password");
		return reply("0000", "成功");
	}

	private Map<String, Object> appVersionInfo(Map<String, String> p) {
		Map<String, Object> r = reply("0000", "成功");
		List<Object> list = (List<Object>) r.get("list");
		for (JsonElement e : versions) {
			if (value(p, "type").isEmpty() || value(p, "type").equals(e.getAsJsonObject().get("type").getAsString())) {
				list.add(e);
			}
		}
		r.put("totalrecords", String.valueOf(list.size()));
		return r;
	}

	private Map<String, Object> addDevice(Member me, Map<String, String> p) {
		Device d = devices.get(value(p, "deviceno"));
		if (d == null) {
			return reply("1111", "绑定失败,此设备不存在");
		}
		if (me.mid.equals(d.owner)) {
			return reply("0000", "成功");
		}
		if (d.owner != null) {
			return reply("1111", "该设备已被绑定");
		}
		if (deviceOf(me.mid) != null) {
			return reply("1111", "已绑定其他设备");
		}
		d.owner = me.mid;
		return reply("0000", "成功");
	}

	private Map<String, Object> modifyHeadportrait(Member me, Map<String, String> p) {
		byte[] jpeg;
		try {
			// picture is a JSON list of {name, content}; content is the Base64 JPEG with line breaks.
			JsonObject picture = JsonParser.parseString(value(p, "picture")).getAsJsonArray().get(0).getAsJsonObject();
			jpeg = Base64.getMimeDecoder().decode(picture.get("content").getAsString());
		} catch (RuntimeException e) {
			jpeg = new byte[0];
		}
		if (jpeg.length == 0) {
			return reply("1111", "头像上传失败");
		}
		if (me.headportrait.startsWith(IMAGE_HOST)) {
			images.remove(me.headportrait.substring(IMAGE_HOST.length()));
		}
		String path = "/headportrait/" + me.mid + "-" + nextImage++ + ".jpg";
		images.put(path, jpeg);
		me.headportrait = IMAGE_HOST + path;
		Map<String, Object> r = reply("0000", "成功");
		r.put("retVal", memberData(me));
		return r;
	}

	/** Null when the mid/sessionkey pair is the member's live session, else the retCode to answer. */
	private String sessionError(Map<String, String> p) {
		Session s = sessions.get(value(p, "sessionkey"));
		if (s == null || !s.mid.equals(value(p, "mid"))) {
			return "4444";
		}
		if (!s.sessionkey.equals(members.get(s.mid).sessionkey)) {
			return "3333";
		}
		return s.expires > System.currentTimeMillis() ? null : "5555";
	}

	// ---- helpers ----

	private static String value(Map<String, String> p, String key) {
		String v = p.get(key);
		return v == null ? "" : v;
	}

	private static Map<String, Object> reply(String retCode, String retDesc) {
		Map<String, Object> r = new LinkedHashMap<>();
		r.put("retCode", retCode);
		r.put("retDesc", retDesc);
		r.put("list", new ArrayList<Object>());
		return r;
	}

	private Map<String, Object> page(List<Object> rows, Map<String, String> p) {
		int page = number(value(p, "page"), 1);
		int size = number(value(p, "size"), 10);
		Map<String, Object> r = reply("0000", "成功");
		r.put("totalrecords", String.valueOf(rows.size()));
		int from = Math.min((page - 1) * size, rows.size());
		((List<Object>) r.get("list")).addAll(rows.subList(from, Math.min(from + size, rows.size())));
		return r;
	}

	private static int number(String s, int otherwise) {
		try {
			return Math.max(1, Integer.parseInt(s));
		} catch (NumberFormatException e) {
			return otherwise;
		}
	}

	private Member memberByAccount(String account) {
		for (Member m : members.values()) {
			if (m.accountnumber.equals(account)) {
				return m;
			}
		}
		return null;
	}

	private Device deviceOf(String mid) {
		for (Device d : devices.values()) {
			if (mid.equals(d.owner)) {
				return d;
			}
		}
		return null;
	}

	private String[] shareOf(String owner, String friend) {
		for (String[] s : shares) {
			if (s[0].equals(owner) && s[1].equals(friend)) {
				return s;
			}
		}
		return null;
	}

	private static Map<String, Object> deviceStatus(Device d) {
		Map<String, Object> v = new LinkedHashMap<>();
		v.put("deviceno", d.deviceno);
		v.put("termid", d.termid);
		v.put("sessionkey", "");
		return v;
	}

	private static Map<String, Object> memberRow(Member m) {
		Map<String, Object> row = new LinkedHashMap<>();
		row.put("mid", m.mid);
		row.put("accountnumber", m.accountnumber);
		row.put("nickname", m.profile.getOrDefault("nickname", ""));
		row.put("headportrait", m.headportrait);
		return row;
	}

	private Map<String, Object> memberData(Member m) {
		Map<String, Object> v = memberRow(m);
		v.putAll(m.profile);
		v.put("type", "");
		v.put("createtime", m.createtime);
		Device d = deviceOf(m.mid);
		v.put("deviceno", d == null ? "" : d.deviceno);
		v.put("termid", d == null ? "" : d.termid);
		return v;
	}
}
