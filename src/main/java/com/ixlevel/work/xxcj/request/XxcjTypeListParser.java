/*
 * Parses a JSON array into a list of XxcjType with Gson, and saves the raw JSON in the
 * functionConfig preferences under xxcjJson.
 */
package com.ixlevel.work.xxcj.request;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixlevel.base.BaseApplication;
import com.ixlevel.parse.BaseParser;
import com.ixlevel.work.xxcj.domain.XxcjType;

import java.lang.reflect.Type;
import java.util.List;

/**
 * 类别列表解析
 *
 */
public class XxcjTypeListParser extends BaseParser{

	@Override
	public Object parse(String json) throws Exception {
		Object result;
		result = parseXxCjTypeList(json);
		return result;
	}

	public List<XxcjType> parseXxCjTypeList(String json) throws Exception {
		List<XxcjType> types = null;
		Gson g=new Gson();         //创建Gson对象
        Type type = new TypeToken<List<XxcjType>>(){}.getType();
        types = g.fromJson(json, type);

        // 保存json信息到首选项里面
		SharedPreferences preferences = BaseApplication.getInstance().getSharedPreferences("functionConfig", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString("xxcjJson", json);
		editor.commit();
        
        
		return types;
	}
}
