/*
 * Parses one news item's JSON with a fresh Gson into a NewServiceVo.NewService and returns it as a
 * plain Object, as BaseParser requires.
 */
package com.ixlevel.work.yuanGongFengCai.request;

import com.google.gson.Gson;
import com.ixlevel.parse.BaseParser;
import com.ixlevel.work.yuanGongFengCai.domain.NewServiceVo;

/**
 * 新闻详情解析
 */
public class NewsDetailRequest extends BaseParser {

	@Override
	public Object parse(String json) throws Exception {
		return new Gson().fromJson(json, NewServiceVo.NewService.class);
	}
}
