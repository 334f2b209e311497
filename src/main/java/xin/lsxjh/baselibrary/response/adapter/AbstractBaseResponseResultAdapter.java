/*
 * Keeps the raw JSON and a target Type for subclasses. convert returns whatever the response field
 * holds, so its state and data stay null until a subclass fills them from responseJson.
 */
package xin.lsxjh.baselibrary.response.adapter;

import java.lang.reflect.Type;

import xin.lsxjh.baselibrary.response.BaseResponse;

/**
 * 响应数据初步处理适配器(如：判断请求是否成功，将Json转为对象等操作),转为当前框架指定的BaseResponse 结构体
 * 实现接口，并对数据处理，需要指定泛型。
 */
public abstract class AbstractBaseResponseResultAdapter<T> implements BaseResultAdapter<T> {

    protected String responseJson = null;
    /**
     * Created up front so convert never returns null, even before any JSON is set.
     */
    protected BaseResponse<T> response = new BaseResponse<T>();

    private Type type;

    public AbstractBaseResponseResultAdapter(Type type) {
        this.type = type;
    }

    public Type getType() {
        return type;
    }

    public void setType(Type type) {
        this.type = type;
    }

    @Override
    public void setResponseJson(String responseJson) {
        this.responseJson = responseJson;
    }

    public String getResponseJson() {
        return responseJson;
    }

    @Override
    public BaseResponse<T> convert() {
        return response;
    }
}
