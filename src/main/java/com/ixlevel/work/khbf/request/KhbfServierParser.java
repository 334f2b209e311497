/*
 * Parses a visit service response into a KhbfServierData and stores the raw JSON text on the
 * result as well, so callers get both the typed fields and the original string.
 */
package com.ixlevel.work.khbf.request;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixlevel.parse.BaseParser;
import com.ixlevel.work.khbf.domain.KhbfServierData;

import java.lang.reflect.Type;

/**
 * 客户拜访 -> 查找服务类
 * 
 */
public class KhbfServierParser extends BaseParser {

    @Override
    public Object parse(String netResponse) throws Exception {
        return parseServier(netResponse);
    }

    public KhbfServierData parseServier(String netResponse) throws Exception {

        Gson gson = new Gson();
        Type type = new TypeToken<KhbfServierData>() {
        }.getType();
        KhbfServierData result = gson.fromJson(netResponse, type);
        // Gson can return null, for example on empty input, so the raw text is set only on a real
        // object.
        if (result != null) {
            result.setResult(netResponse);
        }
        return result;
    }
}
