// Part of the backend stand-in (see BackendServer): info collection (xxcj, xxcj_types), the document
// library (database_docs, database_types), reports to superiors (sjsb_reports, sjsb_types), wedding
// banquets (hunyan, hunyan_photos) and the news (news, kind company / staff). What the app posts is
// kept in these tables and the lists and details are read back from them. Uploaded files are served as
// uploaded; a seed document's file, which has no upload, as the text of its document.
package com.ixlevel.server;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static com.ixlevel.server.Store.GSON;
import static com.ixlevel.server.Store.eq;
import static com.ixlevel.server.Store.json;
import static com.ixlevel.server.Store.str;

public class InfoHandler extends Handler {

	static final String HUNYAN = "/Platform/SalesPromotion/mobile/WeddingBanquet_AppService.ashx";

	InfoHandler(Store store) {
		super(store);
	}

	public static void register(BackendServer s) {
		InfoHandler h = new InfoHandler(s.store);
		s.route("/get_xxjc_type", req -> json(h.store.find("xxcj_types", r -> true)));
		s.route("/get_xxcj", h::xxcjList);
		s.route("/get_xxcj_item", req -> {
			Map<String, Object> r = h.store.first("xxcj", eq("id", req.get("id")));
			return r == null ? "fail" : json(h.xxcjVo(r));
		});
		s.route("/xxcj_yan_zheng", h::xxcjUpload);
		s.route("/xxcj_delete", h::xxcjDelete);
		s.route("/database_type", req -> json(h.store.find("database_types", r -> true)));
		s.route("/getDataBase", h::docList);
		s.route("/getDataBase_item", req -> {
			Map<String, Object> d = h.store.first("database_docs", eq("id", req.get("id")));
			return d == null ? "fail" : json(h.docVo(d));
		});
		s.route("/delete_dataBase", req -> h.store.delete("database_docs", eq("id", req.get("id"))) > 0 ? "success" : "fail");
		s.route("/send_DataBase", req -> h.saveDoc(req, null));
		s.route("/update_DataBase", req -> {
			Map<String, Object> d = h.store.first("database_docs", eq("id", req.get("id")));
			return d == null ? "fail" : h.saveDoc(req, d);
		});
		s.route("/database_file", h::docFile);
		s.route("/sjsb_url", h::sjsb);
		s.route(HUNYAN, h::hunyan);
		s.route("/Platform/SalesPromotion/mobile/WeddingBanquet_AppService_UploadImg.ashx", h::hunyanImages);
		s.route("/news_service", h::news);
	}

	/** One page (numbered from 1; 0 counts as 1) of the rows, newest first, with hasNext. */
	private static Map<String, Object> page(List<Map<String, Object>> rows, String key, String page, String size,
			Function<Map<String, Object>, Object> vo) {
		int p = Math.max(1, Integer.parseInt(page == null || page.isEmpty() ? "1" : page));
		int n = Integer.parseInt(size == null || size.isEmpty() ? "10" : size);
		return page(newest(rows), p, n, vo, key, "hasNext");
	}

	private static List<Object> images(Object names, String dir) {
		List<Object> list = new ArrayList<>();
		if (names instanceof List) {
			for (Object name : (List<?>) names) {
				Map<String, Object> img = new LinkedHashMap<>();
				img.put("imgPath", dir + name);
				img.put("slt", dir + name);
				list.add(img);
			}
		}
		return list;
	}

	// ---- 信息采集 ----

	/** A record as XxCjVo reads it (also in the subordinates' list, PlanTaskHandler). */
	Map<String, Object> xxcjVo(Map<String, Object> r) {
		Map<String, Object> u = user(str(r, "login"));
		Map<String, Object> vo = fields(new LinkedHashMap<>(), r, "id");
		vo.put("type", str(store.first("xxcj_types", eq("id", str(r, "typeId"))), "name"));
		fields(vo, r, "content", "address", "time", "login");
		vo.put("userName", str(u, "name"));
		vo.put("dept", deptName(u));
		vo.put("head", str(u, "f_Head"));
		vo.put("imgData", images(r.get("photos"), "/upload/xxcj/" + str(r, "id") + "/"));
		return vo;
	}

	String xxcjList(BackendServer.Req req) {
		if (user(req.get("msid")) == null) {
			return "noexist";
		}
		return json(page(store.find("xxcj", eq("login", req.get("msid"))), "data", req.get("page"), req.get("size"), this::xxcjVo));
	}

