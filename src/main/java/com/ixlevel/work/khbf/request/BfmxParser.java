/*
 * Parses visit detail JSON into a FenjiuBfmx through one shared instance. The raw response is
 * first written to the cache held by KhbfConfigUtils, then parsed, so the cache is updated even if
 * parsing throws.
 */
package com.ixlevel.work.khbf.request;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixlevel.base.BaseApplication;
import com.ixlevel.parse.BaseParser;
import com.ixlevel.work.khbf.domain.FenjiuBfmx;
import com.ixlevel.work.khbf.utils.KhbfConfigUtils;

import java.lang.reflect.Type;

/**
 * 解析 拜访明细数据
 * 
 * @ClassName: BfmxParser
 */
public class BfmxParser extends BaseParser {

	/**
	 * Created eagerly; the private constructor means getInstance returns this same object each
	 * time.
	 */
	private static BfmxParser INSTANCE = new BfmxParser();

	@Override
	public Object parse(String netResponse) throws Exception {
		return parseBfmx(netResponse);
	}

	public static BfmxParser getInstance() {
		return INSTANCE;
	}

	private BfmxParser() {

	}

	public FenjiuBfmx parseBfmx(String netResponse) throws Exception {
		// 设置拜访明细到缓存中
		KhbfConfigUtils.setBaiFangMingXi(BaseApplication.getInstance(),
				netResponse);
		// Parsing starts only after the raw text is cached.
		Gson gson = new Gson();
		Type type = new TypeToken<FenjiuBfmx>() {
		}.getType();
		FenjiuBfmx result = gson.fromJson(netResponse, type);
		return result;
	}
}
