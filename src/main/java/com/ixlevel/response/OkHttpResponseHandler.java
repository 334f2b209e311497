/*
 * Adapts an OkHttp Callback to a BaseResponseCallBack. The body of a successful HTTP response goes
 * through the result adapter, and the BaseResponse it builds is delivered as success; network
 * errors and non-2xx responses are delivered as failures with a code and message. While postToMain
 * keeps its initial true value, each delivery is posted through BackgroundTasks instead of being
 * run on OkHttp's calling thread.
 */
package com.ixlevel.response;

import com.ixlevel.utils.BackgroundTasks;

import java.io.IOException;
import java.lang.reflect.Type;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import xin.lsxjh.baselibrary.response.BaseResponse;
import xin.lsxjh.baselibrary.response.BaseResponseCallBack;
import xin.lsxjh.baselibrary.response.adapter.BaseResultAdapter;
import xin.lsxjh.baselibrary.utils.GsonUtils;
import xin.lsxjh.baselibrary.utils.JsonTool;

public class OkHttpResponseHandler<T> implements Callback {

    private boolean postToMain = true;
    private BackgroundTasks mainPoster = BackgroundTasks.getInstance();
    protected  BaseResponseCallBack<T> callback;
    private BaseResultAdapter<T> resultAdapter;
    private Type responseType;

    public OkHttpResponseHandler(BaseResponseCallBack<T> callback, BaseResultAdapter resultAdapter){
        // Both arguments are required; a null fails here at construction instead of later on
        // OkHttp's thread.
        if (callback == null || resultAdapter == null){
            throw new NullPointerException("OkHttpBaseResponseHandler 构造 参数不能为空！！");
        }
        this.callback = callback;
        this.resultAdapter = resultAdapter;
    }




    @Override
    public void onFailure(Call call, IOException e) {
        // Network-level failures use code 0, with a fixed message when no exception is given.
        deliverFailure(0, e != null ? e.getMessage() : "请检查网络连接");
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        if (response.isSuccessful()) {
            // string() reads the whole body and closes it, so it can be called only once per
            // response.
            String responseStr = response.body().string();
            com.welvotec.location.utils.LogUtils.log("返回结果：" + responseStr);
            if (resultAdapter != null){
                resultAdapter.setResponseJson(responseStr);
                // A converted response of any status, including nodata or fail, goes to onSuccess,
                // so callers must check the BaseResponse itself.
                deliverSuccess(resultAdapter.convert());
            }else if (-1 == JsonTool.getJSONType(responseStr)) {
                deliverFailure(-1, responseStr);
            } else {
                deliverSuccess(BaseResponse.successData(GsonUtils.fromJson(responseStr, responseType)));
            }

        } else {
            // A non-2xx response passes the HTTP status code and the raw body text to onFail.
            deliverFailure(response.code(), response.body().string());
        }
    }

    protected void deliverSuccess(final BaseResponse<T> response){
        if (postToMain){
            mainPoster.post(new Runnable() {
                @Override
                public void run() {
                    callback.onSuccess(response);
                }
            });
        } else {
            callback.onSuccess(response);
        }
    }

    protected void deliverFailure(final int code, final String msg){
        if (postToMain){
            mainPoster.post(new Runnable() {
                @Override
                public void run() {
                    callback.onFail(code, msg);
                }
            });
        } else {
            callback.onFail(code, msg);
        }
    }
}
