// Part of the backend stand-in (see BackendServer): the applications part - leave (with extensions
// and 销假), matters, expenses, goods payments, prices and business trips (with photo check-ins), and
// the fixed approval flows. What the app submits is kept in the Store tables leave_apps, item_apps,
// fee_apps, goods_apps, price_apps, trip_apps (and trip_photos); the approvals part reads and updates
// the same rows. Every application row has:
//   id, login (applicant), sendTime, state (进行中 / 批准 / 拒绝), approverLogin (the next approver's
//   login, "" once finished), lclx (自由流程 / 固定流程), gdlcId, gdlcmc, flow (the fixed flow's approver
//   logins in order, empty for a free flow) and steps (the decisions so far: maps with login,
//   userName, head, state 批准/拒绝, offer, objection, time, signature).
// leave_apps rows also hold type, reason, days, startTime, endTime, destroyState, destroyTime, xjbz
// and xujia (extensions: maps with id, days, reason, endTime, sendTime and the same state,
// approverLogin, lclx, gdlcId, gdlcmc, flow, steps). Several parts answer different actions of one
// path (for example /shenqing_shenpi): each adds its actions with action(server, path, name, route).
package com.ixlevel.server;

import com.google.gson.reflect.TypeToken;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import static com.ixlevel.server.Store.GSON;
import static com.ixlevel.server.Store.eq;
import static com.ixlevel.server.Store.json;
import static com.ixlevel.server.Store.str;

public class ShenQingHandler extends Handler {

	static final String TRIP = "/Platform/Mobile/Application_Approval.ashx";
	private static final Map<String, BackendServer.Route> ACTIONS = new ConcurrentHashMap<>();

	private ShenQingHandler(Store store) {
		super(store);
	}

	/** The row views for other parts reading these tables (the subordinates' lists). */
	static ShenQingHandler of(Store store) {
		return new ShenQingHandler(store);
	}

	/** Serves one action (the "action" or "method" parameter) of a path that several parts share. */
	public static void action(BackendServer server, String path, String action, BackendServer.Route route) {
		ACTIONS.put(path.toLowerCase() + "#" + action, route);
		server.route(path, req -> {
			BackendServer.Route r = ACTIONS.get(path.toLowerCase() + "#" + req.get("action", req.get("method", "")));
			return r == null ? "fail" : r.handle(req);
		});
	}

	public static void register(BackendServer s) {
		ShenQingHandler h = new ShenQingHandler(s.store);
		action(s, "/shenqing_shenpi", "l_send", req -> h.sendLeave(req));
		action(s, "/shenqing_shenpi", "i_send", req -> h.sendItem(req));
		action(s, "/shenqing_shenpi", "l_get", req -> h.page("leave_apps", req.get("msid"), req, h::shenQingVo));
		action(s, "/shenqing_shenpi", "i_get", req -> h.page("item_apps", req.get("msid"), req, h::shenQingVo));
		action(s, "/shenqing_shenpi", "l_apprval_state_data", req -> h.progressOf("leave_apps", req.get("id")));
		action(s, "/shenqing_shenpi", "i_apprval_state_data", req -> h.progressOf("item_apps", req.get("id")));
		s.route("/xujia_shenqing", h::sendXuJia);
		s.route("/qing_jia_xiao_jia", h::xiaoJia);
		s.route("/Platform/ApplicationAndApproval/Manager/gdlc/mobile/SendGdlc.aspx", h::flows);
		action(s, "/shenqing_feiyong", "Add", h::sendFee);
		action(s, "/shenqing_feiyong", "GetMyDataList", req -> h.page("fee_apps", req.get("login"), req, h::feeVo));
		action(s, "/shenqing_feiyong", "GetSingleDetail", req -> h.detail("fee_apps", req.get("appId")));
		action(s, "/shenqing_huokuan", "Add", h::sendGoods);
		action(s, "/shenqing_huokuan", "GetMyDataList", req -> h.page("goods_apps", req.get("login"), req, h::goodsVo));
		action(s, "/shenqing_huokuan", "GetSingleDetail", req -> h.detail("goods_apps", req.get("appId")));
		action(s, "/shenqing_jiage", "Add", h::sendPrice);
		action(s, "/shenqing_jiage", "GetMyDataList", req -> h.page("price_apps", req.get("login"), req, h::priceVo));
		action(s, "/shenqing_jiage", "GetSingleDetail", req -> h.detail("price_apps", req.get("id")));
		action(s, TRIP, "cc_send", h::sendTrip);
		action(s, TRIP, "cc_get", req -> h.page("trip_apps", req.get("msid"), req, h::tripVo));
		action(s, TRIP, "cc_approval_state_data", req -> h.progressOf("trip_apps", req.get("ccsqId")));
		action(s, TRIP, "cc_uploadPhoto", h::uploadPhoto);
		action(s, TRIP, "cc_getPhoto", req -> {
			List<Map<String, Object>> photos = s.store.find("trip_photos", eq("ccsqId", req.get("ccsqId")));
			return photos.isEmpty() ? "nodata" : json(photos);
		});
	}

