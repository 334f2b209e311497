/*
 * Callback pair for one request: onSuccess gets the reply, and onFail gets a status and a message.
 */
package xin.lsxjh.baselibrary.response;

/**
 * 响应结果回调接口，实现此接口的类应当为业务本身的响应结果处理，减轻项目本身到响应结果处理的工作量。
 */
public interface IResponseCallBack<T> {

    void onSuccess(T resp);

    void onFail(int status, String message);
}
