package xin.lsxjh.baselibrary.response.adapter;

import xin.lsxjh.baselibrary.response.BaseResponse;

/**
 * 响应数据初步处理适配器(如：判断请求是否成功，将Json转为对象等操作),转为当前框架指定的BaseResponse 结构体
 * 实现接口，并对数据处理，需要指定泛型。
 */
public interface BaseResultAdapter<T> extends IResultAdapter<BaseResponse<T>> {

    /**
     * 根据实际，将处理过的 JSON 数据，转为BaseResponse<T> 结构体对象
     */
    BaseResponse<T> convert();

    /**
     * 设置原始 JSON 数据
     *
     * @param response JSON数据
     */
    @Override
    void setResponseJson(String response);
}
