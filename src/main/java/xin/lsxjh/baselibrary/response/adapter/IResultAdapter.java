package xin.lsxjh.baselibrary.response.adapter;

/**
 * 响应数据处理适配器接口(如：判断请求是否成功，将Json转为对象等操作),将原始JSON转为定义的结构体接口，如在框架设定在BaseResponse 时
 */
public interface IResultAdapter<T> {

    /**
     * 将处理过的 JSON 数据，转为T类型结构体对象
     */
    T convert();

    /**
     * 设置原始 JSON 数据
     *
     * @param response JSON数据
     */
    void setResponseJson(String response);
}