	/** getUploadedFiles: the photo names the record of this dataId already has; add: keeps the record (once a dataId) and its photos. */
	@SuppressWarnings("unchecked")
	synchronized String xxcjUpload(BackendServer.Req req) {
		String dataId = req.get("dataId", "");
		Map<String, Object> row = dataId.isEmpty() ? null : store.first("xxcj", eq("dataId", dataId));
		if ("getUploadedFiles".equals(req.get("action"))) {
			return json(row == null ? new ArrayList<>() : row.get("photos"));
		}
		if (!"add".equals(req.get("action")) || user(req.get("msid")) == null || req.get("content", "").trim().isEmpty()) {
			return "fail";
		}
		if (row == null) {
			row = new LinkedHashMap<>();
			row.put("login", req.get("msid"));
			row.put("dataId", dataId);
			row.put("typeId", req.get("typeId", ""));
			row.put("content", req.get("content"));
			row.put("address", req.get("address", ""));
			row.put("longitude", req.get("longitude", ""));
			row.put("latitude", req.get("latitude", ""));
			row.put("time", now());
			row.put("photos", new ArrayList<>());
			row = store.insert("xxcj", row);
		}
		List<Object> photos = (List<Object>) row.get("photos");
		for (String field : req.files.keySet()) {
			String name = req.files.get(field);
			keep(req, field, "/upload/xxcj/" + str(row, "id") + "/" + name);
			if (!photos.contains(name)) {
				photos.add(name);
			}
		}
		return "success";
	}

	/** Only the author may delete, and only on the day it was recorded. */
	String xxcjDelete(BackendServer.Req req) {
		Map<String, Object> row = store.first("xxcj", eq("id", req.get("xxcjId")));
		if (row == null || !str(row, "login").equals(req.get("login"))) {
			return "fail";
		}
		if (!str(row, "time").startsWith(now().substring(0, 10))) {
			return "fail_notDelete";
		}
		store.delete("xxcj", eq("id", str(row, "id")));
		return "success";
	}

	// ---- 资料库 ----

	private Map<String, Object> docVo(Map<String, Object> d) {
		Map<String, Object> vo = new LinkedHashMap<>();
		vo.put("id", str(d, "id"));
		vo.put("title", str(d, "title"));
		vo.put("content", str(d, "content"));
		vo.put("time", str(d, "time"));
		List<Object> imgs = new ArrayList<>();
		List<Object> files = new ArrayList<>();
		for (String kind : new String[] {"images", "files"}) {
			List<?> names = (List<?>) d.get(kind);
			for (int i = 0; names != null && i < names.size(); i++) {
				Map<String, Object> f = new LinkedHashMap<>();
				String url = docFileUrl(d, names.get(i));
				f.put("pid", String.valueOf(i));
				f.put("name", names.get(i));
				if (kind.equals("images")) {
					f.put("imgPath", url);
					f.put("slt", url);
					imgs.add(f);
				} else {
					f.put("url", url);
					files.add(f);
				}
			}
		}
		vo.put("imgData", imgs);
		vo.put("files", files);
		return vo;
	}

	/** A manager (someone reports to him) may add, edit and delete documents. */
	String docList(BackendServer.Req req) {
		Map<String, Object> u = user(req.get("userName"));
		if (u == null) {
			return "noexist";
		}
		Map<String, Object> m = page(store.find("database_docs", eq("category", req.get("category", ""))), "entities",
				req.get("page"), req.get("size"), this::docVo);
		m.put("isAdmin", store.first("users", eq("superior", str(u, "login"))) != null);
		return json(m);
	}

	/** A new document (no category) or an edit: delIds "7,image9,image3,file" names the attachments removed. */
	@SuppressWarnings("unchecked")
	String saveDoc(BackendServer.Req req, Map<String, Object> doc) {
		if (user(req.get("userName")) == null || req.get("title", "").trim().isEmpty()) {
			return "fail";
		}
		if (doc == null) {
			doc = new LinkedHashMap<>();
			doc.put("category", "");
			doc.put("time", now());
			doc.put("images", new ArrayList<>());
			doc.put("files", new ArrayList<>());
			doc = store.insert("database_docs", doc);
		}
		doc.put("title", req.get("title"));
		doc.put("content", req.get("content", ""));
		doc.put("userName", req.get("userName"));
		List<Object> images = (List<Object>) doc.get("images");
		List<Object> files = (List<Object>) doc.get("files");
		List<Object> dropImages = new ArrayList<>();
		List<Object> dropFiles = new ArrayList<>();
		Matcher m = Pattern.compile("(\\d+),(image|file)").matcher(req.get("delIds", ""));
		while (m.find()) {
			int i = Integer.parseInt(m.group(1));
			List<Object> from = m.group(2).equals("image") ? images : files;
			if (i < from.size()) {
				(from == images ? dropImages : dropFiles).add(from.get(i));
			}
		}
		images.removeAll(dropImages);
		files.removeAll(dropFiles);
		for (String field : req.files.keySet()) {
			String name = req.files.get(field);
			(name.matches("(?i).*\\.(jpg|jpeg|png|gif)") ? images : files).add(name);
			keep(req, field, docFileUrl(doc, name));
		}
		return "success";
	}

	/** Where a document's attachment is served: by its name, which stays when others are removed. */
	private static String docFileUrl(Map<String, Object> doc, Object name) {
		return "/database_file?id=" + str(doc, "id") + "&name=" + name;
	}

	/** A seed document's attachment (no upload): the text of its document. */
	String docFile(BackendServer.Req req) {
		Map<String, Object> d = store.first("database_docs", eq("id", req.get("id")));
		return d == null ? "" : str(d, "title") + "\n" + str(d, "content") + "\n";
	}

	// ---- 上级上报 ----