	// ---------- people ----------

	/** "2024-5-3" (as the app posts dates) -> "2024-05-03 00:00:00". */
	static String day(String d) throws Exception {
		SimpleDateFormat in = new SimpleDateFormat("yyyy-M-d");
		in.setLenient(false);
		return new SimpleDateFormat("yyyy-MM-dd 00:00:00").format(in.parse(d));
	}

	Map<String, Object> row(String table, String id) {
		return store.first(table, eq("id", id));
	}

	// ---------- submitting ----------

	/**
	 * A new application row of the applicant, sent to the picked approver or along the fixed flow
	 * gdlcId (the applicant's superiors, as many levels as the flow has). Returns the reason as
	 * "!msg" when it can't be sent.
	 */
	Object newRow(String login, String picked, String gdlcId) {
		if (user(login) == null) {
			return "!您的手机没有注册，请注册后使用！";
		}
		Map<String, Object> row = new LinkedHashMap<>();
		List<String> flow = new ArrayList<>();
		if (gdlcId != null) {
			Map<String, Object> g = store.first("gdlc", eq("gdlcId", gdlcId));
			if (g == null) {
				return "!审批流程不存在！";
			}
			String boss = login;
			for (int i = 0; i < Integer.parseInt(str(g, "levels")) && !(boss = str(user(boss), "superior")).isEmpty(); i++) {
				flow.add(boss);
			}
			if (flow.isEmpty()) {
				return "!该审批流程没有审批人！";
			}
			picked = flow.get(0);
			row.put("lclx", "固定流程");
			row.put("gdlcmc", str(g, "gdlcmc"));
		} else {
			if (user(picked) == null) {
				return "!审批人不存在！";
			}
			if (picked.equals(login)) {
				return "!不能提交给自己审批！";
			}
			row.put("lclx", "自由流程");
			row.put("gdlcmc", "");
		}
		row.put("gdlcId", gdlcId == null ? "" : gdlcId);
		row.put("login", login);
		row.put("sendTime", now());
		row.put("state", "进行中");
		row.put("approverLogin", picked);
		row.put("flow", flow);
		row.put("steps", new ArrayList<Object>());
		return row;
	}

	/** Keeps the row in the table; answers fail/msg for a refused one, else ok (the given word). */
	@SuppressWarnings("unchecked")
	String save(String table, Object row, String ok, Map<String, Object> fields) {
		if (row instanceof String) {
			return result("fail", ((String) row).substring(1));
		}
		((Map<String, Object>) row).putAll(fields);
		store.insert(table, (Map<String, Object>) row);
		return result(ok, "提交成功");
	}

	String sendLeave(BackendServer.Req req) throws Exception {
		Map<String, Object> f = new LinkedHashMap<>();
		f.put("type", req.get("type", ""));
		f.put("reason", req.get("reason", ""));
		f.put("days", req.get("days", ""));
		f.put("startTime", day(req.get("startTime")));
		f.put("endTime", day(req.get("endTime")));
		f.put("destroyState", 0);
		f.put("destroyTime", "");
		f.put("xjbz", "");
		f.put("xujia", new ArrayList<Object>());
		return save("leave_apps", newRow(req.get("msid"), req.get("approver"), req.get("gdlcId")), "success", f);
	}

	String sendItem(BackendServer.Req req) {
		Object row = newRow(req.get("msid"), req.get("approver"), req.get("gdlcId"));
		List<String> files = new ArrayList<>();
		String dir = "/upload/shixiang/" + store.nextId() + "/";
		for (String field : req.files.keySet()) {
			files.add(keep(req, field, dir + req.files.get(field)));
		}
		Map<String, Object> f = new LinkedHashMap<>();
		f.put("title", req.get("title", ""));
		f.put("content", req.get("content", ""));
		f.put("fjPath", String.join("|", files));
		return save("item_apps", row, "success", f);
	}

