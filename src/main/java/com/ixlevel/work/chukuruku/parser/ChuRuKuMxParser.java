/*
 * Builds a list of ChuRuKuMxVo from a JSON array with Gson. parse returns that list as an Object
 * for BaseParser callers, while parseList gives direct callers the typed list.
 */
package com.ixlevel.work.chukuruku.parser;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixlevel.parse.BaseParser;
import com.ixlevel.work.chukuruku.domain.ChuRuKuMxVo;

import java.lang.reflect.Type;
import java.util.List;

public class ChuRuKuMxParser extends BaseParser {

	@Override
	public Object parse(String json) throws Exception {
		return parseList(json);
	}

	public List<ChuRuKuMxVo> parseList(String json) throws Exception{
		Gson gson = new Gson();
		// The token carries the element type, so Gson builds ChuRuKuMxVo objects rather than
		// generic maps.
		Type type = new TypeToken<List<ChuRuKuMxVo>>() {
		}.getType();
		return gson.fromJson(json, type);
	}

}
