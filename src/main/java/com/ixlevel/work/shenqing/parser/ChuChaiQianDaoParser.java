/*
 * Singleton parser that turns a JSON array response into a list of ChuChaiQianDaoVo with Gson;
 * parse delegates to parseQianDaoList.
 */
package com.ixlevel.work.shenqing.parser;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixlevel.parse.BaseParser;
import com.ixlevel.work.shenqing.domain.ChuChaiQianDaoVo;

import java.util.List;

public class ChuChaiQianDaoParser extends BaseParser {
    /**
     * Created eagerly; the private constructor leaves getInstance as the only access point.
     */
    private static ChuChaiQianDaoParser instance = new ChuChaiQianDaoParser();

    @Override
    public Object parse(String response) throws Exception {
        return this.parseQianDaoList(response);
    }

    public static ChuChaiQianDaoParser getInstance() {
        return instance;
    }

    private ChuChaiQianDaoParser() {
        super();
    }

    public List<ChuChaiQianDaoVo> parseQianDaoList(String response) throws Exception {

        Gson gson = new Gson();

        // The anonymous TypeToken subclass keeps the generic type List<ChuChaiQianDaoVo>, so Gson
        // builds ChuChaiQianDaoVo elements instead of generic maps.
        List<ChuChaiQianDaoVo> list =
                gson.fromJson(response, new TypeToken<List<ChuChaiQianDaoVo>>() {
                }.getType());

        return list;
    }
}
