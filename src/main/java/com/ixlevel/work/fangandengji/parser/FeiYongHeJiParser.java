/*
 * Maps a JSON object onto FeiYongHeJiVo with Gson, through one shared instance from getInstance.
 * The parse method passes its input to parseFeiYongHeJi.
 */
package com.ixlevel.work.fangandengji.parser;

import com.google.gson.Gson;
import com.ixlevel.parse.BaseParser;
import com.ixlevel.work.fangandengji.domain.FeiYongHeJiVo;

/**
 * the parser to parse the result into a vo object
 */
public class FeiYongHeJiParser extends BaseParser {
	/**
	 * Created when the class loads; the private constructor prevents other instances.
	 */
	private static FeiYongHeJiParser instance = new FeiYongHeJiParser();

	private Gson gson = new Gson();

	private FeiYongHeJiParser() {
	}

	public static FeiYongHeJiParser getInstance() {
		return instance;
	}

	@Override
	public Object parse(String result) throws Exception {
		return parseFeiYongHeJi(result);
	}

	public FeiYongHeJiVo parseFeiYongHeJi(String result)
			throws Exception {
		// Returns null for null or empty input and throws JsonSyntaxException on malformed JSON.
		return gson.fromJson(result, FeiYongHeJiVo.class);
	}
}
