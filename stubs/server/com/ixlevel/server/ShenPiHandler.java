// Part of the backend stand-in (see BackendServer): the approvals part. It reads and decides the
// applications the applications part keeps (ShenQingHandler: leave_apps, item_apps, fee_apps,
// goods_apps, price_apps, trip_apps, and the extensions in a leave row's xujia). An open row waits on
// its approverLogin; each decision adds a step (login, userName, head, state 批准/拒绝, offer,
// objection, time, signature) and then: passing on names the next approver, passing end (or the last
// approver of a fixed flow) sets the row 批准, rejecting sets it 拒绝. The approver's "unhandled" lists
// hold the rows waiting on him, the "handled" lists the rows with a step of his.
package com.ixlevel.server;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static com.ixlevel.server.ShenQingHandler.action;
import static com.ixlevel.server.Store.eq;
import static com.ixlevel.server.Store.json;
import static com.ixlevel.server.Store.str;

public class ShenPiHandler extends Handler {

	private static final String SP = "/shenqing_shenpi";

	private ShenPiHandler(Store store) {
		super(store);
	}

	public static void register(BackendServer s) {
		ShenPiHandler h = new ShenPiHandler(s.store);
		// lists: waiting on me, and handled by me
		h.lists(s, SP, "l_my_approval_unhandled", SP, "l_my_approval_handled", "leave_apps", "msid");
		h.lists(s, SP, "i_my_approval_unhandled", SP, "i_my_approval_handled", "item_apps", "msid");
		h.lists(s, "/shenpi_feiyong", "GetReceivedApplication", "/shenqing_feiyong", "GetMyApprovedApplications", "fee_apps", "login");
		h.lists(s, "/shenpi_huokuan", "GetReceivedApplication", "/shenqing_huokuan", "GetMyApprovedApplications", "goods_apps", "login");
		h.lists(s, "/shenpi_jiage", "GetReceivedApplication", "/shenqing_jiage", "GetMyApprovedApplications", "price_apps", "login");
		h.lists(s, ShenQingHandler.TRIP, "cc_my_approval_unhandled", ShenQingHandler.TRIP, "cc_my_approval_handled", "trip_apps", "msid");
		// pass on / pass end / reject
		h.decisions(s, SP, "leave_apps", "l_", "id", "msid", "approver", "success");
		h.decisions(s, SP, "item_apps", "i_", "id", "msid", "approver", "success");
		h.decisions(s, "/shenpi_feiyong", "fee_apps", "", "appId", "login", "toApproverId", "ok");
		h.decisions(s, "/shenpi_huokuan", "goods_apps", "", "appId", "login", "toApproverId", "ok");
		h.decisions(s, "/shenpi_jiage", "price_apps", "", "id", "login", "approver", "ok");
		h.decisions(s, ShenQingHandler.TRIP, "trip_apps", "cc_", "ccsqId", "msid", "nextSprLogin", "success");
		s.route("/xujia_pass_to", req -> h.decide(h.row("xujia", req.get("xjsqId")), req.get("login"), "to", req.get("nextSprLogin"), req.get("yiJian"), req, "success"));
		s.route("/xujia_passend", req -> h.decide(h.row("xujia", req.get("xjsqId")), req.get("login"), "end", null, req.get("yiJian"), req, "success"));
		s.route("/xujia_rejectend", req -> h.decide(h.row("xujia", req.get("xjsqId")), req.get("login"), "reject", null, req.get("yiJian"), req, "success"));
		// the next step of a fixed flow
		String[][] flows = {{"leave_gdlc_pass", "leave_apps"}, {"item_gdlc_pass", "item_apps"}, {"fees_gdlc_pass", "fee_apps"},
				{"goods_fees_gdlc_pass", "goods_apps"}, {"price_gdlc_pass", "price_apps"}, {"xuJia_gdlc_pass", "xujia"}};
		for (String[] f : flows) {
			action(s, SP, f[0], req -> h.decide(h.row(f[1], req.get("sqId")), req.get("msid"), "flow", null, req.get("offer"), req, "success"));
		}
		action(s, ShenQingHandler.TRIP, "cc_gdlc_pass",
				req -> h.decide(h.row("trip_apps", req.get("ccsqId")), req.get("msid"), "flow", null, req.get("offer"), req, "success"));
	}

	void lists(BackendServer s, String waitingPath, String waiting, String handledPath, String handled, String table, String me) {
		action(s, waitingPath, waiting, req -> page(table, req.get(me), false, req));
		action(s, handledPath, handled, req -> page(table, req.get(me), true, req));
	}

	void decisions(BackendServer s, String path, String table, String prefix, String id, String me, String next, String ok) {
		boolean lower = !prefix.isEmpty();
		action(s, path, prefix + (lower ? "pass_to" : "PassTo"),
				req -> decide(row(table, req.get(id)), req.get(me), "to", req.get(next), req.get("offer"), req, ok));
		action(s, path, prefix + (lower ? "pass_end" : "PassEnd"),
				req -> decide(row(table, req.get(id)), req.get(me), "end", null, req.get("offer"), req, ok));
		action(s, path, prefix + (lower ? "reject" : "Reject"),
				req -> decide(row(table, req.get(id)), req.get(me), "reject", null, req.get("objection"), req, ok));
	}

