/*
 * Turns a JSON string into FenjiuGzrbServerData with Gson. parse forwards to parseServerData, so
 * BaseParser callers receive the typed object as a plain Object.
 */
package com.ixlevel.work.gzrb.parser;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixlevel.parse.BaseParser;
import com.ixlevel.work.gzrb.domain.FenjiuGzrbServerData;

import java.lang.reflect.Type;

@Deprecated
public class FenjiuGzrbServerDataParser extends BaseParser {
	
	@Override
	public Object parse(String jsonContent) throws Exception {
		return parseServerData(jsonContent);
	}

	public FenjiuGzrbServerData parseServerData(String data) throws Exception {
		// 解析
		Gson gson = new Gson();
		Type type = new TypeToken<FenjiuGzrbServerData>() {
		}.getType();
		// Gson returns null for null or empty input and throws JsonSyntaxException on malformed
		// JSON; neither case is caught here.
		FenjiuGzrbServerData jsonObject = gson.fromJson(data, type);
		return jsonObject;
	}

}
