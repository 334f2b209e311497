/*
 * Converts a JSON array response into a list of FenJiuKhdaVo. It is reached through one eagerly
 * created instance, since the constructor is private and getInstance returns the static field.
 */
package com.ixlevel.work.khda.parser;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixlevel.parse.BaseParser;
import com.ixlevel.work.khda.domain.FenJiuKhdaVo;

import java.util.List;

public class KhdaRequest extends BaseParser {
	
	
	private static KhdaRequest instance=new KhdaRequest();

	@Override
	public Object parse(String responseContent) throws Exception {
		return parseList(responseContent);
	}
	
	public static KhdaRequest getInstance()
	{
		return instance;
	}
	
	private KhdaRequest(){};
	
	/**
	 * Each call builds its own Gson, so the shared instance keeps no per-call state; malformed
	 * JSON throws.
	 */
	public List<FenJiuKhdaVo> parseList(String responseContent) throws Exception {
		
		List<FenJiuKhdaVo> fenJiuKhdaVos = new Gson().fromJson(responseContent,
				new TypeToken<List<FenJiuKhdaVo>>() {
				}.getType());
		return fenJiuKhdaVos;
	}

}
