/*
 * Turns the JSON from the task list requests into a TaskItemStateServerDataVo with Gson; the list
 * fragments' callbacks then read its data list and hasNext flag.
 */
package com.ixlevel.work.task.parser;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixlevel.parse.BaseParser;
import com.ixlevel.work.task.domain.TaskItemStateServerDataVo;

/**
 * 任务项目状态服务器数据解析类
 */
public class TaskItemStateServerDataParser extends BaseParser {
    @Override
    public Object parse(String jsonString) throws Exception {
        return parseStateServerData(jsonString);
    }

    /**
     * 解析任务项目状态服务器数据
     *
     * @param jsonString　服务器返回的Json数据
     */
    public TaskItemStateServerDataVo parseStateServerData(String jsonString) throws Exception {
        Gson gson = new Gson();
        // A fresh Gson is made on each call; malformed JSON throws a JsonSyntaxException up
        // through parse.
        return gson.fromJson(jsonString, new TypeToken<TaskItemStateServerDataVo>() {
        }.getType());
    }
}
