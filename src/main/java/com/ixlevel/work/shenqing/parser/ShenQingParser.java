/*
 * Parses a JSON response into a ShenQingServierDataVo with Gson and also keeps the raw response
 * text on the result; parse delegates to parseShenQing.
 */
package com.ixlevel.work.shenqing.parser;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixlevel.parse.BaseParser;
import com.ixlevel.work.shenqing.domain.ShenQingServierDataVo;

/**
 * ShenQingParser
 * 用来解析ShenQingServierDataVo
 *
 */
public class ShenQingParser extends BaseParser {

    @Override
    public Object parse(String response) throws Exception {
        return this.parseShenQing(response);
    }

    public ShenQingServierDataVo parseShenQing(String response) throws Exception {
        Gson gson = new Gson();

        ShenQingServierDataVo shenQingServerDataInfo = gson.fromJson(response,
                new TypeToken<ShenQingServierDataVo>() {
                }.getType());

        // Gson returns null for null input, so the check prevents a NullPointerException. When a
        // result exists it stores the original JSON, so later code can read it back.
        if (shenQingServerDataInfo != null) {
            shenQingServerDataInfo.setJsonResult(response);
        }

        return shenQingServerDataInfo;
    }

}
