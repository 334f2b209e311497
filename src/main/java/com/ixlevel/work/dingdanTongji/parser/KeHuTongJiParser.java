/*
 * Turns a JSON array response into a list of customer statistic rows; parse is the BaseParser
 * entry point and hands off to parseKeHuList.
 */
package com.ixlevel.work.dingdanTongji.parser;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixlevel.parse.BaseParser;
import com.ixlevel.work.dingdanTongji.domain.KeHuTongJiVo;

import java.lang.reflect.Type;
import java.util.List;

/**
 * @ClassName: KeHuTongJiParser
 * @Description: 订单统计客户解析类
 * 
 */
public class KeHuTongJiParser extends BaseParser {

	@Override
	public Object parse(String response) throws Exception {
		return parseKeHuList(response);
	}

	public List<KeHuTongJiVo> parseKeHuList(String response) throws Exception {
		List<KeHuTongJiVo> keHuList = null;
		Gson gson = new Gson();
		// The anonymous TypeToken keeps the element type that List.class would lose to erasure.
		Type listType = new TypeToken<List<KeHuTongJiVo>>() {
		}.getType();
		keHuList = gson.fromJson(response, listType);
		return keHuList;
	}

}
