/*
 * Parses a competitor product list from JSON into a list of KHBFjpVo. The raw response is first
 * stored through KhbfConfigUtils, so that copy is kept even when parsing then fails.
 */
package com.ixlevel.work.khbf.request;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixlevel.base.BaseApplication;
import com.ixlevel.parse.BaseParser;
import com.ixlevel.work.khbf.domain.KHBFjpVo;
import com.ixlevel.work.khbf.utils.KhbfConfigUtils;

import java.lang.reflect.Type;
import java.util.List;

/**
 * 竞品列表数据
 * 
 * @ClassName: JpListParser
 */
public class JpListParser extends BaseParser {

	/* (non-Javadoc)
	 * @see com.ixlevel.parse.BaseParser#parse(java.lang.String)
	 */
	@Override
	public Object parse(String netResponse) throws Exception {
		return parseJpList(netResponse);
	}

	public List<KHBFjpVo> parseJpList(String netResponse) throws Exception {

		// 设置竞品列表中
		KhbfConfigUtils.setJpProducts(BaseApplication.getInstance(),
				netResponse);
		Gson gson = new Gson();
		// The TypeToken keeps the element type, so Gson builds KHBFjpVo objects rather than
		// generic maps.
		Type type = new TypeToken<List<KHBFjpVo>>() {
		}.getType();
		List<KHBFjpVo> jblist = gson.fromJson(netResponse, type);

		return jblist;
	}
}
