// Part of the backend stand-in (see BackendServer): customer files (khda) and customer notes (khsb).
// Customers are rows of the Store table "customers" (seed.json), visible to their owner and to the
// users they were shared with. The lists the forms pick from come from the tables customer_types,
// dealers, display_types, promo_items and products (markets, plate markets and customer types of the
// v2 form are served by FangAnHandler from the same tables). What the app posts is
// kept: new and edited customers, shares, protocol images (in the customer row) and notes (khsb).
// Visit-based lists (records, abnormal visits, sales report) read the table "visits".
package com.ixlevel.server;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import static com.ixlevel.server.Store.eq;
import static com.ixlevel.server.Store.json;
import static com.ixlevel.server.Store.str;

public class KhdaHandler extends Handler {

	private static final String P = "/Platform/CustomerProfiles/mobile/";

	private KhdaHandler(Store store) {
		super(store);
	}

	public static void register(BackendServer s) {
		KhdaHandler h = new KhdaHandler(s.store);
		s.route(P + "SendKhda_v3.aspx", h::list);
		s.route(P + "SendOneKhda_V3.aspx", h::detail);
		s.route(P + "SendOneKhda.aspx", h::detail);
		s.route(P + "JsKhda.aspx", req -> h.save(req, false));
		s.route(P + "UpdateKhda.aspx", req -> h.save(req, true));
		s.route("/send_khda", req -> h.save(req, false));
		s.route("/update_fenjiu_khda", req -> h.save(req, true));
		s.route("/share_kh", h::share);
		s.route(P + "SendKhda_bczl.ashx", h::protocolImages);
		s.route(P + "SendCllx.aspx", req -> h.idText("display_types", null, null));
		s.route("/getkhlx", req -> h.idText("customer_types", null, null));
		s.route(P + "SendFxs.aspx", req -> h.idText("dealers", "bkscid", req.get("bkscid")));
		s.route("/get_cllx", req -> h.displayTypes("display_types", null));
		s.route("/khda_wo_pin_ju_ti_huo_wu_lai_yuan", h::goodsSources);
		s.route("/get_da_jian_cu_xiao", req -> json(h.store.table("promo_items")));
		s.route("/get_nian_xiao_liang_shang_pin", h::productTypes);
		s.route("/Platform/CustomerVisit/mobile/SendBfbhglb.aspx", h::abnormalVisits);
		s.route("/fenjiu_ke_hu_bai_fang_ji_lu_all", h::visitRecords);
		s.route("/get_khbf_xlsb", h::salesReport);
		s.route("/get_khsb", h::notes);
		s.route("/send_khsb", h::addNote);
	}

	// ---- customers

	private Predicate<Map<String, Object>> visibleTo(String login) {
		return row -> login != null && (login.equals(str(row, "owner")) || shares(row).contains(login));
	}

	private static List<String> shares(Map<String, Object> row) {
		String s = str(row, "fxrLogins");
		return s.isEmpty() ? new ArrayList<>() : Arrays.asList(s.split(","));
	}

	String list(BackendServer.Req req) {
		String login = req.get("login");
		List<Map<String, Object>> out = new ArrayList<>();
		for (Map<String, Object> row : store.find("customers", visibleTo(login))) {
			out.add(view(row, login));
		}
		return json(out);
	}

	String detail(BackendServer.Req req) {
		Map<String, Object> row = customer(req.get("khdaid"));
		if (row == null || !visibleTo(req.get("login")).test(row)) {
			return "fail";
		}
		return json(view(row, req.get("login")));
	}

