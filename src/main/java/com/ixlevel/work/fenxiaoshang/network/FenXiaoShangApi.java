/*
 * Wraps the distributor endpoints. Each method builds a string parameter map and a reflective Type
 * for the expected JSON result, then a JsonResponseAdapter for that Type. It hands them to
 * HttpUtils with an OkHttpResponseHandler, which delivers the parsed value to the caller's
 * BaseResponseCallBack. Reads use get, the info update uses postForm, and the purchase report uses
 * upload with image files.
 */
package com.ixlevel.work.fenxiaoshang.network;

import com.ixlevel.response.JsonResponseAdapter;
import com.ixlevel.response.OkHttpResponseHandler;
import com.ixlevel.work.fenxiaoshang.domain.FenXiangShangJinHuoJiLuListVo;
import com.ixlevel.work.fenxiaoshang.domain.FenXiaoShangListResponse;
import com.ixlevel.work.fenxiaoshang.domain.JinHuoShangBaoRequestParams;
import com.ixlevel.work.khbf.domain.StockDetailVo;
import com.welvotec.location.utils.HttpUtils;

import ikidou.reflect.TypeBuilder;

import java.io.File;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import xin.lsxjh.baselibrary.response.BaseResponseCallBack;

/**
 * 分享商Api
 */
public class FenXiaoShangApi {

	/**
	 * 获取某个单个分享商的进货列表
	 * @param login
	 * @param fxsid
	 * 	分享商id
	 * @param page
	 * @param size
	 * @param back
	 */
	public static void fetchStockRecordsByFxs(String login, String fxsid, int page, int size, final BaseResponseCallBack<FenXiangShangJinHuoJiLuListVo> back) {
		// Without a callback no request is sent at all, here and in every other method.
		if (back == null) {
			return;
		}
		// The Type tells JsonResponseAdapter which class the response JSON is parsed into.
		Type type = TypeBuilder.newInstance(FenXiangShangJinHuoJiLuListVo.class).build();
		HashMap<String, String> map = new HashMap<>();
		putParam(map, "login", login);
		putParam(map, "fxsid", fxsid);
		// Ints become strings, so page 2 and size 20 are sent as "2" and "20".
		putParam(map, "page", page+"");
		putParam(map, "size", size+"");

		JsonResponseAdapter<FenXiangShangJinHuoJiLuListVo> adapter = new JsonResponseAdapter<>(type);
		HttpUtils.get("http://api.example:8090/Platform/fxs/mobile/SendFxsjhjl_oneFxs.aspx", map
				, new OkHttpResponseHandler(back, adapter));
	}

	/**
	 * 获取分享商进货明细
	 * @param login
	 * 	用户工号
	 * @param jhid
	 * 	进货id，来自进货记录的ids
	 */
	public static void fetchStockDetails(String login, String jhid, final BaseResponseCallBack<List<StockDetailVo>> back) {
		if (back == null) {
			return;
		}
		// Builds List<StockDetailVo> so each array element is parsed as a StockDetailVo.
		Type type = TypeBuilder.newInstance(List.class).addTypeParam(StockDetailVo.class).build();
		HashMap<String, String> map = new HashMap<>();
		putParam(map, "login", login);
		putParam(map, "jhid", jhid);
		JsonResponseAdapter<List<StockDetailVo>> adapter = new JsonResponseAdapter<>(type);
		HttpUtils.get("http://api.example:8090/Platform/fxs/mobile/SendFxsjhmx_v2.aspx", map
				, new OkHttpResponseHandler(back, adapter));
	}

	/**
	 * 获取某个进货单
	 * @param login
	 * @param jhid
	 * @param back
	 */
	public static void fetchStockRecord(String login, String jhid, final BaseResponseCallBack<FenXiangShangJinHuoJiLuListVo.DataBean> back) {
		if (back == null) {
			return;
		}
		// Parses one DataBean, the same class as one row of the record list.
		Type type = TypeBuilder.newInstance(FenXiangShangJinHuoJiLuListVo.DataBean.class).build();
		HashMap<String, String> map = new HashMap<>();
		putParam(map, "login", login);
		putParam(map, "jhid", jhid);

		JsonResponseAdapter<FenXiangShangJinHuoJiLuListVo.DataBean> adapter = new JsonResponseAdapter<>(type);
		HttpUtils.get("http://api.example:8090/Platform/fxs/mobile/SendOneFxsjhjl.aspx", map
				, new OkHttpResponseHandler(back, adapter));
	}

	/**
	 * 获取个人的进货列表
	 * @param login
	 * 	用户工号
	 * @param page
	 * 	页码
	 * @param size
	 * 	每页条数
	 * @param back
	 * 	回调
	 */
	public static void fetchPersonStockRecords(String login, int page, int size, final BaseResponseCallBack<FenXiangShangJinHuoJiLuListVo> back) {
		if (back == null) {
			return;
		}
		Type type = TypeBuilder.newInstance(FenXiangShangJinHuoJiLuListVo.class).build();
		HashMap<String, String> map = new HashMap<>();
		putParam(map, "login", login);
		putParam(map, "page", page+"");
		putParam(map, "size", size+"");

		JsonResponseAdapter<FenXiangShangJinHuoJiLuListVo> adapter = new JsonResponseAdapter<>(type);
		HttpUtils.get("http://api.example:8090/Platform/fxs/mobile/SendFxsjhjl_onePerson.aspx", map
				, new OkHttpResponseHandler(back, adapter));
	}

