/*
 * Deserializes a JSON string into a DataAnalysisDpKhJxhlServerDataVo with a new Gson instance. The
 * overridden parse returns it as Object for BaseParser callers, while parseDpKhJxhlData gives
 * direct callers the typed result.
 */
package com.ixlevel.work.sjfx.parser;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixlevel.parse.BaseParser;
import com.ixlevel.work.sjfx.domain.DataAnalysisDpKhJxhlServerDataVo;

public class DataAnalysisDpKhJxhlParser extends BaseParser {

    @Override
    public Object parse(String jsonString) throws Exception {
        return parseDpKhJxhlData(jsonString);
    }

    public DataAnalysisDpKhJxhlServerDataVo parseDpKhJxhlData(String jsonString) throws Exception {
        return new Gson().fromJson(jsonString,
                new TypeToken<DataAnalysisDpKhJxhlServerDataVo>() {
                }.getType());
    }

}
