// Part of the backend stand-in (see BackendServer): work plans and their progress, tasks, to-dos and
// the subordinates' work lists. What the app posts is kept in the Store tables plans, plan_progress,
// tasks and todos; a plan belongs to its msid (login) and its day, a task/to-do has a sender and
// receivers, with its progress entries, comments and replies kept in the row. The subordinates' lists
// read the other parts' tables (kq_records, xxcj, visits, orders, application tables) filtered to
// the logged-in user's reporting chain.
package com.ixlevel.server;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static com.ixlevel.server.Store.eq;
import static com.ixlevel.server.Store.json;
import static com.ixlevel.server.Store.str;

public class PlanTaskHandler {

	private final Store store;

	private PlanTaskHandler(Store store) {
		this.store = store;
	}

	public static void register(BackendServer s) {
		PlanTaskHandler h = new PlanTaskHandler(s.store);
		s.route("/getWorkPlan", h::plans);
		s.route("/uploadWorkPlan", req -> h.savePlan(req, new LinkedHashMap<>()));
		s.route("/update_gzjh", req -> {
			Map<String, Object> p = h.store.first("plans", eq("id", req.get("Id")));
			return p == null || !str(p, "msid").equals(req.get("Msid")) ? "fail" : h.savePlan(req, p);
		});
		s.route("/delgzjh", req -> h.delete("plans", req, "msid"));
		s.route("/finishGzjh", h::finishPlan);
		s.route("/getWorkProgress", h::progresses);
		s.route("/uploadWorkPlanProgress", h::addProgress);
		s.route("/delGzjh_progress", req -> h.delete("plan_progress", req, "msid"));
		s.route("/plan_file", h::planFile);
	}

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	Map<String, Object> user(String login) {
		return login == null ? null : store.first("users", eq("login", login));
	}

	/** "2026-12-4", "2026/12/04 0:00:00" -> "2026-12-04" (the day a plan belongs to), null if not a date. */
	static String day(String s) {
		if (s == null) {
			return null;
		}
		String[] p = s.trim().split("[ T]")[0].split("[-/]");
		try {
			return String.format("%04d-%02d-%02d", Integer.parseInt(p[0]), Integer.parseInt(p[1]), Integer.parseInt(p[2]));
		} catch (RuntimeException e) {
			return null;
		}
	}

	/** The uploaded files of the request with the given field prefix, as {pid, name}. */
	private List<Object> uploaded(BackendServer.Req req, String prefix) {
		List<Object> list = new ArrayList<>();
		for (Map.Entry<String, String> f : req.files.entrySet()) {
			if (f.getKey().startsWith(prefix)) {
				list.add(new LinkedHashMap<>(Map.of("pid", String.valueOf(store.nextId()), "name", f.getValue())));
			}
		}
		return list;
	}

	// ---------- plans ----------

	/** A plan as WorkPlanVo reads it; createTime is written as the app names the day (dateText). */
	private Map<String, Object> planVo(Map<String, Object> p, String dateText) {
		Map<String, Object> vo = new LinkedHashMap<>();
		for (String k : new String[] {"id", "content", "msid", "urgentDegree", "isFinished", "realFinishTime", "isTask",
				"remindTime", "lrsj", "fjmc"}) {
			vo.put(k, p.get(k));
		}
		vo.put("createTime", dateText);
		vo.put("ly", 1);
		vo.put("fujian", str(p, "fjmc").isEmpty() ? "" : "/plan_file?table=plans&id=" + str(p, "id"));
		vo.put("imgData", images(p));
		return vo;
	}

	@SuppressWarnings("unchecked")
	private static List<Object> images(Map<String, Object> row) {
		List<Object> list = new ArrayList<>();
		for (Object o : (List<Object>) row.getOrDefault("images", new ArrayList<>())) {
			Map<String, Object> img = (Map<String, Object>) o;
			String url = "/plan_file?table=images&id=" + str(img, "pid");
			list.add(Map.of("pid", str(img, "pid"), "imgPath", url, "slt", url));
		}
		return list;
	}

	String plans(BackendServer.Req req) {
		if (user(req.get("msid")) == null) {
			return "noexist";
		}
		String day = day(req.get("date"));
		List<Object> list = new ArrayList<>();
		for (Map<String, Object> p : store.find("plans", eq("msid", req.get("msid")))) {
			if (str(p, "day").equals(day)) {
				list.add(planVo(p, req.get("date")));
			}
		}
		return list.isEmpty() ? "nodata" : json(list);
	}

