// Part of the backend stand-in (see BackendServer): login, the post-login sync (departments, users,
// features, attendance times), the lock and update checks, login logs, password change, feedback and
// registration by phone. Answers are computed from the Store tables users, depts, features, kq_times,
// app_versions; what the app posts is kept in login_logs, feedback and sms_codes.
package com.ixlevel.server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import static com.ixlevel.server.Store.eq;
import static com.ixlevel.server.Store.json;
import static com.ixlevel.server.Store.str;

public class LoginHandler extends Handler {

	private final Random random = new Random();

	private LoginHandler(Store store) {
		super(store);
	}

	public static void register(BackendServer server) {
		LoginHandler h = new LoginHandler(server.store);
		server.route("/Platform/Mobile/Login.ashx", h::login);
		server.route("/get_dept", h::depts);
		server.route("/EP_SystemSettings/mobile/SendUserBdFlag.aspx", req -> flag("flagGuid", h.userList()));
		server.route("/getAllUsers", h::allUsers);
		server.route("/getUserInfo", h::userInfo);
		server.route("/Platform/MobileFeature/mobile/SendSjGndBdFlag.aspx", req -> flag("flag", h.featuresOf(h.user(req.get("login")))));
		server.route("/get_features", h::features);
		server.route("/getKqSj", h::kqTimes);
		server.route("/check_disabled", h::checkDisabled);
		server.route("/Platform/Mobile/GetAppConfig.aspx", h::appConfig);
		server.route("/send_login_log", h::loginLog);
		server.route("/resetwwd", h::resetPassword);
		server.route("/xxfk", h::feedback);
		server.route("/getyzm", h::smsCode);
		server.route("/register", h::registerUser);
	}

	/** A change flag: a hash of what the list holds now, so it changes when the list does. */
	static String flag(String key, Object data) {
		Map<String, Object> m = new LinkedHashMap<>();
		m.put(key, Integer.toHexString(json(data).hashCode()));
		return json(m);
	}

	String login(BackendServer.Req req) {
		Map<String, Object> u = user(req.get("msid"));
		if (u == null || !str(u, "pwd").equals(req.get("pwd", ""))) {
			return result("fail", "用户名或密码错误！");
		}
		if (Boolean.TRUE.equals(u.get("disabled"))) {
			return result("disabled", "当前账户已经锁定！");
		}
		u.put("imei", req.get("imei", ""));
		u.put("version", req.get("version", ""));
		return result("success", "登录成功");
	}

	/** action=all_tree: the whole tree; action=level: the subtree of the user's own department. */
	String depts(BackendServer.Req req) {
		List<Map<String, Object>> roots;
		Map<String, Object> u = user(req.get("login"));
		if ("level".equals(req.get("action")) && u != null) {
			roots = store.find("depts", eq("id", str(u, "deptId")));
		} else {
			roots = store.find("depts", d -> str(d, "parentId").isEmpty());
		}
		List<Object> tree = new ArrayList<>();
		for (Map<String, Object> d : roots) {
			tree.add(deptNode(d));
		}
		return tree.isEmpty() ? "nodata" : json(tree);
	}

	private Map<String, Object> deptNode(Map<String, Object> dept) {
		Map<String, Object> node = new LinkedHashMap<>(dept);
		List<Object> children = new ArrayList<>();
		for (Map<String, Object> c : store.find("depts", eq("parentId", str(dept, "id")))) {
			children.add(deptNode(c));
		}
		node.put("children", children);
		return node;
	}

	List<Object> userList() {
		List<Object> list = new ArrayList<>();
		for (Map<String, Object> u : store.find("users", u -> true)) {
			list.add(publicUser(u));
		}
		return list;
	}

	String allUsers(BackendServer.Req req) {
		return user(req.get("msid")) == null ? "noexist" : json(userList());
	}

	String userInfo(BackendServer.Req req) {
		List<String> ids = List.of(req.get("ids", "").split(","));
		List<Object> list = new ArrayList<>();
		for (Map<String, Object> u : store.find("users", u -> ids.contains(str(u, "login")))) {
			list.add(publicUser(u));
		}
		return json(list);
	}

	/** A manager is a user someone else reports to; manager-only features and children are his alone. */
	List<Object> featuresOf(Map<String, Object> u) {
		List<Object> list = new ArrayList<>();
		if (u == null) {
			return list;
		}
		boolean manager = store.first("users", eq("superior", str(u, "login"))) != null;
		for (Map<String, Object> f : store.find("features", f -> true)) {
			if (Boolean.TRUE.equals(f.get("managerOnly")) && !manager) {
				continue;
			}
			List<Object> children = new ArrayList<>();
			List<Object> names = new ArrayList<>((List<?>) f.get("children"));
			if (manager && f.get("managerChildren") != null) {
				names.addAll((List<?>) f.get("managerChildren"));
			}
			for (Object name : names) {
				children.add(Map.of("feature", name, "children", List.of()));
			}
			Map<String, Object> vo = new LinkedHashMap<>();
			vo.put("id", f.get("id"));
			vo.put("feature", f.get("feature"));
			vo.put("children", children);
			list.add(vo);
		}
		return list;
	}

