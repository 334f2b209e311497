/*
 * Parses a JSON response into a FeiYongListServerDataVo with Gson; parse delegates to
 * parseFeiYongList.
 */
package com.ixlevel.work.shenqing.parser;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixlevel.parse.BaseParser;
import com.ixlevel.work.shenqing.domain.FeiYongListServerDataVo;

public class FeiYongListParser extends BaseParser {

	@Override
	public Object parse(String response) throws Exception {
		return this.parseFeiYongList(response);
	}

	public FeiYongListServerDataVo parseFeiYongList(String response) throws Exception {

		Gson gson = new Gson();

		// A new Gson is built on every call, and malformed JSON throws to the caller of parse.
		FeiYongListServerDataVo showInfo = gson.fromJson(response,
				new TypeToken<FeiYongListServerDataVo>() {
				}.getType());

		return showInfo;
	}

}
