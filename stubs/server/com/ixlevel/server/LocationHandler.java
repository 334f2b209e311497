// Part of the backend stand-in (see BackendServer): location and attendance. Keeps the points the tracking
// service uploads (table locations) and answers tracks, tracks as places with stay times, and the
// latest position of a manager's staff from them; keeps check-ins (kq_records) and answers the
// attendance settings (kq_settings, check times from kq_times), the check and the monthly records.
package com.ixlevel.server;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static com.ixlevel.server.Store.eq;
import static com.ixlevel.server.Store.json;
import static com.ixlevel.server.Store.str;

public class LocationHandler extends Handler {

	/** A staff member counts as online when his last point is at most this old. */
	private static final long ONLINE_MS = 30 * 60 * 1000;
	/** Points closer than this to the first point of a stay belong to the stay. */
	private static final double STAY_METRES = 200;
	private static final String[] SLOTS = {"上午上班", "上午下班", "下午上班", "下午下班"};
	private static final String[] SLOT_KEYS = {"swsb", "swxb", "xwsb", "xwxb"};

	private LocationHandler(Store store) {
		super(store);
	}

	public static void register(BackendServer server) {
		LocationHandler h = new LocationHandler(server.store);
		server.route("/send_location", h::sendLocation);
		server.route("/get_track", h::track);
		server.route("/get_zw_location", h::places);
		server.route("/get_locationa", h::locate);
		server.route("/getKqCs", h::kqSettings);
		server.route("/checkKq", h::checkKq);
		server.route("/kaoqin", h::kaoqin);
		server.route("/getKqRecord", h::kqRecords);
	}

	private static long millis(String time) {
		try {
			return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(time.replace('/', '-')).getTime();
		} catch (Exception e) {
			return 0;
		}
	}

