// Part of the backend stand-in (see BackendServer): orders (send_order keeps rows in "orders" as posted:
// sjhm, khdaid, pid1/amount1/moneys1…, plus xdsj), order statistics, terminal stock counts ("kucun"),
// product stock and stock in/out records ("crk"). Every answer is computed from these tables and
// the seeded products, customers and users.
package com.ixlevel.server;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import com.google.gson.reflect.TypeToken;

import static com.ixlevel.server.LoginHandler.now;
import static com.ixlevel.server.Store.eq;
import static com.ixlevel.server.Store.json;
import static com.ixlevel.server.Store.str;

public class SaleHandler {

	private final Store store;

	private SaleHandler(Store store) {
		this.store = store;
	}

	public static void register(BackendServer s) {
		SaleHandler h = new SaleHandler(s.store);
		s.route("/send_order", h::sendOrder);
		s.route("/get_orders_list", h::orders);
		s.route("/get_order_item", req -> h.user(req.get("sjhm")) == null ? "noexist" : json(h.items(h.order(req.get("orderId")))));
		s.route("/get_khbf_ddxq", h::orderDetail);
		s.route("/get_shang_ping_dingdan", req -> h.stats(req, "product"));
		s.route("/get_ke_hu_dingdan", req -> h.stats(req, "customer"));
		s.route("/get_ye_wu_yuan_dingdan", req -> h.stats(req, "user"));
		s.route("/send_kucun", h::sendKucun);
		s.route("/get_kucun", h::kucun);
		s.route("/get_spkc", h::productStock);
		s.route("/chuku", req -> h.inOut(req, true));
		s.route("/ruku", req -> h.inOut(req, false));
		s.route("/get_ckrkjl", h::inOutList);
		s.route("/get_crkmx", h::inOutDetail);
	}

	Map<String, Object> user(String login) {
		return login == null ? null : store.first("users", eq("login", login));
	}

	static double num(Object o) {
		try {
			return Double.parseDouble(String.valueOf(o));
		} catch (Exception e) {
			return 0;
		}
	}

	static String fmt(double d) {
		return d == Math.rint(d) ? String.valueOf((long) d) : String.format("%.2f", d);
	}

	/** The user and everyone below him (by department subtree or by superior). */
	Set<String> team(String login) {
		Set<String> out = new LinkedHashSet<>();
		Map<String, Object> me = user(login);
		if (me == null) {
			return out;
		}
		out.add(login);
		Set<String> depts = new LinkedHashSet<>(List.of(str(me, "deptId")));
		for (boolean grew = true; grew; ) {
			grew = false;
			for (Map<String, Object> d : store.table("depts")) {
				grew |= depts.contains(str(d, "parentId")) && depts.add(str(d, "id"));
			}
			for (Map<String, Object> u : store.table("users")) {
				grew |= (depts.contains(str(u, "deptId")) || out.contains(str(u, "superior"))) && out.add(str(u, "login"));
			}
		}
		return out;
	}

	static String page(List<Map<String, Object>> rows, BackendServer.Req req) {
		int page = Math.max(1, (int) num(req.get("page", "1")));
		int size = Math.max(1, (int) num(req.get("size", "10")));
		List<Map<String, Object>> all = new ArrayList<>(rows);
		Collections.reverse(all);
		int from = Math.min(all.size(), (page - 1) * size);
		int to = Math.min(all.size(), from + size);
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("hasNext", to < all.size());
		m.put("data", new ArrayList<>(all.subList(from, to)));
		return json(m);
	}

	Map<String, Object> product(String pid) {
		return store.first("products", eq("pid", pid));
	}

	// ---- orders

