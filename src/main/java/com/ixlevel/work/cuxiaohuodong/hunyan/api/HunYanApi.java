/*
 * Static request helpers for the wedding-banquet promotion service. Each method builds a parameter
 * map, and the JSON calls serialize it with Gson and post it to the service endpoint. The upload
 * call instead sends a multipart form with files to a separate endpoint. Every call pairs a
 * JsonResponseAdapter, built with the expected result Type, with an OkHttpResponseHandler that
 * delivers the parsed result to the caller's callback. add accepts the same UpImgUrl type that
 * uploadImages delivers, so upload results can be passed on as img_list.
 */
package com.ixlevel.work.cuxiaohuodong.hunyan.api;

import com.ixlevel.domain.ImageVo;
import com.ixlevel.response.JsonResponseAdapter;
import com.ixlevel.response.OkHttpResponseHandler;
import com.ixlevel.work.cuxiaohuodong.hunyan.domain.HunYanVo;
import com.ixlevel.work.cuxiaohuodong.hunyan.domain.UpImgUrl;
import com.welvotec.location.utils.HttpUtils;

import ikidou.reflect.TypeBuilder;

import java.io.File;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import xin.lsxjh.baselibrary.response.BaseResponseCallBack;
import xin.lsxjh.baselibrary.utils.GsonUtils;

public class HunYanApi {
    /**
     * 获取详情
     */
    public static void getOne(String login, String id, BaseResponseCallBack<HunYanVo> callBack) {
        // With no callback there is nowhere to deliver the result, so no request is sent at all.
        if (callBack == null) return;
        // The adapter needs a runtime Type to parse the response body into a HunYanVo.
        Type type = TypeBuilder.newInstance(HunYanVo.class).build();
        Map<String, Object> params = new HashMap<>();
        params.put("login", login);
        params.put("action", "data_get_one");
        // The record id is sent to the server under the key "wbid".
        params.put("wbid", id);
        String json = GsonUtils.toJson(params);
        JsonResponseAdapter<HunYanVo> response = new JsonResponseAdapter<HunYanVo>(type);
        //请求服务器
        HttpUtils.postJson(
                "http://server.example:8090/Platform/SalesPromotion/mobile/WeddingBanquet_AppService.ashx"
                , json
                , new OkHttpResponseHandler(callBack, response));
    }

    /**
     * 添加
     */
    public static void add(String account, List<UpImgUrl> imgList, String remark, String date, BaseResponseCallBack<Object> callBack) {
        if (callBack == null) return;
        Type type = TypeBuilder.newInstance(Object.class).build();
        Map<String, Object> params = new HashMap<>();
        params.put("login", account);
        params.put("action", "data_add");
        params.put("remark", remark);
        params.put("date", date);
        // The image list goes into the map as an object, so Gson writes it as a nested JSON array
        // inside the request body.
        params.put("img_list", imgList);
        String json = GsonUtils.toJson(params);
        JsonResponseAdapter<Object> response = new JsonResponseAdapter<Object>(type);
        //请求服务器
        HttpUtils.postJson(
                "http://server.example:8090/Platform/SalesPromotion/mobile/WeddingBanquet_AppService.ashx"
                , json
                , new OkHttpResponseHandler(callBack, response));
    }


    /**
     * 上传多件
     */
    public static void uploadImages(String account, List<ImageVo> list, BaseResponseCallBack<List<UpImgUrl>> callBack) {
        if (callBack == null) return;
        // List.class alone loses its element type to erasure, so TypeBuilder builds List<UpImgUrl>
        // to let the adapter parse each element.
        Type type = TypeBuilder.newInstance(List.class).addTypeParam(UpImgUrl.class).build();
        //参数
        HashMap<String, String> params = new HashMap<>();
        params.put("login", account);
        //文件
        Map<String, File> files = new HashMap<>();
        // A null list still sends the request, carrying only the login and no files.
        if (list != null) {
            int i = 0;
            for (ImageVo vo : list) {
                File imgFile = new File(vo.getLocalPath());
                // Files are keyed by their position in the list, so three images become image0,
                // image1 and image2.
                files.put("image" + i, imgFile);
                i++;
            }
        }
        //解析响应
        JsonResponseAdapter<List<UpImgUrl>> response = new JsonResponseAdapter<>(type);
        //上传
        HttpUtils.upload(
                "http://server.example:8090/Platform/SalesPromotion/mobile/WeddingBanquet_AppService_UploadImg.ashx"
                , params
                , files
                , new OkHttpResponseHandler(callBack, response));
    }


    /**
     * 获取列表
     */
    public static void getList(String login, int pageIndex, int pageSize, BaseResponseCallBack<List<HunYanVo>> callBack) {
        if (callBack == null) return;
        // As in uploadImages, the parameterized List<HunYanVo> type is built explicitly for the
        // adapter.
        Type type = TypeBuilder.newInstance(List.class).addTypeParam(HunYanVo.class).build();
        HashMap<String, String> params = new HashMap<>();
        // putParam skips a null key or value, so a null login is left out of the JSON instead of
        // being sent as null.
        putParam(params, "action", "data_get_list_by_login");
        putParam(params, "login", login);
        // The map holds only strings, so the page numbers are converted first; for example,
        // pageIndex 1 is sent as "1".
        putParam(params, "pageIndex", String.valueOf(pageIndex));
        putParam(params, "pageSize", String.valueOf(pageSize));
        //解析参数
        String json = GsonUtils.toJson(params);
        //解析响应
        JsonResponseAdapter<List<HunYanVo>> response = new JsonResponseAdapter<>(type);
        //请求服务器
        HttpUtils.postJson(
                "http://server.example:8090/Platform/SalesPromotion/mobile/WeddingBanquet_AppService.ashx"
                , json
                , new OkHttpResponseHandler(callBack, response));
    }

    /**
     * 安全地添加值
     */
    private static void putParam(HashMap<String, String> params, String key, String value) {
        // A null map is treated as a caller error and thrown, while null keys or values are
        // silently dropped below.
        if (params == null)
            throw new NullPointerException("params 不能为空！");

        if (key == null || value == null) return;

        params.put(key, value);
    }

}
