/*
 * Turns a JSON array into a list of WorkProgress with Gson; parse returns that same list as an
 * Object to BaseParser callers.
 */
package com.ixlevel.work.plan.parser;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixlevel.parse.BaseParser;
import com.ixlevel.work.plan.domain.WorkProgress;

import java.util.List;

public class WorkProgressListParser extends BaseParser {

	@Override
	public Object parse(String jsonResult) throws Exception {
		return parseList(jsonResult);
	}
	
	
	public List<WorkProgress> parseList(String jsonResult) throws Exception {
		
		Gson gson = new Gson();
		// The anonymous TypeToken subclass carries the generic element type, so Gson builds
		// WorkProgress objects, not untyped maps.
		java.lang.reflect.Type type =new TypeToken<List<WorkProgress>>(){}.getType();
        List<WorkProgress> list = gson.fromJson(jsonResult, type);
		return list;
	}

}
