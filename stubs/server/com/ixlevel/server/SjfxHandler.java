// Part of the backend stand-in (see BackendServer): data analysis (the data tab, sjfx/sjtj figures)
// and the inconsistent-purchase alert. Nothing is kept here: every figure is computed on request from
// the tables other parts fill — customers (owner, lrsj, cooperativeState, qyscid, bkscid) and visits
// (login, khdaid, startTime, bfDuration, huoDongMoney; xlsb = the visit's sales report, a JSON list of
// {pid, jhl purchase, xsl sales, kcl stock, sjPrice shelf price}; jhtj = the stock intake backed by
// outbound order numbers, a JSON list of {pid, jhl}). "Mine" covers the user's own records, "_bm"
// (department) the user, the users of his department and its sub-departments, and his subordinates.
package com.ixlevel.server;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.function.Function;
import java.util.function.Predicate;

import static com.ixlevel.server.Store.eq;
import static com.ixlevel.server.Store.json;
import static com.ixlevel.server.Store.str;

public class SjfxHandler extends Handler {

	private SjfxHandler(Store store) {
		super(store);
	}

	public static void register(BackendServer s) {
		SjfxHandler h = new SjfxHandler(s.store);
		s.route("/sjfx_get_khsl", req -> h.customerCount(req, false));
		s.route("/sjfx_get_bm_khsl", req -> h.customerCount(req, true));
		s.route("/sjfx_get_khbf", req -> h.visitStats(req, false));
		s.route("/sjfx_get_bm_khbf", req -> h.visitStats(req, true));
		s.route("/Platform/CustomerProfiles/mobile/SendZddsl.aspx", h::customersByRegion);
		s.route("/get_xs_bm_khda", h::deptCustomers);
		s.route("/get_all_products", req -> h.users(req.get("sjhm"), false).isEmpty() ? "noexist" : json(h.store.table("products")));
		// product rankings over all stores, and of one store (param customer); "jhl" purchase, "xsl" sales
		s.route("/sjfx_get_prozjhl", req -> h.productRanking(req, false, "jhl", false));
		s.route("/sjfx_get_prozxsl", req -> h.productRanking(req, false, "xsl", false));
		s.route("/sjfx_getbm_prozjhl", req -> h.productRanking(req, true, "jhl", false));
		s.route("/sjfx_getbm_prozxsl", req -> h.productRanking(req, true, "xsl", false));
		s.route("/sjfx_get_dd_projhl", req -> h.productRanking(req, false, "jhl", true));
		s.route("/sjfx_get_dd_proxsl", req -> h.productRanking(req, false, "xsl", true));
		s.route("/sjfx_get_bm_dd_projhl_v2", req -> h.productRanking(req, true, "jhl", true));
		s.route("/sjfx_get_bn_dd_proxsl_v2", req -> h.productRanking(req, true, "xsl", true));
		// customers ranked for one product (param product)
		s.route("/sjtj_get_dpkhjxl", req -> h.customerRanking(req, false, "jhl"));
		s.route("/sjtj_get_dan_ping_kehu_xiao_shou", req -> h.customerRanking(req, false, "xsl"));
		s.route("/sjtj_get_dan_ping_jin_huo_liang_bm", req -> h.customerRanking(req, true, "jhl"));
		s.route("/sjtj_get_dan_ping_xiao_shou_liang_bm", req -> h.customerRanking(req, true, "xsl"));
		// day by day, newest first: stock of a product (all stores or one), shelf price in one store
		s.route("/sjtj_get_dan_pin_ku_cun", req -> h.daily(req, false, false, "kcl", "inventory"));
		s.route("/sjtj_get_dan_pin_ku_cun_bm", req -> h.daily(req, true, false, "kcl", "inventory"));
		s.route("/sjtj_get_dan_dian_dan_pin_ku_cun_v2", req -> h.daily(req, false, true, "kcl", "inventory"));
		s.route("/sjtj_get_dan_dian_dan_pin_ku_cun_bm_v2", req -> h.daily(req, true, true, "kcl", "inventory"));
		s.route("/sjtj_get_dan_dian_dan_pin_jia_ge_v2", req -> h.daily(req, false, true, "sjPrice", "price"));
		s.route("/sjtj_get_dan_dian_dan_pin_jia_ge_bm_v2", req -> h.daily(req, true, true, "sjPrice", "price"));
		s.route("/sjtj_get_ke_hu_chang_jia_tou_ru_jine", req -> h.investment(req, false));
		s.route("/sjtj_get_ke_hu_chang_jia_tou_ru_jine_bm", req -> h.investment(req, true));
		s.route("/sjtj_get_ye_wu_yuan_bai_fang_shi_chang", req -> h.userRanking(req, "visitDur"));
		s.route("/data_analysis_ye_wu_yuan_bai_fang_ci_shu", req -> h.userRanking(req, "visitAmount"));
		// my order amounts by product and by customer (table orders, kept by the orders part)
		s.route("/sjtj_get_ge_ren_sale_product_jine_tongji", req -> h.myOrders(req, "product"));
		s.route("/sjtj_get_ge_ren_sale_ke_hu_jine_tongji", req -> h.myOrders(req, "customer"));
		// inconsistent purchase: reported purchase (xlsb jhl) differs from the intake (jhtj jhl)
		s.route("/Platform/CustomerProfiles/mobile/SendFxsslZddsl_jhspJhlByz.aspx", h::inconsistentCount);
		s.route("/Platform/fxs/mobile/SendFxsList_jhspJhlByz.aspx", req -> h.inconsistentList(req, true));
		s.route("/Platform/CustomerProfiles/mobile/SendZddList_jhspJhlByz.aspx", req -> h.inconsistentList(req, false));
	}

