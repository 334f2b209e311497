/*
 * Deserializes a JSON string into a DataAnalysisProductServerDataVo with a new Gson instance. The
 * overridden parse returns it as Object for BaseParser callers; parseProductData gives direct
 * callers the typed result.
 */
package com.ixlevel.work.sjfx.parser;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixlevel.parse.BaseParser;
import com.ixlevel.work.sjfx.domain.DataAnalysisProductServerDataVo;

public class DataAnalysisProductParser extends BaseParser {

    @Override
    public Object parse(String jsonString) throws Exception {
        return parseProductData(jsonString);
    }

    public DataAnalysisProductServerDataVo parseProductData(String jsonString) throws Exception {
        return new Gson().fromJson(jsonString,
                new TypeToken<DataAnalysisProductServerDataVo>() {
                }.getType());
    }

}
