/*
 * Maps a JSON object onto FadjDetail with Gson, through one shared instance from getInstance. The
 * parse method passes its input to parseFadjDetail.
 */
package com.ixlevel.work.fangandengji.parser;

import com.google.gson.Gson;
import com.ixlevel.parse.BaseParser;
import com.ixlevel.work.fangandengji.domain.FadjDetail;

/**
 * the parser to parse the result into a vo object
 */
public class FadjDetailParser extends BaseParser {
	/**
	 * Created eagerly, and the private constructor keeps it unique.
	 */
	private static FadjDetailParser instance = new FadjDetailParser();

	private Gson gson = new Gson();

	private FadjDetailParser() {
	}

	public static FadjDetailParser getInstance() {
		return instance;
	}

	@Override
	public Object parse(String result) throws Exception {
		return parseFadjDetail(result);
	}

	public FadjDetail parseFadjDetail(String result)
			throws Exception {
		// Null or empty input gives null, and malformed JSON throws JsonSyntaxException.
		return gson.fromJson(result, FadjDetail.class);
	}
}
