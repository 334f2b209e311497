/*
 * Converts a JSON array response into a list of KhLxVo with Gson; parse returns that list typed as
 * Object.
 */
package com.ixlevel.work.khda.parser;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixlevel.parse.BaseParser;
import com.ixlevel.work.khda.domain.KhLxVo;

import java.util.List;

public class KhLxRequest extends BaseParser {


	@Override
	public Object parse(String responseContent) throws Exception {
		return parseList(responseContent);
	}
	
	/**
	 * The TypeToken carries the element type so each entry becomes a KhLxVo; malformed JSON throws
	 * out of here.
	 */
	public List<KhLxVo> parseList(String responseContent) throws Exception {
		
		List<KhLxVo> khLxVos = new Gson().fromJson(responseContent,
				new TypeToken<List<KhLxVo>>() {
				}.getType());
		return khLxVos;
	}

}
