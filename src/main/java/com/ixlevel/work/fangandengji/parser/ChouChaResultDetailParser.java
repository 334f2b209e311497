/*
 * Turns a JSON array into a list of ChouChaResultDetailVo through one eagerly created instance
 * from getInstance. The parse method only passes its input to parseChouChaResultDetails.
 */
package com.ixlevel.work.fangandengji.parser;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixlevel.parse.BaseParser;
import com.ixlevel.work.fangandengji.domain.ChouChaResultDetailVo;

import java.lang.reflect.Type;
import java.util.List;

/**
 * the parser to parse the result into a vo object
 */
public class ChouChaResultDetailParser extends BaseParser {
	/**
	 * Created when the class loads, and the private constructor blocks other instances.
	 */
	private static ChouChaResultDetailParser instance = new ChouChaResultDetailParser();

	private Gson gson = new Gson();

	private ChouChaResultDetailParser() {
	}

	public static ChouChaResultDetailParser getInstance() {
		return instance;
	}

	@Override
	public Object parse(String result) throws Exception {
		return parseChouChaResultDetails(result);
	}

	public List<ChouChaResultDetailVo> parseChouChaResultDetails(String result)
			throws Exception {
		// The TypeToken keeps the element type of the list, which a List.class literal would lose.
		Type type = new TypeToken<List<ChouChaResultDetailVo>>(){}.getType();
		// Gives null for null or empty input, and throws JsonSyntaxException when the JSON does
		// not fit a list of these objects.
		List<ChouChaResultDetailVo> langPackage = gson.fromJson(result, type);
		return langPackage;
	}
}