	private Map<String, Object> reportVo(Map<String, Object> r) {
		Map<String, Object> vo = new LinkedHashMap<>(r);
		Map<String, Object> u = user(str(r, "login"));
		vo.put("senderName", str(u, "name"));
		vo.put("senderHead", str(u, "f_Head"));
		return vo;
	}

	/** Reports go to the sender's superior: RecievedReport lists those sent by the login's subordinates. */
	String sjsb(BackendServer.Req req) {
		String login = req.get("login");
		Map<String, Object> u = user(login);
		if (u == null) {
			return "noexist";
		}
		switch (req.get("action", "")) {
			case "GetReportType":
				return json(store.find("sjsb_types", r -> true));
			case "MyReport":
				return json(page(store.find("sjsb_reports", eq("login", login)), "data", req.get("page"), req.get("size"), this::reportVo));
			case "RecievedReport":
				return json(page(store.find("sjsb_reports", eq("to", login)), "data", req.get("page"), req.get("size"), this::reportVo));
			case "Report":
				if (req.get("subject", "").trim().isEmpty() || req.get("content", "").trim().isEmpty() || str(u, "superior").isEmpty()) {
					return "fail";
				}
				Map<String, Object> row = new LinkedHashMap<>();
				row.put("login", login);
				row.put("to", str(u, "superior"));
				row.put("typeId", req.get("typeId", ""));
				row.put("subject", req.get("subject"));
				row.put("content", req.get("content"));
				row.put("time", now());
				row.put("files", new ArrayList<>(req.files.values()));
				store.insert("sjsb_reports", row);
				return "success";
			default:
				return "fail";
		}
	}

	// ---- 促销活动：婚宴 ----

	private Map<String, Object> hunyanVo(Map<String, Object> r) {
		Map<String, Object> vo = new LinkedHashMap<>(r);
		vo.remove("login");
		return vo;
	}

	String hunyan(BackendServer.Req req) {
		Map<String, Object> body = GSON.fromJson(req.body, new TypeToken<LinkedHashMap<String, Object>>() {
		}.getType());
		String login = body == null ? null : String.valueOf(body.get("login"));
		if (user(login) == null) {
			return result("fail", "未注册！", null);
		}
		switch (String.valueOf(body.get("action"))) {
			case "data_get_list_by_login": {
				Map<String, Object> m = page(store.find("hunyan", eq("login", login)), "data",
						String.valueOf(body.get("pageIndex")), String.valueOf(body.get("pageSize")), this::hunyanVo);
				m.put("result", "success");
				return json(m);
			}
			case "data_get_one": {
				Map<String, Object> r = store.first("hunyan", eq("id", String.valueOf(body.get("wbid"))));
				return r == null ? result("fail", "记录不存在", null) : result("success", "", hunyanVo(r));
			}
			case "data_add": {
				Object imgs = body.get("img_list");
				String remark = body.get("remark") == null ? "" : String.valueOf(body.get("remark")).trim();
				if (remark.isEmpty() || !(imgs instanceof List) || ((List<?>) imgs).isEmpty()) {
					return result("fail", "备注和照片不能为空！", null);
				}
				Map<String, Object> row = new LinkedHashMap<>();
				row.put("login", login);
				row.put("remark", remark);
				row.put("date", body.get("date"));
				row.put("createtime", now());
				row.put("imgList", imgs);
				store.insert("hunyan", row);
				return result("success", "添加成功", null);
			}
			default:
				return result("fail", "未知操作", null);
		}
	}

	/** Each uploaded image gets a photo id and its url (the thumbnail is the same file). */
	String hunyanImages(BackendServer.Req req) {
		if (user(req.get("login")) == null || req.files.isEmpty()) {
			return result("fail", "没有图片", null);
		}
		List<Object> list = new ArrayList<>();
		for (String field : req.files.keySet()) {
			String name = req.files.get(field);
			Map<String, Object> photo = new LinkedHashMap<>();
			photo.put("login", req.get("login"));
			photo.put("name", name);
			photo = store.insert("hunyan_photos", photo);
			Map<String, Object> up = new LinkedHashMap<>();
			up.put("photo_id", str(photo, "id"));
			up.put("url", keep(req, field, "/upload/hunyan/" + str(photo, "id") + "_" + name));
			up.put("url_slt", "/upload/hunyan/" + str(photo, "id") + "_" + name);
			list.add(up);
		}
		return result("success", "", list);
	}

	// ---- 公司动态、员工风采 ----

	String news(BackendServer.Req req) {
		String method = req.get("method", "");
		if (method.equals("GetNewsDetail")) {
			Map<String, Object> n = store.first("news", eq("ID", req.get("id")));
			return n == null ? "fail" : json(n);
		}
		if (user(req.get("login")) == null) {
			return "noexist";
		}
		String kind = method.equals("GetAllComTrends") ? "company" : method.equals("GetAllEmpoyeeTrends") ? "staff" : null;
		if (kind == null) {
			return "fail";
		}
		return json(page(store.find("news", eq("kind", kind)), "data", req.get("page"), req.get("size"), n -> n));
	}
}
