// Part of the backend stand-in (see BackendServer): supervision plans and write-offs. The six plan
// types 100-105 (共建终端, 维护终端, 青花陈列, 堆头, 青花25, 餐饮) share one set of answers, served under
// each type's own paths: registration (Js*.aspx), my plans and approvals (*Mobile.ashx), plan detail
// (SendOne*.aspx), spot-checks and tracking records (*Ddgz / *_Mobile_Interface.ashx), plan
// customers (SendKhlb/SendKhxq), assessment reports (SendAssessInfo*.ashx). Write-offs of executed
// plans go through DdhxMobile.ashx. Kept in the Store tables fa_plans, fa_tracks, fa_drafts,
// fa_assess, fa_hexiao; lookups come from markets, plate_markets, customer_types, dealers (shared
// with the customer files), fa_cllx, fa_flows and the executed plans fa_legacy (seed.json).
package com.ixlevel.server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import static com.ixlevel.server.Store.eq;
import static com.ixlevel.server.Store.json;
import static com.ixlevel.server.Store.str;

public class FangAnHandler extends Handler {

	/** Per plan type (100 + index): folder, approval service, action prefix, name in SendOne/ddgzjl, spot-check service, assessment suffix, registration page, display-type list (none: the visits' list, served by KhbfHandler), plan name. */
	static final String[][] TYPES = {
			{"clfa", "GjfaMobile.ashx", "gjfa", "Gjfa", "DdgzMobileGjfa.ashx", "", "JsClfa_gjj.aspx", "/Platform/clfa/mobile/SendCllx_gjj.aspx", "共建"},
			{"weihu", "WhfaMobile.ashx", "whfa", "Whfa", "WH_Mobile_Interface.ashx", "_wh", "JsWhfa.aspx", "/Platform/CustomerVisit/mobile/SendCllx2_whjzd_v3.aspx", "维护"},
			{"qhc", "T_QH_Mobile_Interface.ashx", "qhfa", "Qhfa", "QHC_Mobile_Interface.ashx", "_qh", "jsClfa_qh.aspx", "", "青花"},
			{"dtfa", "DtfaMobile.ashx", "dtfa", "Dtfa", "DT_Mobile_Interface.ashx", "_dt", "JsDtfa.aspx", "/Platform/dtfa/mobile/SendDtlx_dtfa.aspx", "堆头"},
			{"qh25fa", "Qh25faMobile.ashx", "qh25fa", "Qh25fa", "Qh25faDdgzMobile.ashx", "_qh25", "JsQh25fa.aspx", "", "青花25"},
			{"cyfa", "CyfaMobile.ashx", "cyfa", "Cyfa", "CyfaDdgzMobile.ashx", "_cy", "JsCyfa.aspx", "", "餐饮"}};

	private FangAnHandler(Store store) {
		super(store);
	}

	public static void register(BackendServer s) {
		FangAnHandler h = new FangAnHandler(s.store);
		for (int i = 0; i < TYPES.length; i++) {
			final String falx = String.valueOf(100 + i);
			String[] t = TYPES[i];
			String dir = "/Platform/" + t[0] + "/mobile/";
			s.route(dir + t[6], req -> h.registerPlan(req, falx));
			s.route(dir + t[1], req -> h.approvals(req, falx, t[2]));
			s.route(dir + "SendOne" + t[3] + ".aspx", req -> h.planDetail(req, falx));
			if (!t[7].isEmpty()) {
				s.route(t[7], req -> h.displayTypes(req, falx));
			}
			s.route(dir + t[4], req -> h.spotCheck(req, falx));
			s.route(dir + "SendKhlb_" + t[2] + ".aspx", req -> h.planCustomers(req, falx));
			s.route(dir + "SendKhxq_" + t[2] + ".aspx", req -> h.planCustomer(req, falx));
			s.route(dir + "Send" + t[3] + "ddgzjl.aspx", req -> h.draft(req, t[8]));
			s.route(dir + "AddUpdate" + t[3] + "ddgzjl.aspx", req -> h.saveDraft(req, falx));
			s.route(dir + "SendAssessInfo" + t[5] + ".ashx", req -> h.assess(req, falx));
		}
		// 区域、板块、终端类型、经销商：与客户档案共用 markets、plate_markets、customer_types、dealers
		s.route("/Platform/CustomerProfiles/mobile/SendQysc.aspx", req -> h.idTexts(h.store.find("markets", r -> true)));
		s.route("/Platform/CustomerProfiles/mobile/SendBksc.aspx", req -> h.idTexts(h.blocks(req.get("qyscid"))));
		s.route("/Platform/Mobile/GetCustomerType.ashx", req -> h.idTexts(h.store.find("customer_types", r -> true)));
		s.route("/Platform/CustomerVisit/mobile/SendAgent.aspx", req -> h.idTexts(h.agents(req.get("qyscid"))));
		s.route("/Platform/fa/mobile/SendFagdlc.aspx", h::flows);
		s.route("/Platform/dudao/mobile/SendDdgdlc.aspx", h::flows);
		s.route("/Platform/dudao/mobile/SendYzxFa.aspx", h::executedPlans);
		s.route("/Platform/dudao/mobile/SendOneFa.aspx", h::executedPlan);
		s.route("/Platform/dudao/mobile/DdhxMobile.ashx", h::hexiao);
		s.route("/Platform/dudao/mobile/SendCllx_dudao.aspx", req -> h.legacyTypes());
		s.route("/Platform/dudao/mobile/JsFa.aspx", h::registerLegacy);
		s.route("/Platform/dudao/mobile/SendJxs_v2.aspx", h::legacyDealers);
	}

