/*
 * Wraps one shared OkHttpClient in static helpers for JSON POST, GET with a query string,
 * multipart form POST and multipart file upload. Each public method asks a private build method
 * for a ready Call, then either enqueues it, with the Callback run on an OkHttp worker thread, or
 * executes it and returns the Response. The sync forms block and throw IOException, so on Android
 * they must stay off the main thread. buildMultipartBody is public too and can add upload progress
 * through ProgressRequestBody.
 */
package com.welvotec.location.utils;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class HttpUtils {
    /**
     * One client serves every request, so its connection pool and dispatcher are shared; writes
     * and reads may each stall up to one minute, while the connect timeout keeps OkHttp's default.
     */
    private final static OkHttpClient client = new OkHttpClient.Builder()
            .writeTimeout(1, TimeUnit.MINUTES)
            .readTimeout(1,TimeUnit.MINUTES)
            .build();

    /**
     * @param url
     * @param json json字符串
     */
    public static void postJson(String url, String json, Callback callback) {
        buildJsonCall(url, json).enqueue(callback);
    }

    /**
     * content-type
     * @param url
     * @param json json字符串 json body
     */
    private static Call buildJsonCall(String url, String json) {
        MediaType JSON = MediaType.parse("application/json; charset=utf-8");//解释用UTF-8 的编码
        // getBytes() uses the platform default charset, which on Android is UTF-8 and so matches
        // the charset declared in the media type.
        RequestBody body = RequestBody.create(JSON,json.getBytes());
        Request request = new Request.Builder()
                .post(body)
                .url(url)
                .build();
        return client.newCall(request);
    }

    public static Response getSync(String url,Map<String,String>params) throws IOException {
        // Blocks the calling thread; the caller owns the returned Response and must close it to
        // release the connection.
        return buildGetCall(url,params).execute();
    }

    public static void get(String url,Map<String,String>params, Callback callback) {
        buildGetCall(url, params).enqueue(callback);
    }

    public static Response postFormSync(String url, Map<String, String> params) throws IOException {
        return buildFormCall(url,params).execute();
    }

    public static void postForm(String url, Map<String, String> params, Callback callback) {
        buildFormCall(url, params).enqueue(callback);
    }

    /**
     * 有文件可以上传
     * @param url
     * @param formsParams put在Map表单
     * @param paramsFiles put在Map的文件
     * @param callback
     */
    public static void upload(String url, Map<String, String> formsParams,
                              Map<String, File> paramsFiles,Callback callback) {
        buildUploadCall(url,formsParams,paramsFiles).enqueue(callback);
    }

    private static Call buildGetCall(String url, Map<String, String> params) {
        String encodedData = buildQuery(params);
        // buildQuery returns null for a null or empty map, leaving the URL unchanged; for {a=1,
        // b=2} it yields a string such as a=1&b=2, appended after a question mark.
        if (encodedData != null) {
            url = url + "?" + encodedData;
        }
        Request request = new Request.Builder()
                .get()
                .url(url)
                .build();
        return client.newCall(request);
    }

    private static String buildQuery(Map<String, String> params) {
        String result = null;
        if (params != null && !params.isEmpty()) {
            StringBuilder buffer = new StringBuilder();
            // Keys and values are appended as given, without URL encoding, so callers must encode
            // reserved characters themselves; pair order follows the map's iteration order, and a
            // null value is written as the text null.
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (buffer.length() > 0) {
                    buffer.append("&");
                }
                buffer.append(entry.getKey());
                buffer.append("=");
                buffer.append(entry.getValue());
            }
            result = buffer.toString();//name=xiaoming&age=20&k=v
        }
        return result;
    }



    public static RequestBody buildMultipartBody(String url, Map<String, String> formsParams,
                                                 Map<String,File> paramsFiles, ProgressListener progressListener) {
        /**
         * 大致过程:
         * 首先建立RequestBody的实现类MultipartBody:
         * 通过setType(MultipartBody.FORM)设置类型为表单
         * 接着通过addFormDataPart方法：
         * 1.传入请求的key,value
         * 2.文件参数的key,文件名称,RequestBody文件类型
         */
        MultipartBody.Builder multipartBodyBuilder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        if (formsParams != null && !formsParams.isEmpty()) {//请求参数
            Iterator<Map.Entry<String, String>> iterator = formsParams.entrySet()
                    .iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, String> entry = iterator.next();
                //值为空时以空字符串提交
                if (entry.getValue() == null) {
                    // Writes the empty string back into the caller's map, so the map must support
                    // Entry.setValue; an unmodifiable map throws UnsupportedOperationException
                    // here.
                    entry.setValue("");
                }
                multipartBodyBuilder.addFormDataPart(entry.getKey(),
                        entry.getValue());
            }
        }
        if (paramsFiles != null && !paramsFiles.isEmpty()) {//文件参数
            Iterator<Map.Entry<String, File>> iterator = paramsFiles.entrySet()
                    .iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, File> entry = iterator.next();
                // Content type goes by exact suffix: .png or .PNG gives image/png, .jpg, .JPG,
                // .jpeg or .JPEG gives image/jpeg, and anything else, mixed case such as .Png
                // included, stays octet-stream. A null File value throws NullPointerException at
                // getName().
                String contentType = "application/octet-stream; charset=UTF-8";//二进制流
                if (entry.getValue().getName().endsWith(".png") || entry
                        .getValue().getName().endsWith(".PNG")) {
                    contentType = "image/png; charset=UTF-8";
                } else if (entry
                        .getValue().getName().endsWith(".jpg") || entry
                        .getValue().getName().endsWith(".JPG") || entry
                        .getValue().getName().endsWith(".jpeg") || entry
                        .getValue().getName().endsWith(".JPEG")) {
                    contentType = "image/jpeg; charset=UTF-8";
                }
                File file = entry.getValue();
                // A file that does not exist is skipped without error, so no part is sent for its
                // key.
                if (file.exists()) {
                    RequestBody imgBody = RequestBody.create(MediaType.parse
                                    (contentType),
                            file);
                    try {
                        // The name is URL-encoded so special or non-ASCII characters survive in
                        // the part header; for example my pic.png becomes my+pic.png.
                        String RequestBodyfileName = URLEncoder.encode(entry
                                .getValue().getName(), "UTF-8");
                        /**
                         * entry.getKey()    服务器上的文件键值
                         * RequestBodyfileName 文件名称（URL编码）
                         * imgBody        RequestBody实例类型的文件类型
                         */
                        multipartBodyBuilder.addFormDataPart(entry.getKey(),
                                RequestBodyfileName, imgBody);
                    } catch (UnsupportedEncodingException e) {
                        // Every Java platform must support UTF-8, so this branch is not reached in
                        // practice; if it were, the file part would be left out.
                        e.printStackTrace();
                    }
                }
            }
        }
        /**
         * 参数body即为MultipartBody，通过该方式将部分文件以及请求参数封装成RequestBody
         * 有进度监听时包装为ProgressRequestBody
         */
        MultipartBody body = multipartBodyBuilder.build();
        // Without a listener the plain MultipartBody is sent; otherwise it is wrapped so bytes are
        // reported as they are written.
        if (progressListener == null) {
            return body;
        } else {
            return new ProgressRequestBody(body, progressListener);
        }
    }

    /**
     * @param url
     * @param formsParams
     * @param paramsFiles
     * @return
     */
    private static Call buildUploadCall(String url, Map<String,
                    String> formsParams, Map<String, File> paramsFiles) {

        /**
         * 无进度回调
         */
        RequestBody body = buildMultipartBody(url,formsParams,
                paramsFiles,null);
        final Request request = new Request.Builder().url(url).post(body)
                .build();
        return client.newCall(request);
    }

    private static Call buildFormCall(String url, Map<String, String> params) {
        // Fields go as multipart/form-data, not a URL-encoded form, and null values are not
        // replaced by an empty string here. With a null or empty map no part is added, and build()
        // throws IllegalStateException because a multipart body needs at least one part.
        MultipartBody.Builder multipartBodyBuilder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        if (params != null && !params.isEmpty()) {
            for (Map.Entry<String,String> entry : params.entrySet()) {
                multipartBodyBuilder.addFormDataPart(entry.getKey(), entry.getValue());
            }
        }
        MultipartBody body = multipartBodyBuilder.build();
        Request request = new Request.Builder()
                .url(url)
                .post(body)
                .build();
        return client.newCall(request);
    }
}
