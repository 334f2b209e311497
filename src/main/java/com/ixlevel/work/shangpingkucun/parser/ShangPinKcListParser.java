/*
 * Parses a server JSON array into a List of ShangPinKcVo with Gson, and parse returns that same
 * list as its BaseParser result.
 */
package com.ixlevel.work.shangpingkucun.parser;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixlevel.parse.BaseParser;
import com.ixlevel.work.shangpingkucun.domain.ShangPinKcVo;

import java.util.List;

/**
 * 服务端货品数据
 */
public class ShangPinKcListParser extends BaseParser {
    @Override
    public Object parse(String response) throws Exception {
        return parseList(response);
    }


    public List<ShangPinKcVo> parseList(String response) throws Exception {
        Gson gson = new Gson();
        // The anonymous TypeToken subclass carries the element type, so Gson builds ShangPinKcVo
        // items.
        List<ShangPinKcVo> list = gson.fromJson(response, new TypeToken<List<ShangPinKcVo>>() {
        }.getType());
        return list;
    }
}
