// Part of the backend stand-in (see BackendServer): what the parts share. Each part extends it and
// answers from the server's Store: users and their departments, teams and subordinates, products,
// customers, the id/text tables, {result, msg} answers, lists cut into pages and the order sums.
package com.ixlevel.server;

import com.google.gson.reflect.TypeToken;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;

import static com.ixlevel.server.Store.eq;
import static com.ixlevel.server.Store.json;
import static com.ixlevel.server.Store.str;

abstract class Handler {

	final Store store;

	Handler(Store store) {
		this.store = store;
	}

	// ---- answers and values

	/** The server's clock: the machine's, ahead by BackendServer.clockOffset. */
	static Date clock() {
		return new Date(System.currentTimeMillis() + BackendServer.clockOffset);
	}

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(clock());
	}

	static String result(String result, String msg) {
		return result(result, msg, null);
	}

	/** {result, msg}, with data when there is some. */
	static String result(String result, String msg, Object data) {
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("result", result);
		m.put("msg", msg);
		if (data != null) {
			m.put("data", data);
		}
		return json(m);
	}

	/** A number of a value (0 when it is none). */
	static double num(Object o) {
		try {
			return Double.parseDouble(String.valueOf(o));
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/** A whole number without decimals. */
	static String fmt(double d) {
		return d == Math.rint(d) ? String.valueOf((long) d) : String.valueOf(d);
	}

	/** A JSON list of objects (empty for "" or none). */
	static List<Map<String, Object>> jsonList(String s) {
		List<Map<String, Object>> list = s.isEmpty() ? null : Store.GSON.fromJson(s, new TypeToken<List<LinkedHashMap<String, Object>>>() {
		}.getType());
		return list == null ? new ArrayList<>() : list;
	}

	/** The row's list under key (a new empty one kept there when it has none). */
	@SuppressWarnings("unchecked")
	static List<Object> list(Map<String, Object> row, String key) {
		return (List<Object>) row.computeIfAbsent(key, k -> new ArrayList<>());
	}

	/** Puts the row's values of the keys into m, as text. */
	static Map<String, Object> fields(Map<String, Object> m, Map<String, Object> row, String... keys) {
		for (String k : keys) {
			m.put(k, str(row, k));
		}
		return m;
	}

	/** The rows, newest (last kept) first. */
	static <T> List<T> newest(List<T> rows) {
		List<T> all = new ArrayList<>(rows);
		Collections.reverse(all);
		return all;
	}

	/** Keeps the bytes of the request's file field at the path handed out for it; returns the path. */
	String keep(BackendServer.Req req, String field, String path) {
		return store.keep(path, req.data.get(field));
	}

	// ---- pages

	/** One page (page from 1, size rows) of the rows as given, each through vo: keys in their order, "hasNext" and the rows' key. */
	static <T> Map<String, Object> page(List<T> rows, int page, int size, Function<? super T, ?> vo, String... keys) {
		int from = (page - 1) * size;
		List<Object> data = new ArrayList<>();
		for (int i = Math.max(from, 0); i < Math.min(from + size, rows.size()); i++) {
			data.add(vo.apply(rows.get(i)));
		}
		Map<String, Object> m = new LinkedHashMap<>();
		for (String k : keys) {
			m.put(k, k.equals("hasNext") ? from + size < rows.size() : data);
		}
		return m;
	}

	/** The page the request asks for (page and size, 1 and 10 when not sent). */
	static <T> Map<String, Object> page(List<T> rows, BackendServer.Req req, Function<? super T, ?> vo, String... keys) {
		return page(rows, Integer.parseInt(req.get("page", "1")), Integer.parseInt(req.get("size", "10")), vo, keys);
	}

	/** {hasNext, data} of the page the request asks for, page and size at least 1. */
	static Map<String, Object> page(List<?> rows, BackendServer.Req req) {
		return page(rows, Math.max(1, (int) num(req.get("page", "1"))), Math.max(1, (int) num(req.get("size", "10"))), r -> r, "hasNext", "data");
	}

	// ---- users

	Map<String, Object> user(String login) {
		return login == null ? null : store.first("users", eq("login", login));
	}

	String name(String login) {
		return str(user(login), "name");
	}

	String deptName(Map<String, Object> u) {
		return text("depts", str(u, "deptId"));
	}

	String dept(String login) {
		return deptName(user(login));
	}

	/** A user as the app's User reads it: no password or device id, with the department name. */
	Map<String, Object> publicUser(Map<String, Object> u) {
		Map<String, Object> m = new LinkedHashMap<>(u);
		m.remove("pwd");
		m.remove("imei");
		m.put("f_dept", deptName(u));
		return m;
	}

	/** The logins below the user in the reporting chain. */
	List<String> subordinates(String login) {
		List<String> found = new ArrayList<>(List.of(login));
		for (int i = 0; i < found.size(); i++) {
			for (Map<String, Object> u : store.find("users", eq("superior", found.get(i)))) {
				if (!found.contains(str(u, "login"))) {
					found.add(str(u, "login"));
				}
			}
		}
		return found.subList(1, found.size());
	}

	/** The user, the users of his department and its sub-departments, and his subordinates; none for an unknown user. */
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
		}
		for (boolean grew = true; grew; ) {
			grew = false;
			for (Map<String, Object> u : store.table("users")) {
				grew |= (depts.contains(str(u, "deptId")) || out.contains(str(u, "superior"))) && out.add(str(u, "login"));
			}
		}
		return out;
	}

	// ---- other tables

	Map<String, Object> product(String pid) {
		return store.first("products", eq("pid", pid));
	}

	Map<String, Object> customer(String khdaid) {
		return store.first("customers", eq("khdaid", khdaid));
	}

	/** The text of the row with this id in the table, none when there is no such row. */
	String text(String table, String id, String none) {
		Map<String, Object> row = id.isEmpty() ? null : store.first(table, eq("id", id));
		return row == null ? none : str(row, "text");
	}

	String text(String table, String id) {
		return text(table, id, "");
	}

	/** The customer's type named from customer_types (终端店, 餐饮, 商超, 分销商). */
	String customerType(Map<String, Object> customer) {
		return text("customer_types", str(customer, "type"));
	}

	static Map<String, Object> idText(Map<String, Object> r) {
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("id", str(r, "id"));
		m.put("text", str(r, "text"));
		return m;
	}

	static List<Object> idTextList(List<Map<String, Object>> rows) {
		List<Object> list = new ArrayList<>();
		for (Map<String, Object> r : rows) {
			list.add(idText(r));
		}
		return list;
	}

	/** The display types of a table (one kind, or all for null) as {cllxId, cllxName, clbz}. */
	String displayTypes(String table, String kind) {
		return displayTypes(table, kind, "cllxId", "cllxName");
	}

	String displayTypes(String table, String kind, String idKey, String nameKey) {
		List<Object> out = new ArrayList<>();
		for (Map<String, Object> r : store.find(table, kind == null ? r -> true : eq("kind", kind))) {
			Map<String, Object> m = new LinkedHashMap<>();
			m.put(idKey, str(r, "id"));
			m.put(nameKey, str(r, "text"));
			m.put("clbz", str(r, "clbz"));
			out.add(m);
		}
		return json(out);
	}

	/** The lines [{pid, jhl}] of a JSON list, each as the product's name, spec, description and unit with its jhl. */
	String productLines(String lines) {
		List<Object> out = new ArrayList<>();
		for (Map<String, Object> l : jsonList(lines)) {
			Map<String, Object> m = fields(new LinkedHashMap<>(), product(str(l, "pid")), "productName", "spec", "description", "unit");
			m.put("jhl", str(l, "jhl"));
			out.add(m);
		}
		return json(out);
	}

	// ---- order sums

	/** The year, "year-month" or "year-month-day" the request asks for. */
	static String when(BackendServer.Req req) {
		String month = req.get("month", "");
		String day = req.get("day", "");
		return req.get("year", "") + (month.isEmpty() ? "" : "-" + month + (day.isEmpty() ? "" : "-" + day));
	}

	/**
	 * The orders' lines {pid, amount, moneys} summed by product (with its names and totalAmount),
	 * customer (khdaid) or salesman (sjhm), each with totalMoneys; most money first, "nodata" for none.
	 */
	String orderStats(List<Map<String, Object>> orders, Function<Map<String, Object>, List<Map<String, Object>>> lines, String by) {
		Map<String, Map<String, Object>> sums = new LinkedHashMap<>();
		for (Map<String, Object> o : orders) {
			for (Map<String, Object> l : lines.apply(o)) {
				String key = by.equals("product") ? str(l, "pid") : by.equals("customer") ? str(o, "khdaid") : str(o, "sjhm");
				Map<String, Object> m = sums.computeIfAbsent(key, k -> new LinkedHashMap<>());
				if (by.equals("product")) {
					fields(m, product(key), "productName", "spec", "description", "price");
					m.put("totalAmount", fmt(num(m.get("totalAmount")) + num(l.get("amount"))));
				} else if (by.equals("customer")) {
					Map<String, Object> c = customer(key);
					m.put("F_Name", str(c, "name"));
					m.put("khlxmc", customerType(c));
				} else {
					m.put("UserName", name(key));
					m.put("CategoryName", dept(key));
				}
				m.put("totalMoneys", String.format("%.2f", num(m.get("totalMoneys")) + num(l.get("moneys"))));
			}
		}
		List<Map<String, Object>> out = new ArrayList<>(sums.values());
		out.sort((a, b) -> Double.compare(num(b.get("totalMoneys")), num(a.get("totalMoneys"))));
		return out.isEmpty() ? "nodata" : json(out);
	}
}
