/*
 * Parses a JSON array into a list of GzrbResponse using Gson. parse forwards to parseResponses for
 * callers that use the generic BaseParser interface.
 */
package com.ixlevel.work.gzrb.parser;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixlevel.parse.BaseParser;
import com.ixlevel.work.gzrb.domain.GzrbResponse;

import java.lang.reflect.Type;
import java.util.List;

public class GzrbResponseListParser extends BaseParser {
	
	@Override
	public Object parse(String data) throws Exception {
		return parseResponses(data);
	}
	
	/**
	 * 解析内容主体
	 */
	public List<GzrbResponse> parseResponses(String data) throws Exception{
		Gson gson = new Gson();
		Type type = new TypeToken<List<GzrbResponse>>() {
		}.getType();
		// The TypeToken keeps the List element type. Empty input gives null rather than an empty
		// list, and malformed JSON throws.
		List<GzrbResponse> jsonObject = gson.fromJson(data, type);
		return jsonObject;
	}

}
