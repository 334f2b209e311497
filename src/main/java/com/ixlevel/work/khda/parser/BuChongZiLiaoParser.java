/*
 * Turns a JSON response into one BuChongZiLiaoVo using Gson; parse delegates to parseVo, so the
 * generic parser call returns the same object.
 */
package com.ixlevel.work.khda.parser;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixlevel.parse.BaseParser;
import com.ixlevel.work.khda.domain.BuChongZiLiaoVo;

public class BuChongZiLiaoParser extends BaseParser {

	@Override
	public Object parse(String responseContent) throws Exception {
		return parseVo(responseContent);
	}

	/**
	 * Malformed JSON makes Gson throw, and the exception passes out; null input yields null.
	 */
	public BuChongZiLiaoVo parseVo(String responseContent) throws Exception {
		BuChongZiLiaoVo buChongZiLiaoVo = new Gson().fromJson(responseContent,
				new TypeToken<BuChongZiLiaoVo>() {
				}.getType());
		return buChongZiLiaoVo;
	}

}
