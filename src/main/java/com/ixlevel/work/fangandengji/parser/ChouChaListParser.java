/*
 * Turns a JSON response into a BaseResponseListData that wraps a list of ChouChaListVo. It goes
 * through one shared instance that getInstance returns; that instance is created when the class
 * loads. The parse method passes its input to parseChouChaList.
 */
package com.ixlevel.work.fangandengji.parser;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixlevel.parse.BaseParser;
import com.ixlevel.work.domain.BaseResponseListData;
import com.ixlevel.work.fangandengji.domain.ChouChaListVo;

import java.lang.reflect.Type;
import java.util.List;

/**
 * 抽查访问单列表the parser to parse the result into a vo object
 */
public class ChouChaListParser extends BaseParser {
	private static ChouChaListParser instance = new ChouChaListParser();

	/**
	 * One Gson instance, created with the parser and reused for every call.
	 */
	private Gson gson = new Gson();

	private ChouChaListParser() {
	}

	public static ChouChaListParser getInstance() {
		return instance;
	}

	@Override
	public Object parse(String result) throws Exception {
		return parseChouChaList(result);
	}

	public BaseResponseListData<List<ChouChaListVo>> parseChouChaList(String result)
			throws Exception {
		// A TypeToken keeps the nested generic type, which a plain class literal would lose.
		Type type = new TypeToken<BaseResponseListData<List<ChouChaListVo>>>(){}.getType();
		// Gson returns null for null or empty input and throws JsonSyntaxException for malformed
		// JSON.
		BaseResponseListData<List<ChouChaListVo>> langPackage = gson.fromJson(result, type);
		return langPackage;
	}
}
