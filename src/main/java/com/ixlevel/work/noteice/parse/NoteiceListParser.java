/*
 * Turns a JSON array into a list of NoteiceMessageVo with Gson. parse returns that list typed as
 * Object.
 */
package com.ixlevel.work.noteice.parse;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixlevel.parse.BaseParser;
import com.ixlevel.work.noteice.domain.NoteiceMessageVo;

import java.util.List;

public class NoteiceListParser extends BaseParser {

	@Override
	public Object parse(String data) throws Exception {
		return parseList(data);
	}

	public List<NoteiceMessageVo> parseList(String data) throws Exception {
		Gson gson = new Gson();
		// The TypeToken keeps the element type, so Gson builds NoteiceMessageVo items rather than
		// generic maps. Empty input gives null.
		List<NoteiceMessageVo> list = gson.fromJson(data, new TypeToken<List<NoteiceMessageVo>>() {
		}.getType());
		return list;
	}

}
