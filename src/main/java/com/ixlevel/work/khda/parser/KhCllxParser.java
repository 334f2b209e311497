/*
 * Converts a JSON array response into a list of KhCllxVo with Gson; parse simply returns
 * parseList's result.
 */
package com.ixlevel.work.khda.parser;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixlevel.parse.BaseParser;
import com.ixlevel.work.khda.domain.KhCllxVo;

import java.util.List;

public class KhCllxParser extends BaseParser {

	@Override
	public Object parse(String responseContent) throws Exception {
		return parseList(responseContent);
	}

	/**
	 * The TypeToken carries the List element type, so each entry becomes a KhCllxVo; malformed
	 * JSON throws.
	 */
	public List<KhCllxVo> parseList(String responseContent) throws Exception {
		List<KhCllxVo> hwlyList = new Gson().fromJson(responseContent,
				new TypeToken<List<KhCllxVo>>() {
				}.getType());
		return hwlyList;
	}

}
