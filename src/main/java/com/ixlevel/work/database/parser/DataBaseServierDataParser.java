/*
 * Turns a JSON reply into a DataBaseServierData with Gson and keeps the unparsed JSON text in its
 * result field.
 */
package com.ixlevel.work.database.parser;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixlevel.parse.BaseParser;
import com.ixlevel.work.database.domain.DataBaseServierData;

public class DataBaseServierDataParser extends BaseParser {

	@Override
	public Object parse(String json) throws Exception {

		return parseDataBaseServerData(json);
	}
	public DataBaseServierData parseDataBaseServerData(String json) throws Exception {
		Gson gson = new Gson();
		DataBaseServierData data = gson.fromJson(json,
				new TypeToken<DataBaseServierData>() {
				}.getType());
		// Gson yields null for empty input, so the raw text is stored only when an object was
		// built.
		if (data != null) {
			data.setResult(json);
	
		}
		return data;
	}
}
