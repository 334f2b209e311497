/*
 * Maps a JSON object onto DuDaoShenPiProgressVo through one shared instance from getInstance. The
 * parse method passes its input to parseDuDaoShenPiProgress, which returns null for empty input
 * before Gson is used.
 */
package com.ixlevel.work.fangandengji.parser;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.ixlevel.parse.BaseParser;
import com.ixlevel.work.fangandengji.domain.DuDaoShenPiProgressVo;

/**
 * the parser to parse the result into a vo object
 */
public class DuDaoShenPiProgressParser extends BaseParser {
	/**
	 * Created eagerly, and the private constructor keeps it the only instance.
	 */
	private static DuDaoShenPiProgressParser instance = new DuDaoShenPiProgressParser();

	private Gson gson = new Gson();

	private DuDaoShenPiProgressParser() {
	}

	public static DuDaoShenPiProgressParser getInstance() {
		return instance;
	}

	@Override
	public Object parse(String result) throws Exception {
		return parseDuDaoShenPiProgress(result);
	}

	public DuDaoShenPiProgressVo parseDuDaoShenPiProgress(String result)
			throws Exception {
		// TextUtils.isEmpty is true for both null and a zero-length string, so either one returns
		// null.
		if(TextUtils.isEmpty(result)){
			return null;
		}
		// Malformed JSON throws JsonSyntaxException, which passes through the declared throws
		// clause.
		return gson.fromJson(result, DuDaoShenPiProgressVo.class);
	}
}
