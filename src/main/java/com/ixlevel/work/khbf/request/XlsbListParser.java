/*
 * Parses a series recognition list from JSON into a list of FenjiuBfjl_XlsbVo with Gson; parse
 * passes straight to the typed method.
 */
package com.ixlevel.work.khbf.request;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixlevel.parse.BaseParser;
import com.ixlevel.work.khbf.domain.FenjiuBfjl_XlsbVo;

import java.lang.reflect.Type;
import java.util.List;

/**
 * 系列识别-列表
 */
public class XlsbListParser extends BaseParser {

	/* (non-Javadoc)
	 * @see com.ixlevel.parse.BaseParser#parse(java.lang.String)
	 */
	@Override
	public Object parse(String netResponse) throws Exception {
		return parseXlsbList(netResponse);
	}

	public List<FenjiuBfjl_XlsbVo> parseXlsbList(String netResponse) throws Exception{
		
		Gson gson = new Gson();
		// The TypeToken keeps the element type, so the list holds FenjiuBfjl_XlsbVo objects rather
		// than generic maps.
		Type type = new TypeToken<List<FenjiuBfjl_XlsbVo>>(){}.getType();
		List<FenjiuBfjl_XlsbVo> result = gson.fromJson(netResponse, type);
				
		return result;
	}
}