	// ---- scope

	/** The logins a request covers: none for an unknown user, the user, or (bm) his department and subordinates. */
	Set<String> users(String login, boolean bm) {
		return bm || user(login) == null ? team(login) : new LinkedHashSet<>(List.of(login));
	}

	private List<Map<String, Object>> customers(Set<String> users) {
		return store.find("customers", r -> users.contains(str(r, "owner")));
	}

	private List<Map<String, Object>> visits(Set<String> users, BackendServer.Req req) {
		String from = req.get("startdate", req.get("startDate", ""));
		String to = req.get("enddate", req.get("endDate", "9999"));
		return store.find("visits", r -> users.contains(str(r, "login")) && day(r).compareTo(from) >= 0 && day(r).compareTo(to) <= 0);
	}

	private static String day(Map<String, Object> visit) {
		String t = str(visit, "startTime");
		return t.length() >= 10 ? t.substring(0, 10) : t;
	}

	/** The lines of a report field (xlsb or jhtj) of the visits, each with the visit's customer and day. */
	private static List<Map<String, Object>> lines(List<Map<String, Object>> visits, String field) {
		List<Map<String, Object>> out = new ArrayList<>();
		for (Map<String, Object> v : visits) {
			for (Map<String, Object> line : jsonList(str(v, field))) {
				line.put("khdaid", str(v, "khdaid"));
				line.put("day", day(v));
				out.add(line);
			}
		}
		return out;
	}

	private static void sortDesc(List<Map<String, Object>> rows, String key) {
		rows.sort(Comparator.comparingDouble((Map<String, Object> r) -> num(r.get(key))).reversed());
	}

	private String customerName(String khdaid) {
		return str(customer(khdaid), "name");
	}

	// ---- the data tab

	String customerCount(BackendServer.Req req, boolean bm) {
		Set<String> users = users(req.get("login"), bm);
		if (users.isEmpty()) {
			return "noexist";
		}
		List<Map<String, Object>> list = customers(users);
		String today = LocalDate.now().toString();
		List<Object> days = new ArrayList<>();
		for (int i = 6; i >= 0; i--) {
			String d = LocalDate.now().minusDays(i).toString();
			Map<String, Object> m = new LinkedHashMap<>();
			m.put("date", d);
			m.put("count", String.valueOf(list.stream().filter(r -> str(r, "lrsj").startsWith(d)).count()));
			days.add(m);
		}
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("customerCount", String.valueOf(list.size()));
		m.put("dayIncreaseCount", String.valueOf(list.stream().filter(r -> str(r, "lrsj").startsWith(today)).count()));
		m.put("monthIncreaseCount", String.valueOf(list.stream().filter(r -> str(r, "lrsj").startsWith(today.substring(0, 7))).count()));
		m.put("hzdmCount", String.valueOf(list.stream().filter(r -> str(r, "cooperativeState").matches("已合作|共建终端|维护终端|餐饮终端")).count()));
		m.put("everydayIncreaseCount", days);
		return json(m);
	}

