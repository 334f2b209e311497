/*
 * Converts a JSON string into a ShenPiFeiYongServerDataVo with Gson; the generic parse entry
 * forwards to parseFeiYong, which callers can also use directly to get the typed result.
 */
package com.ixlevel.work.shenpi.parser;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixlevel.parse.BaseParser;
import com.ixlevel.work.shenpi.domain.ShenPiFeiYongServerDataVo;

import java.lang.reflect.Type;

public class ShenPiFeiYongParser extends BaseParser
{

	@Override
	public Object parse(String json) throws Exception
	{
		return parseFeiYong(json);
	}
	
	public ShenPiFeiYongServerDataVo parseFeiYong(String json) throws Exception{
		Gson gson = new Gson();
		// The TypeToken names a non-generic class, so it resolves to the same type as passing
		// ShenPiFeiYongServerDataVo.class.
		Type type = new TypeToken<ShenPiFeiYongServerDataVo>() {}.getType();
		ShenPiFeiYongServerDataVo vo = gson.fromJson(json, type);
		return vo;
	}

}
