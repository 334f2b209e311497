/*
 * Converts a JSON array response into a list of HwlyVo with Gson; parse returns the same list
 * through the base parser signature.
 */
package com.ixlevel.work.khda.parser;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixlevel.parse.BaseParser;
import com.ixlevel.work.khda.domain.HwlyVo;

import java.util.List;

public class HwlyParser extends BaseParser {

	@Override
	public Object parse(String responseContent) throws Exception {
		return parseList(responseContent);
	}

	/**
	 * Malformed JSON throws out of this method, and a null response yields null.
	 */
	public List<HwlyVo> parseList(String responseContent) throws Exception {
		List<HwlyVo> hwlyList = new Gson().fromJson(responseContent,
				new TypeToken<List<HwlyVo>>() {
				}.getType());
		return hwlyList;
	}

}
