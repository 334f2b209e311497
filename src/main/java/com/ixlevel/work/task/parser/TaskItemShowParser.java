/*
 * Turns the JSON text from the task tracking request into a TaskItemShowVo with Gson, through
 * BaseParser's parse hook.
 */
package com.ixlevel.work.task.parser;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixlevel.parse.BaseParser;
import com.ixlevel.work.task.domain.TaskItemShowVo;

/**
 * 任务跟踪显示Parser
 */
public class TaskItemShowParser extends BaseParser {
    @Override
    public Object parse(String jsonString) throws Exception {
        return parseTaskItemShow(jsonString);
    }

    /**
     * 解析Json数据
     */
    public TaskItemShowVo parseTaskItemShow(String jsonString) throws Exception {
        Gson gson = new Gson();
        // On malformed input Gson throws a JsonSyntaxException, which passes up through parse.
        return gson.fromJson(jsonString, new TypeToken<TaskItemShowVo>() {
        }.getType());
    }
}