	String sendOrder(BackendServer.Req req) {
		Map<String, Object> c = store.first("customers", eq("khdaid", req.get("khdaid")));
		if (user(req.get("sjhm")) == null || c == null || !req.params.containsKey("pid" + firstLine(req.params))) {
			return "fail";
		}
		Map<String, Object> o = new LinkedHashMap<>(req.params);
		String id = String.valueOf(store.nextId());
		o.put("orderId", id);
		o.put("showOrderId", "DD" + now().replaceAll("\\D", "").substring(0, 8) + id);
		o.put("login", req.get("sjhm"));
		o.put("f_Name", str(c, "name"));
		o.put("khmc", str(c, "name"));
		o.put("xdsj", now());
		o.put("scsj", now());
		o.put("sdsjStr", req.get("sdsj", ""));
		o.put("state", 1);
		o.put("auditingRemark", "");
		o.put("logisticsState", 0);
		store.insert("orders", o);
		return "success";
	}

	private static int firstLine(Map<String, ?> row) {
		for (int k = 1; k <= 200; k++) {
			if (row.containsKey("pid" + k)) {
				return k;
			}
		}
		return 0;
	}

	Map<String, Object> order(String id) {
		return store.first("orders", eq("orderId", id));
	}

	/** The order's lines as OrderItemVo / DdmxVo read them. */
	List<Map<String, Object>> items(Map<String, Object> o) {
		List<Map<String, Object>> out = new ArrayList<>();
		for (int k = 1; o != null && k <= 200; k++) {
			if (!o.containsKey("pid" + k)) {
				continue;
			}
			Map<String, Object> p = product(str(o, "pid" + k));
			Map<String, Object> m = new LinkedHashMap<>();
			m.put("listId", str(o, "orderId") + "-" + k);
			for (String f : new String[]{"productName", "spec", "description", "unit"}) {
				m.put(f, str(p, f));
			}
			m.put("price", num(o.get("price" + k)));
			m.put("amount", (int) num(o.get("amount" + k)));
			m.put("moneys", num(o.get("moneys" + k)));
			m.put("stockAmount", str(o, "stockAmount" + k));
			out.add(m);
		}
		return out;
	}

	String orders(BackendServer.Req req) {
		String login = req.get("sjhm");
		if (user(login) == null) {
			return "noexist";
		}
		String state = req.get("state", "1");
		List<Map<String, Object>> rows = new ArrayList<>();
		for (Map<String, Object> o : store.find("orders", o -> login.equals(str(o, "sjhm")) && state.equals(str(o, "state")))) {
			Map<String, Object> m = new LinkedHashMap<>(o);
			m.put("moneys", num(o.get("moneys")));
			m.put("userName", str(user(login), "name"));
			rows.add(m);
		}
		return page(rows, req);
	}

	String orderDetail(BackendServer.Req req) {
		Map<String, Object> o = order(req.get("orderId"));
		if (user(req.get("login")) == null) {
			return "noexist";
		}
		if (o == null) {
			return "nodata";
		}
		Map<String, Object> m = new LinkedHashMap<>(o);
		m.put("moneys", num(o.get("moneys")));
		m.put("ddmx", items(o));
		return json(m);
	}