	// ---- helpers ----

	static String success(Object data) {
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("result", "success");
		m.put("msg", "");
		m.put("data", data);
		return json(m);
	}

	/** The login sent as login or msid. */
	static String login(BackendServer.Req req) {
		return req.get("login", req.get("msid", ""));
	}

	private String nameOf(String login) {
		Map<String, Object> u = user(login);
		return u == null ? login : str(u, "name");
	}

	/** Who approves a user's plans: the superior, or the user himself at the top. */
	private String approverOf(String login) {
		String superior = str(user(login), "superior");
		return superior.isEmpty() ? login : superior;
	}

	private String textsOf(String table, String ids) {
		List<String> names = new ArrayList<>();
		for (String id : ids.split(",")) {
			if (!id.isEmpty()) {
				names.add(text(table, id));
			}
		}
		return String.join(",", names);
	}

	static Map<String, Object> of(Object... kv) {
		Map<String, Object> m = new LinkedHashMap<>();
		for (int i = 0; i < kv.length; i += 2) {
			m.put((String) kv[i], kv[i + 1]);
		}
		return m;
	}

	/** Newest first. */
	private List<Map<String, Object>> find(String table, Predicate<Map<String, Object>> where) {
		return newest(store.find(table, where));
	}

	private List<Map<String, Object>> blocks(String qyscid) {
		return store.find("plate_markets", r -> qyscid == null || qyscid.isEmpty() || qyscid.equals(str(r, "qyscid")));
	}

	/** Dealers of a region: those of its blocks. */
	private List<Map<String, Object>> agents(String qyscid) {
		List<String> ids = new ArrayList<>();
		for (Map<String, Object> b : blocks(qyscid)) {
			ids.add(str(b, "id"));
		}
		return store.find("dealers", r -> ids.contains(str(r, "bkscid")));
	}

	private String idTexts(List<Map<String, Object>> rows) {
		List<Object> list = idTextList(rows);
		return list.isEmpty() ? result("nodata", "没有符合条件的记录！") : success(list);
	}

	private String displayTypes(BackendServer.Req req, String falx) {
		String qy = req.get("qyscid", "");
		List<Object> list = new ArrayList<>();
		for (Map<String, Object> r : store.find("fa_cllx", r -> falx.equals(str(r, "falx")) && (qy.isEmpty() || str(r, "qyscid").isEmpty() || qy.equals(str(r, "qyscid"))))) {
			list.add(of("cllxId", str(r, "id"), "cllxName", str(r, "text")));
		}
		return success(list);
	}

	private String flows(BackendServer.Req req) {
		String type = req.get("gdlclx", "");
		List<Object> list = new ArrayList<>();
		for (Map<String, Object> r : store.find("fa_flows", r -> ("," + str(r, "gdlclx") + ",").contains("," + type + ","))) {
			list.add(of("gdlcId", str(r, "id"), "gdlcmc", str(r, "text"), "gdlclx", type));
		}
		return list.isEmpty() ? "nodata" : json(list);
	}

