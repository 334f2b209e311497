/*
 * Converts a JSON array response into a list of DaJianCuXiaoPinVo with Gson, and parse returns
 * that list typed as Object.
 */
package com.ixlevel.work.khda.parser;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixlevel.parse.BaseParser;
import com.ixlevel.work.khda.domain.DaJianCuXiaoPinVo;

import java.util.List;

public class DaJianCuXiaoPinParser extends BaseParser {

	@Override
	public Object parse(String responseContent) throws Exception {
		return parseList(responseContent);
	}
	
	/**
	 * The anonymous TypeToken keeps the generic element type, so Gson builds DaJianCuXiaoPinVo
	 * elements instead of maps.
	 */
	public List<DaJianCuXiaoPinVo> parseList(String responseContent) throws Exception {
		List<DaJianCuXiaoPinVo> dajianCuxiaoList = new Gson().fromJson(responseContent,
				new TypeToken<List<DaJianCuXiaoPinVo>>() {
				}.getType());
		return dajianCuxiaoList;
	}

}
