/*
 * Builds a GzRbItemV2Entity from a JSON string through Gson. parse is the BaseParser entry point
 * and simply forwards to parseItem.
 */
package com.ixlevel.work.gzrb.parser;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixlevel.parse.BaseParser;
import com.ixlevel.work.gzrb.domain.GzRbItemV2Entity;

import java.lang.reflect.Type;

public class GzRbItemV2EntityParser extends BaseParser {
	
	@Override
	public Object parse(String data) throws Exception {
		return parseItem(data);
	}

	public GzRbItemV2Entity parseItem(String data) throws Exception {
		// 解析
		Gson gson = new Gson();
		Type type = new TypeToken<GzRbItemV2Entity>() {}.getType();
		// A new Gson is made on every call. Null or empty input gives null, and malformed JSON
		// throws to the caller.
		GzRbItemV2Entity jsonObject = gson.fromJson(data, type);
		return jsonObject;
	}

}