	// ---- plans: registration, my plans, approval ----

	private String registerPlan(BackendServer.Req req, String falx) {
		String login = login(req);
		if (user(login) == null) {
			return result("fail", "用户不存在！");
		}
		for (String key : new String[]{"fah", "famc", "fafzr", "fanr", "qyscid", "zdrwwcbl", "bkscidStr", "khlxidStr", "agidStr", "startYear", "startMonth", "endYear", "endMonth"}) {
			if (req.get(key, "").trim().isEmpty()) {
				return result("fail", "缺少参数：" + key);
			}
		}
		if (store.first("fa_plans", r -> falx.equals(str(r, "falx")) && req.get("fah").equals(str(r, "fah"))) != null) {
			return result("fail", "方案号已存在！");
		}
		List<?> items = Store.GSON.fromJson(req.get("103".equals(falx) ? "dtlxData" : "cllxData", "[]"), List.class);
		List<Map<String, Object>> cllx = new ArrayList<>();
		List<String> names = new ArrayList<>();
		for (Object o : items) {
			Map<?, ?> item = (Map<?, ?>) o;
			String id = String.valueOf(item.get("103".equals(falx) ? "dtlxId" : "cllxId"));
			String name = text("fa_cllx", id, text("khbf_display_types", id));
			names.add(name);
			cllx.add(of("cllxId", id, "cllxNameShow", name, "khsl", String.valueOf(item.get("khsl"))));
		}
		if (cllx.isEmpty()) {
			return result("fail", "陈列数据不能为空！");
		}
		String start = req.get("startYear") + "年" + req.get("startMonth") + "月";
		String end = req.get("endYear") + "年" + req.get("endMonth") + "月";
		Map<String, Object> p = new LinkedHashMap<>();
		p.put("falx", falx);
		p.put("login", login);
		for (String key : new String[]{"fah", "famc", "fafzr", "fanr", "qyscid", "bkscidStr", "khlxidStr", "agidStr", "hdys"}) {
			p.put(key, req.get(key, ""));
		}
		p.put("qyscmc", text("markets", req.get("qyscid")));
		p.put("bkscmcShow", textsOf("plate_markets", req.get("bkscidStr")));
		p.put("khlxmcShow", textsOf("customer_types", req.get("khlxidStr")));
		p.put("agentNameShow", textsOf("dealers", req.get("agidStr")));
		p.put("zdrwwcblShow", Math.round(Double.parseDouble(req.get("zdrwwcbl")) * 100) + "%");
		p.put("hdksny", req.get("startYear") + "-" + req.get("startMonth"));
		p.put("hdjsny", req.get("endYear") + "-" + req.get("endMonth"));
		p.put("hdsjShow", start + "-" + end);
		p.put("cllxNameShow", String.join(",", names));
		p.put("gjcllxData", cllx);
		p.put("lrsj", now());
		p.put("approverId", approverOf(login));
		p.put("spState", "untreated");
		p.put("stateShow", "未抽查");
		p.put("zxzt", "0");
		store.insert("fa_plans", p);
		return result("success", "提交成功");
	}

	private static String sqState(String spState) {
		return "passed".equals(spState) ? "批准" : "rejected".equals(spState) ? "驳回" : "处理中";
	}

	/** A plan as the lists and the detail read it. */
	private Map<String, Object> planVo(Map<String, Object> p) {
		Map<String, Object> m = new LinkedHashMap<>(p);
		m.put("clfaid", str(p, "id"));
		m.put("sqState", sqState(str(p, "spState")));
		String login = str(p, "login");
		m.put("proposerLogin", login);
		m.put("proposerName", nameOf(login));
		m.put("deptName", dept(login));
		m.put("headUrl", str(user(login), "f_Head"));
		m.put("fadjsj", str(p, "lrsj"));
		m.put("approverName", nameOf(str(p, "approverId")));
		return m;
	}

	private Map<String, Object> plan(BackendServer.Req req, String falx) {
		String id = req.get("clfaid", req.get("dtfaid", req.get("faid", "")));
		return store.first("fa_plans", r -> falx.equals(str(r, "falx")) && id.equals(str(r, "id")));
	}