	/**
	 * 进货上报接口
	 * @param params
	 * 进货商报数据封装
	 * @param back
	 * 回调接口
	 */
	public static void submitStockReport(JinHuoShangBaoRequestParams params, final BaseResponseCallBack<Object> back) {
		if (back == null) {
			return;
		}
		Type type = TypeBuilder.newInstance(Object.class).build();
		HashMap<String, String> map = new HashMap<>();
		// params must not be null because its getters are called directly; null fields among them
		// are dropped by putParam and not sent.
		putParam(map, "login", params.getLogin());
		putParam(map, "fxsid", params.getFxsid());
		putParam(map, "ckdhStr", params.getCkdhStr());
		putParam(map, "jhmx", params.getJhmx());
		putParam(map, "jhzje", params.getJhzje());
		// Concatenating with "" always gives a non-null string, so jhzpsl is always sent.
		putParam(map, "jhzpsl", params.getJhzpsl() + "");

		Map<String, File> files = new HashMap<>();
		//图片参数
		List<String> images = params.getImages();
		if (images != null) {
			int index = 0;
			for (String image : images) {
				// Each image path becomes a file entry keyed by its index, so two paths give jhzp0
				// and jhzp1; the files are not checked for existence here.
				files.put("jhzp" + index, new File(image));
				++index;
			}
		}

		JsonResponseAdapter<Object> adapter = new JsonResponseAdapter<>(type);
		HttpUtils.upload("http://api.example:8090/Platform/fxs/mobile/JsFxsjh_v2.aspx", map, files
				, new OkHttpResponseHandler(back, adapter));
	}

	/**
	 * 更新分享商信息
	 *
	 * @param fxsid  分享商id
	 * @param htsp   合同审批状态
	 * @param login  登录工号
	 * @param back   回调
	 */
	public static void updateFxs(String login, String fxsid, String htsp, final BaseResponseCallBack<Object> back) {
		if (back == null) {
			return;
		}
		Type type = TypeBuilder.newInstance(Object.class).build();
		HashMap<String, String> map = new HashMap<>();
		putParam(map, "login", login);
		putParam(map, "fxsid", fxsid);
		putParam(map, "htsp", htsp);

		JsonResponseAdapter<Object> adapter = new JsonResponseAdapter<>(type);
		// Unlike the reads, this call goes through HttpUtils.postForm.
		HttpUtils.postForm("http://api.example:8090/Platform/fxs/mobile/UpdateFxs.aspx", map
				, new OkHttpResponseHandler(back, adapter));
	}


	/**
	 * 获取单个分享商信息
	 *
	 * @param fxsid  分享商id
	 * @param login  登录工号
	 * @param back   回调
	 */
	public static void fetchFxsDetail(String login, String fxsid, final BaseResponseCallBack<FenXiaoShangListResponse> back) {
		if (back == null) {
			return;
		}
		Type type = TypeBuilder.newInstance(FenXiaoShangListResponse.class).build();
		HashMap<String, String> map = new HashMap<>();
		putParam(map, "login", login);
		putParam(map, "fxsid", fxsid);

		JsonResponseAdapter<FenXiaoShangListResponse> adapter = new JsonResponseAdapter<>(type);
		HttpUtils.get("http://api.example:8090/Platform/fxs/mobile/SendOneFxs_V2.aspx", map
				, new OkHttpResponseHandler(back, adapter));
	}

	/**
	 * 获取分享商列表
	 * @param login 登录工号
	 * @param back 回调
	 */
	public static void fetchFxsList(String login, final BaseResponseCallBack<List<FenXiaoShangListResponse>> back) {
		if (back == null) {
			return;
		}
		// beginSubType and endSubType build List<FenXiaoShangListResponse>, the same kind of type
		// addTypeParam builds above.
		Type type = TypeBuilder.newInstance(List.class).beginSubType(FenXiaoShangListResponse.class).endSubType().build();
		HashMap<String, String> map = new HashMap<>();
		putParam(map, "login", login);
		JsonResponseAdapter<List<FenXiaoShangListResponse>> adapter = new JsonResponseAdapter<>(type);
		HttpUtils.get("http://api.example:8090/Platform/fxs/mobile/SendFxsList.aspx", map
				, new OkHttpResponseHandler(back, adapter));
	}

	/**
	 * 添加请求参数，为空抛出空指针异常
	 *
	 * @param params
	 * 	参数map
	 * @param key
	 * 	键名
	 * @param value
	 * 	数据
	 */
	private static void putParam(HashMap<String, String> params, String key, String value) {
		// A null map throws at once; a null key or value is skipped, so that field simply never
		// reaches the server.
		if (params == null) {
			throw new NullPointerException("params 不能为空！");
		}
		if (key != null && value != null) {
			params.put(key, value);
		}
	}

}
