/*
 * Turns a JSON array into a list of KuCunVo records with Gson. The parse entry point from
 * BaseParser just returns that list.
 */
package com.ixlevel.work.kc.parser;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixlevel.parse.BaseParser;
import com.ixlevel.work.kc.domain.KuCunVo;

import java.lang.reflect.Type;
import java.util.List;

/**
 * 描述:库存界面的数据json处理
 */
public class KuCunJsonParser extends BaseParser {

	@Override
	public Object parse(String json) throws Exception {
		return parseKuCunList(json);
	}

	public List<KuCunVo> parseKuCunList(String json) throws Exception {
		Gson gson = new Gson();
		List<KuCunVo> returns = null;
		// The anonymous TypeToken subclass keeps the generic List<KuCunVo> type, so Gson builds
		// KuCunVo elements instead of generic maps.
		Type type = new TypeToken<List<KuCunVo>>() {
		}.getType();
		returns = gson.fromJson(json, type);
		return returns;
	}

}
