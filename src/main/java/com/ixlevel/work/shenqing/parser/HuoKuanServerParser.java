/*
 * Parses a JSON response into a HuoKuanServerDataVo, whose nested list entries feed the payment
 * list adapter; parse delegates to parseHuoKuanServerData.
 */
package com.ixlevel.work.shenqing.parser;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixlevel.parse.BaseParser;
import com.ixlevel.work.shenqing.domain.HuoKuanServerDataVo;

/**
 * HuoKuanServerParser
 * 解析HuoKuanServerDataVo
 *
 */
public class HuoKuanServerParser extends BaseParser {

    @Override
    public Object parse(String response) throws Exception {
        return this.parseHuoKuanServerData(response);
    }

    public HuoKuanServerDataVo parseHuoKuanServerData(String response) throws Exception {

        Gson gson = new Gson();

        // A new Gson per call; malformed JSON throws out of parse.
        HuoKuanServerDataVo info = gson.fromJson(response,
                new TypeToken<HuoKuanServerDataVo>() {
                }.getType());

        return info;
    }

}
