/*
 * Parses a JSON array response into a list of GuDingLiuChengVo with Gson; parse delegates to
 * parseLiuChengList.
 */
package com.ixlevel.work.shenqing.parser;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixlevel.parse.BaseParser;
import com.ixlevel.work.shenqing.domain.GuDingLiuChengVo;

import java.util.List;

public class GuDingLiuChengParser extends BaseParser {

    @Override
    public Object parse(String response) throws Exception {
        return this.parseLiuChengList(response);
    }

    public List<GuDingLiuChengVo> parseLiuChengList(String response) throws Exception {

        Gson gson = new Gson();

        // The TypeToken keeps the element type, so each array entry becomes a GuDingLiuChengVo
        // rather than a map.
        List<GuDingLiuChengVo> list =
                gson.fromJson(response, new TypeToken<List<GuDingLiuChengVo>>() {}.getType());

        return list;
    }

}
