/*
 * Turns a raw response string into a BaseResponse<T>. Four exact marker strings map to fixed
 * results. Any other string is classified by JsonTool.getJSONType and parsed with Gson: a JSON
 * object with a result key is read as a full BaseResponse envelope of T, and anything else of
 * types 0 or 1 is read as bare T data and wrapped as success.
 */
package com.ixlevel.response;

import ikidou.reflect.TypeBuilder;

import java.lang.reflect.Type;

import org.json.JSONException;
import org.json.JSONObject;

import xin.lsxjh.baselibrary.response.BaseResponse;
import xin.lsxjh.baselibrary.response.adapter.AbstractBaseResponseResultAdapter;
import xin.lsxjh.baselibrary.utils.GsonUtils;
import xin.lsxjh.baselibrary.utils.JsonTool;

public class JsonResponseAdapter<T> extends AbstractBaseResponseResultAdapter<T> {

    public JsonResponseAdapter(Type type){
        super(type);
    }

    @Override
    public BaseResponse<T> convert() {
        // A String switch calls equals on responseJson, so a null value throws
        // NullPointerException; a getJSONType value other than 0, 1 or -1 leaves response
        // unchanged.
        switch (responseJson){
            case "success" :
                response = BaseResponse.success("success");
                break;
            case "nodata" :
                response = BaseResponse.noData();
                break;
            case "fail" :
                response = BaseResponse.fail(responseJson);
                break;
            case "noexist" :
                response = BaseResponse.fail("未注册！");
                break;
            default:
                switch (JsonTool.getJSONType(responseJson)){
                    case 0 :
                        parseJsonResponse();
                        break;
                    case 1 :
                        parsePlainData();
                        break;
                    case -1 :
                        response = BaseResponse.fail(responseJson);
                        break;
                }
        }
        return response;
    }

    protected void parseJsonResponse(){
        try {
            JSONObject jo = new JSONObject(responseJson);
            if (jo.has("result")){
                // Builds BaseResponse<T> at runtime so Gson fills the envelope with T as its type
                // argument; for example, when getType() is List<Order>, the target is
                // BaseResponse<List<Order>>.
                Type type = TypeBuilder.newInstance(BaseResponse.class).addTypeParam(getType()).build();
                response = GsonUtils.fromJson(responseJson, type);
            } else {
                parsePlainData();
            }
        } catch (JSONException e) {
            e.printStackTrace();
            response = BaseResponse.fail(e.getMessage());
        }
    }

    protected void parsePlainData(){
        try {
            // Parse exceptions turn into a fail response with their message instead of
            // propagating.
            response = BaseResponse.successData(parseData());
        } catch (Exception e){
            e.printStackTrace();
            response = BaseResponse.fail(e.getMessage());
        }
    }

    protected T parseData(){
        return GsonUtils.fromJson(responseJson, getType());
    }
}
