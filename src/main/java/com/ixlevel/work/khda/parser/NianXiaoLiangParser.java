/*
 * Converts a JSON array response into a list of NianXiaoLiangVo with Gson; parse returns that list
 * through the base parser signature.
 */
package com.ixlevel.work.khda.parser;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixlevel.parse.BaseParser;
import com.ixlevel.work.khda.domain.NianXiaoLiangVo;

import java.util.List;

public class NianXiaoLiangParser extends BaseParser {

	@Override
	public Object parse(String responseContent) throws Exception {
		return parseList(responseContent);
	}
	
	/**
	 * The TypeToken keeps the element type, so entries become NianXiaoLiangVo objects; malformed
	 * JSON throws, and a null response yields null.
	 */
	public List<NianXiaoLiangVo> parseList(String responseContent) throws Exception {
		List<NianXiaoLiangVo> nianxiaoliangList = new Gson().fromJson(responseContent,
				new TypeToken<List<NianXiaoLiangVo>>() {
				}.getType());
		return nianxiaoliangList;
	}

}
