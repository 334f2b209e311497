/*
 * Parses a JSON string into an XxCjServierData with Gson via parseXxCjServerData, which parse
 * calls directly.
 */
package com.ixlevel.work.xxcj.request;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixlevel.parse.BaseParser;
import com.ixlevel.work.xxcj.domain.XxCjServierData;

import java.lang.reflect.Type;

public class XxCjServiceDataParser extends BaseParser {

	@Override
	public Object parse(String json) throws Exception {
		Object result;
		result = parseXxCjServerData(json);
		return result;
	}

	public XxCjServierData parseXxCjServerData(String json) throws Exception {
		XxCjServierData vo = null;
		Gson g=new Gson();         //创建Gson对象
        Type type = new TypeToken<XxCjServierData>(){}.getType();
		vo = g.fromJson(json, type);
		// The unparsed JSON is attached through setResult only when Gson produced an object; null
		// or empty input returns null.
		if(vo != null){
			vo.setResult(json);
		}
		return vo;
	}

}
