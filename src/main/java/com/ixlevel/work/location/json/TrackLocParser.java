/*
 * Turns a JSON array string into a list of TrackLocationZwwzVo with Gson; parse is the BaseParser
 * entry point and returns that list as an Object.
 */
package com.ixlevel.work.location.json;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixlevel.parse.BaseParser;
import com.ixlevel.work.location.domain.TrackLocationZwwzVo;

import java.util.List;

public class TrackLocParser extends BaseParser {

	@Override
	public Object parse(String result) throws Exception {
		return parseTrackLocs(result);
	}

	public List<TrackLocationZwwzVo> parseTrackLocs(String result) throws Exception {
		Gson gson = new Gson();
		// The anonymous TypeToken subclass carries the full List<TrackLocationZwwzVo> type, so
		// Gson builds typed elements instead of generic maps.
		List<TrackLocationZwwzVo> locs = gson.fromJson(result, new TypeToken<List<TrackLocationZwwzVo>>(){}.getType());
		return locs;
	}
}