	/** Order amounts of the user's team in the year / month / day asked for, by product, customer or salesman. */
	String stats(BackendServer.Req req, String by) {
		Set<String> team = team(req.get("sjhm"));
		if (team.isEmpty()) {
			return "noexist";
		}
		String month = req.get("month", "");
		String day = req.get("day", "");
		String when = req.get("year", "") + (month.isEmpty() ? "" : "-" + month + (day.isEmpty() ? "" : "-" + day));
		Map<String, Map<String, Object>> sums = new LinkedHashMap<>();
		for (Map<String, Object> o : store.find("orders", o -> team.contains(str(o, "sjhm")) && str(o, "xdsj").startsWith(when))) {
			for (Map<String, Object> l : items(o)) {
				String pid = str(o, "pid" + str(l, "listId").replaceAll(".*-", ""));
				String key = by.equals("product") ? pid : by.equals("customer") ? str(o, "khdaid") : str(o, "sjhm");
				Map<String, Object> m = sums.computeIfAbsent(key, k -> new LinkedHashMap<>());
				if (by.equals("product")) {
					Map<String, Object> p = product(pid);
					for (String f : new String[]{"productName", "spec", "description", "price"}) {
						m.put(f, str(p, f));
					}
					m.put("totalAmount", fmt(num(m.get("totalAmount")) + num(l.get("amount"))));
				} else if (by.equals("customer")) {
					Map<String, Object> c = store.first("customers", eq("khdaid", key));
					m.put("F_Name", str(c, "name"));
					m.put("khlxmc", str(c, "type"));
				} else {
					Map<String, Object> u = user(key);
					m.put("UserName", str(u, "name"));
					m.put("CategoryName", str(store.first("depts", eq("id", str(u, "deptId"))), "text"));
				}
				m.put("totalMoneys", String.format("%.2f", num(m.get("totalMoneys")) + num(l.get("moneys"))));
			}
		}
		List<Map<String, Object>> out = new ArrayList<>(sums.values());
		out.sort((a, b) -> Double.compare(num(b.get("totalMoneys")), num(a.get("totalMoneys"))));
		return out.isEmpty() ? "nodata" : json(out);
	}

	// ---- terminal stock

	String sendKucun(BackendServer.Req req) {
		if (user(req.get("sjhm")) == null || store.first("customers", eq("khdaid", req.get("khdaid"))) == null || firstLine(req.params) == 0) {
			return "fail";
		}
		String time = now();
		for (int k = 1; k <= 200; k++) {
			if (req.get("pid" + k) != null) {
				Map<String, Object> r = new LinkedHashMap<>();
				r.put("sjhm", req.get("sjhm"));
				r.put("khdaid", req.get("khdaid"));
				r.put("pid", req.get("pid" + k));
				r.put("amount", req.get("amount" + k, "0"));
				r.put("remark", req.get("remark" + k, ""));
				r.put("gatherTime", time);
				store.insert("kucun", r);
			}
		}
		return "success";
	}

	/** A customer's latest count of each product. */
	Map<String, Map<String, Object>> latestCounts(String khdaid) {
		Map<String, Map<String, Object>> last = new LinkedHashMap<>();
		for (Map<String, Object> r : store.find("kucun", r -> khdaid == null || khdaid.equals(str(r, "khdaid")))) {
			last.put(str(r, "khdaid") + "/" + str(r, "pid"), r);
		}
		return last;
	}

	String kucun(BackendServer.Req req) {
		if (user(req.get("sjhm")) == null) {
			return "noexist";
		}
		List<Map<String, Object>> out = new ArrayList<>();
		for (Map<String, Object> r : latestCounts(req.get("khdaid", "")).values()) {
			Map<String, Object> p = product(str(r, "pid"));
			Map<String, Object> m = new LinkedHashMap<>();
			for (String f : new String[]{"productName", "spec", "description", "price"}) {
				m.put(f, str(p, f));
			}
			m.put("amount", str(r, "amount"));
			m.put("remark", str(r, "remark"));
			m.put("gatherTime", str(r, "gatherTime"));
			out.add(m);
		}
		return out.isEmpty() ? "nodata" : json(out);
	}

	// ---- stock in / out and product stock

	/** Warehouse stock of a product: all its in-quantities less its out-quantities. */
	double stock(String pid) {
		double sum = 0;
		for (Map<String, Object> r : store.table("crk")) {
			for (Map<String, Object> l : lines(r)) {
				if (pid.equals(str(l, "pid"))) {
					sum += num(l.get("rksl")) - num(l.get("cksl"));
				}
			}
		}
		return sum;
	}

	static List<Map<String, Object>> lines(Map<String, Object> r) {
		return Store.GSON.fromJson(str(r, "mx"), new TypeToken<List<Map<String, Object>>>() {
		}.getType());
	}