	/** The customer as FenJiuKhdaVo reads it: the kept fields plus names and lists computed from the other tables. */
	private Map<String, Object> view(Map<String, Object> row, String login) {
		Map<String, Object> v = new LinkedHashMap<>(row);
		v.remove("owner");
		v.remove("fxrLogins");
		v.remove("khdaid");
		v.put("id", str(row, "khdaid"));
		String type = str(row, "type");
		Map<String, Object> t = store.first("customer_types", r -> type.equals(str(r, "id")) || type.equals(str(r, "text")));
		v.put("khlxmc", t == null ? type : str(t, "text"));
		v.put("khbh", "KH" + str(row, "khdaid"));
		v.put("qyscmc", text("markets", str(row, "qyscid")));
		v.put("bkscmc", text("plate_markets", str(row, "bkscid")));
		v.put("lastUpdateTime", row.containsKey("lastUpdateTime") ? row.get("lastUpdateTime") : row.get("lrsj"));
		List<String> shared = shares(row);
		v.put("fxzt", login != null && login.equals(str(row, "owner")) ? (shared.isEmpty() ? 0 : 1) : 2);
		v.put("fxrLogins", new ArrayList<>(shared));
		Map<String, Object> cl = new LinkedHashMap<>();
		cl.put("cllxId", str(row, "cllxId"));
		cl.put("cllxName", text("display_types", str(row, "cllxId")));
		cl.put("clsjShow", row.containsKey("clsjYear") ? str(row, "clsjYear") + "年第" + str(row, "clsjJidu") + "季度" : "");
		cl.put("agentName", "");
		cl.put("clzp", row.get("clzp"));
		v.put("clData", cl);
		v.put("pids", ids(str(row, "pids")));
		v.put("clcpData", pidList(str(row, "clPids"), "pid"));
		v.put("zxcpData", pidList(str(row, "zxPids"), "pid"));
		v.put("jpclcpData", pidList(str(row, "clJpids"), "jpId"));
		v.put("jpzxcpData", pidList(str(row, "zxJpids"), "jpId"));
		List<Map<String, Object>> jhly = new ArrayList<>();
		for (String id : ids(str(row, "fxsids"))) {
			jhly.add(idText(store.first("dealers", eq("id", id))));
		}
		v.put("jhly", jhly);
		v.put("htsp", contract(row));
		v.put("zdrwwcblStr", completion(row));
		for (String k : new String[]{"jsonProductFanLi", "jsonJingPinFanLi", "jsonCxptr", "jsonJzfCxptr"}) {
			v.putIfAbsent(k, new ArrayList<>()); // a customer kept without them has none
		}
		return v;
	}

	private static List<String> ids(String csv) {
		List<String> out = new ArrayList<>();
		for (String s : csv.split(",")) {
			if (!s.trim().isEmpty()) {
				out.add(s.trim());
			}
		}
		return out;
	}

	private static List<Map<String, Object>> pidList(String csv, String key) {
		List<Map<String, Object>> out = new ArrayList<>();
		for (String id : ids(csv)) {
			Map<String, Object> m = new LinkedHashMap<>();
			m.put(key, id);
			out.add(m);
		}
		return out;
	}

	/** Contract lines [{pid,htrwl}] with the product's name, spec and unit, and what was bought so far. */
	private List<Map<String, Object>> contract(Map<String, Object> row) {
		List<Map<String, Object>> out = new ArrayList<>();
		for (Map<String, Object> line : jsonList(str(row, "htsp"))) {
			Map<String, Object> c = fields(new LinkedHashMap<>(), line, "pid", "htrwl");
			fields(c, product(str(line, "pid")), "productName", "spec", "unit");
			c.put("jhl_jhtj", "0");
			c.put("rwwclShow", "0%");
			out.add(c);
		}
		return out;
	}

	/** Share of the contract amount bought so far (purchases are not kept here, so it grows from 0). */
	static String completion(Map<String, Object> row) {
		double bought = num(str(row, "jhl"));
		double target = num(str(row, "htrwl"));
		return target <= 0 ? "0%" : Math.round(bought * 100 / target) + "%";
	}

	/** Add (edit=false) or edit a customer from the v2 or the legacy form; answers "success" or a repeat code. */
	String save(BackendServer.Req req, boolean edit) {
		String login = req.get("login");
		String name = req.get("name", "").trim();
		if (login == null || name.isEmpty()) {
			return "fail";
		}
		Map<String, Object> row = edit ? customer(req.get("khdaid")) : null;
		if (edit && (row == null || !visibleTo(login).test(row))) {
			return "fail";
		}
		String self = row == null ? null : str(row, "khdaid");
		if (store.first("customers", r -> name.equals(str(r, "name")) && !str(r, "khdaid").equals(self)) != null) {
			return "fail_khmc_repeat";
		}
		String mobile = req.get("moble_phone", "");
		String address = req.get("address", "");
		if (store.first("customers", r -> mobile.equals(str(r, "moble_phone")) && address.equals(str(r, "address"))
				&& !str(r, "khdaid").equals(self)) != null) {
			return "fail_address_mobilePhone_repeat";
		}
		if (row == null) {
			row = new LinkedHashMap<>();
			row.put("khdaid", String.valueOf(store.nextId()));
			row.put("id", row.get("khdaid"));
			row.put("owner", login);
			row.put("lrsj", now());
			store.insert("customers", row);
			row = customer(str(row, "khdaid"));
		}
		for (Map.Entry<String, String> e : req.params.entrySet()) {
			String k = e.getKey();
			if (k.equals("login") || k.equals("khdaid") || k.startsWith("isDelete") || k.equals("deletePhotoFields")) {
				continue;
			}
			if (k.startsWith("json")) {
				row.put(k, productData(e.getValue()));
			} else if (k.equals("longitude") || k.equals("latitude")) {
				row.put(k, num(e.getValue()));
			} else if (k.equals("provinceCode") || k.equals("cityCode") || k.equals("slaveDistrict")) {
				row.put(k, (long) num(e.getValue()));
			} else if (k.equals("khsrYangli")) {
				row.put("khsrYangliShow", e.getValue());
			} else {
				row.put(k, e.getValue());
			}
		}
		keepImages(row, req, "ImgPath", null);
		keepImages(row, req, "xyzp", "xyzp");
		keepImages(row, req, "clzp", "clzp");
		row.put("lastUpdateTime", now());
		return "success";
	}

