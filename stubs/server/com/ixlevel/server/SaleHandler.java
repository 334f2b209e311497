// Part of the backend stand-in (see BackendServer): orders (send_order keeps rows in "orders" as posted:
// sjhm, khdaid, pid1/amount1/moneys1…, plus xdsj), order statistics, terminal stock counts ("kucun"),
// product stock and stock in/out records ("crk"). Every answer is computed from these tables and
// the seeded products, customers and users.
package com.ixlevel.server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static com.ixlevel.server.Store.eq;
import static com.ixlevel.server.Store.json;
import static com.ixlevel.server.Store.str;

public class SaleHandler extends Handler {

	private SaleHandler(Store store) {
		super(store);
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
		// purchase reports: distributors (customers of type 分销商, fxsid = khdaid) and terminal stores
		String f = "/Platform/fxs/mobile/", z = "/Platform/CustomerProfiles/mobile/";
		s.route(f + "SendFxsList.aspx", h::fxsList);
		s.route(f + "SendOneFxs_V2.aspx", req -> h.user(req.get("login")) == null ? "noexist" : h.fxs(req.get("fxsid")));
		s.route(f + "UpdateFxs.aspx", h::updateFxs);
		s.route(f + "JsFxsjh_v2.aspx", req -> h.report(req, req.get("fxsid")));
		s.route(z + "JsZddjh_v2.aspx", req -> h.report(req, req.get("khdaid")));
		s.route(f + "SendFxsjhjl_oneFxs.aspx", req -> h.reports(req, r -> str(r, "khdaid").equals(req.get("fxsid"))));
		s.route(z + "SendZddjhjl_oneZdd.aspx", req -> h.reports(req, r -> str(r, "khdaid").equals(req.get("khdaid"))));
		s.route(f + "SendFxsjhjl_onePerson.aspx", req -> h.reports(req, r -> str(r, "login").equals(req.get("login")) && h.isFxs(r)));
		s.route(z + "SendZddjhjl_onePerson.aspx", req -> h.reports(req, r -> str(r, "login").equals(req.get("login")) && !h.isFxs(r)));
		for (String p : new String[]{f + "SendOneFxsjhjl.aspx", z + "SendOneZddjhjl.aspx"}) {
			s.route(p, req -> h.user(req.get("login")) == null ? "noexist" : h.oneReport(req.get("jhid")));
		}
		for (String p : new String[]{f + "SendFxsjhmx_v2.aspx", z + "SendZddjhmx_v2.aspx"}) {
			s.route(p, req -> h.user(req.get("login")) == null ? "noexist" : h.reportLines(h.store.first("jh", eq("jhid", req.get("jhid")))));
		}
	}

	/** A whole number without decimals, else with two. */
	static String fmt2(double d) {
		return d == Math.rint(d) ? String.valueOf((long) d) : String.format("%.2f", d);
	}

	// ---- orders

	String sendOrder(BackendServer.Req req) {
		Map<String, Object> c = customer(req.get("khdaid"));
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
		o.put("state", 0); // 待审核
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
			Map<String, Object> m = new LinkedHashMap<>();
			m.put("listId", str(o, "orderId") + "-" + k);
			fields(m, product(str(o, "pid" + k)), "productName", "spec", "description", "unit");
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
		String state = req.get("state", "0");
		List<Map<String, Object>> rows = new ArrayList<>();
		for (Map<String, Object> o : store.find("orders", o -> login.equals(str(o, "sjhm")) && state.equals(str(o, "state")))) {
			Map<String, Object> m = new LinkedHashMap<>(o);
			m.put("moneys", num(o.get("moneys")));
			m.put("userName", name(login));
			rows.add(m);
		}
		return json(page(newest(rows), req));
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
		String when = when(req);
		return orderStats(store.find("orders", o -> team.contains(str(o, "sjhm")) && str(o, "xdsj").startsWith(when)), o -> {
			List<Map<String, Object>> lines = items(o);
			for (Map<String, Object> l : lines) {
				l.put("pid", str(o, "pid" + str(l, "listId").replaceAll(".*-", "")));
			}
			return lines;
		}, by);
	}

