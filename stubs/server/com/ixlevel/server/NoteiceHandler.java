// Part of the backend stand-in (see BackendServer): notices. A sent notice (upload type 3) is kept in
// the Store table noteices with its sender, receivers, the receivers who read it and their replies;
// the received and sent lists, the receivers' list of a notice, read marks and replies are answered
// from it.
package com.ixlevel.server;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static com.ixlevel.server.Store.eq;
import static com.ixlevel.server.Store.json;
import static com.ixlevel.server.Store.str;

public class NoteiceHandler {

	private final Store store;

	private NoteiceHandler(Store store) {
		this.store = store;
	}

	public static void register(BackendServer s) {
		NoteiceHandler h = new NoteiceHandler(s.store);
		s.route("/get_noteice", req -> h.page(req, n -> h.receivers(n).contains(req.get("msid"))));
		s.route("/get_me_send_noteice", req -> h.page(req, n -> str(n, "sender").equals(req.get("msid"))));
		s.route("/send_noteice", h::send);
		s.route("/get_noteice_message", h::messages);
		s.route("/read_noteice", req -> h.answer(req, false));
		s.route("/reply_noteice", req -> h.answer(req, true));
	}

	Map<String, Object> user(String login) {
		return login == null ? null : store.first("users", eq("login", login));
	}

	@SuppressWarnings("unchecked")
	List<Object> list(Map<String, Object> row, String key) {
		return (List<Object>) row.computeIfAbsent(key, k -> new ArrayList<>());
	}

	@SuppressWarnings("unchecked")
	List<String> receivers(Map<String, Object> n) {
		return (List<String>) n.get("receivers");
	}

	/** One page (page from 1, size rows) of the notices the filter keeps, newest first, as NoteiceServerData reads it. */
	String page(BackendServer.Req req, java.util.function.Predicate<Map<String, Object>> filter) {
		String msid = req.get("msid");
		if (user(msid) == null) {
			return "noexist";
		}
		List<Map<String, Object>> rows = store.find("noteices", filter);
		rows.sort((a, b) -> str(b, "time").compareTo(str(a, "time")));
		int size = Integer.parseInt(req.get("size", "10"));
		int from = (Integer.parseInt(req.get("page", "1")) - 1) * size;
		List<Object> data = new ArrayList<>();
		for (int i = from; i >= 0 && i < rows.size() && i < from + size; i++) {
			Map<String, Object> n = rows.get(i);
			Map<String, Object> sender = user(str(n, "sender"));
			Map<String, Object> vo = new LinkedHashMap<>();
			vo.put("id", str(n, "id"));
			vo.put("title", str(n, "title"));
			vo.put("content", str(n, "content"));
			vo.put("publisher", str(sender, "name"));
			vo.put("dept", str(store.first("depts", eq("id", str(sender, "deptId"))), "text"));
			vo.put("time", str(n, "time"));
			vo.put("readCount", String.valueOf(list(n, "read").size()));
			vo.put("readed", list(n, "read").contains(msid));
			data.add(vo);
		}
		Map<String, Object> page = new LinkedHashMap<>();
		page.put("data", data);
		page.put("hasNext", rows.size() > from + size);
		return json(page);
	}

	/** The upload row's fields: title, content, sender, receivers (logins joined by ','), images ImgPath*, file Fujian*. */
	String send(BackendServer.Req req) {
		String title = req.get("title", "").trim();
		List<String> receivers = new ArrayList<>();
		for (String r : req.get("receivers", "").split(",")) {
			if (user(r) != null && !receivers.contains(r)) {
				receivers.add(r);
			}
		}
		if (user(req.get("sender")) == null || title.isEmpty() || receivers.isEmpty()) {
			return "fail";
		}
		Map<String, Object> n = new LinkedHashMap<>();
		n.put("title", title);
		n.put("content", req.get("content", ""));
		n.put("sender", req.get("sender"));
		n.put("receivers", receivers);
		n.put("time", LoginHandler.now());
		n.put("read", new ArrayList<>());
		n.put("replies", new ArrayList<>());
		n.put("files", new ArrayList<>(req.files.values()));
		store.insert("noteices", n);
		return "success";
	}

	/** The receivers of a notice with their read state and replies: all of them for its sender, his own for a receiver. */
	String messages(BackendServer.Req req) {
		Map<String, Object> n = store.first("noteices", eq("id", req.get("id")));
		String msid = req.get("msid");
		if (n == null || !(str(n, "sender").equals(msid) || receivers(n).contains(msid))) {
			return "noexist";
		}
		List<Object> out = new ArrayList<>();
		for (String login : str(n, "sender").equals(msid) ? receivers(n) : Arrays.asList(msid)) {
			Map<String, Object> u = user(login);
			List<Object> replies = new ArrayList<>();
			for (Object o : list(n, "replies")) {
				Map<?, ?> r = (Map<?, ?>) o;
				if (login.equals(r.get("login"))) {
					replies.add(Map.of("content", r.get("content"), "time", r.get("time")));
				}
			}
			Map<String, Object> m = new LinkedHashMap<>();
			m.put("user", Map.of("login", login, "name", str(u, "name"), "f_Head", str(u, "f_Head")));
			m.put("read", list(n, "read").contains(login));
			m.put("reply", replies);
			out.add(m);
		}
		return json(out);
	}

	/** A receiver reads the notice, or replies to it (which reads it too); others and empty replies fail. */
	String answer(BackendServer.Req req, boolean reply) {
		Map<String, Object> n = store.first("noteices", eq("id", req.get("id")));
		String msid = req.get("msid");
		String content = req.get("content", "").trim();
		if (n == null || !receivers(n).contains(msid) || (reply && content.isEmpty())) {
			return "fail";
		}
		synchronized (store) {
			if (!list(n, "read").contains(msid)) {
				list(n, "read").add(msid);
			}
			if (reply) {
				list(n, "replies").add(new LinkedHashMap<>(Map.of("login", msid, "content", content, "time", LoginHandler.now())));
			}
		}
		return "success";
	}
}
