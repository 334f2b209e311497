/*
 * Turns a JSON array string into a List of User through Gson, and parse hands back that same list
 * typed as Object.
 */
package com.ixlevel.work.subordinate_task.parser;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixlevel.chat.domain.User;
import com.ixlevel.parse.BaseParser;

import java.util.List;

/**
 * 用户列表解析器
 */
public class UserListParser extends BaseParser {
    @Override
    public Object parse(String json) throws Exception {
        return parseUserList(json);
    }

    /**
     * 解析用户列表
     */
    public List<User> parseUserList(String json) throws Exception {
        Gson gson = new Gson();
        // The anonymous TypeToken subclass keeps the generic element type, so Gson builds User
        // objects rather than maps.
        return gson.fromJson(json, new TypeToken<List<User>>() {
        }.getType());
    }
}