	private String approvals(BackendServer.Req req, String falx, String prefix) {
		String action = req.get("action", "");
		String login = login(req);
		String fah = req.get("fah", "");
		Predicate<Map<String, Object>> ofType = r -> falx.equals(str(r, "falx")) && str(r, "fah").contains(fah);
		if (action.equals(prefix + "_get")) {
			return planPage(find("fa_plans", ofType.and(eq("login", login))), req);
		} else if (action.equals(prefix + "_my_approval_unhandled")) {
			return planPage(find("fa_plans", ofType.and(eq("approverId", login)).and(eq("spState", "untreated"))), req);
		} else if (action.equals(prefix + "_my_approval_handled")) {
			return planPage(find("fa_plans", ofType.and(eq("approverId", login)).and(eq("spState", "untreated").negate())), req);
		}
		Map<String, Object> p = plan(req, falx);
		if (p == null) {
			return action.endsWith("_apprval_state_data") ? "nodata" : result("fail", "方案不存在！");
		}
		if (action.equals(prefix + "_apprval_state_data")) {
			return json(progress(str(p, "spState"), str(p, "approverId"), str(p, "lrsj"), p));
		}
		boolean pass = action.equals(prefix + "_gdlc_pass");
		if (!pass && !action.equals(prefix + "_reject")) {
			return result("fail", "未知操作：" + action);
		}
		if (!login.equals(str(p, "approverId")) || !"untreated".equals(str(p, "spState"))) {
			return result("fail", "该方案不需要您审批！");
		}
		decide(p, login, pass, req.get(pass ? "offer" : "objection", ""));
		return result("success", "审批成功");
	}

	private String planPage(List<Map<String, Object>> rows, BackendServer.Req req) {
		List<Object> list = new ArrayList<>();
		for (Map<String, Object> p : rows) {
			list.add(planVo(p));
		}
		return success(page(list, req));
	}

	/** Records an approver's decision on a plan or a write-off application. */
	private void decide(Map<String, Object> row, String login, boolean pass, String opinion) {
		row.put("spState", pass ? "passed" : "rejected");
		row.put("spsj", now());
		row.put("offer", opinion);
	}

	/** Approval progress as DuDaoShenPiProgressVo: one step, the approver's. */
	private Map<String, Object> progress(String spState, String approver, String sendTime, Map<String, Object> row) {
		Map<String, Object> step = of("sendUser", approver, "userName", nameOf(approver), "dept", dept(approver),
				"head", str(user(approver), "f_Head"), "state", spState, "offer", str(row, "offer"), "time", str(row, "spsj"), "signature", "");
		String state = "passed".equals(spState) ? "批准" : "rejected".equals(spState) ? "拒绝" : "进行中";
		return of("processState", state, "sendTo", nameOf(approver), "sendTime", sendTime, "stateInfo", List.of(step));
	}

	private String planDetail(BackendServer.Req req, String falx) {
		Map<String, Object> p = plan(req, falx);
		return p == null ? "nodata" : json(planVo(p));
	}

	// ---- spot-checks and tracking records ----

	private static Map<String, Object> checkVo(Map<String, Object> p) {
		return of("faid", str(p, "id"), "fah", str(p, "fah"), "famc", str(p, "famc"), "approverId", str(p, "approverId"),
				"jxsmc", str(p, "agentNameShow"), "xmfzr", str(p, "fafzr"), "lrsj", str(p, "lrsj"), "zxzt", str(p, "zxzt"), "stateShow", str(p, "stateShow"));
	}