	/** Posted [{pid|jpId|cxpid|typeId, amount}] as FenJiuKhdaVo.ProductData [{id, amount}]. */
	private static List<Map<String, Object>> productData(String s) {
		List<Map<String, Object>> out = new ArrayList<>();
		for (Map<String, Object> m : jsonList(s)) {
			Map<String, Object> d = new LinkedHashMap<>();
			for (String k : new String[]{"pid", "jpId", "cxpid", "typeId"}) {
				if (m.containsKey(k)) {
					d.put("id", str(m, k));
				}
			}
			d.put("amount", str(m, "amount"));
			out.add(d);
		}
		return out;
	}

	/** Uploaded files field0, field1… become ImageVo rows in the list key (or the door photos p1…p3 when key is null). */
	@SuppressWarnings("unchecked")
	private void keepImages(Map<String, Object> row, BackendServer.Req req, String field, String key) {
		List<Map<String, Object>> list = key == null || !(row.get(key) instanceof List)
				? new ArrayList<>() : (List<Map<String, Object>>) row.get(key);
		int n = 0;
		for (int i = 0; req.files.containsKey(field + i); i++) {
			Map<String, Object> img = new LinkedHashMap<>();
			String path = keep(req, field + i, "/upload/" + store.nextId() + "_" + req.files.get(field + i));
			img.put("pid", String.valueOf(store.nextId()));
			img.put("imgPath", path);
			img.put("slt", path);
			if (key == null) {
				row.put("p" + (i + 1), path);
				row.put("slt" + (i + 1), path);
			} else {
				list.add(img);
			}
			n++;
		}
		if (key != null && n > 0) {
			row.put(key, list);
		}
	}

	String share(BackendServer.Req req) {
		Map<String, Object> row = customer(req.get("khdaid"));
		if (row == null || !req.get("login", "").equals(str(row, "owner"))) {
			return "fail";
		}
		row.put("fxrLogins", req.get("fxrLogins", ""));
		return "success";
	}

	// ---- protocol images (补充资料)

	private static final String[][] SECTIONS = {
			{"clxyzp", "imgclstr", "zxclxyzp"}, {"dtxyzp", "imgdtstr", "zxdtxyzp"}, {"qhxyzp", "imgqhstr", "zxqhclxyzp"},
			{"qh25xyzp", "imgqh25str", "zxqh25clxyzp"}, {"sjzp", "imgsjqhstr", "zxsjzp"}};

