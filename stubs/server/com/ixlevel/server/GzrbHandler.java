// Part of the backend stand-in (see BackendServer): daily, weekly and monthly work reports
// (/gzrb_v2 and the week and month report services, by "method"). A report is kept in the Store
// table gzrb_reports with its kind (day, week, month), writer, the day it sums up (summaryDate),
// the plan and summary rows, the remark and the photos; one report a day, week or month per writer. The time
// spans of a daily report (and the plan rows of the older daily form, /get_gzrb_jh_sj) come from
// gzrb_spans, the work items of a weekly or monthly summary from gzrb_items; the visit statistics
// of a report are computed from the visits table (khbf). A report can be edited only on the day it
// was written. Superiors read their subordinates' reports.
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

public class GzrbHandler extends Handler {

	private GzrbHandler(Store store) {
		super(store);
	}

	public static void register(BackendServer s) {
		GzrbHandler h = new GzrbHandler(s.store);
		s.route("/gzrb_v2", req -> h.handle(req, "day"));
		s.route("/Platform/weekWorkReport/WeekWorkReportService.ashx", req -> h.handle(req, "week"));
		s.route("/Platform/monthWorkReport/MonthWorkReportService.ashx", req -> h.handle(req, "month"));
		s.route("/get_gzrb_jh_sj", h::planSpans);
	}

	/** The older daily form's plan rows: each time span of gzrb_spans, named as the report detail shows it. */
	String planSpans(BackendServer.Req req) {
		if (user(req.get("login")) == null) {
			return "noexist";
		}
		List<Object> out = new ArrayList<>();
		for (Map<String, Object> span : store.find("gzrb_spans", r -> true)) {
			Map<String, Object> m = new LinkedHashMap<>(span);
			m.put("name", str(span, "hour") + " " + str(span, "start") + "-" + str(span, "end"));
			out.add(m);
		}
		return json(out);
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
		return json(page(rows, req, r -> {
			Map<String, Object> vo = fields(new LinkedHashMap<>(), r, "id");
			vo.put("userName", name(str(r, "login")));
			vo.put("dept", dept(str(r, "login")));
			return fields(vo, r, "pubTime", "remark");
		}, "data", "hasNext"));
	}

	/** As GzRbItemV2Entity reads it: the report (work) and the writer's visits in its period (statistics). */
	Map<String, Object> detail(Map<String, Object> r) {
		Map<String, Object> work = new LinkedHashMap<>();
		fields(work, r, "id", "pubTime", "planDate", "summaryDate");
		work.put("publisher", name(str(r, "login")));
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
			fields(item, span, "hour", "start", "end");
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
		String today = now().substring(0, 10);
		if (user(login) == null || ("day".equals(kind) && data.get("planDate") == null)) {
			return result("fail", "参数错误");
		}
		Map<String, Object> row;
		if ("update".equals(req.get("method"))) {
			row = store.first("gzrb_reports", eq("id", req.get("rbid")));
			if (row == null || !str(row, "login").equals(login)) {
				return result("fail", "日报不存在");
			}
			if (!str(row, "summaryDate").equals(today)) {
				return result("fail_notUpdate", "只能在当天修改");
			}
		} else {
			if (store.first("gzrb_reports", r -> str(r, "kind").equals(kind) && str(r, "login").equals(login)
					&& inPeriod(kind, str(r, "summaryDate"), today)) != null) {
				return result("fail", "day".equals(kind) ? "今天的日报已经提交过了" : "week".equals(kind) ? "本周的周报已经提交过了" : "本月的月报已经提交过了");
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
			for (String field : req.files.keySet()) { // the summary and plan photos (zjzp0.., jhzp0..)
				row.put(field, keep(req, field, "/upload/" + req.files.get(field)));
			}
			row.put("pubTime", now());
			if (!row.containsKey("id")) {
				store.insert("gzrb_reports", row);
			}
		}
		return result("success", "提交成功");
	}
}
