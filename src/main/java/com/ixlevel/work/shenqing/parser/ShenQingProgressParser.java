/*
 * Parses a JSON response into a ShenQingProgressVo with Gson; parse delegates to parseProgress.
 */
package com.ixlevel.work.shenqing.parser;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixlevel.parse.BaseParser;
import com.ixlevel.work.shenqing.domain.ShenQingProgressVo;

/**
 * ShenQingProgressParser
 * 用来解析ShenQingProgressVo
 *
 */
public class ShenQingProgressParser extends BaseParser {

    @Override
    public Object parse(String response) throws Exception {
        return this.parseProgress(response);
    }

    public ShenQingProgressVo parseProgress(String response) throws Exception {
        Gson gson = new Gson();

        // Malformed JSON throws to the caller of parse; a null response gives a null result.
        ShenQingProgressVo progress = gson.fromJson(response,
                new TypeToken<ShenQingProgressVo>() {
                }.getType());

        return progress;
    }

}
