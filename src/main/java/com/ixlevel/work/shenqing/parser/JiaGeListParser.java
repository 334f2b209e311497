/*
 * Parses a JSON response into a JiaGeListServerDataInfoVo with Gson; parse delegates to
 * parseJiaGeList.
 */
package com.ixlevel.work.shenqing.parser;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixlevel.parse.BaseParser;
import com.ixlevel.work.shenqing.domain.JiaGeListServerDataInfoVo;

/**
 * JiaGeListParser
 * 解析JiaGeListServerDataInfoVo
 *
 */
public class JiaGeListParser extends BaseParser {

    @Override
    public Object parse(String response) throws Exception {
        return this.parseJiaGeList(response);
    }

    public JiaGeListServerDataInfoVo parseJiaGeList(String response) throws Exception {

        Gson gson = new Gson();

        // The TypeToken names a non-generic type, so it acts like the plain class; malformed JSON
        // throws to the caller.
        JiaGeListServerDataInfoVo showInfo = gson.fromJson(response,
                new TypeToken<JiaGeListServerDataInfoVo>() {
                }.getType());

        return showInfo;
    }
}
