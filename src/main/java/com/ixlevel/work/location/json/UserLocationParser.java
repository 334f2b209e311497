/*
 * Turns a JSON object string into one UserLocationServerVo with Gson; parse is the BaseParser
 * entry point and returns it as an Object.
 */
package com.ixlevel.work.location.json;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixlevel.parse.BaseParser;
import com.ixlevel.work.location.domain.UserLocationServerVo;

public class UserLocationParser extends BaseParser
{
	@Override
	public Object parse(String result) throws Exception {
		return parseUserLocation(result);
	}
	
	public UserLocationServerVo parseUserLocation(String result) throws Exception {
		// The type is not generic, so this TypeToken gives the same result as passing
		// UserLocationServerVo.class.
		UserLocationServerVo vo = new Gson().fromJson(result, new TypeToken<UserLocationServerVo>(){}.getType());
		return vo;
	}
}
