/*
 * Maps a JSON string to a ChuChaiProgressInfo with Gson; the private constructor leaves the object
 * built for getInstance as the only instance, and parse forwards to parseChuChaiProgress.
 */
package com.ixlevel.work.shenpi.parser;

import com.google.gson.Gson;
import com.ixlevel.parse.BaseParser;
import com.ixlevel.work.shenpi.domain.ChuChaiProgressInfo;

public class ChuChaiProgressParser extends BaseParser {
    private static ChuChaiProgressParser instance = new ChuChaiProgressParser();

    private ChuChaiProgressParser(){
    }

    @Override
    public Object parse(String json) throws Exception {
        return parseChuChaiProgress(json);
    }

    public static ChuChaiProgressParser getInstance(){
        return instance;
    }

    public ChuChaiProgressInfo parseChuChaiProgress(String json) throws Exception{
        // A new Gson is built on every call, so the shared instance carries no parsing state from
        // one call to the next.
        Gson gson = new Gson();
        ChuChaiProgressInfo vo = gson.fromJson(json,ChuChaiProgressInfo.class);
        return vo;
    }
}
