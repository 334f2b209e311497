/*
 * Turns a JSON array string into a list of TrackVo with Gson; parse is the BaseParser entry point
 * and returns that list as an Object.
 */
package com.ixlevel.work.location.json;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixlevel.parse.BaseParser;
import com.ixlevel.work.location.domain.TrackVo;

import java.util.List;

public class TrackParser extends BaseParser {

	@Override
	public Object parse(String result) throws Exception {
		return parseTracks(result);
	}

	public List<TrackVo> parseTracks(String result) throws Exception {
		Gson gson = new Gson();
		// The TypeToken supplies the generic list type, so each array element becomes a TrackVo
		// with its public fields filled.
		List<TrackVo> locs = gson.fromJson(result, new TypeToken<List<TrackVo>>(){}.getType());
		return locs;
	}
}