	String sendFee(BackendServer.Req req) {
		Map<String, Object> f = new LinkedHashMap<>();
		f.put("title", req.get("title", ""));
		f.put("detailInfo", GSON.fromJson(req.get("detailInfo", "[]"), List.class));
		return save("fee_apps", newRow(req.get("login"), req.get("approverLogin"), req.get("gdlcId")), "ok", f);
	}

	String sendGoods(BackendServer.Req req) {
		Map<String, Object> f = new LinkedHashMap<>();
		f.put("title", req.get("title", ""));
		f.put("note", req.get("note", ""));
		f.put("totalAmount", req.get("totalAmount", "0"));
		f.put("detailInfo", GSON.fromJson(req.get("detailInfo", "[]"), List.class));
		return save("goods_apps", newRow(req.get("login"), req.get("approverLogin"), req.get("gdlcId")), "ok", f);
	}

	String sendPrice(BackendServer.Req req) {
		Map<String, Object> customer = customer(req.get("customer"));
		if (customer == null) {
			return result("fail", "客户档案不存在！");
		}
		List<Map<String, Object>> detail = new ArrayList<>();
		List<Map<String, Object>> posted = GSON.fromJson(req.get("priceDetail", "[]"), new TypeToken<List<Map<String, Object>>>() {
		}.getType());
		for (Map<String, Object> p : posted) {
			Map<String, Object> product = product(str(p, "product"));
			Map<String, Object> d = new LinkedHashMap<>();
			d.put("productId", str(p, "product"));
			d.put("product", str(product, "productName"));
			d.put("spec", str(product, "spec"));
			detail.add(fields(d, p, "price", "policy"));
		}
		Map<String, Object> f = new LinkedHashMap<>();
		f.put("customerId", str(customer, "khdaid"));
		f.put("customer", str(customer, "name"));
		f.put("paymentMethod", req.get("paymentMethod", ""));
		f.put("gist", req.get("gist", ""));
		f.put("includeTax", "1".equals(req.get("includeTax")) ? "是" : "否");
		f.put("priceType", req.get("priceType", ""));
		f.put("detailInfo", detail);
		return save("price_apps", newRow(req.get("login"), req.get("approver"), req.get("gdlcId")), "ok", f);
	}

	String sendTrip(BackendServer.Req req) {
		Map<String, Object> f = new LinkedHashMap<>();
		for (String k : new String[]{"kssj", "jssj", "ccdd", "zylx", "jtgj", "sfgc", "sfzs", "ccsy"}) {
			f.put(k, req.get(k, ""));
		}
		return save("trip_apps", newRow(req.get("msid"), req.get("sprLogin"), req.get("gdlcId")), "success", f);
	}

	/** 续假: an extension of an approved leave, with its own approver and steps. */
	@SuppressWarnings("unchecked")
	String sendXuJia(BackendServer.Req req) throws Exception {
		Map<String, Object> leave = row("leave_apps", req.get("qjsqId"));
		if (leave == null || !"批准".equals(str(leave, "state")) || !str(leave, "login").equals(req.get("login"))) {
			return "fail";
		}
		if (str(leave, "login").equals(req.get("sprLogin"))) {
			return "fail_commitSelf";
		}
		Object x = newRow(req.get("login"), req.get("sprLogin"), req.get("gdlcId"));
		if (x instanceof String) {
			return "fail";
		}
		Map<String, Object> ext = (Map<String, Object>) x;
		ext.put("id", String.valueOf(store.nextId()));
		ext.put("days", req.get("days", ""));
		ext.put("reason", req.get("reason", ""));
		ext.put("endTime", day(req.get("endTime")));
		((List<Object>) leave.get("xujia")).add(ext);
		return "success";
	}

	/** 销假 of an approved leave. */
	String xiaoJia(BackendServer.Req req) {
		Map<String, Object> leave = row("leave_apps", req.get("id"));
		if (leave == null || !"批准".equals(str(leave, "state"))) {
			return result("fail", "请假未批准，不能销假！");
		}
		if ("1".equals(str(leave, "destroyState"))) {
			return result("fail", "已经销假！");
		}
		leave.put("destroyState", 1);
		leave.put("destroyTime", now());
		leave.put("xjbz", req.get("xjbz", ""));
		return result("ok", "销假成功");
	}

