/*
 * Maps a JSON object string onto a UserServerDataVo with Gson, and parse returns the same result
 * typed as Object.
 */
package com.ixlevel.work.subordinate_task.parser;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixlevel.parse.BaseParser;
import com.ixlevel.work.subordinate_task.domain.UserServerDataVo;

public class UserServerDataParser extends BaseParser {
    @Override
    public Object parse(String json) throws Exception {
        return parseUserServerData(json);
    }

    /**
     * 解析用户服务端数据
     */
    public UserServerDataVo parseUserServerData(String json) throws Exception {
        Gson gson = new Gson();
        // A new Gson is built on each call, so calls share no parser state.
        return gson.fromJson(json, new TypeToken<UserServerDataVo>() {
        }.getType());
    }
}
