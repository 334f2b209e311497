/*
 * Deserializes a JSON array into a list of DanDianDanPinJiaGeVo, with parse returning the same
 * list as Object for BaseParser callers.
 */
package com.ixlevel.work.sjfx.parser;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixlevel.parse.BaseParser;
import com.ixlevel.work.sjfx.domain.DanDianDanPinJiaGeVo;

import java.util.List;

public class SingleProductPriceParser extends BaseParser {

    @Override
    public Object parse(String jsonString) throws Exception {
        return parsePriceList(jsonString);
    }

    /**
     * The anonymous TypeToken subclass keeps the element type, so Gson builds DanDianDanPinJiaGeVo
     * elements instead of generic maps.
     */
    public List<DanDianDanPinJiaGeVo> parsePriceList(String jsonString) throws Exception {
        return new Gson().fromJson(jsonString,
                new TypeToken<List<DanDianDanPinJiaGeVo>>() {
                }.getType());
    }

}
