package xin.lsxjh.baselibrary.utils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.lang.reflect.Type;

/**
 * 数据转换工具类
 */
public class GsonUtils {


    /**
     * 将对象转换成json格式
     */
    public static String toJson(Object ts) {
        // HH is the 24-hour field, so 13:05 is written as 13:05 and stays distinct from
        // 1:05 in the morning.
        Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
        String jsonStr = gson.toJson(ts);
        return jsonStr;
    }

    /**
     * 将对象转换为json字符串
     */
    public static String toJson(Object ts, Type type) {
        Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
        String jsonStr = gson.toJson(ts, type);
        return jsonStr;
    }


    /**
     * 将json格式转换成指定类型的对象
     */
    public static <T> T fromJson(String jsonStr, Type type) {
        // Single-letter M and d accept one- or two-digit month and day when parsing; hours are
        // read on the 24-hour clock, like the output.
        T data = new GsonBuilder().setDateFormat("yyyy-M-d HH:mm:ss").create().fromJson(jsonStr, type);
        return data;
    }


    /**
     * 将json字符串转换为对象
     */
    public static <T> T fromJson(String jsonStr, Class<T> type) {
        T data = new GsonBuilder().setDateFormat("yyyy-M-d HH:mm:ss").create().fromJson(jsonStr, type);
        return data;
    }

}
