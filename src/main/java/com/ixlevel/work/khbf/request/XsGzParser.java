/*
 * Parses an assisted tracking response into one FenjiuKhbfXsGzServerDataVo with Gson; parse passes
 * straight to parseXsGz.
 */
package com.ixlevel.work.khbf.request;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixlevel.parse.BaseParser;
import com.ixlevel.work.khbf.domain.FenjiuKhbfXsGzServerDataVo;

import java.lang.reflect.Type;

/**
 * 协助“跟踪”
 */
public class XsGzParser extends BaseParser {

	@Override
	public Object parse(String netResponse) throws Exception {
		return parseXsGz(netResponse);
	}

	public FenjiuKhbfXsGzServerDataVo parseXsGz(String netResponse) throws Exception{
		Gson gson = new Gson();
		// Malformed JSON makes Gson throw, and the exception leaves through the throws clause.
		Type type = new TypeToken<FenjiuKhbfXsGzServerDataVo>(){}.getType();
		FenjiuKhbfXsGzServerDataVo result = gson.fromJson(netResponse, type);
		return result;
	}

}
