/*
 * Parses an order JSON response into one FenjiuKhbfDDVo with Gson; parse passes straight to
 * parseDd.
 */
package com.ixlevel.work.khbf.request;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixlevel.parse.BaseParser;
import com.ixlevel.work.khbf.domain.FenjiuKhbfDDVo;

import java.lang.reflect.Type;

/**
 * 订单数据
 */
public class DdParser extends BaseParser {

	/* (non-Javadoc)
	 * @see com.ixlevel.parse.BaseParser#parse(java.lang.String)
	 */
	@Override
	public Object parse(String netResponse) throws Exception {
		return parseDd(netResponse);
	}

	public FenjiuKhbfDDVo parseDd(String netResponse) throws Exception {

		Gson gson = new Gson();
		// Malformed JSON makes Gson throw, and the exception leaves through the throws clause.
		Type type = new TypeToken<FenjiuKhbfDDVo>() {
		}.getType();
		FenjiuKhbfDDVo result = gson.fromJson(netResponse, type);
		return result;
	}

}
