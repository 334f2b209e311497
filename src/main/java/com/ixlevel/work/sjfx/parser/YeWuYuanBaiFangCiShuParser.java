/*
 * Deserializes a JSON string into a YeWuYuanBaiFangCiShuServerDataVo with a new Gson instance.
 * parse returns it as Object for BaseParser callers, and parseBaiFangCiShuData returns the typed
 * value.
 */
package com.ixlevel.work.sjfx.parser;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixlevel.parse.BaseParser;
import com.ixlevel.work.sjfx.domain.YeWuYuanBaiFangCiShuServerDataVo;

public class YeWuYuanBaiFangCiShuParser extends BaseParser {

	@Override
	public Object parse(String jsonString) throws Exception {
		return parseBaiFangCiShuData(jsonString);
	}

	public YeWuYuanBaiFangCiShuServerDataVo parseBaiFangCiShuData(String jsonString) throws Exception {
		return new Gson().fromJson(jsonString,
				new TypeToken<YeWuYuanBaiFangCiShuServerDataVo>() {
				}.getType());
	}

}
