/*
 * Turns a JSON string into a NoteiceServerData with Gson, then stores the unparsed input on that
 * object through setResult. parse returns the same object, typed as Object.
 */
package com.ixlevel.work.noteice.parse;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixlevel.parse.BaseParser;
import com.ixlevel.work.noteice.domain.NoteiceServerData;

public class NoteiceDataParser extends BaseParser {

	@Override
	public Object parse(String data) throws Exception {
		return parseData(data);
	}

	public NoteiceServerData parseData(String data) throws Exception {
		Gson gson = new Gson();
		NoteiceServerData pageData = gson.fromJson(data, new TypeToken<NoteiceServerData>() {
		}.getType());
		// Gson gives null for empty input, so the raw text is stored only on a real object.
		if (pageData != null) {
			pageData.setResult(data);
		}
		return pageData;
	}
}