	String productStock(BackendServer.Req req) {
		if (user(req.get("login")) == null) {
			return "noexist";
		}
		Map<String, Map<String, Object>> counts = latestCounts(null);
		List<Map<String, Object>> out = new ArrayList<>();
		for (Map<String, Object> p : store.table("products")) {
			String pid = str(p, "pid");
			double ordered = 0;
			for (Map<String, Object> o : store.table("orders")) {
				for (int k = 1; k <= 200; k++) {
					ordered += pid.equals(str(o, "pid" + k)) ? num(o.get("amount" + k)) : 0;
				}
			}
			double market = 0;
			for (Map<String, Object> r : counts.values()) {
				market += pid.equals(str(r, "pid")) ? num(r.get("amount")) : 0;
			}
			double inner = stock(pid);
			Map<String, Object> m = new LinkedHashMap<>();
			m.put("productName", str(p, "productName"));
			m.put("description", str(p, "description"));
			m.put("unit", str(p, "unit"));
			m.put("nbspkc", fmt(inner));
			m.put("scspkc", fmt(market));
			m.put("ddspsl", fmt(ordered));
			m.put("ce", fmt(inner - ordered));
			out.add(m);
		}
		return out.isEmpty() ? "nodata" : json(out);
	}

	String inOut(BackendServer.Req req, boolean out) {
		String mx = req.get(out ? "ckmx" : "rkmx", "");
		String date = req.get(out ? "cksj" : "rksj", "");
		if (user(req.get("login")) == null || date.isEmpty() || mx.isEmpty()) {
			return "fail";
		}
		Map<String, Object> r = new LinkedHashMap<>();
		r.put("crkid", String.valueOf(store.nextId()));
		r.put("crkdh", (out ? "CK" : "RK") + date.replaceAll("\\D", "") + r.get("crkid"));
		r.put("crksj", date);
		r.put("type", out ? "ck" : "rk");
		r.put("crklx", out ? "出库" : "入库");
		r.put("bz", req.get("bz", ""));
		r.put("jbr", req.get("jbr", ""));
		r.put("login", req.get("login"));
		r.put("mx", mx);
		if (lines(r).isEmpty()) {
			return "fail";
		}
		store.insert("crk", r);
		return "success";
	}

	String inOutList(BackendServer.Req req) {
		String login = req.get("login");
		if (user(login) == null) {
			return "noexist";
		}
		String from = req.get("ksrq", "");
		String to = req.get("jsrq", "");
		String type = req.get("type", "");
		List<Map<String, Object>> rows = new ArrayList<>();
		for (Map<String, Object> r : store.find("crk", r -> team(login).contains(str(r, "login")))) {
			String d = str(r, "crksj");
			if ((type.isEmpty() || type.equals(str(r, "type"))) && (from.isEmpty() || d.compareTo(from) >= 0)
					&& (to.isEmpty() || d.compareTo(to) <= 0)) {
				Map<String, Object> m = new LinkedHashMap<>(r);
				m.remove("mx");
				rows.add(m);
			}
		}
		return page(rows, req);
	}

	String inOutDetail(BackendServer.Req req) {
		Map<String, Object> r = store.first("crk", eq("crkid", req.get("crkid")));
		if (user(req.get("login")) == null) {
			return "noexist";
		}
		if (r == null) {
			return "nodata";
		}
		List<Map<String, Object>> out = new ArrayList<>();
		for (Map<String, Object> l : lines(r)) {
			Map<String, Object> p = product(str(l, "pid"));
			Map<String, Object> m = new LinkedHashMap<>();
			for (String f : new String[]{"productName", "spec", "description", "unit"}) {
				m.put(f, str(p, f));
			}
			m.put("crksl", str(l, "ck".equals(str(r, "type")) ? "cksl" : "rksl"));
			m.put("kcsl", fmt(stock(str(l, "pid"))));
			m.put("bz", str(l, "mxbz"));
			out.add(m);
		}
		return json(out);
	}
}
