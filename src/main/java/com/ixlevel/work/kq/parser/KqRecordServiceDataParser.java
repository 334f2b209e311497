/*
 * Maps JSON to KqRecordServiceData with Gson and stores the original JSON string on the result
 * through setResult, so callers get both the parsed object and its source text.
 */
package com.ixlevel.work.kq.parser;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixlevel.parse.BaseParser;
import com.ixlevel.work.kq.domain.KqRecordServiceData;

import java.lang.reflect.Type;

public class KqRecordServiceDataParser extends BaseParser {

	@Override
	public Object parse(String json) throws Exception {

		return parseRecords(json);
	}

	public KqRecordServiceData parseRecords(String json) throws Exception {
		Gson gson = new Gson();
		Type type = new TypeToken<KqRecordServiceData>() {
		}.getType();
		KqRecordServiceData dataVO = gson.fromJson(json, type);
		// Gson gives null for null or empty input, and then null is returned without calling
		// setResult.
		if (dataVO != null) {
			dataVO.setResult(json);
		}
		return dataVO;
	}

}
