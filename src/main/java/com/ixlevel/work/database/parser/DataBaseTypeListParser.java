/*
 * Parses a JSON array into a list of DataBaseType with Gson.
 */
package com.ixlevel.work.database.parser;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixlevel.parse.BaseParser;
import com.ixlevel.work.database.domain.DataBaseType;

import java.util.List;

public class DataBaseTypeListParser extends BaseParser{

	@Override
	public Object parse(String json) throws Exception {
		return parseDataBaseTypes(json);
	}
	public List<DataBaseType> parseDataBaseTypes(String json) throws Exception {
		Gson gson = new Gson();
		// The TypeToken keeps the element type, so Gson builds DataBaseType objects rather than
		// generic maps.
		List<DataBaseType> data = gson.fromJson(json,
				new TypeToken<List<DataBaseType>>() {
				}.getType());
		return data;
	}

}