	private String spotCheck(BackendServer.Req req, String falx) {
		String action = req.get("action", "");
		String login = login(req);
		Predicate<Map<String, Object>> tracksOfType = eq("falx", falx);
		switch (action) {
			case "get_plan_list_for_check": {
				String area = req.get("areaName", ""), block = req.get("bkName", ""), fah = req.get("fah", "");
				List<Object> list = new ArrayList<>();
				for (Map<String, Object> p : find("fa_plans", r -> falx.equals(str(r, "falx")) && "passed".equals(str(r, "spState"))
						&& str(r, "fah").contains(fah) && (area.isEmpty() || area.equals(str(r, "qyscmc"))) && str(r, "bkscmcShow").contains(block))) {
					list.add(checkVo(p));
				}
				return json(page(list, req));
			}
			case "IsSub": {
				String faid = req.get("faid", "");
				boolean open = store.first("fa_tracks", tracksOfType.and(eq("plan_id", faid)).and(eq("state", "已拒绝").negate())) == null;
				return json(of("result", "success", "isallow", open));
			}
			case "sub_data_display_v3":
				return submitTrack(req, falx, login);
			case "get_list_my_request":
				return success(page(find("fa_tracks", tracksOfType.and(eq("applicant", login))), req));
			case "get_list_for_approved":
			case "get_list_for_approved_after": {
				boolean pending = action.equals("get_list_for_approved");
				String fah = req.get("fah", "");
				return success(page(find("fa_tracks", tracksOfType.and(eq("approver", login)).and(r -> str(r, "plan_no").contains(fah))
						.and(r -> pending == "待审批".equals(str(r, "state")))), req));
			}
			case "get_jcmx_list_v2": {
				Map<String, Object> t = store.first("fa_tracks", eq("id", req.get("gzjlbid", "")));
				return t == null ? "nodata" : json(t.get("cllxData"));
			}
			case "get_jcmx_list":
				return "nodata";
			case "pass_request":
			case "reject_request": {
				Map<String, Object> t = store.first("fa_tracks", tracksOfType.and(eq("id", req.get("track_id", ""))));
				if (t == null || !login.equals(str(t, "approver")) || !"待审批".equals(str(t, "state"))) {
					return result("fail", "该记录不需要您审批！");
				}
				boolean pass = action.equals("pass_request");
				t.put("state", pass ? "已通过" : "已拒绝");
				t.put("stateShow", pass ? "抽查通过" : "抽查驳回");
				t.put("remark", req.get("proposal", ""));
				Map<String, Object> p = store.first("fa_plans", eq("id", str(t, "plan_id")));
				if (p != null) {
					p.put("stateShow", pass ? "抽查通过" : "驳回");
				}
				return result("success", "审批成功");
			}
			default:
				return result("fail", "未知操作：" + action);
		}
	}

	/** A month as the record shows it: "2019-01" as 2019年01月. */
	private static String month(String yearMonth) {
		return yearMonth.replaceFirst("^(\\d+)-(\\d+)$", "$1年$2月");
	}

	@SuppressWarnings("unchecked")
	private String submitTrack(BackendServer.Req req, String falx, String login) {
		Map<String, Object> p = store.first("fa_plans", eq("id", req.get("exa_planid", "")));
		String cllx = req.get("103".equals(falx) ? "dtlxData" : "cllxData", "");
		if (p == null || cllx.isEmpty() || req.get("gdlc_id", "").isEmpty()) {
			return result("fail", "缺少方案、流程或陈列检查数据！");
		}
		Map<String, Object> t = new LinkedHashMap<>();
		t.put("falx", falx);
		t.put("plan_id", str(p, "id"));
		t.put("plan_no", str(p, "fah"));
		t.put("plan_name", str(p, "famc"));
		t.put("agent", str(p, "agentNameShow"));
		t.put("bkname", str(p, "bkscmcShow"));
		t.put("charge", str(p, "fafzr"));
		t.put("subDate", now());
		t.put("applicant", login);
		t.put("approver", str(store.first("fa_flows", eq("id", req.get("gdlc_id"))), "approver"));
		t.put("state", "待审批");
		t.put("stateShow", "待审批");
		t.put("bbh", "2");
		t.put("hasJcrqJzxhgsl", "1");
		t.put("suggestionAmount", req.get("suggestion_amount", ""));
		for (String key : new String[]{"jcrq", "ddyxm1", "ddyxm2", "ccqy", "ccfa", "hdlx", "fagj", "fagj_unit", "bz"}) {
			t.put(key, req.get(key, ""));
		}
		List<?> rows = Store.GSON.fromJson(cllx, List.class);
		for (Object o : rows) { // 陈列时间与各检查行的年份，由上传的 ksclny/jsclny/jcny 算出，详情按此显示
			Map<String, Object> r = (Map<String, Object>) o;
			r.put("clnyShow", month(str(r, "ksclny")) + "-" + month(str(r, "jsclny")));
			for (Object c : (List<?>) r.getOrDefault("jcmxData", List.of())) {
				((Map<String, Object>) c).put("jcnyShow", month(str((Map<String, Object>) c, "jcny")));
			}
		}
		t.put("check_sum", String.valueOf(rows.size()));
		t.put("cllxData", rows);
		List<Object> imgs = new ArrayList<>();
		for (String f : req.files.keySet()) {
			imgs.add(of("url", keep(req, f, "/upload/" + req.files.get(f)), "is_track", "True"));
		}
		t.put("imgs", imgs);
		store.insert("fa_tracks", t);
		store.delete("fa_drafts", r -> str(p, "id").equals(str(r, "faid")) && login.equals(str(r, "login")));
		return result("success", "提交成功");
	}

