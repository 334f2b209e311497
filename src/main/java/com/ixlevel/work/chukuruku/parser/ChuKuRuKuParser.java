/*
 * Builds a ChuKuRuKuVo from a JSON object with Gson. parse hands the typed result of parseVo back
 * as an Object, which is the form BaseParser callers receive.
 */
package com.ixlevel.work.chukuruku.parser;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixlevel.parse.BaseParser;
import com.ixlevel.work.chukuruku.domain.ChuKuRuKuVo;

import java.lang.reflect.Type;

public class ChuKuRuKuParser extends BaseParser {

	@Override
	public Object parse(String json) throws Exception {
		return parseVo(json);
	}

	public ChuKuRuKuVo parseVo(String json) throws Exception {
		Gson gson = new Gson();
		Type type = new TypeToken<ChuKuRuKuVo>() {
		}.getType();
		// Gson returns null when given a null string.
		return gson.fromJson(json, type);
	}

}
