/*
 * Converts a JSON string into a ShenPiHuoKuanServerDataVo with Gson; the generic parse entry
 * forwards to parseHuoKuan, which also gives callers the typed result directly.
 */
package com.ixlevel.work.shenpi.parser;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixlevel.parse.BaseParser;
import com.ixlevel.work.shenpi.domain.ShenPiHuoKuanServerDataVo;

import java.lang.reflect.Type;

public class ShenPiHuoKuanParser extends BaseParser
{

	@Override
	public Object parse(String json) throws Exception
	{
		return parseHuoKuan(json);
	}
	
	public ShenPiHuoKuanServerDataVo parseHuoKuan(String json) throws Exception{
		Gson gson = new Gson();
		// Because the class is not generic, this TypeToken is equivalent to passing
		// ShenPiHuoKuanServerDataVo.class.
		Type type = new TypeToken<ShenPiHuoKuanServerDataVo>() {}.getType();
		ShenPiHuoKuanServerDataVo vo = gson.fromJson(json, type);
		return vo;
	}

}
