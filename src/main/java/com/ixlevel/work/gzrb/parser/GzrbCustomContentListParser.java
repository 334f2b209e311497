/*
 * Parses a JSON array into a list of GzrbCustomContentResponse with Gson. One instance is created
 * eagerly when the class loads and is handed out by getInstance, since the constructor is private.
 * The parser keeps no fields of its own, so callers can share that single instance.
 */
package com.ixlevel.work.gzrb.parser;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixlevel.parse.BaseParser;
import com.ixlevel.work.gzrb.domain.GzrbCustomContentResponse;

import java.lang.reflect.Type;
import java.util.List;

public class GzrbCustomContentListParser extends BaseParser {
	
	private static GzrbCustomContentListParser instance = new GzrbCustomContentListParser();
	
	@Override
	public Object parse(String jsonContent) throws Exception {
		return parseCustomContents(jsonContent);
	}
	
	public static GzrbCustomContentListParser getInstance(){
		return instance;
	}
	
	private GzrbCustomContentListParser(){}

	public List<GzrbCustomContentResponse> parseCustomContents(String data) throws Exception {
		Gson gson = new Gson();
		// The anonymous TypeToken subclass keeps the generic element type, which List.class alone
		// would lose. As a result Gson builds GzrbCustomContentResponse objects rather than maps.
		Type type = new TypeToken<List<GzrbCustomContentResponse>>(){}.getType();
		List<GzrbCustomContentResponse> results = gson.fromJson(data, type);
		return results;
	}


}
