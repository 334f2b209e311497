/*
 * Turns a JSON array response into a list of salesperson statistic rows; parse, the BaseParser
 * entry point, hands off to parseYeWuYuanList.
 */
package com.ixlevel.work.dingdanTongji.parser;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixlevel.parse.BaseParser;
import com.ixlevel.work.dingdanTongji.domain.YeWuYuanTongJiVo;

import java.lang.reflect.Type;
import java.util.List;

/**
 * @ClassName: YeWuYuanTongJiParser
 * @Description: 订单统计业务员解析类
 * 
 */
public class YeWuYuanTongJiParser extends BaseParser {

	@Override
	public Object parse(String response) throws Exception {
		return parseYeWuYuanList(response);
	}

	public List<YeWuYuanTongJiVo> parseYeWuYuanList(String response) throws Exception {
		List<YeWuYuanTongJiVo> yeWuYuanList = null;
		Gson gson = new Gson();
		Type listType = new TypeToken<List<YeWuYuanTongJiVo>>() {
		}.getType();
		// Gson matches JSON keys to the public fields UserName, CategoryName and totalMoneys.
		yeWuYuanList = gson.fromJson(response, listType);
		return yeWuYuanList;
	}

}
