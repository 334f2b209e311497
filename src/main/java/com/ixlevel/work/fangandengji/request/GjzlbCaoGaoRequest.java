/*
 * Fetches a draft with a GET request. The query parameters skip null values, a fixed host is
 * prefixed to the given path, and a handler pairing the callback with a JsonResponseAdapter for
 * GjzlbCaoGaoVo is passed to HttpUtils.get.
 */
package com.ixlevel.work.fangandengji.request;

import com.ixlevel.response.JsonResponseAdapter;
import com.ixlevel.response.OkHttpResponseHandler;
import com.ixlevel.work.fangandengji.domain.GjzlbCaoGaoVo;
import com.welvotec.location.utils.HttpUtils;

import java.util.HashMap;

import xin.lsxjh.baselibrary.response.BaseResponseCallBack;

public class GjzlbCaoGaoRequest {
    public static void loadDrafts(String url, String userId, String formId, BaseResponseCallBack<GjzlbCaoGaoVo> callBack) {

        if (null == callBack) {
            return;
        }

        HashMap<String, String> params = new HashMap<>();
        addParam(params, "login", userId);
        // formId is sent under the key faid, and addParam drops null values, so userId "u1" with
        // formId null yields just login=u1.
        addParam(params, "faid", formId);

        JsonResponseAdapter<GjzlbCaoGaoVo> responseAdapter = new JsonResponseAdapter<>(GjzlbCaoGaoVo.class);
        OkHttpResponseHandler<GjzlbCaoGaoVo> responseHandle = new OkHttpResponseHandler<>(callBack, responseAdapter);

        // The path is joined straight after the port, so it needs a leading slash; a path of "a"
        // would run into the port digits.
        String u = "http://server.example:8090" + url;
        HttpUtils.get(u, params, responseHandle);
    }

    private static void addParam(HashMap<String, String> params, String key, String value) {

        if (null == params) {
            throw new NullPointerException("params 不能为空！");
        }
        if (null == key || null == value) {
            return;
        }
        params.put(key, value);
    }
}
