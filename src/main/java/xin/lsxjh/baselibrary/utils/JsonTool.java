/*
 * Classifies a JSON string by its first character and pretty-prints JSON text by scanning it one
 * character at a time. formatFormat keeps a running depth that rises on each opening bracket and
 * falls on each closing one, and indent turns that depth into runs of three spaces.
 */
package xin.lsxjh.baselibrary.utils;

import android.text.TextUtils;

/**
 * 格式化json工具
 */
public class JsonTool {

    // 封装类型
    public interface JSON_TYPE {
        // 错误字符串
        byte JSON_TYPE_ERROR = -1;
        // 封装的数据是对象
        byte JSON_TYPE_OBJECT = 0;
        // 封装的数据是数组
        byte JSON_TYPE_ARRAY = 1;
    }

    // 空格
    private static String SPACE = "   ";

    private JsonTool() {

    }

    /**
     * 判断json 格式
     */
    public static byte getJSONType(String jsonStr) {
        // Null and empty strings give JSON_TYPE_ERROR without reading any character.
        if (TextUtils.isEmpty(jsonStr)) {
            return JSON_TYPE.JSON_TYPE_ERROR;
        }
        // Only the very first character decides the type, so text with leading whitespace such as
        // " {}" is reported as JSON_TYPE_ERROR.
        final char[] strChar = jsonStr.substring(0, 1).toCharArray();
        final char firstChar = strChar[0];
        if (firstChar == '{') {
            return JSON_TYPE.JSON_TYPE_OBJECT;
        } else if (firstChar == '[') {
            return JSON_TYPE.JSON_TYPE_ARRAY;
        } else {
            return JSON_TYPE.JSON_TYPE_ERROR;
        }
    }

    /**
     * 格式化json
     */
    public static String formatJson(String jsonString) {
        // 每层需要填充的长度
        int nPadding = 0;
        StringBuffer jsonFormat = new StringBuffer();
        final int estimatedCount = jsonString.length();
        for (int i = 0; i < estimatedCount; i++) {
            // 逐个字符扫描
            final char c = jsonString.charAt(i);
            // An opening bracket is written, followed by a newline and indentation one level
            // deeper. For "a":{ the brace is first moved to its own line at the current depth
            // because the character before it is ':'.
            if (c == '[' || c == '{') {
                // 1.当前字符是{或[
                if (i > 1) {
                    char charTemp = jsonString.charAt(i - 1);
                    if (charTemp == ':') {
                        // 2.上一个字符是:，则此字符另起一行
                        jsonFormat.append('\n');
                        jsonFormat.append(indent(nPadding));
                    }
                    // 否则为同一行
                }
                jsonFormat.append(c);
                jsonFormat.append('\n');
                // 新的一层，填充深度+1
                nPadding++;
                jsonFormat.append(indent(nPadding));
            } else if (c == ']' || c == '}') {
                // 当前字符是}或]，则另起一行并添加此字符
                jsonFormat.append('\n');
                // The depth drops before the closing bracket is written, so the bracket lines up
                // with the line that opened it.
                nPadding--;
                jsonFormat.append(indent(nPadding));
                jsonFormat.append(c);
                int nextIndex = i + 1;
                // A newline follows a closing bracket unless a comma comes next, so "},{" keeps
                // "}," together and the comma branch starts the next line.
                if (nextIndex < estimatedCount && jsonString.charAt(nextIndex) != ',') {
                    jsonFormat.append('\n');
                }
            } else if (c == ',') {
                // 当前字符是,，在同一行追加这个字符，再另起一行
                jsonFormat.append(c);
                // After a comma the next item starts on a new line at the current depth.
                jsonFormat.append('\n');
                jsonFormat.append(indent(nPadding));
            } else {
                // 当前字符是普通字符则直接追加
                jsonFormat.append(c);
            }
        }
        return jsonFormat.toString();
    }

    /**
     * 返回制定层级的缩进长度,每层包含3个空格
     */
    private static String indent(int nPadding) {
        // A depth of zero or below gives an empty string; depth 2 gives six spaces.
        StringBuffer ret = new StringBuffer();
        for (int i = 0; i < nPadding; i++) {
            ret.append(SPACE);
        }
        return ret.toString();
    }
}
