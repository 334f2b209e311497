/*
 * Turns a JSON array response into a list of goods statistic rows; parse, the BaseParser entry
 * point, hands off to parseShangPingList.
 */
package com.ixlevel.work.dingdanTongji.parser;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixlevel.parse.BaseParser;
import com.ixlevel.work.dingdanTongji.domain.ShangPingTongJiVo;

import java.lang.reflect.Type;
import java.util.List;

/**
 * @ClassName: ShangPingTongJiParser
 * @Description: 订单统计商品解析类
 * 
 */
public class ShangPingTongJiParser extends BaseParser {

	@Override
	public Object parse(String response) throws Exception {
		return parseShangPingList(response);
	}

	public List<ShangPingTongJiVo> parseShangPingList(String response) throws Exception {
		List<ShangPingTongJiVo> shangPingList = null;
		Gson gson = new Gson();
		Type listType = new TypeToken<List<ShangPingTongJiVo>>() {
		}.getType();
		// Malformed JSON makes Gson throw, and the exception leaves through the throws clause of
		// parse.
		shangPingList = gson.fromJson(response, listType);
		return shangPingList;
	}

}
