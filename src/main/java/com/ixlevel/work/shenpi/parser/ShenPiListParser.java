/*
 * Converts a JSON string into a JiaGeShenPiListServerInfo with Gson; parse forwards to
 * parseJiaGeList, which returns the typed object.
 */
package com.ixlevel.work.shenpi.parser;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixlevel.parse.BaseParser;
import com.ixlevel.work.shenpi.domain.JiaGeShenPiListServerInfo;

import java.lang.reflect.Type;

public class ShenPiListParser extends BaseParser
{

	@Override
	public Object parse(String json) throws Exception
	{
		return parseJiaGeList(json);
	}
	
	public JiaGeShenPiListServerInfo parseJiaGeList(String json) throws Exception{
		Gson gson = new Gson();
		Type type = new TypeToken<JiaGeShenPiListServerInfo>() {}.getType();
		// A null or empty string yields null rather than an empty object, and malformed JSON
		// throws.
		JiaGeShenPiListServerInfo list = gson.fromJson(json, type);
		return list;
	}

}
