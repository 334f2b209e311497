/*
 * Parses the JSON response for finding a visit target into one FenjiuKhbfFindServierData with
 * Gson; parse passes straight to the typed method.
 */
package com.ixlevel.work.khbf.request;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixlevel.parse.BaseParser;
import com.ixlevel.work.khbf.domain.FenjiuKhbfFindServierData;

import java.lang.reflect.Type;

/**
 *  客户拜访 -> 查找拜访对象服务类
* @ClassName: FindServierParser 
 */
public class FindServierParser extends BaseParser {

	/* (non-Javadoc)
	 * @see com.ixlevel.parse.BaseParser#parse(java.lang.String)
	 */
	@Override
	public Object parse(String netResponse) throws Exception {
		return parseFindServier(netResponse);
	}

	public FenjiuKhbfFindServierData parseFindServier(String netResponse) throws Exception{
		
		Gson gson = new Gson();
		// The anonymous TypeToken subclass gives Gson the exact target type; malformed input makes
		// Gson throw.
		Type type = new TypeToken<FenjiuKhbfFindServierData>(){}.getType();
		FenjiuKhbfFindServierData result = gson.fromJson(netResponse, type);
				
		return result;
	}
}