	// ---- terminal stock

	String sendKucun(BackendServer.Req req) {
		if (user(req.get("sjhm")) == null || customer(req.get("khdaid")) == null || firstLine(req.params) == 0) {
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
			Map<String, Object> m = fields(new LinkedHashMap<>(), product(str(r, "pid")), "productName", "spec", "description", "price");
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
			for (Map<String, Object> l : jsonList(str(r, "mx"))) {
				if (pid.equals(str(l, "pid"))) {
					sum += num(l.get("rksl")) - num(l.get("cksl"));
				}
			}
		}
		return sum;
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
			m.put("nbspkc", fmt2(inner));
			m.put("scspkc", fmt2(market));
			m.put("ddspsl", fmt2(ordered));
			m.put("ce", fmt2(inner - ordered));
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
		r.put("crksj", date + now().substring(10, 16)); // the day posted, at the time it is kept
		r.put("type", out ? "ck" : "rk");
		r.put("crklx", out ? "出库" : "入库");
		r.put("bz", req.get("bz", ""));
		r.put("jbr", req.get("jbr", ""));
		r.put("login", req.get("login"));
		r.put("mx", mx);
		if (jsonList(mx).isEmpty()) {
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
					&& (to.isEmpty() || d.substring(0, 10).compareTo(to) <= 0)) {
				Map<String, Object> m = new LinkedHashMap<>(r);
				m.remove("mx");
				rows.add(m);
			}
		}
		return json(page(newest(rows), req));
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
		for (Map<String, Object> l : jsonList(str(r, "mx"))) {
			Map<String, Object> m = fields(new LinkedHashMap<>(), product(str(l, "pid")), "productName", "spec", "description", "unit");
			m.put("crksl", str(l, "ck".equals(str(r, "type")) ? "cksl" : "rksl"));
			m.put("kcsl", fmt2(stock(str(l, "pid"))));
			m.put("bz", str(l, "mxbz"));
			out.add(m);
		}
		return json(out);
	}

	// ---- purchase reports

	boolean isFxs(Map<String, Object> report) {
		return "分销商".equals(customerType(customer(str(report, "khdaid"))));
	}

	String fxsList(BackendServer.Req req) {
		Set<String> team = team(req.get("login"));
		if (team.isEmpty()) {
			return "noexist";
		}
		List<Object> out = new ArrayList<>();
		for (Map<String, Object> c : store.find("customers", c -> "分销商".equals(customerType(c)) && team.contains(str(c, "owner")))) {
			out.add(Store.GSON.fromJson(fxs(str(c, "khdaid")), Map.class));
		}
		return out.isEmpty() ? "nodata" : json(out);
	}

	/** A distributor as FenXiaoShangListResponse reads it; each contract product with what was reported of it. */
	String fxs(String fxsid) {
		Map<String, Object> c = customer(fxsid);
		if (c == null) {
			return "nodata";
		}
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("fxsid", fxsid);
		m.put("fxsbh", "FXS" + fxsid);
		m.put("fxsmc", str(c, "name"));
		m.put("qyscmc", text("markets", str(c, "qyscid")));
		m.put("bkscmcStr", text("plate_markets", str(c, "bkscid")));
		m.put("address", str(c, "address"));
		m.put("phone", str(c, "phone"));
		m.put("contact", str(c, "moble_phone"));
		m.put("lrsj", str(c, "lrsj"));
		List<Object> htsp = new ArrayList<>();
		List<Object> pids = new ArrayList<>();
		for (Map<String, Object> h : jsonList(str(c, "htsp"))) {
			String pid = str(h, "pid");
			double done = 0;
			for (Map<String, Object> r : store.find("jh", eq("khdaid", fxsid))) {
				for (Map<String, Object> l : jsonList(str(r, "jhmx"))) {
					done += pid.equals(str(l, "pid")) ? num(l.get("jhl")) : 0;
				}
			}
			Map<String, Object> b = new LinkedHashMap<>();
			b.put("pid", pid);
			fields(b, product(pid), "productName", "spec", "unit");
			b.put("htrwl", str(h, "htrwl"));
			b.put("jhl_jhtj", fmt2(done));
			b.put("jhl_wlpt", "0");
			b.put("rwwclShow", num(h.get("htrwl")) > 0 ? String.format("%.0f%%", done * 100 / num(h.get("htrwl"))) : "");
			htsp.add(b);
			pids.add(pid);
		}
		m.put("htsp", htsp);
		m.put("pids", pids);
		return json(m);
	}

	String updateFxs(BackendServer.Req req) {
		Map<String, Object> c = customer(req.get("fxsid"));
		if (user(req.get("login")) == null || c == null || !"分销商".equals(customerType(c))) {
			return "fail";
		}
		c.put("htsp", req.get("htsp", "[]"));
		return "success";
	}

	/** A purchase report of a distributor or store: jhmx [{pid, jhl}], order numbers and photos. */
	String report(BackendServer.Req req, String khdaid) {
		Map<String, Object> c = customer(khdaid);
		List<Map<String, Object>> lines;
		try {
			lines = jsonList(req.get("jhmx", ""));
		} catch (Exception e) {
			return "fail";
		}
		if (user(req.get("login")) == null || c == null || lines.isEmpty()) {
			return "fail";
		}
		// 出库单号: those an earlier report used are repeats (cfckdh), the others are kept as ckdh
		List<String> used = new ArrayList<>(), fresh = new ArrayList<>(), repeated = new ArrayList<>();
		for (Map<String, Object> e : store.find("jh", e -> true)) {
			used.addAll(List.of(str(e, "ckdh").split(",")));
		}
		for (String no : req.get("ckdhStr", "").split(",")) {
			(used.contains(no) ? repeated : fresh).add(no);
		}
		Map<String, Object> r = new LinkedHashMap<>();
		r.put("jhid", String.valueOf(store.nextId()));
		r.put("login", req.get("login"));
		r.put("khdaid", khdaid);
		r.put("jhmx", req.get("jhmx"));
		r.put("ckdh", String.join(",", fresh));
		r.put("cfckdh", String.join(",", repeated));
		r.put("jhzje", req.get("jhzje", ""));
		r.put("photos", new ArrayList<>(req.files.values()));
		r.put("lrsj", now());
		store.insert("jh", r);
		for (String field : req.files.keySet()) {
			keep(req, field, "/upload/" + req.files.get(field));
		}
		return "success";
	}

	Map<String, Object> reportRow(Map<String, Object> r) {
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("jhid", str(r, "jhid"));
		m.put("fxsmc", str(customer(str(r, "khdaid")), "name"));
		m.put("cfckdh", str(r, "cfckdh"));
		m.put("ckdhShow", str(r, "ckdh").isEmpty() && str(r, "cfckdh").isEmpty() ? "无" : str(r, "ckdh"));
		m.put("jhzje", str(r, "jhzje"));
		m.put("lrsj", str(r, "lrsj"));
		List<Object> photos = new ArrayList<>();
		for (Object name : (List<?>) r.get("photos")) {
			photos.add(Map.of("imgPath", "/upload/" + name, "slt", "/upload/" + name));
		}
		m.put("jhzp", photos);
		return m;
	}

	String oneReport(String jhid) {
		Map<String, Object> r = store.first("jh", eq("jhid", jhid));
		return r == null ? "nodata" : json(reportRow(r));
	}

	String reports(BackendServer.Req req, java.util.function.Predicate<Map<String, Object>> which) {
		if (user(req.get("login")) == null) {
			return "noexist";
		}
		List<Map<String, Object>> rows = new ArrayList<>();
		for (Map<String, Object> r : store.find("jh", which)) {
			rows.add(reportRow(r));
		}
		return json(page(newest(rows), req));
	}

	String reportLines(Map<String, Object> r) {
		return r == null ? "nodata" : productLines(str(r, "jhmx"));
	}
}
