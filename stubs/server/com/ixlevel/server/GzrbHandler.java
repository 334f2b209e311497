// Part of the backend stand-in (see BackendServer): daily, weekly and monthly work reports
// (/gzrb_v2 and the week and month report services, by "method"). A report is kept in the Store
// table gzrb_reports with its kind (day, week, month), writer, the day it sums up (summaryDate),
// the plan and summary rows and the remark; one report a day, week or month per writer. The time
// spans of a daily report come from gzrb_spans, the work items of a weekly or monthly summary from
// gzrb_items; the visit statistics of a report are computed from the visits table (khbf). A report
// can be edited only on the day it was written. Superiors read their subordinates' reports.
package com.ixlevel.server;

import com.google.gson.reflect.TypeToken;

import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import static com.ixlevel.server.Store.eq;
import static com.ixlevel.server.Store.json;
import static com.ixlevel.server.Store.str;

public class GzrbHandler {

	private final Store store;

	private GzrbHandler(Store store) {
		this.store = store;
	}

	public static void register(BackendServer s) {
		GzrbHandler h = new GzrbHandler(s.store);
		s.route("/gzrb_v2", req -> h.handle(req, "day"));
		s.route("/Platform/weekWorkReport/WeekWorkReportService.ashx", req -> h.handle(req, "week"));
		s.route("/Platform/monthWorkReport/MonthWorkReportService.ashx", req -> h.handle(req, "month"));
	}

	String handle(BackendServer.Req req, String kind) {
		Map<String, Object> u = user(req.get("login"));
		if (u == null && !"Add".equals(req.get("method")) && !"update".equals(req.get("method"))) {
			return "noexist";
		}
		switch (req.get("method", "")) {
			case "GetSpanSettings":
				return json(store.find("gzrb_spans", r -> true));
			case "getGzxm":
				return json(store.find("gzrb_items", r -> true));
			case "GetMyDaywork":
				return page(req, kind, r -> str(r, "login").equals(req.get("login")));
			case "GetDeptDaywork":
				return page(req, kind, r -> below(str(r, "login"), req.get("login")));
			case "GetDayworkDetail": {
				Map<String, Object> r = store.first("gzrb_reports", eq("id", req.get("id")));
				boolean may = r != null && (str(r, "login").equals(req.get("login")) || below(str(r, "login"), req.get("login")));
				return may ? json(detail(r)) : "noexist";
			}
			case "Add":
			case "update":
				return save(req, kind);
			default:
				return "fail";
		}
	}

	Map<String, Object> user(String login) {
		return login == null ? null : store.first("users", eq("login", login));
	}

	/** True when boss is someone the login reports to, directly or further up. */
	boolean below(String login, String boss) {
		for (Map<String, Object> u = user(login); u != null && !str(u, "superior").isEmpty(); u = user(str(u, "superior"))) {
			if (str(u, "superior").equals(boss)) {
				return true;
			}
		}
		return false;
	}

	/** One page of the kind's reports the filter keeps (and within startDate..endDate when given), newest first. */
	String page(BackendServer.Req req, String kind, Predicate<Map<String, Object>> filter) {
		String from = req.get("startDate", "");
		String to = req.get("endDate", "9999");
		List<Map<String, Object>> rows = store.find("gzrb_reports", r -> str(r, "kind").equals(kind) && filter.test(r)
				&& str(r, "summaryDate").compareTo(from) >= 0 && str(r, "summaryDate").compareTo(to) <= 0);
		rows.sort((a, b) -> str(b, "pubTime").compareTo(str(a, "pubTime")));
		int size = Integer.parseInt(req.get("size", "10"));
		int start = (Integer.parseInt(req.get("page", "1")) - 1) * size;
		List<Object> data = new ArrayList<>();
		for (int i = Math.max(start, 0); i < rows.size() && i < start + size; i++) {
			Map<String, Object> r = rows.get(i);
			Map<String, Object> u = user(str(r, "login"));
			Map<String, Object> vo = new LinkedHashMap<>();
			vo.put("id", str(r, "id"));
			vo.put("userName", str(u, "name"));
			vo.put("dept", str(store.first("depts", eq("id", str(u, "deptId"))), "text"));
			vo.put("pubTime", str(r, "pubTime"));
			vo.put("remark", str(r, "remark"));
			data.add(vo);
		}
		Map<String, Object> out = new LinkedHashMap<>();
		out.put("data", data);
		out.put("hasNext", rows.size() > start + size);
		return json(out);
	}

