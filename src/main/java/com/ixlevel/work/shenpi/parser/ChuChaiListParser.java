/*
 * Turns a JSON string into a ChuChaiListVo with Gson, through a single eagerly created instance
 * whose parse method forwards to parseChuChaiList.
 */
package com.ixlevel.work.shenpi.parser;

import com.google.gson.Gson;
import com.ixlevel.parse.BaseParser;
import com.ixlevel.work.shenpi.domain.ChuChaiListVo;

public class ChuChaiListParser extends BaseParser {
    private static ChuChaiListParser instance = new ChuChaiListParser();

    private ChuChaiListParser(){
    }

    @Override
    public Object parse(String json) throws Exception {
        return parseChuChaiList(json);
    }

    public static ChuChaiListParser getInstance(){
        return instance;
    }

    public ChuChaiListVo parseChuChaiList(String json) throws Exception{
        // Malformed JSON makes fromJson throw; a null or empty string yields null.
        Gson gson = new Gson();
        ChuChaiListVo vo = gson.fromJson(json,ChuChaiListVo.class);
        return vo;
    }
}