	String visitStats(BackendServer.Req req, boolean bm) {
		Set<String> users = users(req.get("login"), bm);
		if (users.isEmpty()) {
			return "noexist";
		}
		Map<String, int[]> byDay = new TreeMap<>();
		int count = 0;
		int dur = 0;
		for (Map<String, Object> v : visits(users, req)) {
			int[] d = byDay.computeIfAbsent(day(v), k -> new int[2]);
			int seconds = (int) num(v.get("bfDuration"));
			d[0]++;
			d[1] += seconds;
			count++;
			dur += seconds;
		}
		List<Object> counts = new ArrayList<>();
		List<Object> durs = new ArrayList<>();
		for (Map.Entry<String, int[]> e : byDay.entrySet()) {
			Map<String, Object> c = new LinkedHashMap<>();
			c.put("visitCount", e.getValue()[0]);
			c.put("visitDate", e.getKey());
			counts.add(c);
			Map<String, Object> d = new LinkedHashMap<>();
			d.put("visitDur", e.getValue()[1]);
			d.put("visitDate", e.getKey());
			durs.add(d);
		}
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("totalVisitCount", count);
		m.put("dailyVisitCount", counts);
		m.put("totalVisitDur", dur);
		m.put("dailyVisitDur", durs);
		return json(m);
	}

	/** The department's customers by market (qyscid) and plate market (bkscid). */
	String customersByRegion(BackendServer.Req req) {
		Set<String> users = users(req.get("login"), true);
		if (users.isEmpty()) {
			return "noexist";
		}
		List<Map<String, Object>> list = customers(users);
		Map<String, Map<String, Integer>> regions = new TreeMap<>();
		for (Map<String, Object> c : list) {
			regions.computeIfAbsent(str(c, "qyscid"), k -> new TreeMap<>()).merge(str(c, "bkscid"), 1, Integer::sum);
		}
		List<Object> out = new ArrayList<>();
		for (Map.Entry<String, Map<String, Integer>> r : regions.entrySet()) {
			List<Object> plates = new ArrayList<>();
			int total = 0;
			for (Map.Entry<String, Integer> p : r.getValue().entrySet()) {
				Map<String, Object> b = new LinkedHashMap<>();
				b.put("bkscmc", text("plate_markets", p.getKey(), "未分板块"));
				b.put("bkzddsl", String.valueOf(p.getValue()));
				plates.add(b);
				total += p.getValue();
			}
			Map<String, Object> q = new LinkedHashMap<>();
			q.put("qyscmc", text("markets", r.getKey(), "未分区域"));
			q.put("qyzddsl", String.valueOf(total));
			q.put("bkscfb", plates);
			out.add(q);
		}
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("zddzs", String.valueOf(list.size()));
		m.put("zddfb", out);
		return json(m);
	}

	String deptCustomers(BackendServer.Req req) {
		Set<String> users = users(req.get("login"), true);
		if (users.isEmpty()) {
			return "noexist";
		}
		List<Object> out = new ArrayList<>();
		for (Map<String, Object> c : customers(users)) {
			Map<String, Object> m = new LinkedHashMap<>();
			m.put("khdaid", str(c, "khdaid"));
			m.put("khmc", str(c, "name"));
			out.add(m);
		}
		return json(out);
	}

	// ---- rankings

	/** Sums purchase (jhl → "stocks") and sales (xsl → "sales") of the report lines by a key, ranked by one of them. */
	private List<Map<String, Object>> ranked(List<Map<String, Object>> lines, String by, Function<String, Map<String, Object>> row,
			String groupKey) {
		Map<String, Map<String, Object>> groups = new LinkedHashMap<>();
		for (Map<String, Object> line : lines) {
			Map<String, Object> g = groups.computeIfAbsent(str(line, groupKey), row);
			g.put("stocks", fmt(num(g.get("stocks")) + num(line.get("jhl"))));
			g.put("sales", fmt(num(g.get("sales")) + num(line.get("xsl"))));
		}
		List<Map<String, Object>> out = new ArrayList<>(groups.values());
		sortDesc(out, "jhl".equals(by) ? "stocks" : "sales");
		return out;
	}

	String productRanking(BackendServer.Req req, boolean bm, String by, boolean oneStore) {
		Set<String> users = users(req.get("login"), bm);
		if (users.isEmpty()) {
			return "noexist";
		}
		String customer = req.get("customer", "");
		if (oneStore && customer(customer) == null) {
			return "fail";
		}
		List<Map<String, Object>> lines = lines(visits(users, req), "xlsb");
		lines.removeIf(l -> oneStore && !customer.equals(str(l, "khdaid")));
		return json(page(ranked(lines, by, pid -> fields(new LinkedHashMap<>(), product(pid), "productName", "description", "spec", "unit"), "pid"), req));
	}

