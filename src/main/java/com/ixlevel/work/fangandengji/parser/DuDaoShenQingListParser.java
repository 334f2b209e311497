/*
 * Maps a JSON object onto DuDaoShenQingListVo with Gson, through one shared instance from
 * getInstance. The parse method passes its input to parseDuDaoShenQingList.
 */
package com.ixlevel.work.fangandengji.parser;

import com.google.gson.Gson;
import com.ixlevel.parse.BaseParser;
import com.ixlevel.work.fangandengji.domain.DuDaoShenQingListVo;

/**
 * the parser to parse the result into a vo object
 */
public class DuDaoShenQingListParser extends BaseParser {
	/**
	 * Made once when the class loads, and the private constructor blocks further instances.
	 */
	private static DuDaoShenQingListParser instance = new DuDaoShenQingListParser();

	private Gson gson = new Gson();

	private DuDaoShenQingListParser() {
	}

	public static DuDaoShenQingListParser getInstance() {
		return instance;
	}

	@Override
	public Object parse(String result) throws Exception {
		return parseDuDaoShenQingList(result);
	}

	public DuDaoShenQingListVo parseDuDaoShenQingList(String result)
			throws Exception {
		// Gives null for null or empty input and throws JsonSyntaxException for malformed JSON.
		return gson.fromJson(result, DuDaoShenQingListVo.class);
	}
}
