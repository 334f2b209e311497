// Part of the backend stand-in (see BackendServer): customer visits (khbf). A finished visit arrives
// from the upload pipeline (type 4, JsKhbf_v7.aspx) and is kept in the table "visits" with what was
// posted, its photo file names and the customer's name and type; the visit lists, the visit detail,
// the competitor and stock lists of a visit and the "already added" checks are answered from it.
// Reference lists: qh_display_customers (customers in the Qinghua display programmes), khbf_items (which visit items a user fills), competitors, khbf_display_types
// (kinds cycl, whjzd, qh, qh25, dt; kind cl is the customer files' display_types), products, dealers.
package com.ixlevel.server;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static com.ixlevel.server.Store.eq;
import static com.ixlevel.server.Store.json;
import static com.ixlevel.server.Store.str;

public class KhbfHandler extends Handler {

	private static final String P = "/Platform/CustomerVisit/mobile/";

	private KhbfHandler(Store store) {
		super(store);
	}

	public static void register(BackendServer s) {
		KhbfHandler h = new KhbfHandler(s.store);
		s.route("/get_server_date", req -> now());
		s.route("/get_fenjiu_bfmx", h::items);
		s.route(P + "JsKhbf_v7.aspx", h::submit);
		s.route("/khbf_yan_zheng", h::uploadedFiles);
		s.route("/get_fenjiu_khbf_by_id", h::customerVisits);
		s.route("/get_fenjiu_khbf_item_by_id", h::detail);
		s.route("/get_jpdata", req -> h.user(req.get("login")) == null ? "noexist" : json(h.store.table("competitors")));
		s.route("/get_khbf_jpsb", h::competitorReport);
		s.route(P + "SendJhtj.aspx", h::stockIntake);
		s.route(P + "SendCllx2.aspx", req -> h.displayTypes("display_types", null));
		s.route(P + "SendCycllx.aspx", req -> h.displayTypes("khbf_display_types", "cycl"));
		s.route(P + "SendCllx2_whjzd_v2.aspx", req -> h.displayTypes("khbf_display_types", "whjzd"));
		s.route(P + "SendQhCllx.aspx", req -> h.displayTypes("khbf_display_types", "qh"));
		s.route(P + "SendQh25Cllx.aspx", req -> h.displayTypes("khbf_display_types", "qh25"));
		s.route(P + "SendDtlx2.aspx", h::duiTouTypes);
		s.route(P + "IsAddQhcl.aspx", req -> h.inProgram(req.get("khdaid"), "qh"));
		s.route(P + "IsAddQh25cl.aspx", req -> h.inProgram(req.get("khdaid"), "qh25"));
		s.route("/get_khbf_by_khid", req -> h.legacyList(eq("khdaid", req.get("id")), req));
		s.route("/get_khbf_by_msid", req -> h.legacyList(eq("login", req.get("msid")), req));
	}

	private Map<String, Object> visit(String khbfId) {
		return store.first("visits", eq("khbfId", khbfId));
	}

	String items(BackendServer.Req req) {
		List<Map<String, Object>> rows = store.table("khbf_items");
		return user(req.get("login")) == null ? "noexist" : rows.isEmpty() ? "nodata" : json(rows.get(0));
	}

	/**
	 * A finished visit. The same dataId again (a resent upload) is accepted once; an outbound
	 * order number (ckdh) already used by another visit is refused with fail_ckdh_repeat.
	 */
	String submit(BackendServer.Req req) {
		Map<String, Object> u = user(req.get("login"));
		Map<String, Object> customer = customer(req.get("khdaid"));
		if (u == null || customer == null || req.get("startTime", "").isEmpty() || req.get("dataId", "").isEmpty()) {
			return "fail";
		}
		if (store.first("visits", eq("dataId", req.get("dataId"))) != null) {
			return "success";
		}
		List<String> ckdhs = csv(req.get("ckdhStr"));
		for (Map<String, Object> v : store.table("visits")) {
			for (String no : csv(str(v, "ckdhStr"))) {
				if (ckdhs.contains(no)) {
					return "fail_ckdh_repeat";
				}
			}
		}
		Map<String, Object> row = new LinkedHashMap<>(req.params);
		row.put("id", String.valueOf(store.nextId()));
		row.put("khbfId", row.get("id"));
		row.put("endTime", now());
		row.put("khmc", str(customer, "name"));
		row.put("khlxmc", customerType(customer));
		row.put("userName", str(u, "name"));
		row.put("files", new LinkedHashMap<>(req.files));
		for (String field : req.files.keySet()) {
			keep(req, field, photoPath(row, req.files.get(field)));
		}
		store.insert("visits", row);
		customer.put("lastBfsj", row.get("endTime"));
		return "success";
	}

