/*
 * Deserializes a JSON string into a KehuChangJiaTouRuJineServerDataVo with a new Gson instance.
 * The overridden parse returns it as Object for BaseParser callers; parseTouRuJineData gives
 * direct callers the typed result.
 */
package com.ixlevel.work.sjfx.parser;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixlevel.parse.BaseParser;
import com.ixlevel.work.sjfx.domain.KehuChangJiaTouRuJineServerDataVo;

public class KehuChangJiaTouRuJineParser extends BaseParser {

    @Override
    public Object parse(String jsonString) throws Exception {
        return parseTouRuJineData(jsonString);
    }

    public KehuChangJiaTouRuJineServerDataVo parseTouRuJineData(String jsonString) throws Exception {
        return new Gson().fromJson(jsonString,
                new TypeToken<KehuChangJiaTouRuJineServerDataVo>() {
                }.getType());
    }
}