	String uploadPhoto(BackendServer.Req req) {
		Map<String, Object> trip = row("trip_apps", req.get("ccsqId"));
		if (trip == null || !"批准".equals(str(trip, "state"))) {
			return result("fail", "出差申请未批准，不能签到！");
		}
		if (req.files.isEmpty()) {
			return result("fail", "请至少上传一张照片");
		}
		Map<String, Object> photo = new LinkedHashMap<>();
		photo.put("ccsqId", req.get("ccsqId"));
		photo.put("login", req.get("msid"));
		photo.put("lrsj", now());
		photo.put("wz", req.get("wz", ""));
		photo.put("longitude", req.get("longitude", ""));
		photo.put("latitude", req.get("latitude", ""));
		photo.put("shjg", "");
		int i = 1;
		for (String field : req.files.keySet()) {
			String path = keep(req, field, "upload/chuchai/" + req.get("ccsqId") + "/" + req.files.get(field));
			photo.put("p" + i, path);
			photo.put("slt" + i++, path);
		}
		store.insert("trip_photos", photo);
		return result("success", "提交成功");
	}

	/** SendGdlc.aspx: the fixed flows of one kind (leave, items, fees, goods_fees, price, cc). */
	String flows(BackendServer.Req req) {
		List<Object> list = new ArrayList<>();
		for (Map<String, Object> g : store.find("gdlc", g -> ("," + str(g, "kinds") + ",").contains("," + req.get("gdlclx") + ","))) {
			Map<String, Object> m = new LinkedHashMap<>();
			m.put("gdlcId", str(g, "gdlcId"));
			m.put("gdlcmc", str(g, "gdlcmc"));
			m.put("gdlclx", str(g, "gdlclx"));
			list.add(m);
		}
		return list.isEmpty() ? "nodata" : json(list);
	}

	// ---------- reading ----------

	interface View {
		Map<String, Object> of(Map<String, Object> row);
	}

	/** One page (page from 1, size rows) of the applicant's own rows, newest first. */
	String page(String table, String login, BackendServer.Req req, View view) {
		return json(page(newest(store.find(table, eq("login", login))), req, view::of, "hasNext", "data"));
	}

	String progressOf(String table, String id) {
		Map<String, Object> row = row(table, id);
		return row == null ? "noexist" : json(progress(row));
	}

	/** The approval progress: decisions so far, then the pending approver while the row is open. */
	@SuppressWarnings("unchecked")
	Map<String, Object> progress(Map<String, Object> row) {
		List<Object> states = new ArrayList<Object>((List<Object>) row.get("steps"));
		String next = str(row, "approverLogin");
		if ("进行中".equals(str(row, "state")) && !next.isEmpty()) {
			Map<String, Object> pending = new LinkedHashMap<>();
			pending.put("userName", name(next));
			pending.put("head", str(user(next), "f_Head"));
			pending.put("state", "未处理");
			states.add(pending);
		}
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("processState", str(row, "state"));
		m.put("sendTo", name(next));
		m.put("sendTime", str(row, "sendTime"));
		m.put("stateInfo", states);
		if (row.get("xujia") != null) {
			List<Object> xujia = new ArrayList<>();
			for (Map<String, Object> x : (List<Map<String, Object>>) row.get("xujia")) {
				xujia.add(xuJiaInfo(x));
			}
			m.put("xuJiaInfo", xujia);
		}
		return m;
	}

	/** An extension as XuJiaInfo reads it, its steps as XuJiaProgressInfo. */
	@SuppressWarnings("unchecked")
	Map<String, Object> xuJiaInfo(Map<String, Object> x) {
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("xjsqId", str(x, "id"));
		m.put("xjDays", str(x, "days"));
		m.put("xjReason", str(x, "reason"));
		m.put("xjEndTime", str(x, "endTime"));
		m.put("sqsj", str(x, "sendTime"));
		m.put("sprName", name(str(x, "approverLogin")));
		fields(m, x, "state", "lclx", "gdlcId", "gdlcmc");
		List<Object> steps = new ArrayList<>();
		for (Map<String, Object> s : (List<Map<String, Object>>) progress(x).get("stateInfo")) {
			Map<String, Object> p = new LinkedHashMap<>();
			p.put("sprName", str(s, "userName"));
			p.put("head", str(s, "head"));
			p.put("xjStateStr", str(s, "state"));
			p.put("yiJian", str(s, "批准".equals(str(s, "state")) ? "offer" : "objection"));
			p.put("spsj", str(s, "time"));
			p.put("signature", str(s, "signature"));
			p.put("dept", dept(str(s, "login")));
			steps.add(p);
		}
		m.put("xjsplc", steps);
		return m;
	}

