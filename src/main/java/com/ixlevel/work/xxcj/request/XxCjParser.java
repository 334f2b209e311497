/*
 * Parses a JSON string into an XxCjVo with Gson; parse simply delegates to parseXxCj.
 */
package com.ixlevel.work.xxcj.request;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixlevel.parse.BaseParser;
import com.ixlevel.work.xxcj.domain.XxCjVo;

import java.lang.reflect.Type;

/**
 * XxCjVo解析
 *
 */
public class XxCjParser extends BaseParser {

	@Override
	public Object parse(String json) throws Exception {
		Object result;
		result = parseXxCj(json);
		
		return result;
	}

	public XxCjVo parseXxCj(String json) throws Exception {
		XxCjVo vo = null;
		Gson g=new Gson();         //创建Gson对象
        Type type = new TypeToken<XxCjVo>(){}.getType();
		vo = g.fromJson(json, type);
		// Gson returns null for empty input, and then no raw JSON is stored; otherwise the object
		// keeps the original text through setResult.
		if(vo != null){
			vo.setResult(json);
		}
		return vo;
	}
}