	private String draft(BackendServer.Req req, String typeName) {
		Map<String, Object> d = store.first("fa_drafts", r -> req.get("faid", "").equals(str(r, "faid")) && login(req).equals(str(r, "login")));
		return d == null ? result("fail", "查询失败！数据库中存在 0 条" + typeName + "方案督导跟踪记录！") : success(Store.GSON.fromJson(str(d, "jsonstr"), Map.class));
	}

	private String saveDraft(BackendServer.Req req, String falx) {
		if (req.get("faid", "").isEmpty() || req.get("jsonstr", "").isEmpty()) {
			return result("fail", "草稿内容为空！");
		}
		store.delete("fa_drafts", r -> req.get("faid").equals(str(r, "faid")) && login(req).equals(str(r, "login")));
		store.insert("fa_drafts", of("faid", req.get("faid"), "login", login(req), "jsonstr", req.get("jsonstr")));
		return result("success", "保存成功");
	}

	// ---- plan customers ----

	private List<Map<String, Object>> customersOf(Map<String, Object> p) {
		return store.find("customers", eq("owner", str(p, "login")));
	}

	private String planCustomers(BackendServer.Req req, String falx) {
		Map<String, Object> p = plan(req, falx);
		if (p == null) {
			return result("fail", "方案不存在！");
		}
		String khmc = req.get("khmc", "");
		List<Object> list = new ArrayList<>();
		for (Map<String, Object> c : customersOf(p)) {
			if (str(c, "name").contains(khmc)) {
				list.add(of("clid", str(p, "id") + "-" + str(c, "khdaid"), "khbfId", "", "khmc", str(c, "name"),
						"address", str(c, "address"), "clsjShow", str(p, "hdsjShow")));
			}
		}
		Map<String, Object> data = page(list, req);
		data.put("yxzgs", String.valueOf(str(p, "agidStr").split(",").length));
		data.put("yxzds", String.valueOf(list.size()));
		return success(data);
	}

	private String planCustomer(BackendServer.Req req, String falx) {
		Map<String, Object> p = plan(req, falx);
		String clid = req.get("clid", req.get("dtid", ""));
		Map<String, Object> c = p == null ? null : store.first("customers", r -> clid.equals(str(p, "id") + "-" + str(r, "khdaid")));
		if (c == null) {
			return "nodata";
		}
		return json(of("cllxNameShow", str(p, "cllxNameShow"), "khmc", str(c, "name"), "contact", str(c, "name"),
				"mobilePhone", str(c, "moble_phone"), "userName", nameOf(str(c, "owner")), "clzp", List.of(), "xyzp", List.of(), "mtzp", List.of(), "sjzp", List.of()));
	}

	// ---- assessment reports ----

