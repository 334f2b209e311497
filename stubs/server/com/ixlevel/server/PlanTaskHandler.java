// Part of the backend stand-in (see BackendServer): work plans and their progress, tasks, to-dos and
// the subordinates' work lists. What the app posts is kept in the Store tables plans, plan_progress,
// tasks and todos; a plan belongs to its msid (login) and its day, a task/to-do has a sender and
// receivers, with its progress entries, comments and replies kept in the row. The subordinates' lists
// read the other parts' tables (kq_records, xxcj, visits, orders, application tables) filtered to
// the logged-in user's reporting chain.
package com.ixlevel.server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static com.ixlevel.server.Store.eq;
import static com.ixlevel.server.Store.json;
import static com.ixlevel.server.Store.str;

public class PlanTaskHandler extends Handler {

	private PlanTaskHandler(Store store) {
		super(store);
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
		s.route("/work_file", h::workFile);
		s.route("/send_task", req -> "add".equals(req.get("action")) ? h.addTask(req) : "fail");
		s.route("/get_task", h::task);
		s.route("/dai_ban_shi_xiang", h::todo);
		// the subordinates' work: other parts' tables, limited to the user's reporting chain
		s.route("/xsgz_kq", h::xsgzKq);
		s.route("/xsgz_xxcj", h::xsgzXxcj);
		s.route("/xsgz_fenjiu_get_khbf", req -> h.xsgzVisits(req, h.subordinates(req.get("login"))));
		s.route("/xsgz_fenjiu_get_user_khbf", req -> h.xsgzVisits(req, List.of(req.get("login", ""))));
		s.route("/xsgz_get_orders", h::xsgzOrders);
		ShenQingHandler sq = ShenQingHandler.of(s.store);
		s.route("/xsgz_get_all_sqsp", req -> {
			String table = req.get("action", "").startsWith("l_") ? "leave_apps" : "item_apps";
			List<String> who = h.staff(req.get("msid"), req.get("action", "").endsWith("_other") ? req.get("proposer") : null);
			String month = day(req.get("month", "") + "-1");
			return page(h.store.find(table, r -> who.contains(str(r, "login"))
					&& (month == null || str(r, "sendTime").startsWith(month.substring(0, 7)))), req, sq::shenQingVo);
		});
		ShenQingHandler.action(s, ShenQingHandler.TRIP, "cc_get_all", req -> {
			List<String> who = h.subordinates(req.get("msid"));
			String month = req.get("month", "");
			return page(h.store.find("trip_apps", r -> who.contains(str(r, "login")) && str(r, "sendTime").startsWith(month)), req, sq::tripVo);
		});
		h.deptList(s, "/shenqing_feiyong", "fee_apps", sq::feeVo);
		h.deptList(s, "/shenqing_huokuan", "goods_apps", sq::goodsVo);
		h.deptList(s, "/shenqing_jiage", "price_apps", sq::priceVo);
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

	/** The uploaded files of the request with the given field prefix, as {pid, name}, each kept at file(pid). */
	private List<Object> uploaded(BackendServer.Req req, String prefix) {
		List<Object> list = new ArrayList<>();
		for (Map.Entry<String, String> f : req.files.entrySet()) {
			if (f.getKey().startsWith(prefix)) {
				String pid = String.valueOf(store.nextId());
				keep(req, f.getKey(), file(pid));
				list.add(new LinkedHashMap<>(Map.of("pid", pid, "name", f.getValue())));
			}
		}
		return list;
	}

	/** Where an uploaded photo or attachment of a plan, progress entry, task or to-do is served. */
	private static String file(Object pid) {
		return "/work_file?id=" + pid;
	}

	/** Where a row's attachment is served: its upload, or for a row kept without one, workFile. */
	private static String fujian(Map<String, Object> r, String table) {
		if (str(r, "fjmc").isEmpty()) {
			return "";
		}
		return str(r, "fjid").isEmpty() ? "/work_file?table=" + table + "&id=" + str(r, "id") : file(str(r, "fjid"));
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
		vo.put("fujian", fujian(p, "plans"));
		vo.put("imgData", images(p));
		return vo;
	}

	@SuppressWarnings("unchecked")
	private static List<Object> images(Map<String, Object> row) {
		List<Object> list = new ArrayList<>();
		for (Object o : (List<Object>) row.getOrDefault("images", new ArrayList<>())) {
			Map<String, Object> img = (Map<String, Object>) o;
			String url = file(str(img, "pid"));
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
			p.put("fjid", str((Map<String, Object>) f, "pid"));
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
		vo.put("fujian", fujian(r, "plan_progress"));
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
	@SuppressWarnings("unchecked")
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
		r.put("fjid", files.isEmpty() ? "" : str((Map<String, Object>) files.get(0), "pid"));
		return saved(progressVo(store.insert("plan_progress", r)));
	}

	/** The attachment of a row kept without its upload (not sent by the app): the server keeps its name and the entry's text. */
	String workFile(BackendServer.Req req) {
		if (!List.of("plans", "plan_progress", "tasks", "todos").contains(req.get("table"))) {
			return "";
		}
		Map<String, Object> r = store.first(req.get("table"), eq("id", req.get("id")));
		return r == null ? "" : str(r, "fjmc") + "\n" + str(r, "content") + "\n";
	}

	// ---------- tasks and to-dos ----------

	/** One page (from 1) of the rows, newest first: {data, hasNext} (an empty page too: the lists stay refreshable). */
	static String page(List<Map<String, Object>> rows, BackendServer.Req req, java.util.function.Function<Map<String, Object>, Object> vo) {
		int size = Integer.parseInt(req.get("size", "10")), page = Math.max(1, Integer.parseInt(req.get("page", "1")));
		return json(page(newest(rows), page, size, vo, "data", "hasNext"));
	}

	/** 进行中 / 逾期未完成 / 完成 / 逾期完成 of an accepted task, "" before. */
	static String completeState(Map<String, Object> t) {
		if (!"已接".equals(str(t, "state"))) {
			return "";
		}
		String end = str(t, "endTime"), done = str(t, "finishTime");
		if (!done.isEmpty()) {
			return done.compareTo(end) > 0 ? "逾期完成" : "完成";
		}
		return now().compareTo(end) > 0 ? "逾期未完成" : "进行中";
	}

	/** A task row as TaskItemStateVo reads it; UserName is the other side (the sender for the receiver). */
	private Map<String, Object> taskItem(Map<String, Object> t, boolean toMe) {
		String sender = str(t, "sender"), receiver = str(t, "receiver");
		Map<String, Object> vo = new LinkedHashMap<>();
		vo.put("F_ID", t.get("id"));
		vo.put("F_Title", t.get("title"));
		vo.put("F_Content", t.get("content"));
		vo.put("F_Time", t.get("time"));
		vo.put("F_EndTime", t.get("endTime"));
		vo.put("F_State", t.get("state"));
		vo.put("F_Process", completeState(t));
		vo.put("UserName", name(toMe ? sender : receiver));
		vo.put("CategoryName", dept(sender));
		vo.put("F_SenderName", name(sender));
		vo.put("F_SenderHead", str(user(sender), "f_Head"));
		vo.put("senderHead", str(user(sender), "f_Head"));
		vo.put("F_ReceiverName", name(receiver));
		vo.put("F_ReceiverHead", str(user(receiver), "f_Head"));
		vo.put("receiverHead", str(user(receiver), "f_Head"));
		return vo;
	}

	/** The detail as TaskItemShowVo reads it (tasks and to-dos). */
	@SuppressWarnings("unchecked")
	private Map<String, Object> detail(Map<String, Object> t, String table) {
		Map<String, Object> vo = new LinkedHashMap<>();
		vo.put("title", t.get("title"));
		vo.put("content", t.get("content"));
		vo.put("note", t.get("note"));
		vo.put("state", t.get("state"));
		vo.put("completeState", completeState(t));
		List<String> names = new ArrayList<>();
		for (Object r : list(t, "receivers")) {
			names.add(name((String) r));
		}
		vo.put("jsrs", String.join("、", names));
		vo.put("images", images(t));
		List<Object> files = new ArrayList<>();
		if (!str(t, "fjmc").isEmpty()) {
			files.add(Map.of("pid", str(t, "id"), "name", str(t, "fjmc"), "url", fujian(t, table)));
		}
		vo.put("files", files);
		List<Object> processes = new ArrayList<>();
		for (Object o : list(t, "processes")) {
			Map<String, Object> p = new LinkedHashMap<>((Map<String, Object>) o);
			p.put("images", images(p));
			processes.add(p);
		}
		vo.put("processes", processes);
		vo.put("replies", list(t, "replies"));
		return vo;
	}

	/** A new task or to-do row of the form's sender, title, content, photos and file. */
	@SuppressWarnings("unchecked")
	private Map<String, Object> newItem(BackendServer.Req req) {
		Map<String, Object> t = new LinkedHashMap<>();
		t.put("sender", req.get("login"));
		t.put("title", req.get("title"));
		t.put("content", req.get("content"));
		t.put("time", now().substring(0, 16));
		t.put("images", uploaded(req, "ImgPath"));
		List<Object> files = uploaded(req, "Fujian");
		files.addAll(uploaded(req, "fujian"));
		t.put("fjmc", files.isEmpty() ? "" : str((Map<String, Object>) files.get(0), "name"));
		t.put("fjid", files.isEmpty() ? "" : str((Map<String, Object>) files.get(0), "pid"));
		return t;
	}

	String addTask(BackendServer.Req req) {
		String receiver = req.get("receiver", "");
		if (user(req.get("login")) == null || user(receiver) == null) {
			return result("fail", "请选择任务接收人！");
		}
		if (req.get("title", "").trim().isEmpty() || req.get("content", "").trim().isEmpty() || day(req.get("endTime")) == null) {
			return result("fail", "任务信息不完整！");
		}
		Map<String, Object> t = newItem(req);
		t.put("receiver", receiver);
		t.put("receivers", new ArrayList<>(List.of(receiver)));
		t.put("endTime", req.get("endTime"));
		t.put("state", "待接");
		t.put("note", "");
		t.put("finishTime", "");
		store.insert("tasks", t);
		return result("ok", "发送成功");
	}

	/** @get_task: the lists (received, appointed, the subordinates'), the detail and what the two sides do to a task. */
	synchronized String task(BackendServer.Req req) {
		String action = req.get("action", ""), login = req.get("login");
		switch (action) {
			case "getReceivedTask":
				return user(login) == null ? "noexist" : page(store.find("tasks", eq("receiver", login)), req, t -> taskItem(t, true));
			case "getAppointedTask":
				return user(login) == null ? "noexist" : page(store.find("tasks", eq("sender", login)), req, t -> taskItem(t, false));
			case "getPuisneTask": {
				if (user(login) == null) {
					return "noexist";
				}
				List<String> staff = subordinates(login);
				String from = day(req.get("StartDate")), to = day(req.get("EndDate"));
				return page(store.find("tasks", t -> staff.contains(str(t, "receiver"))
						&& (from == null || str(t, "time").compareTo(from) >= 0)
						&& (to == null || str(t, "time").substring(0, 10).compareTo(to) <= 0)), req, t -> taskItem(t, false));
			}
		}
		Map<String, Object> t = store.first("tasks", eq("id", req.get("id", req.get("taskId"))));
		if (t == null) {
			return "getTaskInfo".equals(action) ? "fail" : result("fail", "任务不存在！");
		}
		switch (action) {
			case "getTaskInfo":
				return json(detail(t, "tasks"));
			case "accept":
			case "reject":
				if (!"待接".equals(str(t, "state"))) {
					return result("fail", "该任务已经处理过了！");
				}
				t.put("state", action.equals("accept") ? "已接" : "拒绝");
				t.put("note", req.get("note", ""));
				return result("ok", "");
			case "addProcess": {
				String cs = completeState(t);
				if (!cs.equals("进行中") && !cs.equals("逾期未完成")) {
					return result("fail", "该任务不能添加进度！");
				}
				Map<String, Object> p = new LinkedHashMap<>();
				p.put("content", req.get("content"));
				p.put("time", now().substring(0, 16));
				p.put("images", uploaded(req, "Fujian"));
				list(t, "processes").add(p);
				if ("true".equals(req.get("finish"))) {
					t.put("finishTime", now().substring(0, 16));
				}
				return result("ok", "");
			}
			case "comment":
			case "reply":
				if (!str(t, "sender").equals(login) && !str(t, "receiver").equals(login)) {
					return result("fail", "您不能评论该任务！");
				}
				return say(t, req);
		}
		return "fail";
	}

	/** A comment (no replyId) starts a group of the replies list; a reply joins the group of the reply it answers. */
	@SuppressWarnings("unchecked")
	private String say(Map<String, Object> t, BackendServer.Req req) {
		String login = req.get("login"), content = req.get("content", "").trim();
		if (user(login) == null || content.isEmpty()) {
			return result("fail", "回复内容不能为空！");
		}
		Map<String, Object> r = new LinkedHashMap<>();
		r.put("replyId", String.valueOf(store.nextId()));
		r.put("content", content);
		r.put("time", now().substring(0, 16));
		String target = req.get("replyId");
		if (target == null) {
			r.put("respondent", name(login));
			r.put("respondentId", login);
			r.put("replyerHead", str(user(login), "f_Head"));
			list(t, "replies").add(new ArrayList<>(List.of(r)));
			return json(r);
		}
		for (Object g : list(t, "replies")) {
			List<Object> group = (List<Object>) g;
			if (group.stream().anyMatch(o -> target.equals(str((Map<String, Object>) o, "replyId")))) {
				String to = req.get("respondentId");
				r.put("respondent", name(to));
				r.put("respondentBy", name(login));
				r.put("respondentId", login);
				r.put("replyerHead", str(user(to), "f_Head"));
				r.put("replyByHead", str(user(login), "f_Head"));
				group.add(r);
				return json(r);
			}
		}
		return result("fail", "回复的留言不存在！");
	}

	/** @dai_ban_shi_xiang: to-dos sent to several people; lists, detail, add, leave a message, reply. */
	synchronized String todo(BackendServer.Req req) {
		String action = req.get("action", ""), login = req.get("login");
		switch (action) {
			case "getMyDbsx":
				return user(login) == null ? "noexist" : page(store.find("todos", r -> list(r, "receivers").contains(login)), req, this::todoItem);
			case "getAppointedDbsx":
				return user(login) == null ? "noexist" : page(store.find("todos", eq("sender", login)), req, this::todoItem);
			case "add": {
				List<String> to = new ArrayList<>();
				for (String r : req.get("receiver", "").split(",")) {
					if (user(r) != null) {
						to.add(r);
					}
				}
				if (user(login) == null || to.isEmpty() || req.get("title", "").trim().isEmpty()) {
					return result("fail", "请选择接收人！");
				}
				Map<String, Object> t = newItem(req);
				t.put("receivers", to);
				store.insert("todos", t);
				return result("ok", "发送成功");
			}
		}
		Map<String, Object> t = store.first("todos", eq("id", req.get("id", req.get("dbsxId"))));
		if (t == null) {
			return "getDbsxInfo".equals(action) ? "fail" : result("fail", "待办事项不存在！");
		}
		if ("getDbsxInfo".equals(action)) {
			return json(detail(t, "todos"));
		}
		if (!str(t, "sender").equals(login) && !list(t, "receivers").contains(login)) {
			return result("fail", "您不能回复该待办事项！");
		}
		return "message".equals(action) || "reply".equals(action) ? say(t, req) : "fail";
	}

	// ---------- the subordinates' work ----------

	/** The logins a manager asks about: one subordinate (when given and his) or all of them. */
	List<String> staff(String login, String one) {
		List<String> all = subordinates(login);
		return one == null || one.isEmpty() ? all : all.contains(one) ? List.of(one) : List.of();
	}

	/** Check-ins of a month (LocationHandler's kq_records), normal (kqjg 1: on time, at the place) or not. */
	String xsgzKq(BackendServer.Req req) {
		if (user(req.get("sjhm")) == null) {
			return "noexist";
		}
		List<String> who = staff(req.get("sjhm"), req.get("querySjhms"));
		String month = req.get("year", "") + "-" + req.get("month", "");
		String kqjg = req.get("kqjg");
		List<Map<String, Object>> rows = store.find("kq_records", r -> who.contains(str(r, "login")) && str(r, "kqsj").startsWith(month)
				&& (kqjg == null || kqjg.equals("1".equals(str(r, "gzjg")) && "1".equals(str(r, "ddjg")) ? "1" : "0")));
		rows.sort(java.util.Comparator.comparing(r -> str(r, "kqsj")));
		return page(rows, req, r -> r);
	}

	/** Info collections (InfoHandler's xxcj) of the staff in a date range. */
	String xsgzXxcj(BackendServer.Req req) {
		if (user(req.get("msid")) == null) {
			return "noexist";
		}
		List<String> who = staff(req.get("msid"), req.get("staff"));
		String from = day(req.get("startDate")), to = day(req.get("endDate"));
		return page(store.find("xxcj", r -> who.contains(str(r, "login")) && inRange(str(r, "time"), from, to)), req, new InfoHandler(store)::xxcjVo);
	}

	static boolean inRange(String time, String from, String to) {
		return (from == null || time.compareTo(from) >= 0) && (to == null || time.length() >= 10 && time.substring(0, 10).compareTo(to) <= 0);
	}

	/** Customer visits (KhbfHandler's visits) of these logins, as FenjiuKhbfJlListVo. */
	String xsgzVisits(BackendServer.Req req, List<String> who) {
		String from = day(req.get("startDate")), to = day(req.get("endDate"));
		return page(store.find("visits", v -> who.contains(str(v, "login")) && inRange(str(v, "startTime"), from, to)), req, v -> {
			Map<String, Object> vo = fields(new LinkedHashMap<>(), v, "khbfId", "khmc", "khlxmc", "cfckdh", "checkState", "wz", "warp", "startTime", "endTime");
			vo.put("userName", name(str(v, "login")));
			vo.put("categoryName", dept(str(v, "login")));
			return vo;
		});
	}

	/** Orders (SaleHandler's orders) of the staff on a day, by state: 0 待审核, 2 作废, 10-12 处理 with logistics 0-2. */
	String xsgzOrders(BackendServer.Req req) {
		if (user(req.get("sjhm")) == null) {
			return "noexist";
		}
		List<String> who = staff(req.get("sjhm"), req.get("querySjhms"));
		String date = req.get("date", ""), state = req.get("state");
		return page(store.find("orders", o -> who.contains(str(o, "sjhm")) && str(o, "xdsj").startsWith(date) && (state == null
				|| (state.length() == 2 ? "1".equals(str(o, "state")) && state.endsWith(str(o, "logisticsState")) : state.equals(str(o, "state"))))),
				req, o -> {
					Map<String, Object> vo = new LinkedHashMap<>(o);
					vo.put("userName", name(str(o, "sjhm")));
					vo.put("categoryName", dept(str(o, "sjhm")));
					return vo;
				});
	}

	/** action GetDeptDataList of an application path: the rows of the login's staff sent in a date range. */
	void deptList(BackendServer s, String path, String table, java.util.function.Function<Map<String, Object>, Object> vo) {
		ShenQingHandler.action(s, path, "GetDeptDataList", req -> {
			List<String> who = subordinates(req.get("login"));
			String from = day(req.get("startDate")), to = day(req.get("endDate"));
			return page(store.find(table, r -> who.contains(str(r, "login")) && inRange(str(r, "sendTime"), from, to)), req, vo);
		});
	}

	private Map<String, Object> todoItem(Map<String, Object> t) {
		String sender = str(t, "sender");
		Map<String, Object> vo = new LinkedHashMap<>();
		vo.put("F_ID", t.get("id"));
		vo.put("F_Title", t.get("title"));
		vo.put("F_Time", t.get("time"));
		vo.put("UserName", name(sender));
		vo.put("CategoryName", dept(sender));
		vo.put("senderHead", str(user(sender), "f_Head"));
		return vo;
	}
}
