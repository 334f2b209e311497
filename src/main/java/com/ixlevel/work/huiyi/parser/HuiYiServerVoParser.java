/*
 * Turns the meeting list JSON into a HuiYiServerVo with Gson. loadData hands this parser to
 * getDataFromServer, whose callback casts the result back.
 */
package com.ixlevel.work.huiyi.parser;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixlevel.parse.BaseParser;
import com.ixlevel.work.huiyi.domain.HuiYiServerVo;

public class HuiYiServerVoParser extends BaseParser {

	@Override
	public Object parse(String json) throws Exception {
		return parseServerVo(json);
	}

	public HuiYiServerVo parseServerVo(String json) throws Exception {
		Gson gson = new Gson();
		return gson.fromJson(json, new TypeToken<HuiYiServerVo>() {
		}.getType());
	}

}
