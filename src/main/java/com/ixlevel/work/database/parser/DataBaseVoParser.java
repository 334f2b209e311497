/*
 * Parses one JSON object into a DataBaseVo with Gson; parse forwards here and returns whatever
 * Gson yields, null for empty input.
 */
package com.ixlevel.work.database.parser;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixlevel.parse.BaseParser;
import com.ixlevel.work.database.domain.DataBaseVo;

public class DataBaseVoParser extends BaseParser {

	@Override
	public Object parse(String json) throws Exception {
		return parseDataBaseVo(json);
	}
	public DataBaseVo parseDataBaseVo(String json) throws Exception {
		Gson gson = new Gson();
		DataBaseVo data = gson.fromJson(json,
				new TypeToken<DataBaseVo>() {
				}.getType());
		return data;
	}
}
