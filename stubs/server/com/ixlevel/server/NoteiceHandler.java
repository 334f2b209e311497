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

public class NoteiceHandler extends Handler {

	private NoteiceHandler(Store store) {
		super(store);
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
		return json(page(rows, req, n -> {
			Map<String, Object> sender = user(str(n, "sender"));
			Map<String, Object> vo = fields(new LinkedHashMap<>(), n, "id", "title", "content");
			vo.put("publisher", str(sender, "name"));
			vo.put("dept", deptName(sender));
			vo.put("time", str(n, "time"));
			vo.put("readCount", String.valueOf(list(n, "read").size()));
			vo.put("readed", list(n, "read").contains(msid));
			return vo;
		}, "data", "hasNext"));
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
		n.put("time", now());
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
				list(n, "replies").add(new LinkedHashMap<>(Map.of("login", msid, "content", content, "time", now())));
			}
		}
		return "success";
	}
}
