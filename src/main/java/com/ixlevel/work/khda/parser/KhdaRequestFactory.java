/*
 * Converts a JSON response into one FenJiuKhdaVo with Gson. It is used through a single eagerly
 * created instance, because the constructor is private and getInstance returns the static field.
 */
package com.ixlevel.work.khda.parser;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixlevel.parse.BaseParser;
import com.ixlevel.work.khda.domain.FenJiuKhdaVo;

public class KhdaRequestFactory extends BaseParser {
	
	
	private static KhdaRequestFactory instance=new KhdaRequestFactory();

	@Override
	public Object parse(String responseContent) throws Exception {
		return parseVo(responseContent);
	}
	
	public static KhdaRequestFactory getInstance()
	{
		return instance;
	}
	
	private KhdaRequestFactory(){};
	
	/**
	 * A fresh Gson is made per call, so the shared instance holds no parsing state; malformed JSON
	 * throws.
	 */
	public FenJiuKhdaVo parseVo(String responseContent) throws Exception {
		
		FenJiuKhdaVo fenJiuKhdaVo = new Gson().fromJson(responseContent,
				new TypeToken<FenJiuKhdaVo>() {
				}.getType());
		return fenJiuKhdaVo;
	}

}
