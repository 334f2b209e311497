// Part of the backend stand-in (see BackendServer): contacts and profiles. Changing one's own contact
// details (@update_user), uploading one's avatar (@sendHead) and the list of one's subordinates for the
// member pickers (@get_xs_users). Answers are computed from the Store tables users and depts; changes
// are written back to the users rows, so @getUserInfo and @getAllUsers (LoginHandler) show them.
package com.ixlevel.server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static com.ixlevel.server.Store.eq;
import static com.ixlevel.server.Store.json;
import static com.ixlevel.server.Store.str;

public class ChatHandler {

	private final Store store;

	private ChatHandler(Store store) {
		this.store = store;
	}

	public static void register(BackendServer server) {
		ChatHandler h = new ChatHandler(server.store);
		server.route("/update_user", h::updateUser);
		server.route("/sendHead", h::sendHead);
		server.route("/get_xs_users", h::subordinates);
	}

	private Map<String, Object> user(String login) {
		return login == null ? null : store.first("users", eq("login", login));
	}

	/** action=update: the user's own telephone, email and qq; at least one must be given. */
	String updateUser(BackendServer.Req req) {
		Map<String, Object> u = user(req.get("login"));
		if (!"update".equals(req.get("action")) || u == null) {
			return LoginHandler.result("fail", "用户不存在！");
		}
		String tel = req.get("tel", ""), email = req.get("email", ""), qq = req.get("qq", "");
		if (tel.isEmpty() && email.isEmpty() && qq.isEmpty()) {
			return LoginHandler.result("fail", "没有要更新的内容！");
		}
		if (!email.isEmpty() && !email.contains("@")) {
			return LoginHandler.result("fail", "邮箱格式不正确！");
		}
		u.put("telephone", tel);
		u.put("email", email);
		u.put("qq", qq);
		return LoginHandler.result("ok", "更新成功");
	}

	/** Keeps the new avatar's path on the user; the answer carries it as its last two path segments. */
	String sendHead(BackendServer.Req req) {
		Map<String, Object> u = user(req.get("loginName"));
		String file = req.files.get("image");
		if (u == null || file == null) {
			return "fail";
		}
		String head = "/head/" + str(u, "login") + "_" + store.nextId() + ".jpg";
		u.put("f_Head", head);
		return "success:" + head;
	}

	/** Everyone below the user in the reporting chain, optionally filtered by name or department, one page. */
	String subordinates(BackendServer.Req req) {
		Map<String, Object> me = user(req.get("msid"));
		if (me == null) {
			return "noexist";
		}
		List<Map<String, Object>> found = new ArrayList<>();
		List<String> bosses = new ArrayList<>(List.of(str(me, "login")));
		for (int i = 0; i < bosses.size(); i++) {
			for (Map<String, Object> u : store.find("users", eq("superior", bosses.get(i)))) {
				if (!bosses.contains(str(u, "login"))) {
					bosses.add(str(u, "login"));
					found.add(u);
				}
			}
		}
		String name = req.get("userName", ""), deptName = req.get("deptName", "");
		List<Object> rows = new ArrayList<>();
		for (Map<String, Object> u : found) {
			String dept = str(store.first("depts", eq("id", str(u, "deptId"))), "text");
			if (str(u, "name").contains(name) && dept.contains(deptName)) {
				Map<String, Object> m = new LinkedHashMap<>(u);
				m.remove("pwd");
				m.remove("imei");
				m.put("f_dept", dept);
				rows.add(m);
			}
		}
		long size = Long.parseLong(req.get("size", "10")), page = Long.parseLong(req.get("page", "1"));
		int from = (int) Math.min(rows.size(), (page - 1) * size), to = (int) Math.min(rows.size(), page * size);
		if (from >= to) {
			return "nodata";
		}
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("data", rows.subList(from, to));
		m.put("hasNext", to < rows.size());
		return json(m);
	}
}
