/*
 * Parses a JSON array of departments into DeptVo objects with Gson and stores the raw JSON on the
 * first one.
 */
package com.ixlevel.chat.dept;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixlevel.chat.domain.DeptVo;
import com.ixlevel.parse.BaseParser;

import java.util.List;

public class DeptListParser extends BaseParser {

    @Override
    public List<DeptVo> parse(String json) throws Exception {
        return parseDepts(json);
    }

    /**
     * 解析公司树
     */
    public List<DeptVo> parseDepts(String json) throws Exception {
        Gson gson = new Gson();
        // The anonymous TypeToken subclass keeps the generic List<DeptVo> type for Gson; malformed
        // JSON makes Gson throw, and the exception propagates.
        List<DeptVo> companyTree = gson.fromJson(json, new TypeToken<List<DeptVo>>() {
        }.getType());
        // A null or empty result is returned unchanged.
        if (companyTree != null && !companyTree.isEmpty()) {
            DeptVo deptVo = companyTree.get(0);
            deptVo.setResultJson(json);
        }
        return companyTree;
    }

}