	private String assess(BackendServer.Req req, String falx) {
		String action = req.get("action", "");
		Predicate<Map<String, Object>> done = p -> store.first("fa_assess", eq("faid", str(p, "id"))) != null;
		Predicate<Map<String, Object>> approved = r -> falx.equals(str(r, "falx")) && "passed".equals(str(r, "spState"));
		if (action.equals("get_need_assess") || action.equals("get_head_assess")) {
			List<Object> list = new ArrayList<>();
			for (Map<String, Object> p : find("fa_plans", action.equals("get_need_assess") ? approved.and(done.negate()) : approved.and(done))) {
				list.add(checkVo(p));
			}
			return json(page(list, req));
		}
		Map<String, Object> p = plan(req, falx);
		if (p == null) {
			return "nodata";
		}
		List<Map<String, Object>> tracks = store.find("fa_tracks", eq("plan_id", str(p, "id")).and(eq("state", "已通过")));
		double sum = 0;
		List<Object> rows = new ArrayList<>();
		for (Map<String, Object> t : tracks) {
			sum += Double.parseDouble(str(t, "suggestionAmount").isEmpty() ? "0" : str(t, "suggestionAmount"));
			rows.add(of("date", str(t, "jcrq"), "jl_je", str(t, "suggestionAmount"), "jl_sl", str(t, "check_sum"), "jl_jlbz", str(t, "bz"), "num", str(t, "fagj"), "lcmc", str(t, "hdlx")));
		}
		int khsl = 0;
		for (Object o : (List<?>) p.get("gjcllxData")) {
			khsl += Integer.parseInt(String.valueOf(((Map<?, ?>) o).get("khsl")));
		}
		String faje = String.format("%.2f", sum);
		if (action.equals("get_assess_sum")) {
			return json(of("fah", str(p, "fah"), "famc", str(p, "famc"), "fafzr", str(p, "fafzr"), "agentNameShow", str(p, "agentNameShow"),
					"hdsjShow", str(p, "hdsjShow"), "qyscmc", str(p, "qyscmc"), "yj_faje", faje, "yj_khsl", String.valueOf(khsl), "fy_sum", faje,
					"sl_sum", String.valueOf(tracks.size()), "zd_num", String.valueOf(khsl), "hj_num", "0", "datalist", rows));
		}
		if (action.equals("send_assess")) {
			if (req.get("asscode", "").isEmpty() || req.get("hg_zd_num", "").isEmpty()) {
				return result("fail", "评估报告编号和合格终端数不能为空！");
			}
			Map<String, Object> a = new LinkedHashMap<>(req.params);
			a.put("faid", str(p, "id"));
			a.put("time", now());
			store.delete("fa_assess", eq("faid", str(p, "id")));
			store.insert("fa_assess", a);
			return result("success", "提交成功");
		}
		Map<String, Object> a = store.first("fa_assess", eq("faid", str(p, "id")));
		if (a == null) {
			return "nodata";
		}
		return json(of("fah", str(p, "fah"), "famc", str(p, "famc"), "fafzr", str(p, "fafzr"), "agentNameShow", str(p, "agentNameShow"),
				"hdsjShow", str(p, "hdsjShow"), "yj_faje", faje, "yj_khsl", String.valueOf(khsl), "T_ASS_CODE", str(a, "asscode"),
				"T_SH_ZDSL", str(a, "shzd_num"), "T_XCCC_ZDSL", str(a, "xc_zd_num"), "T_QTSH_ZDSL", str(a, "qt_zd_num"), "T_DHCC_ZDSL", str(a, "tel_zd_num"),
				"T_ZDSL_YS", String.valueOf(khsl), "T_ZDSL_SJHG", str(a, "hg_zd_num"), "T_FFJL_SUM", String.valueOf(tracks.size()), "T_FFJL_COST_SUM", faje,
				"T_COST_HB", faje, "T_CODE_HJ", "0", "DDY", nameOf(str(a, "login")), "PASS_C_NOTE", str(a, "ddy_bz"), "img", List.of(), "datalist", List.of()));
	}

	// ---- write-offs of executed plans ----

	private String executedPlans(BackendServer.Req req) {
		String login = login(req);
		List<Object> list = new ArrayList<>();
		for (Map<String, Object> f : find("fa_legacy", eq("login", login).and(eq("zxzt", "1")))) {
			Map<String, Object> m = new LinkedHashMap<>(f);
			m.remove("fazxData"); // 列表项要放进 Intent，不带执行结果
			list.add(m);
		}
		return json(page(list, req));
	}

	private String executedPlan(BackendServer.Req req) {
		Map<String, Object> f = store.first("fa_legacy", eq("faid", req.get("faid", "")));
		return f == null ? "nodata" : json(f);
	}