	/** The photo file names already received for a visit (dataId), so a resend leaves them out. */
	String uploadedFiles(BackendServer.Req req) {
		if (user(req.get("login")) == null) {
			return result("fail", "未注册");
		}
		Map<String, Object> v = store.first("visits", eq("dataId", req.get("dataId")));
		return json(v == null ? new ArrayList<>() : new ArrayList<>(files(v).values()));
	}

	@SuppressWarnings("unchecked")
	private static Map<String, Object> files(Map<String, Object> v) {
		Object f = v.get("files");
		return f instanceof Map ? (Map<String, Object>) f : new LinkedHashMap<>();
	}

	/** Visits of one customer, newest first, {hasNext, data} of one page. */
	String customerVisits(BackendServer.Req req) {
		if (user(req.get("login")) == null) {
			return "noexist";
		}
		List<Map<String, Object>> rows = store.find("visits", eq("khdaid", req.get("khdaid")));
		if (rows.isEmpty()) {
			return "nodata";
		}
		List<Object> out = new ArrayList<>();
		for (Map<String, Object> v : rows) {
			out.add(fields(new LinkedHashMap<>(), v, "khbfId", "wz", "warp", "startTime", "endTime", "cfckdh"));
		}
		return json(page(newest(out), req));
	}

	/** One visit as the record detail reads it (FenjiuBfjlShowItemVo). */
	String detail(BackendServer.Req req) {
		Map<String, Object> v = visit(req.get("khbfId"));
		if (user(req.get("login")) == null) {
			return "noexist";
		}
		if (v == null) {
			return "fail";
		}
		Map<String, Object> m = fields(new LinkedHashMap<>(), v, "khbfId", "startTime", "endTime", "dwlx", "wz", "warp", "bfzj", "clmsl",
				"hasCuanHuo", "cuanHuoBz", "hasJiaHuo", "jiaHuoBz", "hasHuoDong", "huoDongBz", "huoDongMoney", "hdfabh", "jhzje", "cfckdh");
		List<Map<String, Object>> items = store.table("khbf_items");
		if (!items.isEmpty()) {
			m.putAll(items.get(0));
		}
		long seconds = (long) num(str(v, "bfDuration"));
		m.put("bfDuration", seconds);
		m.put("bfDurationShow", seconds / 60 + "分" + seconds % 60 + "秒");
		m.put("latitude", num(str(v, "latitude")));
		m.put("longitude", num(str(v, "longitude")));
		m.put("photoCount", (int) num(str(v, "photoCount")));
		m.put("imgData", images(v, "ImgPath"));
		m.put("sjzp", images(v, "sjzp"));
		m.put("bfmtzp", images(v, "bfmtzp"));
		m.put("bfdtzp", images(v, "bfduitouzp"));
		m.put("bfyszp", images(v, "bfyszp"));
		m.put("jhzp", images(v, "jhzp"));
		m.put("ywjh", str(v, "jhtj").isEmpty() ? "0" : "1");
		m.put("ckdhShow", str(v, "ckdhStr"));
		m.put("pids", csv(str(v, "pids")));
		m.put("clData", display(v, "cllxId", "clsjYear", "clsjJidu", "cl_agid", "clzp", "clggmtzp", "display_types"));
		m.put("cyclData", display(v, "cy_cllxId", "cy_clsjYear", "cy_clsjJidu", "cycl_agid", "cycliezp", "cyclieggmtzp", "khbf_display_types"));
		m.put("dtData", display(v, "dtlxId", "dt_clsjYear", "dt_clsjJidu", "dt_agid", "dtzp", "dtggmtzp", "khbf_display_types"));
		m.put("clxyzp", images(v, "clxyzp"));
		m.put("cyclxyzp", images(v, "cycliexyzp"));
		m.put("dtxyzp", images(v, "dtxyzp"));
		m.put("qhclxyzp", images(v, "qhcliexyzp"));
		m.put("qh25clxyzp", images(v, "qh25cliexyzp"));
		m.put("qhclData", qingHua(v, "qh"));
		m.put("qh25clData", qingHua(v, "qh25"));
		return json(m);
	}

	/** Where a visit's photo is served. */
	private static String photoPath(Map<String, Object> v, Object name) {
		return "/upload/khbf/" + str(v, "khbfId") + "/" + name;
	}

	/** The photos posted under field names prefix0, prefix1…, as ImageVo rows with the server path. */
	private List<Object> images(Map<String, Object> v, String prefix) {
		List<Object> out = new ArrayList<>();
		for (Map.Entry<String, Object> f : files(v).entrySet()) {
			if (f.getKey().matches(prefix + "\\d+(\\|.*)?")) {
				String path = photoPath(v, f.getValue());
				Map<String, Object> img = new LinkedHashMap<>();
				img.put("imgPath", path);
				img.put("slt", path);
				out.add(img);
			}
		}
		return out;
	}

