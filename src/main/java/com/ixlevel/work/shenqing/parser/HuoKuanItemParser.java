/*
 * Parses a JSON response into a HuoKuanItemShowVo with Gson; parse delegates to parseHuoKuanItem.
 */
package com.ixlevel.work.shenqing.parser;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixlevel.parse.BaseParser;
import com.ixlevel.work.shenqing.domain.HuoKuanItemShowVo;

public class HuoKuanItemParser extends BaseParser {

    @Override
    public Object parse(String response) throws Exception {
        return this.parseHuoKuanItem(response);
    }

    public HuoKuanItemShowVo parseHuoKuanItem(String response) throws Exception {

        Gson gson = new Gson();

        // Malformed JSON throws to the caller; a null response gives a null result.
        HuoKuanItemShowVo showInfo =
                gson.fromJson(response, new TypeToken<HuoKuanItemShowVo>() {}.getType());

        return showInfo;
    }
}