	/** As GzRbItemV2Entity reads it: the report (work) and the writer's visits in its period (statistics). */
	Map<String, Object> detail(Map<String, Object> r) {
		Map<String, Object> work = new LinkedHashMap<>();
		work.put("id", str(r, "id"));
		work.put("pubTime", str(r, "pubTime"));
		work.put("planDate", str(r, "planDate"));
		work.put("summaryDate", str(r, "summaryDate"));
		work.put("publisher", str(user(str(r, "login")), "name"));
		work.put("remark", str(r, "remark"));
		work.put("planItems", items(r, "planItems"));
		work.put("summaryItems", items(r, "summaryItems"));
		work.put("planEmployeeWorkItems", r.get("planEmployeeWorkItems"));
		work.put("summaryEmployeeWorkItems", r.get("summaryEmployeeWorkItems"));
		work.put("planContent", str(r, "jhnr"));
		work.put("summaryContent", str(r, "zjnr"));
		long total = 0;
		List<Object> details = new ArrayList<>();
		String day = str(r, "summaryDate");
		for (Map<String, Object> v : store.find("visits", v -> str(v, "login").equals(str(r, "login")))) {
			String end = str(v, "endTime");
			if (end.length() >= 10 && inPeriod(str(r, "kind"), day, end.substring(0, 10))) {
				total += Long.parseLong(str(v, "bfDuration").isEmpty() ? "0" : str(v, "bfDuration"));
				details.add(Map.of("cusName", str(v, "khmc"), "visitDur", str(v, "bfDuration").isEmpty() ? "0" : str(v, "bfDuration")));
			}
		}
		Map<String, Object> statistics = new LinkedHashMap<>();
		statistics.put("totalVisitCount", String.valueOf(details.size()));
		statistics.put("totalVisitDuration", String.valueOf(total));
		statistics.put("visitDurationDetail", details);
		return Map.of("work", work, "statistics", statistics);
	}

	/** The rows with their time span (daily: hour, start, end) or work item (weekly, monthly: gzxmName, zjnr). */
	@SuppressWarnings("unchecked")
	List<Object> items(Map<String, Object> r, String key) {
		List<Object> out = new ArrayList<>();
		for (Object o : (List<Object>) r.getOrDefault(key, new ArrayList<>())) {
			Map<String, Object> item = new LinkedHashMap<>((Map<String, Object>) o);
			Map<String, Object> span = store.first("gzrb_spans", eq("id", str(item, "spanId")));
			Map<String, Object> gzxm = store.first("gzrb_items", eq("gzxmId", str(item, "gzxmId")));
			item.put("id", str(item, "spanId"));
			item.put("hour", str(span, "hour"));
			item.put("start", str(span, "start"));
			item.put("end", str(span, "end"));
			item.put("gzxmName", str(gzxm, "gzxmName"));
			item.put("zjnr", str(item, "content"));
			out.add(item);
		}
		return out;
	}

	/** Whether a day falls in the report's period: its day, its week (Monday to Sunday) or its month. */
	static boolean inPeriod(String kind, String reportDay, String day) {
		return period(kind, reportDay).equals(period(kind, day));
	}

	static String period(String kind, String day) {
		LocalDate d = LocalDate.parse(day);
		switch (kind) {
			case "week":
				return d.minusDays(d.getDayOfWeek().getValue() - 1).toString();
			case "month":
				return day.substring(0, 7);
			default:
				return day;
		}
	}

	/** Add (one a period per writer) or update (his own, on the day written); answers {result, msg}. */
	String save(BackendServer.Req req, String kind) {
		Map<String, Object> data = Store.GSON.fromJson(req.get("data", "{}"), new TypeToken<LinkedHashMap<String, Object>>() {
		}.getType());
		String login = (String) data.get("login");
		String today = LoginHandler.now().substring(0, 10);
		if (user(login) == null || ("day".equals(kind) && data.get("planDate") == null)) {
			return LoginHandler.result("fail", "参数错误");
		}
		Map<String, Object> row;
		if ("update".equals(req.get("method"))) {
			row = store.first("gzrb_reports", eq("id", req.get("rbid")));
			if (row == null || !str(row, "login").equals(login)) {
				return LoginHandler.result("fail", "日报不存在");
			}
			if (!str(row, "summaryDate").equals(today)) {
				return LoginHandler.result("fail_notUpdate", "只能在当天修改");
			}
		} else {
			if (store.first("gzrb_reports", r -> str(r, "kind").equals(kind) && str(r, "login").equals(login)
					&& inPeriod(kind, str(r, "summaryDate"), today)) != null) {
				return LoginHandler.result("fail", "day".equals(kind) ? "今天的日报已经提交过了" : "week".equals(kind) ? "本周的周报已经提交过了" : "本月的月报已经提交过了");
			}
			row = new LinkedHashMap<>();
			row.put("kind", kind);
			row.put("login", login);
			row.put("summaryDate", today);
		}
		synchronized (store) {
			for (String key : new String[] {"planDate", "remark", "planItems", "summaryItems", "planEmployeeWorkItems",
					"summaryEmployeeWorkItems", "jhnr", "zjnr"}) {
				row.put(key, data.containsKey(key) ? data.get(key) : "planDate".equals(key) ? LocalDate.parse(today).plus(1, ChronoUnit.DAYS).toString() : key.endsWith("Items") ? new ArrayList<>() : "");
			}
			row.put("pubTime", LoginHandler.now());
			if (!row.containsKey("id")) {
				store.insert("gzrb_reports", row);
			}
		}
		return LoginHandler.result("success", "提交成功");
	}
}