	private Map<String, Object> display(Map<String, Object> v, String type, String year, String quarter, String agent,
			String photos, String doorPhotos, String types) {
		if (str(v, type).isEmpty()) {
			return null;
		}
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("cllxId", str(v, type));
		m.put("cllxName", typeName(types, str(v, type)));
		m.put("clsjYear", str(v, year));
		m.put("clsjJidu", str(v, quarter));
		m.put("clsjShow", str(v, year) + "年第" + str(v, quarter) + "季度");
		m.put("agid", str(v, agent));
		m.put("agentName", text("dealers", str(v, agent)));
		m.put("clzp", images(v, photos));
		m.put("mtzp", images(v, doorPhotos));
		return m;
	}

	/** A display type's name: from the given table, else from the visit display types (the 维护级 list). */
	private String typeName(String table, String id) {
		Map<String, Object> t = store.first(table, eq("id", id));
		return str(t == null ? store.first("khbf_display_types", eq("id", id)) : t, "text");
	}

	private Map<String, Object> qingHua(Map<String, Object> v, String p) {
		if (str(v, p + "cllxId").isEmpty()) {
			return null;
		}
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("cllxId", str(v, p + "cllxId"));
		m.put("cllxName", typeName("khbf_display_types", str(v, p + "cllxId")));
		for (String k : new String[]{"startYear", "startMonth", "endYear", "endMonth"}) {
			m.put(k, str(v, p + k));
		}
		m.put("clsjShow", str(v, p + "startYear") + "年" + str(v, p + "startMonth") + "月至" + str(v, p + "endYear") + "年"
				+ str(v, p + "endMonth") + "月");
		m.put("agid", str(v, p + "cl_agid"));
		m.put("agentName", text("dealers", str(v, p + "cl_agid")));
		m.put("qhclzp", images(v, p + "cliezp"));
		m.put("qhclggmtzp", images(v, p + "clieggmtzp"));
		return m;
	}

	/** The competitors reported in a visit, with their names from the competitor list. */
	String competitorReport(BackendServer.Req req) {
		Map<String, Object> v = visit(req.get("khbfId"));
		if (user(req.get("login")) == null) {
			return "noexist";
		}
		List<Object> out = new ArrayList<>();
		for (Map<String, Object> jp : jsonList(v == null ? "" : str(v, "jpqk"))) {
			Map<String, Object> c = store.first("competitors", eq("jpId", str(jp, "jpId")));
			Map<String, Object> m = c == null ? new LinkedHashMap<>() : new LinkedHashMap<>(c);
			m.put("jpSjPrice", jp.get("jpSjPrice"));
			m.put("jpHuoDongNr", jp.get("jpHuoDongNr"));
			out.add(m);
		}
		return out.isEmpty() ? "nodata" : json(out);
	}

	/** The stock intake of a visit: each product with the quantity taken in. */
	String stockIntake(BackendServer.Req req) {
		Map<String, Object> v = visit(req.get("khbfId"));
		return user(req.get("login")) == null || v == null ? "fail" : productLines(str(v, "jhtj"));
	}

	String duiTouTypes(BackendServer.Req req) {
		return customer(req.get("khdaid")) == null ? "fail" : displayTypes("khbf_display_types", "dt", "id", "name");
	}

	/** "true" when the customer takes part in this Qinghua display programme (table qh_display_customers). */
	String inProgram(String khdaid, String kind) {
		return String.valueOf(store.first("qh_display_customers", r -> str(r, "khdaid").equals(khdaid) && str(r, "kind").equals(kind)) != null);
	}

	/** The older record list (KhbfDataVo rows) of a customer or of an employee. */
	String legacyList(java.util.function.Predicate<Map<String, Object>> where, BackendServer.Req req) {
		List<Object> out = new ArrayList<>();
		for (Map<String, Object> v : store.find("visits", where)) {
			Map<String, Object> m = new LinkedHashMap<>();
			m.put("time", str(v, "endTime"));
			m.put("content", str(v, "bfzj"));
			m.put("offset", str(v, "warp").isEmpty() ? -1 : num(str(v, "warp")));
			m.put("address", str(v, "wz"));
			m.put("userName", str(v, "userName"));
			m.put("dept", dept(str(v, "login")));
			m.put("customerName", str(v, "khmc"));
			m.put("imgData", images(v, "ImgPath"));
			out.add(m);
		}
		return out.isEmpty() ? "nodata" : json(page(newest(out), req));
	}

	private static List<String> csv(String s) {
		return s == null || s.trim().isEmpty() ? new ArrayList<>() : Arrays.asList(s.trim().split("\\s*,\\s*"));
	}
}
