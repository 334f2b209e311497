/*
 * Turns a JSON array into a list of WorkPlanVo with Gson; parse returns that same list typed as
 * Object for BaseParser callers.
 */
package com.ixlevel.work.plan.parser;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixlevel.parse.BaseParser;
import com.ixlevel.work.plan.domain.WorkPlanVo;

import java.util.List;

public class WorkPlanVoListParser extends BaseParser {

	@Override
	public Object parse(String jsonResult) throws Exception {
		return parseList(jsonResult);
	}
	
	
	public List<WorkPlanVo> parseList(String jsonResult) throws Exception {
		
		Gson gson = new Gson();
		// An anonymous TypeToken subclass keeps the element type, which a plain List class would
		// lose at runtime.
		java.lang.reflect.Type type =new TypeToken<List<WorkPlanVo>>(){}.getType();
        List<WorkPlanVo> list = gson.fromJson(jsonResult, type);
		return list;
	}

}
