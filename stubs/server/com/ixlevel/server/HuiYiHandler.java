// Part of the backend stand-in (see BackendServer): meetings and training (/huiyi, by "method"). A
// published meeting is kept in the Store table meetings with its publisher, members, meeting time
// (partTime), attachments and the members' sign-ins; the lists, the detail, update, delete and
// sign-in are answered from it. Updates and deletes are refused once the meeting time has passed,
// sign-ins on any day but the meeting's.
package com.ixlevel.server;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static com.ixlevel.server.Store.eq;
import static com.ixlevel.server.Store.json;
import static com.ixlevel.server.Store.str;

public class HuiYiHandler extends Handler {

	private HuiYiHandler(Store store) {
		super(store);
	}

	public static void register(BackendServer s) {
		HuiYiHandler h = new HuiYiHandler(s.store);
		s.route("/huiyi", h::huiyi);
	}

	String huiyi(BackendServer.Req req) {
		String login = req.get("login");
		Map<String, Object> m = store.first("meetings", eq("id", req.get("meetingId", req.get("id"))));
		switch (req.get("method", "")) {
			case "GetMyMeeting":
				return page(req, r -> list(r, "members").contains(login), login);
			case "GetMyPublishMeeting":
				return page(req, r -> str(r, "publisher").equals(login), login);
			case "GetById":
				return m == null ? "noexist" : json(detail(m));
			case "PublishMeeting":
				return save(req, new LinkedHashMap<>());
			case "update_mobile":
				return m == null ? "fail" : started(m) ? "fail_notUpdate" : save(req, m);
			case "delete_mobile":
				return m == null ? "fail" : started(m) ? "fail_notDelete"
						: store.delete("meetings", eq("id", str(m, "id"))) > 0 ? "success" : "fail";
			case "MeetingSign":
				return sign(req, m);
			default:
				return "fail";
		}
	}

	boolean started(Map<String, Object> m) {
		return str(m, "partTime").compareTo(now()) <= 0;
	}

	/** One page of meetings, latest meeting time first, as HuiYiServerVo reads it. */
	String page(BackendServer.Req req, java.util.function.Predicate<Map<String, Object>> filter, String login) {
		if (user(login) == null) {
			return "noexist";
		}
		List<Map<String, Object>> rows = store.find("meetings", filter);
		rows.sort((a, b) -> str(b, "partTime").compareTo(str(a, "partTime")));
		return json(page(rows, req, r -> {
			Map<String, Object> vo = fields(new LinkedHashMap<>(), r, "id", "title", "content");
			vo.put("publisher", name(str(r, "publisher")));
			vo.put("time", str(r, "partTime"));
			vo.put("signState", signOf(r, login) != null);
			return vo;
		}, "hasNext", "data"));
	}

	Map<?, ?> signOf(Map<String, Object> m, String login) {
		for (Object o : list(m, "signs")) {
			if (login.equals(((Map<?, ?>) o).get("login"))) {
				return (Map<?, ?>) o;
			}
		}
		return null;
	}

	/** As HuiYiResponse reads it: members who signed in (read) with where, when and photos, and those who did not (unread). */
	Map<String, Object> detail(Map<String, Object> m) {
		Map<String, Object> d = fields(new LinkedHashMap<>(), m, "title", "partTime", "time");
		d.put("publisher", name(str(m, "publisher")));
		d.put("content", str(m, "content"));
		d.put("attachments", list(m, "attachments"));
		List<Object> read = new ArrayList<>();
		List<Object> unread = new ArrayList<>();
		for (Object o : list(m, "members")) {
			Map<String, Object> u = user((String) o);
			Map<?, ?> sign = signOf(m, (String) o);
			Map<String, Object> e = new LinkedHashMap<>();
			e.put("name", str(u, "name"));
			e.put("head", str(u, "f_Head"));
			if (sign == null) {
				unread.add(e);
			} else {
				e.putAll(Map.of("time", sign.get("time"), "position", sign.get("position"), "lat", sign.get("lat"),
						"lng", sign.get("lng"), "attachments", sign.get("attachments")));
				read.add(e);
			}
		}
		d.put("read", read);
		d.put("unread", unread);
		return d;
	}

	/** Attachments of the request: images (ImgPath*) get a thumbnail, the file (Fujian) none. */
	List<Object> attachments(BackendServer.Req req) {
		List<Object> list = new ArrayList<>();
		for (Map.Entry<String, String> f : req.files.entrySet()) {
			String id = String.valueOf(store.nextId());
			String path = keep(req, f.getKey(), "/huiyi_file?id=" + id + "&name=" + f.getValue());
			Map<String, Object> a = new LinkedHashMap<>();
			a.put("id", id);
			a.put("name", f.getValue());
			a.put("path", path);
			a.put("thumb", f.getKey().startsWith("ImgPath") ? path : "");
			a.put("time", now());
			list.add(a);
		}
		return list;
	}

	/** Publish (new row) or update: title, content, partTime and members are required; deleteFileIds drops attachments. */
	String save(BackendServer.Req req, Map<String, Object> m) {
		String login = req.get("login");
		List<String> members = new ArrayList<>();
		for (String s : req.get("member", "").split(",")) {
			if (user(s) != null && !members.contains(s)) {
				members.add(s);
			}
		}
		// "2019-05-20 09:00" (as the app writes it) is kept as "2019-05-20 09:00:00", as the app reads it back
		String partTime = req.get("partTime", "").matches("\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}") ? req.get("partTime") + ":00" : req.get("partTime", "");
		if (user(login) == null || req.get("title", "").isEmpty() || req.get("content", "").isEmpty()
				|| !partTime.matches("\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}:\\d{2}") || members.isEmpty()) {
			return "fail";
		}
		synchronized (store) {
			m.put("title", req.get("title"));
			m.put("content", req.get("content"));
			m.put("partTime", partTime);
			m.put("members", new ArrayList<Object>(members));
			m.put("depts", req.get("dept", ""));
			List<String> drop = Arrays.asList(req.get("deleteFileIds", "").split(","));
			list(m, "attachments").removeIf(a -> drop.contains(str((Map<String, Object>) a, "id")));
			list(m, "attachments").addAll(attachments(req));
			list(m, "signs");
			if (!m.containsKey("id")) {
				m.put("publisher", login);
				m.put("time", now());
				store.insert("meetings", m);
			}
		}
		return "success";
	}

	/** A member signs in once, on the meeting's day, with where he is and his photos. */
	String sign(BackendServer.Req req, Map<String, Object> m) {
		String login = req.get("login");
		if (m == null || !list(m, "members").contains(login) || signOf(m, login) != null) {
			return "fail";
		}
		if (!str(m, "partTime").startsWith(now().substring(0, 10))) {
			return "fail_qdsj";
		}
		Map<String, Object> sign = new LinkedHashMap<>();
		sign.put("login", login);
		sign.put("time", now());
		sign.put("position", req.get("position", ""));
		sign.put("lat", Double.parseDouble(req.get("lat", "0")));
		sign.put("lng", Double.parseDouble(req.get("lng", "0")));
		sign.put("attachments", attachments(req));
		list(m, "signs").add(sign);
		return "success";
	}
}
