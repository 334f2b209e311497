/*
 * Sends a GET request for customer-count data, passing wechatId as the "login" query parameter.
 * OkHttpResponseHandler delivers the reply to the callback, and JsonResponseAdapter deserializes
 * it into KeHuShuLiangFenXiVo using a Type built by TypeBuilder.
 */
package com.ixlevel.work.sjfx.api;

import com.ixlevel.response.JsonResponseAdapter;
import com.ixlevel.response.OkHttpResponseHandler;
import com.ixlevel.work.sjfx.domain.KeHuShuLiangFenXiVo;
import com.welvotec.location.utils.HttpUtils;

import ikidou.reflect.TypeBuilder;

import java.lang.reflect.Type;
import java.util.HashMap;

import xin.lsxjh.baselibrary.response.BaseResponseCallBack;

public class CustomerCountRequest {

    public static void loadCustomerCount(String wechatId,
                                         BaseResponseCallBack<KeHuShuLiangFenXiVo> callBack) {
        // With no callback there is nowhere to deliver the result, so no request is made.
        if (callBack == null){
            return;
        }
        Type type = TypeBuilder.newInstance(KeHuShuLiangFenXiVo.class).build();
        HashMap<String, String> params = new HashMap<>();
        putParam(params, "login", wechatId);
        JsonResponseAdapter<KeHuShuLiangFenXiVo> responseFactory = new
                JsonResponseAdapter<>(type);
        HttpUtils.get("http://api.example:8090/Platform/CustomerProfiles/mobile/SendZddsl.aspx",
                params, new OkHttpResponseHandler<>(callBack, responseFactory));
    }

    /**
     * A null map throws, while a null key or value is skipped; a null wechatId therefore sends the
     * request without a login parameter.
     */
    private static void putParam(HashMap<String, String> params, String key, String value) {
        if (params == null) {
            throw new NullPointerException("params 不能为空！");
        }
        if (key != null && value != null) {
            params.put(key, value);
        }
    }
}