	/** GetSingleDetail of an expense, goods payment or price request. */
	String detail(String table, String id) {
		Map<String, Object> row = row(table, id);
		if (row == null) {
			return "noexist";
		}
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("proposer", name(str(row, "login")));
		m.put("proposerDept", dept(str(row, "login")));
		m.put("time", str(row, "sendTime"));
		for (String k : new String[]{"customer", "priceType", "includeTax", "gist", "paymentMethod"}) {
			m.put(k, row.get(k));
		}
		m.put("detailInfo", row.get("detailInfo"));
		m.put("aprlInfo", progress(row));
		return json(m);
	}

	/** 进行中/批准/拒绝 as the expense, goods and price lists read it. */
	static String english(Map<String, Object> row) {
		switch (str(row, "state")) {
			case "批准": return "passed";
			case "拒绝": return "rejected";
			default: return "underway";
		}
	}

	/** The fields every list item carries: flow, state and the applicant. */
	Map<String, Object> base(Map<String, Object> row) {
		Map<String, Object> m = fields(new LinkedHashMap<>(), row, "id", "lclx", "gdlcId", "gdlcmc");
		String login = str(row, "login");
		m.put("proposerName", name(login));
		m.put("proposerDept", dept(login));
		m.put("proposerHead", str(user(login), "f_Head"));
		m.put("approverName", name(str(row, "approverLogin")));
		m.put("state", str(row, "state"));
		return m;
	}

	/** Leave and matter rows as ShenQingVo. */
	Map<String, Object> shenQingVo(Map<String, Object> row) {
		Map<String, Object> m = base(row);
		m.put("approverId", str(row, "approverLogin"));
		m.put("proposer", m.get("proposerName"));
		m.put("dept", m.get("proposerDept"));
		for (String k : new String[]{"sendTime", "type", "reason", "days", "startTime", "endTime", "destroyState", "destroyTime",
				"xjbz", "title", "content", "fjPath"}) {
			if (row.containsKey(k)) {
				m.put(k, row.get(k));
			}
		}
		return m;
	}

	Map<String, Object> feeVo(Map<String, Object> row) {
		Map<String, Object> m = base(row);
		m.put("title", str(row, "title"));
		m.put("time", str(row, "sendTime"));
		m.put("state", english(row));
		return m;
	}

	Map<String, Object> goodsVo(Map<String, Object> row) {
		Map<String, Object> m = feeVo(row);
		m.put("amount", str(row, "totalAmount"));
		m.put("remark", str(row, "note"));
		return m;
	}

	Map<String, Object> priceVo(Map<String, Object> row) {
		Map<String, Object> m = base(row);
		m.put("appId", str(row, "id"));
		m.put("proposer", m.get("proposerName"));
		m.put("head", m.get("proposerHead"));
		m.put("dept", m.get("proposerDept"));
		m.put("approver", m.get("approverName"));
		m.put("sendTime", str(row, "sendTime"));
		m.put("state", english(row));
		return fields(m, row, "gist", "customer", "includeTax", "paymentMethod");
	}

	Map<String, Object> tripVo(Map<String, Object> row) {
		Map<String, Object> m = base(row);
		List<Map<String, Object>> photos = store.find("trip_photos", eq("ccsqId", str(row, "id")));
		m.put("ccsqId", str(row, "id"));
		m.put("proposerId", str(row, "login"));
		m.put("dept", m.get("proposerDept"));
		m.put("sqsj", str(row, "sendTime"));
		m.put("sprId", str(row, "approverLogin"));
		m.put("sprName", m.get("approverName"));
		m.put("photoCount", String.valueOf(photos.size()));
		m.put("lastCczpShjg", photos.isEmpty() ? "" : str(photos.get(photos.size() - 1), "shjg"));
		return fields(m, row, "kssj", "jssj", "ccdd", "zylx", "jtgj", "sfgc", "sfzs", "ccsy");
	}
}
