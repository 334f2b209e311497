/*
 * Converts a JSON string into GzRbListResponse with Gson. parse forwards to parseListResponse so
 * the generic BaseParser path and typed callers share one code path.
 */
package com.ixlevel.work.gzrb.parser;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixlevel.parse.BaseParser;
import com.ixlevel.work.gzrb.domain.GzRbListResponse;

import java.lang.reflect.Type;

public class GzRbListResponseParser extends BaseParser {

	@Override
	public Object parse(String jsonContent) throws Exception {
		return parseListResponse(jsonContent);
	}
	
	public GzRbListResponse parseListResponse(String data) throws Exception {
		// 解析
		Gson gson = new Gson();
		Type type = new TypeToken<GzRbListResponse>() {
		}.getType();
		// Null or empty data yields null, and malformed JSON throws out of this method.
		GzRbListResponse jsonObject = gson.fromJson(data, type);
		return jsonObject;
	}

}
