/*
 * Turns a news-list JSON string into a NewServiceVo with a fresh Gson and returns it as a plain
 * Object, as BaseParser's parse requires.
 */
package com.ixlevel.work.yuanGongFengCai.parser;

import com.google.gson.Gson;
import com.ixlevel.parse.BaseParser;
import com.ixlevel.work.yuanGongFengCai.domain.NewServiceVo;

/**
 * 新闻列表解析
 */
public class NewServiceParser extends BaseParser {

	@Override
	public Object parse(String json) throws Exception {
		return new Gson().fromJson(json, NewServiceVo.class);
	}
}
