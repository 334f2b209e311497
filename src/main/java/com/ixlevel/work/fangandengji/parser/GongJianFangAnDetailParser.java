/*
 * Maps a JSON object onto GongJianFangAnDetailVo with Gson, through one shared instance from
 * getInstance. The parse method passes its input to parseGongJianFangAnDetail.
 */
package com.ixlevel.work.fangandengji.parser;

import com.google.gson.Gson;
import com.ixlevel.parse.BaseParser;
import com.ixlevel.work.fangandengji.domain.GongJianFangAnDetailVo;

/**
 * the parser to parse the result into a vo object
 */
public class GongJianFangAnDetailParser extends BaseParser {
	/**
	 * Built once when the class loads, and the private constructor keeps it the only instance.
	 */
	private static GongJianFangAnDetailParser instance = new GongJianFangAnDetailParser();

	private Gson gson = new Gson();

	private GongJianFangAnDetailParser() {
	}

	public static GongJianFangAnDetailParser getInstance() {
		return instance;
	}

	@Override
	public Object parse(String result) throws Exception {
		return parseGongJianFangAnDetail(result);
	}

	public GongJianFangAnDetailVo parseGongJianFangAnDetail(String result)
			throws Exception {
		// Null or empty input yields null, and JSON that does not fit the class throws
		// JsonSyntaxException.
		return gson.fromJson(result, GongJianFangAnDetailVo.class);
	}
}
