// Part of the backend stand-in (see BackendServer): contacts and profiles. Changing one's own contact
// details (@update_user), uploading one's avatar (@sendHead) and the list of one's subordinates for the
// member pickers (@get_xs_users). Answers are computed from the Store tables users and depts; changes
// are written back to the users rows, so @getUserInfo and @getAllUsers (LoginHandler) show them.
package com.ixlevel.server;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static com.ixlevel.server.Store.json;
import static com.ixlevel.server.Store.str;

public class ChatHandler extends Handler {

	private ChatHandler(Store store) {
		super(store);
	}

	public static void register(BackendServer server) {
		ChatHandler h = new ChatHandler(server.store);
		server.route("/update_user", h::updateUser);
		server.route("/sendHead", h::sendHead);
		server.route("/get_xs_users", h::subordinates);
	}

	/** action=update: the user's own telephone, email and qq; at least one must be given. */
	String updateUser(BackendServer.Req req) {
		Map<String, Object> u = user(req.get("login"));
		if (!"update".equals(req.get("action")) || u == null) {
			return result("fail", "用户不存在！");
		}
		String tel = req.get("tel", ""), email = req.get("email", ""), qq = req.get("qq", "");
		if (tel.isEmpty() && email.isEmpty() && qq.isEmpty()) {
			return result("fail", "没有要更新的内容！");
		}
		if (!email.isEmpty() && !email.contains("@")) {
			return result("fail", "邮箱格式不正确！");
		}
		u.put("telephone", tel);
		u.put("email", email);
		u.put("qq", qq);
		return result("ok", "更新成功");
	}

	/** Keeps the new avatar's path on the user; the answer carries it as its last two path segments. */
	String sendHead(BackendServer.Req req) {
		Map<String, Object> u = user(req.get("loginName"));
		String file = req.files.get("image");
		if (u == null || file == null) {
			return "fail";
		}
		String head = keep(req, "image", "/head/" + str(u, "login") + "_" + store.nextId() + ".jpg");
		u.put("f_Head", head);
		return "success:" + head;
	}

	/** Everyone below the user in the reporting chain, optionally filtered by name or department, one page. */
	String subordinates(BackendServer.Req req) {
		Map<String, Object> me = user(req.get("msid"));
		if (me == null) {
			return "noexist";
		}
		String name = req.get("userName", ""), deptName = req.get("deptName", "");
		List<Object> rows = new ArrayList<>();
		for (String login : subordinates(str(me, "login"))) {
			Map<String, Object> u = user(login);
			if (str(u, "name").contains(name) && deptName(u).contains(deptName)) {
				rows.add(publicUser(u));
			}
		}
		Map<String, Object> m = page(rows, req, r -> r, "data", "hasNext");
		return ((List<?>) m.get("data")).isEmpty() ? "nodata" : json(m);
	}
}
