/*
 * Parses a JSON response into a JiageShowInfo with Gson; parse delegates to parseJiage.
 */
package com.ixlevel.work.shenqing.parser;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixlevel.parse.BaseParser;
import com.ixlevel.work.shenqing.domain.JiageShowInfo;

/**
 * JiageParser
 * 解析JiageShowInfo
 *
 */
public class JiageParser extends BaseParser {

    @Override
    public Object parse(String response) throws Exception {
        return this.parseJiage(response);
    }

    public JiageShowInfo parseJiage(String response) throws Exception {

        Gson gson = new Gson();

        // A new Gson per call; malformed JSON throws out of parse, and a null response yields
        // null.
        JiageShowInfo showInfo = gson.fromJson(response,
                new TypeToken<JiageShowInfo>() {
                }.getType());

        return showInfo;
    }

}
