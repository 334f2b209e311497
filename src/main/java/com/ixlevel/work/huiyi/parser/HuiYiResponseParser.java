/*
 * Turns the server's JSON into a HuiYiResponse with Gson, matching keys to field names. parse is
 * the BaseParser entry point, and Gson exceptions propagate to the caller.
 */
package com.ixlevel.work.huiyi.parser;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixlevel.parse.BaseParser;
import com.ixlevel.work.huiyi.domain.HuiYiResponse;

/**
 * 服务器返回的json的解析器
 *
 */
public class HuiYiResponseParser extends BaseParser {

    @Override
    public Object parse(String json) throws Exception {
        return parseResponse(json);
    }

    public HuiYiResponse parseResponse(String json) throws Exception {
        Gson gson = new Gson();
        return gson.fromJson(json, new TypeToken<HuiYiResponse>() {
        }.getType());
    }


}