	String customerRanking(BackendServer.Req req, boolean bm, String by) {
		Set<String> users = users(req.get("login"), bm);
		if (users.isEmpty()) {
			return "noexist";
		}
		String product = req.get("product", "");
		List<Map<String, Object>> lines = lines(visits(users, req), "xlsb");
		lines.removeIf(l -> !product.equals(str(l, "pid")));
		return json(page(ranked(lines, by, khdaid -> {
			Map<String, Object> m = new LinkedHashMap<>();
			m.put("cusName", customerName(khdaid));
			return m;
		}, "khdaid"), req));
	}

	/**
	 * One entry a day from enddate back to startdate: the value last reported (on or before that day)
	 * for the product, summed over the stores (or of the one store); "" when nothing was reported yet.
	 */
	String daily(BackendServer.Req req, boolean bm, boolean oneStore, String field, String key) {
		Set<String> users = users(req.get("login"), bm);
		if (users.isEmpty()) {
			return "noexist";
		}
		String product = req.get("product", "");
		String customer = req.get("customer", "");
		if (product(product) == null || oneStore && customer(customer) == null) {
			return "fail";
		}
		LocalDate from = LocalDate.parse(req.get("startdate"));
		LocalDate to = LocalDate.parse(req.get("enddate"));
		BackendServer.Req upTo = new BackendServer.Req();
		upTo.params.put("enddate", to.toString());
		List<Map<String, Object>> lines = lines(visits(users, upTo), "xlsb");
		lines.removeIf(l -> !product.equals(str(l, "pid")) || oneStore && !customer.equals(str(l, "khdaid")));
		List<Object> out = new ArrayList<>();
		for (LocalDate d = to; !d.isBefore(from); d = d.minusDays(1)) {
			String day = d.toString();
			Map<String, Double> last = new LinkedHashMap<>();
			for (Map<String, Object> l : lines) {
				if (str(l, "day").compareTo(day) <= 0) {
					last.put(str(l, "khdaid"), num(l.get(field)));
				}
			}
			Map<String, Object> m = new LinkedHashMap<>();
			m.put(key, last.isEmpty() ? "" : fmt(last.values().stream().mapToDouble(Double::doubleValue).sum()));
			m.put("date", day);
			out.add(m);
		}
		return json(out);
	}

	/** Customers ranked by the activity money (huoDongMoney) recorded in their visits. */
	String investment(BackendServer.Req req, boolean bm) {
		Set<String> users = users(req.get("login"), bm);
		if (users.isEmpty()) {
			return "noexist";
		}
		Map<String, Double> sums = new LinkedHashMap<>();
		for (Map<String, Object> v : visits(users, req)) {
			if (!str(v, "huoDongMoney").isEmpty()) {
				sums.merge(str(v, "khdaid"), num(v.get("huoDongMoney")), Double::sum);
			}
		}
		List<Map<String, Object>> out = new ArrayList<>();
		for (Map.Entry<String, Double> e : sums.entrySet()) {
			Map<String, Object> m = new LinkedHashMap<>();
			m.put("cusName", customerName(e.getKey()));
			m.put("amount", fmt(e.getValue()));
			out.add(m);
		}
		sortDesc(out, "amount");
		return json(page(out, req));
	}

	/** The department's users ranked by visit duration (seconds) or by visit count. */
	String userRanking(BackendServer.Req req, String key) {
		Set<String> users = users(req.get("login"), true);
		if (users.isEmpty()) {
			return "noexist";
		}
		List<Map<String, Object>> visits = visits(users, req);
		List<Map<String, Object>> out = new ArrayList<>();
		for (String login : users) {
			Predicate<Map<String, Object>> mine = eq("login", login);
			double value = "visitDur".equals(key)
					? visits.stream().filter(mine).mapToDouble(v -> num(v.get("bfDuration"))).sum()
					: visits.stream().filter(mine).count();
			Map<String, Object> m = new LinkedHashMap<>();
			m.put("userName", name(login));
			m.put(key, fmt(value));
			out.add(m);
		}
		sortDesc(out, key);
		return json(page(out, req));
	}

