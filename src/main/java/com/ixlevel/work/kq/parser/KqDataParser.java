/*
 * Turns a JSON string into a KqData object with Gson. parse is the BaseParser entry point and
 * delegates to parseKqData, and Gson's parse exceptions propagate to the caller.
 */
package com.ixlevel.work.kq.parser;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixlevel.parse.BaseParser;
import com.ixlevel.work.kq.domain.KqData;

import java.lang.reflect.Type;

public class KqDataParser extends BaseParser {

	@Override
	public Object parse(String json) throws Exception {

		return parseKqData(json);
	}

	public KqData parseKqData(String json)throws Exception {
		Gson gson=new Gson();
		Type type=new TypeToken<KqData>(){}.getType();
		KqData dataVO=gson.fromJson(json, type);
		return dataVO;
	}

}