	/** Upload types 1 (new plan) and 8 (changed plan): the form's fields, its new photos and file. */
	@SuppressWarnings("unchecked")
	synchronized String savePlan(BackendServer.Req req, Map<String, Object> p) {
		String day = day(req.get("CreateTime"));
		if (user(req.get("Msid")) == null || req.get("Content", "").trim().isEmpty() || day == null) {
			return "fail";
		}
		boolean isNew = p.isEmpty();
		p.put("msid", req.get("Msid"));
		p.put("content", req.get("Content"));
		p.put("day", day);
		p.put("urgentDegree", Integer.parseInt(req.get("UrgentDegree", "0")));
		p.put("remindTime", req.get("RemindTime", ""));
		List<Object> images = (List<Object>) p.computeIfAbsent("images", k -> new ArrayList<>());
		List<String> gone = List.of(req.get("pids", "").split(","));
		images.removeIf(i -> gone.contains(str((Map<String, Object>) i, "pid")));
		images.addAll(uploaded(req, "ImgPath"));
		if ("1".equals(req.get("isDeleteOldFj"))) {
			p.put("fjmc", "");
		}
		for (Object f : uploaded(req, "Fujian")) {
			p.put("fjmc", str((Map<String, Object>) f, "name"));
		}
		if (isNew) {
			p.put("isFinished", 0);
			p.put("isTask", Integer.parseInt(req.get("IsTask", "0")));
			p.put("realFinishTime", "");
			p.put("lrsj", now());
			p.putIfAbsent("fjmc", "");
			p = store.insert("plans", p);
		}
		return saved(planVo(p, req.get("CreateTime")));
	}

	/** What the upload pipeline reads back: state and the saved row in a one-element data list. */
	private static String saved(Map<String, Object> vo) {
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("state", "success");
		m.put("data", List.of(vo));
		return json(m);
	}

	/** Upload types 7 and 9: the owner removes his plan (not once finished) or his progress entry. */
	String delete(String table, BackendServer.Req req, String owner) {
		Map<String, Object> row = store.first(table, eq("id", req.get("keyValues")));
		if (row == null || !str(row, owner).equals(req.get("msid")) || "1".equals(str(row, "isFinished"))) {
			return "fail";
		}
		store.delete(table, eq("id", req.get("keyValues")));
		if (table.equals("plans")) {
			store.delete("plan_progress", eq("planId", req.get("keyValues")));
		}
		return "success";
	}

	String finishPlan(BackendServer.Req req) {
		Map<String, Object> p = store.first("plans", eq("id", req.get("Id")));
		if (p == null || !str(p, "msid").equals(req.get("Msid"))) {
			return "fail";
		}
		p.put("isFinished", 1);
		p.put("realFinishTime", now());
		return "success";
	}

	private Map<String, Object> progressVo(Map<String, Object> r) {
		Map<String, Object> vo = new LinkedHashMap<>();
		for (String k : new String[] {"id", "content", "msid", "createTime", "fjmc"}) {
			vo.put(k, r.get(k));
		}
		vo.put("ly", 1);
		vo.put("fujian", str(r, "fjmc").isEmpty() ? "" : "/plan_file?table=plan_progress&id=" + str(r, "id"));
		vo.put("imgData", images(r));
		return vo;
	}

	String progresses(BackendServer.Req req) {
		List<Object> list = new ArrayList<>();
		for (Map<String, Object> r : store.find("plan_progress", eq("planId", req.get("planid")))) {
			list.add(progressVo(r));
		}
		return list.isEmpty() ? "nodata" : json(list);
	}

	/** Upload type 2: a progress entry of one's own unfinished plan, with photos and one file. */
	String addProgress(BackendServer.Req req) {
		Map<String, Object> p = store.first("plans", eq("id", req.get("PlanId")));
		if (p == null || !str(p, "msid").equals(req.get("Msid")) || "1".equals(str(p, "isFinished"))
				|| req.get("Content", "").trim().isEmpty()) {
			return "fail";
		}
		Map<String, Object> r = new LinkedHashMap<>();
		r.put("planId", req.get("PlanId"));
		r.put("msid", req.get("Msid"));
		r.put("content", req.get("Content"));
		r.put("createTime", now());
		r.put("images", uploaded(req, "ImgPath"));
		List<Object> files = uploaded(req, "Fujian");
		r.put("fjmc", files.isEmpty() ? "" : str((Map<String, Object>) files.get(0), "name"));
		return saved(progressVo(store.insert("plan_progress", r)));
	}

	/** An attachment or photo of a plan or progress entry: the server keeps its name and the entry's text. */
	String planFile(BackendServer.Req req) {
		if ("images".equals(req.get("table"))) {
			return "image " + req.get("id");
		}
		Map<String, Object> r = store.first(req.get("table"), eq("id", req.get("id")));
		return r == null ? "" : str(r, "fjmc") + "\n" + str(r, "content") + "\n";
	}
}