	/** Metres between two points on a sphere of the earth's radius. */
	static double distance(double lat1, double lng1, double lat2, double lng2) {
		double a = Math.toRadians(lat1 - lat2), b = Math.toRadians(lng1 - lng2);
		double s = Math.pow(Math.sin(a / 2), 2) + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(b / 2), 2);
		return 2 * 6378137.0 * Math.asin(Math.sqrt(s));
	}

	/** Upload type 0: one point of the tracking service. */
	String sendLocation(BackendServer.Req req) {
		if (user(req.get("msid")) == null || req.get("lat", "").isEmpty() || req.get("lng", "").isEmpty()) {
			return "fail";
		}
		Map<String, Object> row = new LinkedHashMap<>(req.params);
		if (req.get("locTime", "").isEmpty()) {
			row.put("locTime", now());
		}
		store.insert("locations", row);
		return "success";
	}

	/** The user's points in time order, with locTime in [from, to]. */
	private List<Map<String, Object>> points(String login, String from, String to) {
		List<Map<String, Object>> list = store.find("locations", r -> str(r, "msid").equals(login)
				&& str(r, "locTime").compareTo(from) >= 0 && str(r, "locTime").compareTo(to) <= 0);
		list.sort(Comparator.comparing(r -> str(r, "locTime")));
		return list;
	}

	String track(BackendServer.Req req) {
		Map<String, Object> u = user(req.get("msid"));
		if (u == null) {
			return "noexist";
		}
		List<Object> list = new ArrayList<>();
		for (Map<String, Object> p : points(req.get("msid"), req.get("startTime", ""), req.get("endTime", "9999"))) {
			Map<String, Object> vo = new LinkedHashMap<>();
			vo.put("userName", str(u, "name"));
			vo.put("dept", deptName(u));
			vo.put("lat", num(p.get("lat")));
			vo.put("lng", num(p.get("lng")));
			vo.put("speed", num(p.get("speed")));
			vo.put("direction", num(p.get("direction")));
			vo.put("address", str(p, "address"));
			vo.put("time", str(p, "locTime"));
			list.add(vo);
		}
		return list.isEmpty() ? "nodata" : json(list);
	}

	/** The day's points as places: consecutive points near each other make one stay. */
	String places(BackendServer.Req req) {
		if (user(req.get("login")) == null) {
			return "noexist";
		}
		String day = req.get("date", "");
		List<Map<String, Object>> pts = points(req.get("login"), day + " 00:00:00", day + " 23:59:59");
		List<Object> list = new ArrayList<>();
		int i = 0;
		while (i < pts.size()) {
			Map<String, Object> first = pts.get(i);
			int j = i + 1;
			while (j < pts.size() && distance(num(first.get("lat")), num(first.get("lng")),
					num(pts.get(j).get("lat")), num(pts.get(j).get("lng"))) < STAY_METRES) {
				j++;
			}
			long minutes = (millis(str(pts.get(j - 1), "locTime")) - millis(str(first, "locTime"))) / 60000;
			String address = str(first, "address");
			Map<String, Object> vo = new LinkedHashMap<>();
			vo.put("time", str(first, "locTime").substring(11));
			vo.put("stayDue", minutes < 1 ? "" : (minutes >= 60 ? minutes / 60 + "小时" : "") + minutes % 60 + "分钟");
			vo.put("type", "jz".equals(str(first, "locType")) ? 1 : 0);
			vo.put("address", address.isEmpty() ? str(first, "lat") + "," + str(first, "lng") : address);
			list.add(vo);
			i = j;
		}
		return list.isEmpty() ? "nodata" : json(list);
	}

	/** Everyone below the manager in the reporting line. */
	private List<Map<String, Object>> staffOf(String login) {
		List<Map<String, Object>> all = new ArrayList<>();
		for (Map<String, Object> u : store.find("users", eq("superior", login))) {
			all.add(u);
			all.addAll(staffOf(str(u, "login")));
		}
		return all;
	}

	/** The user's latest position as UserLoc reads it; lat/lng 0 when he has sent none. */
	private Map<String, Object> userLoc(Map<String, Object> u) {
		List<Map<String, Object>> pts = points(str(u, "login"), "", "9999");
		Map<String, Object> last = pts.isEmpty() ? null : pts.get(pts.size() - 1);
		Map<String, Object> vo = new LinkedHashMap<>();
		vo.put("userId", str(u, "login"));
		vo.put("userName", str(u, "name"));
		vo.put("lat", last == null ? 0 : num(last.get("lat")));
		vo.put("lng", last == null ? 0 : num(last.get("lng")));
		vo.put("address", str(last, "address"));
		vo.put("time", str(last, "locTime"));
		boolean online = last != null && System.currentTimeMillis() - millis(str(last, "locTime")) <= ONLINE_MS;
		vo.put("status", online ? "Online" : "Offline");
		return vo;
	}

	/** action=LocateAll: the manager's staff with counts; LocateSpecial: the named users that have a position. */
	String locate(BackendServer.Req req) {
		if (user(req.get("login")) == null) {
			return "noexist";
		}
		List<Map<String, Object>> locs = new ArrayList<>();
		if ("LocateSpecial".equals(req.get("action"))) {
			List<String> logins = Arrays.asList(req.get("logins", "").split(","));
			for (Map<String, Object> u : store.find("users", u -> logins.contains(str(u, "login")))) {
				Map<String, Object> loc = userLoc(u);
				if (!str(loc, "time").isEmpty()) {
					locs.add(loc);
				}
			}
			return locs.isEmpty() ? "nodata" : json(locs);
		}
		int online = 0;
		for (Map<String, Object> u : staffOf(req.get("login"))) {
			Map<String, Object> loc = userLoc(u);
			online += "Online".equals(loc.get("status")) ? 1 : 0;
			locs.add(loc);
		}
		if (locs.isEmpty()) {
			return "nodata";
		}
		Map<String, Object> vo = new LinkedHashMap<>();
		vo.put("userCount", locs.size());
		vo.put("onlineCount", online);
		vo.put("userLocInfo", locs);
		return json(vo);
	}

	/** The check-in slot nearest to now (index into SLOTS) and the slot's time. */
	private int slotNow(Calendar c) {
		Map<String, Object> times = store.first("kq_times", r -> true);
		int minute = c.get(Calendar.HOUR_OF_DAY) * 60 + c.get(Calendar.MINUTE);
		int best = 0;
		for (int i = 1; i < SLOTS.length; i++) {
			if (Math.abs(minute - minuteOf(str(times, SLOT_KEYS[i]))) < Math.abs(minute - minuteOf(str(times, SLOT_KEYS[best])))) {
				best = i;
			}
		}
		return best;
	}

	private static int minuteOf(String hhmm) {
		String[] p = hhmm.split(":");
		return p.length < 2 ? 0 : Integer.parseInt(p[0]) * 60 + Integer.parseInt(p[1]);
	}

	/** The user's own settings, else the company's (login ""). */
	private Map<String, Object> settingsOf(String login) {
		Map<String, Object> s = store.first("kq_settings", eq("login", login));
		return s != null ? s : store.first("kq_settings", eq("login", ""));
	}

	String kqSettings(BackendServer.Req req) {
		Map<String, Object> s = settingsOf(req.get("sjhm"));
		if (user(req.get("sjhm")) == null) {
			return "noexist";
		}
		if (s == null) {
			return "nodata";
		}
		Map<String, Object> vo = new LinkedHashMap<>(s);
		vo.put("kqlx", SLOTS[slotNow(Calendar.getInstance())]);
		return json(vo);
	}

	private boolean checkedIn(String login, String day, String kqlx) {
		return store.first("kq_records", r -> str(r, "login").equals(login) && str(r, "kqsj").startsWith(day)
				&& str(r, "kqlx").equals(kqlx)) != null;
	}

	/** "true" when the user may check in now: known, and not yet checked in for this slot today. */
	String checkKq(BackendServer.Req req) {
		String login = req.get("sjhm");
		if (user(login) == null) {
			return "false";
		}
		String day = now().substring(0, 10);
		return checkedIn(login, day, SLOTS[slotNow(Calendar.getInstance())]) ? "false" : "true";
	}

	/** A check-in: kept with its slot, late/early result and whether it lies at the check-in place. */
	String kaoqin(BackendServer.Req req) {
		String login = req.get("sjhm");
		Map<String, Object> u = user(login);
		Calendar c = Calendar.getInstance();
		int slot = slotNow(c);
		String time = now();
		if (u == null || req.get("longitude", "").isEmpty() || req.get("latitude", "").isEmpty()
				|| checkedIn(login, time.substring(0, 10), SLOTS[slot])) {
			return "fail";
		}
		Map<String, Object> s = settingsOf(login);
		int minute = c.get(Calendar.HOUR_OF_DAY) * 60 + c.get(Calendar.MINUTE);
		int due = minuteOf(str(store.first("kq_times", r -> true), SLOT_KEYS[slot]));
		boolean onDuty = slot % 2 == 0;
		double lat = num(req.get("latitude")), lng = num(req.get("longitude"));
		double away = distance(lat, lng, num(s.get("latitude")), num(s.get("longitude")));
		Map<String, Object> row = new LinkedHashMap<>();
		row.put("login", login);
		row.put("userName", str(u, "name"));
		row.put("categoryName", deptName(u));
		row.put("kqlx", SLOTS[slot]);
		row.put("kqsj", time);
		row.put("dwlx", req.get("dwlx", ""));
		row.put("wzlx", (long) num(req.get("wzlx", "0")));
		row.put("wz", req.get("wz", ""));
		row.put("longitude", lng);
		row.put("latitude", lat);
		row.put("warp", num(req.get("warp", "0")));
		row.put("bdjg", (long) num(req.get("bdjg", "1")));
		row.put("gzjg", onDuty ? (minute > due ? 2 : 1) : (minute < due ? 3 : 1));
		row.put("kqdmc", str(s, "kqdmc"));
		row.put("kqdjd", num(s.get("longitude")));
		row.put("kqdwd", num(s.get("latitude")));
		row.put("kqdwarp", num(s.get("kqdwarp")));
		row.put("ddjg", away <= num(s.get("kqdwarp")) ? 1 : 0);
		row.put("isValid", 1);
		int n = 1;
		for (String field : req.files.keySet()) {
			String file = req.files.get(field);
			if (n <= 3) {
				row.put("p" + n, keep(req, field, "/kq/" + file));
				row.put("slt" + n, "/kq/" + file);
			}
			n++;
		}
		store.insert("kq_records", row);
		return "success";
	}

	/** One page of the user's records of a month, newest first. */
	String kqRecords(BackendServer.Req req) {
		String login = req.get("sjhm");
		if (user(login) == null) {
			return "noexist";
		}
		String month = req.get("year", "") + "-" + req.get("month", "");
		List<Map<String, Object>> rows = store.find("kq_records", r -> str(r, "login").equals(login) && str(r, "kqsj").startsWith(month));
		rows.sort(Comparator.comparing((Map<String, Object> r) -> str(r, "kqsj")).reversed());
		int page = Math.max(1, Integer.parseInt(req.get("page", "1")));
		int size = Math.max(1, Integer.parseInt(req.get("size", "10")));
		return (page - 1) * size >= rows.size() ? "nodata" : json(page(rows, page, size, r -> r, "data", "hasNext"));
	}
}
