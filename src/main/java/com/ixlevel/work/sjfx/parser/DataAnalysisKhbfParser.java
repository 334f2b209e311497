/*
 * Deserializes a JSON string into a DataAnalysisKhbfVo with a new Gson instance. parse hands it
 * back as Object for BaseParser callers, and parseKhbfData returns the typed value.
 */
package com.ixlevel.work.sjfx.parser;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixlevel.parse.BaseParser;
import com.ixlevel.work.sjfx.domain.DataAnalysisKhbfVo;

public class DataAnalysisKhbfParser extends BaseParser {

    @Override
    public Object parse(String jsonString) throws Exception {
        return parseKhbfData(jsonString);
    }

    public DataAnalysisKhbfVo parseKhbfData(String jsonString) throws Exception {
        return new Gson().fromJson(jsonString,
                new TypeToken<DataAnalysisKhbfVo>() {
                }.getType());
    }

}