	/**
	 * The user's orders of the year / month / day asked for, summed by product or by customer. An
	 * order row is read as send_order posts it: sjhm (or login), khdaid, lines pid1/amount1/moneys1…
	 * or ddmx [{pid, amount, moneys}], and its time in one of orderTime, xdsj, createTime, lrsj.
	 */
	String myOrders(BackendServer.Req req, String by) {
		String login = req.get("login");
		if (user(login) == null) {
			return "noexist";
		}
		String when = when(req);
		return orderStats(store.find("orders", o -> (login.equals(str(o, "sjhm")) || login.equals(str(o, "login")))
				&& (str(o, "orderTime") + str(o, "xdsj") + str(o, "createTime") + str(o, "lrsj")).startsWith(when)), o -> {
			List<Map<String, Object>> lines = new ArrayList<>();
			for (int k = 1; k <= 200; k++) {
				if (o.containsKey("pid" + k)) {
					Map<String, Object> l = new LinkedHashMap<>();
					for (String f : new String[]{"pid", "amount", "moneys"}) {
						l.put(f, o.get(f + k));
					}
					lines.add(l);
				}
			}
			return lines.isEmpty() ? jsonList(str(o, "ddmx")) : lines;
		}, by);
	}

	// ---- inconsistent purchase

	/** Each of the department's stores (distributors or terminals) whose reported purchase of a product differs from its intake. */
	private List<Map<String, Object>> inconsistent(Set<String> users, boolean distributors) {
		List<Map<String, Object>> visits = store.find("visits", r -> true);
		List<Map<String, Object>> out = new ArrayList<>();
		for (Map<String, Object> c : customers(users)) {
			if ("分销商".equals(customerType(c)) != distributors) {
				continue;
			}
			List<Map<String, Object>> mine = new ArrayList<>(visits);
			mine.removeIf(v -> !str(v, "khdaid").equals(str(c, "khdaid")));
			Map<String, double[]> byProduct = new TreeMap<>();
			for (Map<String, Object> l : lines(mine, "xlsb")) {
				byProduct.computeIfAbsent(str(l, "pid"), k -> new double[2])[0] += num(l.get("jhl"));
			}
			for (Map<String, Object> l : lines(mine, "jhtj")) {
				byProduct.computeIfAbsent(str(l, "pid"), k -> new double[2])[1] += num(l.get("jhl"));
			}
			List<Object> rows = new ArrayList<>();
			boolean differs = false;
			for (Map.Entry<String, double[]> e : byProduct.entrySet()) {
				Map<String, Object> m = fields(new LinkedHashMap<>(), product(e.getKey()), "productName", "spec", "description", "unit");
				m.put("jhl", fmt(e.getValue()[0]));
				m.put("ptjhl", fmt(e.getValue()[1]));
				rows.add(m);
				differs |= e.getValue()[0] != e.getValue()[1];
			}
			if (!differs) {
				continue;
			}
			Map<String, Object> m = new LinkedHashMap<>();
			if (distributors) {
				m.put("fxsid", str(c, "khdaid"));
				m.put("fxsbh", "FXS" + str(c, "khdaid"));
				m.put("fxsmc", str(c, "name"));
				m.put("contact", str(c, "contact"));
				m.put("fxsjhmx", rows);
			} else {
				m.put("khdaid", str(c, "khdaid"));
				m.put("khbh", "KH" + str(c, "khdaid"));
				m.put("name", str(c, "name"));
				m.put("type", str(c, "type"));
				m.put("moble_phone", str(c, "moble_phone"));
				m.put("lastUpdateTime", str(c, "lrsj"));
				m.put("zdjhmx", rows);
				m.put("zdrwwcblStr", KhdaHandler.completion(c));
			}
			m.put("qyscmc", text("markets", str(c, "qyscid")));
			m.put(distributors ? "bkscmcStr" : "bkscmc", text("plate_markets", str(c, "bkscid")));
			m.put("address", str(c, "address"));
			m.put("phone", str(c, "phone"));
			m.put("lrsj", str(c, "lrsj"));
			out.add(m);
		}
		return out;
	}

	String inconsistentCount(BackendServer.Req req) {
		Set<String> users = users(req.get("login"), true);
		if (users.isEmpty()) {
			return "noexist";
		}
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("fxssl", String.valueOf(inconsistent(users, true).size()));
		m.put("zddsl", String.valueOf(inconsistent(users, false).size()));
		return json(m);
	}

	String inconsistentList(BackendServer.Req req, boolean distributors) {
		Set<String> users = users(req.get("login"), true);
		return users.isEmpty() ? "noexist" : json(page(inconsistent(users, distributors), req));
	}
}
