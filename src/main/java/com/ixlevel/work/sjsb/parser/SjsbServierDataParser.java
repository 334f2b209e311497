/*
 * Turns a JSON response into SjsbServierData with Gson and stores the raw response string in its
 * result field, so callers get both the parsed page and the original text in one object.
 */
package com.ixlevel.work.sjsb.parser;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixlevel.parse.BaseParser;
import com.ixlevel.work.sjsb.domain.SjsbServierData;

public class SjsbServierDataParser extends BaseParser{

	@Override
	public Object parse(String json) throws Exception {
		return parseServerData(json);
	}

	/**
	 * 解析上报数据，并保存原始响应
	 * @param response
	 * @return
	 * @throws Exception
	 */
	public SjsbServierData parseServerData(String response) throws Exception{
		Gson gson = new Gson();
		SjsbServierData data = gson.fromJson(response, new TypeToken<SjsbServierData>(){}.getType());
		if(data!=null) data.setResult(response);
		return data;
	}
	
}
