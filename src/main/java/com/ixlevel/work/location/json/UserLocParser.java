/*
 * Turns a JSON array string into a list of UserLoc with Gson; parse is the BaseParser entry point
 * and returns that list as an Object.
 */
package com.ixlevel.work.location.json;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixlevel.parse.BaseParser;
import com.ixlevel.work.location.domain.UserLoc;

import java.util.List;

public class UserLocParser extends BaseParser
{

	@Override
	public Object parse(String result) throws Exception {
		return parseUserLocs(result);
	}

	public List<UserLoc> parseUserLocs(String result) throws Exception {
		Gson gson = new Gson();
		// The TypeToken supplies the generic list type, so each array element becomes a UserLoc
		// instead of a generic map.
		List<UserLoc> locs = gson.fromJson(result, new TypeToken<List<UserLoc>>(){}.getType());
		return locs;
	}
}
