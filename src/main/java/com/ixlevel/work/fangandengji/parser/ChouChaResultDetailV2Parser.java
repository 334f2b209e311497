/*
 * Turns a JSON array into a list of ChouChaResultDetailVoV2 through one eagerly created instance
 * from getInstance. The parse method passes its input to parseChouChaResultDetailsV2.
 */
package com.ixlevel.work.fangandengji.parser;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixlevel.parse.BaseParser;
import com.ixlevel.work.fangandengji.domain.v2.ChouChaResultDetailVoV2;

import java.lang.reflect.Type;
import java.util.List;

/**
 * 获取某个抽查访问单明细
 */
public class ChouChaResultDetailV2Parser extends BaseParser {
	/**
	 * Built once when the class loads; the private constructor prevents a second instance.
	 */
	private static ChouChaResultDetailV2Parser instance = new ChouChaResultDetailV2Parser();

	private Gson gson = new Gson();

	private ChouChaResultDetailV2Parser() {
	}

	public static ChouChaResultDetailV2Parser getInstance() {
		return instance;
	}

	@Override
	public Object parse(String result) throws Exception {
		return parseChouChaResultDetailsV2(result);
	}

	public List<ChouChaResultDetailVoV2> parseChouChaResultDetailsV2(String result)
			throws Exception {
		// The TypeToken captures List<ChouChaResultDetailVoV2> so that Gson builds the elements as
		// that class.
		Type type = new TypeToken<List<ChouChaResultDetailVoV2>>(){}.getType();
		// Null or empty input yields null, and malformed JSON throws JsonSyntaxException.
		List<ChouChaResultDetailVoV2> langPackage = gson.fromJson(result, type);
		return langPackage;
	}
}
