/*
 * Parses a competitor recognition record list from JSON into a list of FenjiuJpsbJlVo with Gson;
 * parse passes straight to the typed method.
 */
package com.ixlevel.work.khbf.request;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixlevel.parse.BaseParser;
import com.ixlevel.work.khbf.domain.FenjiuJpsbJlVo;

import java.lang.reflect.Type;
import java.util.List;

/**
 * 竞品识别-列表
 */
public class JpsbListParser extends BaseParser {

	/* (non-Javadoc)
	 * @see com.ixlevel.parse.BaseParser#parse(java.lang.String)
	 */
	@Override
	public Object parse(String netResponse) throws Exception {
		return parseJpsbList(netResponse);
	}

	public List<FenjiuJpsbJlVo> parseJpsbList(String netResponse) throws Exception{
		
		Gson gson = new Gson();
		// The TypeToken keeps the element type, so the list holds FenjiuJpsbJlVo objects rather
		// than generic maps.
		Type type = new TypeToken<List<FenjiuJpsbJlVo>>(){}.getType();
		List<FenjiuJpsbJlVo> result = gson.fromJson(netResponse, type);
		
		return result;
	}
}
