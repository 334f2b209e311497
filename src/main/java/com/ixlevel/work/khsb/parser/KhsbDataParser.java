/*
 * Turns a JSON string into a KhsbServierData with Gson, then stores the raw JSON on the result
 * through setResult so callers can keep the original text. parse delegates to parseData for the
 * BaseParser contract.
 */
package com.ixlevel.work.khsb.parser;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixlevel.parse.BaseParser;
import com.ixlevel.work.khsb.domain.KhsbServierData;

/**********************************************************
 * 类描述：服务器数据解析器
 **********************************************************/

public class KhsbDataParser extends BaseParser {

    @Override
    public Object parse(String json) throws Exception {
        return parseData(json);
    }

    public KhsbServierData parseData(String json) throws Exception {
        KhsbServierData khsbServierData = new Gson().fromJson(json,
                new TypeToken<KhsbServierData>() {
                }.getType());
        // fromJson can return null, for example on empty input, so the raw text is attached only
        // to a real object.
        if (khsbServierData != null) {
            khsbServierData.setResult(json);
        }
        return khsbServierData;
    }
}
