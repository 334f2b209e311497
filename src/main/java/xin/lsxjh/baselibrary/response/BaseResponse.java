/*
 * Holds a server reply as a state string, a message, a "has next" flag and a typed payload, with
 * Gson alternate names so several reply shapes fill the same state and data fields. isSuccess
 * accepts "success", "nodata" and "true" in any letter case. The static factories build replies
 * with a fixed state, and only successData sets a payload.
 */
package xin.lsxjh.baselibrary.response;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import xin.lsxjh.baselibrary.utils.GsonUtils;

public class BaseResponse<T> implements Serializable {

    public static final String STATE_SUCCESS = "success";

    public static final String STATE_FAIL = "fail";

    public static final String STATE_NODATA = "nodata";


    /**
     * 状态，success、nodata or fail
     */
    @SerializedName(value = "state", alternate = {"result"})
    private String state;
    /**
     * 信息提示
     */
    private String msg;

    /**
     * Stays false when the JSON has no hasNext key, because Gson creates the object through its
     * no-argument constructor and so runs this initializer.
     */
    private boolean hasNext = false;

    /**
     * 数据
     */
    @SerializedName(value = "data", alternate = {"file_list", "approve_inputcount", "data_invoice", "file_list_open", "file_list_exhibition",
            "file_Electronic_invoice", "data_door", "data_zmdmt", "data_Doorhead", "data_zmdbf", "data_Planscfyddgzjl", "data_PjhPlanscfyddgzjl"})
    private T data;

    public boolean isHasNext() {
        return hasNext;
    }

    public void setHasNext(boolean hasNext) {
        this.hasNext = hasNext;
    }

    /**
     * 判断请求是否成功
     */
    public boolean isSuccess() {
        // A null state gives false, since equalsIgnoreCase returns false for a null argument, so a
        // reply with no state or result key counts as a failure.
        return STATE_SUCCESS.equalsIgnoreCase(state)
                || STATE_NODATA.equalsIgnoreCase(state)
                || Boolean.TRUE.toString().equalsIgnoreCase(state);
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    public String toJson() {
        return GsonUtils.toJson(this);
    }

    public static <T> BaseResponse<T> successData(T data) {
        BaseResponse<T> resp = new BaseResponse();
        resp.setState(STATE_SUCCESS);
        // The message is the word "success" itself, not caller text.
        resp.setMsg(STATE_SUCCESS);
        resp.setData(data);
        return resp;
    }

    public static <T> BaseResponse<T> success(String msg) {
        BaseResponse<T> resp = new BaseResponse();
        resp.setState(STATE_SUCCESS);
        resp.setMsg(msg);
        resp.setData(null);
        return resp;
    }

    public static <T> BaseResponse<T> noData() {
        BaseResponse<T> resp = new BaseResponse();
        resp.setMsg("未找到数据!");
        resp.setData(null);
        // isSuccess counts "nodata" as success, so callers see this reply as a success with null
        // data.
        resp.setState(STATE_NODATA);
        return resp;
    }

    public static <T> BaseResponse<T> fail(String msg) {
        BaseResponse<T> resp = new BaseResponse();
        resp.setState(STATE_FAIL);
        resp.setMsg(msg);
        resp.setData(null);
        return resp;
    }

}
