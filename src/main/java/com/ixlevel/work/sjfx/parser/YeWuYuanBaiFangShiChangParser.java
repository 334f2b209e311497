/*
 * Deserializes a JSON string into a YeWuYuanBaiFangShiChangServerDataVo with a new Gson instance.
 * The overridden parse returns it as Object for BaseParser callers; parseBaiFangShiChangData gives
 * the typed result.
 */
package com.ixlevel.work.sjfx.parser;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixlevel.parse.BaseParser;
import com.ixlevel.work.sjfx.domain.YeWuYuanBaiFangShiChangServerDataVo;

public class YeWuYuanBaiFangShiChangParser extends BaseParser {

	@Override
	public Object parse(String jsonString) throws Exception {
		return parseBaiFangShiChangData(jsonString);
	}

	public YeWuYuanBaiFangShiChangServerDataVo parseBaiFangShiChangData(String jsonString) throws Exception {
		return new Gson().fromJson(jsonString,
				new TypeToken<YeWuYuanBaiFangShiChangServerDataVo>() {
				}.getType());
	}

}
