/*
 * Parses a visit record list response into one FenJiuKhbfJlServerDataVo with Gson; parse passes
 * straight to parseJl.
 */
package com.ixlevel.work.khbf.request;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixlevel.parse.BaseParser;
import com.ixlevel.work.khbf.domain.FenJiuKhbfJlServerDataVo;

import java.lang.reflect.Type;

/**
 * 拜访记录-列表
 */
public class JlDataParser extends BaseParser {

	/* (non-Javadoc)
	 * @see com.ixlevel.parse.BaseParser#parse(java.lang.String)
	 */
	@Override
	public Object parse(String netResponse) throws Exception {
		return parseJl(netResponse);
	}

	public FenJiuKhbfJlServerDataVo parseJl(String netResponse) throws Exception{
		Gson gson = new Gson();
		// Malformed JSON makes Gson throw, and the exception leaves through the throws clause.
		Type type = new TypeToken<FenJiuKhbfJlServerDataVo>(){}.getType();
		FenJiuKhbfJlServerDataVo result = gson.fromJson(netResponse, type);
		return result;
	}
}