	private String hexiao(BackendServer.Req req) {
		String action = req.get("action", "");
		String login = login(req);
		switch (action) {
			case "hx_get":
				return json(page(hexiaoRows(eq("login", login), true), req));
			case "hx_approval_get":
				return json(page(hexiaoRows(eq("approverId", login), false), req));
			case "hx_send": {
				Map<String, Object> f = store.first("fa_legacy", eq("faid", req.get("faid", "")).and(eq("login", login)));
				Map<String, Object> flow = store.first("fa_flows", eq("id", req.get("gdlcId", "")));
				if (f == null || flow == null) {
					return result("fail", "方案或流程不存在！");
				}
				if (store.first("fa_hexiao", eq("faid", str(f, "faid")).and(eq("spState", "rejected").negate())) != null) {
					return result("fail", "该方案已申请核销！");
				}
				store.insert("fa_hexiao", of("faid", str(f, "faid"), "login", login, "gdlcId", str(flow, "id"), "gdlcmc", str(flow, "text"),
						"approverId", str(flow, "approver"), "spState", "untreated", "sendTime", now()));
				return result("success", "申请成功");
			}
			case "hx_apprval_state_data": {
				Map<String, Object> h = store.first("fa_hexiao", eq("id", req.get("id", "")));
				return h == null ? "nodata" : json(progress(str(h, "spState"), str(h, "approverId"), str(h, "sendTime"), h));
			}
			case "hx_gdlc_pass":
			case "hx_reject": {
				boolean pass = action.equals("hx_gdlc_pass");
				Map<String, Object> h = store.first("fa_hexiao", eq("id", req.get(pass ? "sqid" : "id", "")));
				if (h == null || !login.equals(str(h, "approverId")) || !"untreated".equals(str(h, "spState"))) {
					return result("fail", "该申请不需要您审批！");
				}
				decide(h, login, pass, req.get(pass ? "offer" : "objection", ""));
				return result("success", "审批成功");
			}
			default:
				return result("fail", "未知操作：" + action);
		}
	}

	/** Write-off applications joined with their plans, as DuDaoShenQingVo (state in words) / DuDaoShenPiVo (state code) read them. */
	private List<Object> hexiaoRows(Predicate<Map<String, Object>> where, boolean mine) {
		List<Object> list = new ArrayList<>();
		for (Map<String, Object> h : find("fa_hexiao", where)) {
			Map<String, Object> m = new LinkedHashMap<>(store.first("fa_legacy", eq("faid", str(h, "faid"))));
			m.remove("fazxData");
			String login = str(h, "login");
			m.putAll(of("id", str(h, "id"), "appId", str(h, "id"), "sendTime", str(h, "sendTime"), "gdlcId", str(h, "gdlcId"),
					"gdlcmc", str(h, "gdlcmc"), "approverId", str(h, "approverId"), "approver", str(h, "approverId"),
					"state", mine ? sqState(str(h, "spState")) : str(h, "spState"), "handleTime", str(h, "spsj"), "proposer", nameOf(login), "proposerLogin", login,
					"dept", dept(login), "head", str(user(login), "f_Head")));
			list.add(m);
		}
		return list;
	}

	// ---- legacy plan registration ----

	private String legacyTypes() {
		List<Object> list = new ArrayList<>();
		for (Map<String, Object> r : store.find("fa_cllx", eq("falx", "dudao"))) {
			list.add(of("cllxId", str(r, "id"), "cllxName", str(r, "text")));
		}
		return json(list);
	}

	/** The dealers for the legacy registration's picker, as the tree of DeptVo it reads (each a root). */
	private String legacyDealers(BackendServer.Req req) {
		if (user(login(req)) == null) {
			return "noexist";
		}
		List<Object> list = new ArrayList<>();
		for (Map<String, Object> d : store.find("dealers", r -> true)) {
			list.add(of("id", Long.valueOf(str(d, "id")), "text", str(d, "text"), "parentId", "", "children", List.of()));
		}
		return json(list);
	}

	private String registerLegacy(BackendServer.Req req) {
		String login = login(req);
		if (user(login) == null || req.get("famc", "").isEmpty() || req.get("falx", "").isEmpty()) {
			return "fail";
		}
		Map<String, Object> f = new LinkedHashMap<>(req.params);
		f.put("faid", String.valueOf(store.nextId()));
		f.put("login", login);
		f.put("zxzt", "0");
		f.put("fadjsj", now());
		f.put("hdsjShow", req.get("startYear", "") + "年" + req.get("startMonth", "") + "月-" + req.get("endYear", "") + "年" + req.get("endMonth", "") + "月");
		store.insert("fa_legacy", f);
		return "success";
	}
}
