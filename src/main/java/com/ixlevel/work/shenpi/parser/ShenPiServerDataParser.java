/*
 * Converts a JSON string into a ShenPiServierDataVo with Gson and, when parsing produces an
 * object, stores the raw JSON on it through setJsonResult so the original text stays available
 * alongside the parsed fields.
 */
package com.ixlevel.work.shenpi.parser;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixlevel.parse.BaseParser;
import com.ixlevel.work.shenpi.domain.ShenPiServierDataVo;

import java.lang.reflect.Type;

public class ShenPiServerDataParser extends BaseParser
{

	@Override
	public Object parse(String json) throws Exception
	{
		return parseServerData(json);
	}
	
	public ShenPiServierDataVo parseServerData(String json) throws Exception{
		Gson gson = new Gson();
		Type type = new TypeToken<ShenPiServierDataVo>() {}.getType();
		ShenPiServierDataVo vo = gson.fromJson(json, type);
		// A null or empty input gives a null result, which skips setJsonResult and is returned as
		// it is.
		if (vo!=null){
			vo.setJsonResult(json);
		}
		return vo;
	}

}
