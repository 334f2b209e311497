/*
 * Maps a JSON object onto DuDaoShenPiListVo with Gson, through one shared instance from
 * getInstance. The parse method passes its input to parseDuDaoShenPiList.
 */
package com.ixlevel.work.fangandengji.parser;

import com.google.gson.Gson;
import com.ixlevel.parse.BaseParser;
import com.ixlevel.work.fangandengji.domain.DuDaoShenPiListVo;

/**
 * the parser to parse the result into a vo object
 */
public class DuDaoShenPiListParser extends BaseParser {
	/**
	 * A single instance, made when the class loads; the constructor is private.
	 */
	private static DuDaoShenPiListParser instance = new DuDaoShenPiListParser();

	private Gson gson = new Gson();

	private DuDaoShenPiListParser() {
	}

	public static DuDaoShenPiListParser getInstance() {
		return instance;
	}

	@Override
	public Object parse(String result) throws Exception {
		return parseDuDaoShenPiList(result);
	}

	public DuDaoShenPiListVo parseDuDaoShenPiList(String result)
			throws Exception {
		// Null or empty input gives null, and malformed JSON throws JsonSyntaxException to the
		// caller.
		return gson.fromJson(result, DuDaoShenPiListVo.class);
	}
}
