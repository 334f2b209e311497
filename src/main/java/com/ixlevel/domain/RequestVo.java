/*
 * Bundles one GET request. The constructor makes the URL absolute by a plain prefix test, so any
 * value already starting with "http", including https, is kept as is. url must be non-null, since
 * startsWith is called on it.
 */
package com.ixlevel.domain;

import com.ixlevel.parse.BaseParser;
import com.loopj.android.http.RequestParams;

/**
 * 一次GET请求：地址、参数和解析器
 */
public class RequestVo {

	// 相对路径（如 /get_dept）时加上的服务器地址
	public static final String HOST = "http://server.example:8090";

	public String url;
	public RequestParams params;
	public BaseParser jsonParser;

	public RequestVo(String url, RequestParams params, BaseParser jsonParser) {
		this.url = url.startsWith("http") ? url : HOST + url;
		this.params = params;
		this.jsonParser = jsonParser;
	}
}
