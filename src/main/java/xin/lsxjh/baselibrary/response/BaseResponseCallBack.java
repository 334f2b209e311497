/*
 * Narrows IResponseCallBack to replies wrapped in BaseResponse, so onSuccess receives the whole
 * wrapper, including its state and message.
 */
package xin.lsxjh.baselibrary.response;

/**
 * 响应结果回调接口，实现此接口的类应当为框架特性BaseResponse<T> 实现所有响应处理，减轻项目本身到响应结果处理的工作量。
 */
public interface BaseResponseCallBack<T> extends IResponseCallBack<BaseResponse<T>> {

    void onSuccess(BaseResponse<T> resp);
    @Override
    void onFail(int status, String message);
}