	String features(BackendServer.Req req) {
		Map<String, Object> u = user(req.get("msid"));
		return u == null ? "noexist" : json(featuresOf(u));
	}

	String kqTimes(BackendServer.Req req) {
		if (user(req.get("sjhm")) == null) {
			return "noexist";
		}
		List<Map<String, Object>> rows = store.find("kq_times", r -> true);
		return rows.isEmpty() ? "nodata" : json(rows.get(0));
	}

	String checkDisabled(BackendServer.Req req) {
		Map<String, Object> u = user(req.get("login"));
		if (u == null) {
			return result("fail", "noexist");
		}
		if (Boolean.TRUE.equals(u.get("disabled"))) {
			return result("ok", "disabled");
		}
		String imei = req.get("imei", "");
		if (!str(u, "imei").isEmpty() && !imei.isEmpty() && !str(u, "imei").equals(imei)) {
			return result("bad_imei", "您的帐号已在其他设备登录，请重新登录！");
		}
		return result("ok", "enabled");
	}

	/** The newest release; its message says whether it is newer than the version the app sent. */
	String appConfig(BackendServer.Req req) {
		Map<String, Object> latest = null;
		for (Map<String, Object> v : store.find("app_versions", r -> true)) {
			if (latest == null || Long.parseLong(str(v, "newVersionCode")) > Long.parseLong(str(latest, "newVersionCode"))) {
				latest = v;
			}
		}
		if (latest == null) {
			return result("fail", "没有版本信息");
		}
		long sent = Long.parseLong(req.get("versionCode", "0"));
		Map<String, Object> m = new LinkedHashMap<>(latest);
		m.remove("id");
		m.put("result", "success");
		if (Long.parseLong(str(latest, "newVersionCode")) <= sent) {
			m.put("msg", "已是最新版本");
		}
		return json(m);
	}

	String loginLog(BackendServer.Req req) {
		Map<String, Object> row = new LinkedHashMap<>(req.params);
		row.put("time", now());
		store.insert("login_logs", row);
		return "success";
	}

	String resetPassword(BackendServer.Req req) {
		Map<String, Object> u = user(req.get("msid"));
		String pwd = req.get("pwd", "");
		if (u == null || pwd.isEmpty()) {
			return "fail";
		}
		u.put("pwd", pwd);
		return "success";
	}

	String feedback(BackendServer.Req req) {
		if (user(req.get("msid")) == null || req.get("content", "").trim().isEmpty()) {
			return "fail";
		}
		Map<String, Object> row = new LinkedHashMap<>();
		row.put("msid", req.get("msid"));
		row.put("content", req.get("content"));
		row.put("time", now());
		store.insert("feedback", row);
		return "success";
	}

	/** Issues a 6-digit code for an unregistered mobile number; the app compares it on its side. */
	String smsCode(BackendServer.Req req) {
		String mobile = req.get("mobile", "");
		if (!mobile.matches("1\\d{10}")) {
			return result("fail", "请输入正确的手机号码");
		}
		if (user(mobile) != null) {
			return result("fail", "该手机号码已注册");
		}
		String code = String.format("%06d", random.nextInt(1000000));
		store.delete("sms_codes", eq("mobile", mobile));
		Map<String, Object> row = new LinkedHashMap<>();
		row.put("mobile", mobile);
		row.put("code", code);
		row.put("time", now());
		store.insert("sms_codes", row);
		return result("success", code);
	}

	/** Creates the enterprise (a top-level department) and its first user, who logs in by mobile number. */
	String registerUser(BackendServer.Req req) {
		String mobile = req.get("mbPhone", "");
		String pwd = req.get("pwd", "");
		if (store.first("sms_codes", eq("mobile", mobile)) == null) {
			return result("fail", "请先获取验证码");
		}
		if (user(mobile) != null) {
			return result("fail", "该手机号码已注册");
		}
		if (pwd.isEmpty() || req.get("userName", "").isEmpty() || req.get("epName", "").isEmpty()) {
			return result("fail", "注册信息不完整");
		}
		Map<String, Object> dept = new LinkedHashMap<>();
		dept.put("id", store.nextId());
		dept.put("text", req.get("epName"));
		dept.put("parentId", "");
		store.insert("depts", dept);
		Map<String, Object> u = new LinkedHashMap<>();
		u.put("login", mobile);
		u.put("pwd", pwd);
		u.put("name", req.get("userName"));
		u.put("systemRole", "管理员");
		u.put("deptId", dept.get("id"));
		u.put("superior", "");
		u.put("phone", mobile);
		u.put("telephone", req.get("phone", ""));
		u.put("email", req.get("email", ""));
		u.put("qq", "");
		u.put("adds", req.get("address", ""));
		u.put("f_Head", "");
		u.put("createTime", now());
		u.put("groupUserName", "");
		u.put("imei", "");
		u.put("disabled", false);
		u.put("epAccount", req.get("account", ""));
		store.insert("users", u);
		store.delete("sms_codes", eq("mobile", mobile));
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("result", "success");
		m.put("msg", "注册成功");
		m.put("epAccount", req.get("account", ""));
		m.put("epAccountPwd", pwd);
		m.put("personalAccount", mobile);
		m.put("personalPwd", pwd);
		return json(m);
	}
}
