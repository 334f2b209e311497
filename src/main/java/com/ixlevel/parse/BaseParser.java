/*
 * Abstract parser; parseJSON returns the result of parse, cast to the type the caller assigns.
 */
package com.ixlevel.parse;

/**
 * 服务器返回内容的解析器，子类实现 parse
 */
public abstract class BaseParser {

	public abstract Object parse(String json) throws Exception;

	// 同 parse，结果类型由调用处决定
	@SuppressWarnings("unchecked")
	public <T> T parseJSON(String json) throws Exception {
		return (T) parse(json);
	}
}
