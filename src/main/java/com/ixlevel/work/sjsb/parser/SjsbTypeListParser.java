/*
 * Parses a JSON array into a list of SjsbTypeVo with Gson; the TypeToken carries the element type,
 * so the list holds SjsbTypeVo objects rather than generic maps.
 */
package com.ixlevel.work.sjsb.parser;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixlevel.parse.BaseParser;
import com.ixlevel.work.sjsb.domain.SjsbTypeVo;

import java.util.List;

public class SjsbTypeListParser extends BaseParser{


	@Override
	public Object parse(String json) throws Exception {
		return parseTypeList(json);
	}
	
	/**
	 * 解析类型列表
	 * @param response
	 * @return
	 * @throws Exception
	 */
	public List<SjsbTypeVo> parseTypeList(String response) throws Exception{
		Gson gson = new Gson();
		List<SjsbTypeVo> data=gson.fromJson(response, new TypeToken<List<SjsbTypeVo>>(){}.getType());
		return data;
	}

}
