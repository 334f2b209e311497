/*
 * Maps a JSON object onto PingGuBaoGaoDetailVo with Gson, through one shared instance from
 * getInstance. The parse method passes its input to parsePingGuBaoGaoDetail.
 */
package com.ixlevel.work.fangandengji.parser;

import com.google.gson.Gson;
import com.ixlevel.parse.BaseParser;
import com.ixlevel.work.fangandengji.domain.PingGuBaoGaoDetailVo;

/**
 * the parser to parse the result into a vo object
 */
public class PingGuBaoGaoDetailParser extends BaseParser {
	/**
	 * Created eagerly when the class loads; the constructor is private.
	 */
	private static PingGuBaoGaoDetailParser instance = new PingGuBaoGaoDetailParser();

	private Gson gson = new Gson();

	private PingGuBaoGaoDetailParser() {
	}

	public static PingGuBaoGaoDetailParser getInstance() {
		return instance;
	}

	@Override
	public Object parse(String result) throws Exception {
		return parsePingGuBaoGaoDetail(result);
	}

	public PingGuBaoGaoDetailVo parsePingGuBaoGaoDetail(String result)
			throws Exception {
		// Returns null for null or empty input and throws JsonSyntaxException when the JSON is
		// malformed.
		return gson.fromJson(result, PingGuBaoGaoDetailVo.class);
	}
}
