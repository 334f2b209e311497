/*
 * Parses the JSON with Gson into a KqDateVo and returns it as Object.
 */
package com.ixlevel.parse;

import com.google.gson.Gson;
import com.ixlevel.domain.KqDateVo;

/**
 * 解析考勤时间
 */
public class KqDateParser extends BaseParser {

	@Override
	public Object parse(String json) throws Exception {
		return new Gson().fromJson(json, KqDateVo.class);
	}
}
