/*
 * Maps a JSON object onto DadjListVo with Gson, through one shared instance from getInstance. The
 * parse method passes its input to parseDadjList.
 */
package com.ixlevel.work.fangandengji.parser;

import com.google.gson.Gson;
import com.ixlevel.parse.BaseParser;
import com.ixlevel.work.fangandengji.domain.DadjListVo;

/**
 * the parser to parse the result into a vo object
 */
public class DadjListParser extends BaseParser {
	/**
	 * Created eagerly when the class loads.
	 */
	private static DadjListParser instance = new DadjListParser();

	Gson gson = new Gson();

	private DadjListParser() {
	}

	public static DadjListParser getInstance() {
		return instance;
	}

	@Override
	public Object parse(String result) throws Exception {
		return parseDadjList(result);
	}

	public DadjListVo parseDadjList(String result)
			throws Exception {
		// Returns null for null or empty input and throws JsonSyntaxException on malformed JSON.
		return gson.fromJson(result, DadjListVo.class);
	}
}
