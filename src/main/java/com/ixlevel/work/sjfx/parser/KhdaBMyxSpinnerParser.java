/*
 * Deserializes a JSON array into a list of KhdaBMyxSpinnerVo, with parse returning the same list
 * as Object for BaseParser callers.
 */
package com.ixlevel.work.sjfx.parser;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixlevel.parse.BaseParser;
import com.ixlevel.work.sjfx.domain.KhdaBMyxSpinnerVo;

import java.util.List;

public class KhdaBMyxSpinnerParser extends BaseParser {

	@Override
	public Object parse(String jsonString) throws Exception {
		return parseSpinnerList(jsonString);
	}

	/**
	 * The anonymous TypeToken subclass keeps the element type, so Gson builds KhdaBMyxSpinnerVo
	 * objects rather than generic maps.
	 */
	public List<KhdaBMyxSpinnerVo> parseSpinnerList(String jsonString) throws Exception {
		return new Gson().fromJson(jsonString,
				new TypeToken<List<KhdaBMyxSpinnerVo>>() {
				}.getType());
	}

}
