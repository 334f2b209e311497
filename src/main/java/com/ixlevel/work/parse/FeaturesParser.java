package com.ixlevel.work.parse;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixlevel.base.BaseApplication;
import com.ixlevel.parse.BaseParser;
import com.ixlevel.work.domain.FeaturesVo;

import java.util.List;

/**
 * 功能列表解析 JSON数据
 */
public class FeaturesParser extends BaseParser {

    @Override
    public Object parse(String response) throws Exception {
        return parseFeatures(response);
    }

    /**
     * 功能列表解析，并保存原始数据
     *
     * @param responseBad 待解析的数据
     * @return 功能列表
     * @throws Exception 解析失败
     */
    public List<FeaturesVo> parseFeatures(String responseBad) throws Exception {
        // The raw response is saved only after parsing succeeds, so malformed JSON never replaces
        // the previously saved data.
        List<FeaturesVo> features = new Gson().fromJson(responseBad, new TypeToken<List<FeaturesVo>>() {
        }.getType());
        BaseApplication.getInstance().saveFunctions(responseBad);
        return features;
    }
}