	@SuppressWarnings("unchecked")
	String protocolImages(BackendServer.Req req) {
		Map<String, Object> row = customer(req.get("khdaid"));
		if (row == null || !visibleTo(req.get("login")).test(row)) {
			return "fail";
		}
		boolean catering = str(row, "cooperativeState").equals("餐饮终端") || customerType(row).equals("餐饮");
		if ("sub_data_imglist".equals(req.get("action"))) {
			for (String[] s : SECTIONS) {
				String key = catering && s[2].equals("zxclxyzp") ? "zxcyclxyzp" : s[2];
				List<Map<String, Object>> kept = new ArrayList<>();
				List<String> keepIds = ids(req.get(s[1], ""));
				if (row.get(key) instanceof List) {
					for (Map<String, Object> img : (List<Map<String, Object>>) row.get(key)) {
						if (keepIds.contains(str(img, "pid"))) {
							kept.add(img);
						}
					}
				}
				row.put(key, kept);
				keepImages(row, req, s[0], key);
			}
			return result("success", "提交成功");
		}
		Map<String, Object> v = new LinkedHashMap<>();
		v.put("khdaid", str(row, "khdaid"));
		v.put("khmc", str(row, "name"));
		v.put("iszxclxy", !catering);
		v.put("iszxcyxy", catering);
		v.put("iszxdtxy", row.containsKey("dtData"));
		v.put("iszxqhxy", row.containsKey("qhclData"));
		v.put("iszxqh25xy", row.containsKey("zxqh25clData"));
		v.put("iszxsh", true);
		for (String key : new String[]{"zxclxyzp", "zxcyclxyzp", "zxdtxyzp", "zxqhclxyzp", "zxqh25clxyzp", "zxsjzp"}) {
			v.put(key, row.containsKey(key) ? row.get(key) : new ArrayList<>());
		}
		return json(v);
	}

	// ---- type lists

	String idText(String table, String key, String value) {
		return json(idTextList(store.find(table, key == null ? r -> true : eq(key, value))));
	}

	/** 具体货物来源: the customers of the chosen source type in the chosen province and city. */
	String goodsSources(BackendServer.Req req) {
		String type = req.get("hwlyid", "");
		List<Map<String, Object>> out = new ArrayList<>();
		for (Map<String, Object> r : store.find("customers", r -> str(r, "provinceCode").equals(req.get("pid"))
				&& str(r, "cityCode").equals(req.get("cid")) && (type.equals(str(r, "type")) || type.equals(customerType(r))
				|| text("customer_types", type).equals(str(r, "type"))))) {
			Map<String, Object> m = new LinkedHashMap<>();
			m.put("value", str(r, "khdaid"));
			m.put("text", str(r, "name"));
			out.add(m);
		}
		return json(out);
	}

	String productTypes(BackendServer.Req req) {
		Map<String, Map<String, Object>> types = new LinkedHashMap<>();
		for (Map<String, Object> p : store.table("products")) {
			Map<String, Object> m = new LinkedHashMap<>();
			m.put("typeId", str(p, "typeId"));
			m.put("typeName", str(p, "typeName"));
			types.putIfAbsent(str(p, "typeId"), m);
		}
		return json(new ArrayList<>(types.values()));
	}

	// ---- visit based lists

	String abnormalVisits(BackendServer.Req req) {
		List<Map<String, Object>> out = new ArrayList<>();
		for (Map<String, Object> v : store.find("visits", r -> str(r, "login").equals(req.get("login"))
				&& str(r, "jcjgStr").equals("不合格"))) {
			Map<String, Object> m = new LinkedHashMap<>();
			m.put("khdaid", str(v, "khdaid"));
			m.put("khbfId", str(v, "khbfId").isEmpty() ? str(v, "id") : str(v, "khbfId"));
			m.put("khmc", str(v, "khmc"));
			out.add(m);
		}
		return json(out);
	}

	String visitRecords(BackendServer.Req req) {
		return json(page(newest(store.find("visits", eq("login", req.get("login")))), req));
	}

	String salesReport(BackendServer.Req req) {
		Map<String, Object> v = store.first("visits", r -> req.get("khbfId", "").equals(str(r, "khbfId")) || req.get("khbfId", "").equals(str(r, "id")));
		List<Map<String, Object>> out = new ArrayList<>();
		for (Map<String, Object> x : v == null ? new ArrayList<Map<String, Object>>() : jsonList(str(v, "xlsb"))) {
			out.add(fields(new LinkedHashMap<>(x), product(str(x, "pid")), "productName", "spec", "unit", "description"));
		}
		return json(out);
	}

	// ---- customer notes (khsb)

	String notes(BackendServer.Req req) {
		return json(page(newest(store.find("khsb", eq("cusId", req.get("cusId")))), req));
	}

	String addNote(BackendServer.Req req) {
		if (req.get("content", "").trim().isEmpty() || customer(req.get("cusId")) == null) {
			return "fail";
		}
		Map<String, Object> row = new LinkedHashMap<>();
		row.put("cusId", req.get("cusId"));
		row.put("msid", req.get("msid"));
		row.put("content", req.get("content"));
		row.put("time", now());
		store.insert("khsb", row);
		return "success";
	}
}
