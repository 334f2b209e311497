/*
 * Turns a JSON response into one FenjiuBfjlShowItemVo with Gson; parse passes straight to the
 * typed method, so callers through BaseParser get the same object.
 */
package com.ixlevel.work.khbf.request;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixlevel.parse.BaseParser;
import com.ixlevel.work.khbf.domain.FenjiuBfjlShowItemVo;

import java.lang.reflect.Type;

/**
 * 拜访记录-显示entry布局
 */
public class BfjlShowItemParser extends BaseParser {

	/* (non-Javadoc)
	 * @see com.ixlevel.parse.BaseParser#parse(java.lang.String)
	 */
	@Override
	public Object parse(String netResponse) throws Exception {
		return parseBfjlShowItem(netResponse);
	}
	
	public FenjiuBfjlShowItemVo parseBfjlShowItem(String netResponse)
			throws Exception {

		Gson gson = new Gson();
		// The anonymous TypeToken subclass gives Gson the full target type; malformed JSON makes
		// Gson throw, which leaves through the throws clause.
		Type type = new TypeToken<FenjiuBfjlShowItemVo>() {
		}.getType();
		FenjiuBfjlShowItemVo result = gson.fromJson(netResponse, type);
		return result;
	}

}
