/*
 * Singleton parser that turns a JSON response into a ChuChaiListVo with Gson; parse simply
 * delegates to parseChuChaiList.
 */
package com.ixlevel.work.shenqing.parser;

import com.google.gson.Gson;
import com.ixlevel.parse.BaseParser;
import com.ixlevel.work.shenqing.domain.ChuChaiListVo;

public class ChuChaiListParser extends BaseParser {
    /**
     * Created eagerly, and the private constructor makes getInstance the only way to obtain a
     * parser.
     */
    private static ChuChaiListParser instance = new ChuChaiListParser();


    @Override
    public Object parse(String response) throws Exception {
        return this.parseChuChaiList(response);
    }

    public static ChuChaiListParser getInstance() {
        return instance;
    }

    private ChuChaiListParser() {
        super();
    }

    public ChuChaiListVo parseChuChaiList(String response) throws Exception {

        Gson gson = new Gson();

        // Malformed JSON makes Gson throw, and the exception propagates out of parse; a null
        // response yields null.
        ChuChaiListVo list = gson.fromJson(response, ChuChaiListVo.class);

        return list;
    }
}