	/** A row of the table; "xujia" finds a leave's extension by its id. */
	@SuppressWarnings("unchecked")
	Map<String, Object> row(String table, String id) {
		if (!"xujia".equals(table)) {
			return store.first(table, eq("id", id));
		}
		for (Map<String, Object> leave : store.find("leave_apps", r -> true)) {
			for (Map<String, Object> x : (List<Map<String, Object>>) leave.get("xujia")) {
				if (str(x, "id").equals(id)) {
					return x;
				}
			}
		}
		return null;
	}

	static boolean waitsOn(Map<String, Object> row, String login) {
		return "进行中".equals(str(row, "state")) && str(row, "approverLogin").equals(login);
	}

	/** The approver's last decision on the row, null when he made none. */
	@SuppressWarnings("unchecked")
	static Map<String, Object> stepOf(Map<String, Object> row, String login) {
		Map<String, Object> mine = null;
		for (Map<String, Object> step : (List<Map<String, Object>>) row.get("steps")) {
			if (str(step, "login").equals(login)) {
				mine = step;
			}
		}
		return mine;
	}

	/** A leave row counts with its extensions: waiting when one of them waits, handled when he decided one. */
	@SuppressWarnings("unchecked")
	static boolean matches(Map<String, Object> row, String login, boolean handled) {
		if (handled ? stepOf(row, login) != null : waitsOn(row, login)) {
			return true;
		}
		List<Map<String, Object>> xujia = (List<Map<String, Object>>) row.get("xujia");
		for (int i = 0; xujia != null && i < xujia.size(); i++) {
			if (matches(xujia.get(i), login, handled)) {
				return true;
			}
		}
		return false;
	}

	/** One page (page from 1, size rows) of the approver's waiting or handled rows, newest first. */
	String page(String table, String login, boolean handled, BackendServer.Req req) {
		return json(page(newest(store.find(table, r -> matches(r, login, handled))), req, r -> item(r, login), "hasNext", "data"));
	}

	/** A row as the approval lists read it: the applicant, the flow, the state for this approver and the row's own fields. */
	Map<String, Object> item(Map<String, Object> row, String login) {
		Map<String, Object> m = new LinkedHashMap<>();
		Map<String, Object> proposer = user(str(row, "login"));
		Map<String, Object> mine = stepOf(row, login);
		m.put("appId", str(row, "id"));
		m.put("proposer", str(proposer, "name"));
		m.put("proposerName", str(proposer, "name"));
		m.put("proposerLogin", str(row, "login"));
		m.put("head", str(proposer, "f_Head"));
		m.put("dept", deptName(proposer));
		m.put("approver", str(row, "approverLogin"));
		m.put("state", matches(row, login, false) ? "untreated" : "拒绝".equals(str(mine, "state")) ? "rejected" : "passed");
		m.put("handleTime", str(mine, "time"));
		if (row.containsKey("totalAmount")) {
			m.put("remark", str(row, "note"));
			m.put("amount", str(row, "totalAmount"));
		}
		for (Map.Entry<String, Object> e : row.entrySet()) {
			if (e.getValue() instanceof String || e.getValue() instanceof Number) {
				m.putIfAbsent(e.getKey(), e.getValue());
			}
		}
		return m;
	}

	/**
	 * The acting approver's decision on an open row waiting on him: "to" passes it on to next, "end"
	 * approves it, "reject" refuses it, "flow" passes it to the fixed flow's next approver (approves
	 * it after the last one). A signature image posted as "file" is kept with the step.
	 */
	@SuppressWarnings("unchecked")
	String decide(Map<String, Object> row, String login, String how, String next, String text, BackendServer.Req req, String ok) {
		synchronized (store) {
			if (row == null || !waitsOn(row, login)) {
				return result("fail", "该申请已处理或不需要您审批！");
			}
			if (text == null || text.trim().isEmpty()) {
				return result("fail", "审批意见不能为空！");
			}
			if ("flow".equals(how)) {
				List<String> flow = (List<String>) row.get("flow");
				if (!"固定流程".equals(str(row, "lclx")) || flow.indexOf(login) < 0) {
					return result("fail", "该申请不是固定流程！");
				}
				next = flow.indexOf(login) + 1 < flow.size() ? flow.get(flow.indexOf(login) + 1) : "";
			} else if ("to".equals(how)) {
				if (user(next) == null) {
					return result("fail", "审批人不存在！");
				}
				if (next.equals(login) || next.equals(str(row, "login"))) {
					return result("fail", "不能转交给自己或申请人！");
				}
			} else {
				next = "";
			}
			boolean reject = "reject".equals(how);
			Map<String, Object> step = new LinkedHashMap<>();
			step.put("login", login);
			step.put("userName", name(login));
			step.put("head", str(user(login), "f_Head"));
			step.put("state", reject ? "拒绝" : "批准");
			step.put("offer", text);
			step.put("objection", reject ? text : "");
			step.put("time", now());
			String file = req.files.get("file");
			step.put("signature", file == null ? "" : keep(req, "file", "upload/signature/" + store.nextId() + "/" + file));
			((List<Object>) row.get("steps")).add(step);
			row.put("approverLogin", reject ? "" : next);
			if (reject || next.isEmpty()) {
				row.put("state", reject ? "拒绝" : "批准");
			}
			return result(ok, "提交成功");
		}
	}
}
