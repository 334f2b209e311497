/*
 * Deserializes a JSON array into a list of ProductKuCunFenXiVo, with parse returning the same list
 * as Object for BaseParser callers.
 */
package com.ixlevel.work.sjfx.parser;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixlevel.parse.BaseParser;
import com.ixlevel.work.sjfx.domain.ProductKuCunFenXiVo;

import java.util.List;

public class ProductKuCunFenXiParser extends BaseParser {

	@Override
	public Object parse(String jsonString) throws Exception {
		return parseKuCunFenXiList(jsonString);
	}

	/**
	 * The anonymous TypeToken subclass keeps the element type, so Gson builds ProductKuCunFenXiVo
	 * objects rather than generic maps.
	 */
	public List<ProductKuCunFenXiVo> parseKuCunFenXiList(String jsonString) throws Exception {
		return new Gson().fromJson(jsonString,
				new TypeToken<List<ProductKuCunFenXiVo>>() {
				}.getType());
	}

}
