/*
 * Fetches the attendance settings from the server for the login sequence, schedules attendance
 * alarms from them, and records in shared preferences that they were loaded. execute posts a
 * progress text and then makes a synchronous GET with the request's url and params. The response
 * handler fills the shared result field: the plain replies "fail" and "noexist" become errors, and
 * "nodata" or parsed JSON goes on to saveKqDate. saveKqDate schedules the alarms and commits the
 * hasKQ_DATE flag before it marks the result as a success.
 */
package com.ixlevel.login;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;

import com.ixlevel.domain.KqDateVo;
import com.ixlevel.domain.RequestVo;
import com.ixlevel.login.domain.TaskStateVo;
import com.ixlevel.utils.AttendanceUtils;
import com.ixlevel.utils.LogUtils;
import com.ixlevel.utils.NetworkUtils;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.SyncHttpClient;

import java.io.UnsupportedEncodingException;

import org.apache.http.Header;

public class AttendanceLoadTask implements TaskHandler<TaskStateVo> {
    private Context context;
    /**
     * Created anew on each execute call and filled in by the response callbacks; this object is
     * what execute returns.
     */
    private TaskStateVo result;
    private RequestVo request;
    private SharedPreferences.Editor editor;

    public AttendanceLoadTask(RequestVo request, Context context, SharedPreferences.Editor editor) {
        this.request = request;
        this.context = context;
        this.editor = editor;
    }

    @Override
    public TaskStateVo execute(TaskStateVo data, Handler handler) {
        if (handler != null) {
            // The progress text is sent with message code 1000 to the caller's handler; with a
            // null handler no progress is reported.
            Message message = handler.obtainMessage(1000);
            message.obj = "正在加载考勤设置...";
            handler.sendMessage(message);
        }
        result = new TaskStateVo();
        SyncHttpClient syncClient = NetworkUtils.getSyncClient();
        // SyncHttpClient runs the request and calls onSuccess or onFailure before get returns, so
        // result is already filled in when it is returned below.
        syncClient.get(request.url, request.params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    String retString = new String(responseBody, "UTF-8");
                    LogUtils.logErrorMessage("LoadKqDateTaskHanlder", "获取考勤结果：" + retString);
                    if (retString.equals("fail")) {
                        result.state = TaskState.ERROR;
                        result.msg = "获取考勤数据失败！";
                    } else if (retString.equals("nodata")) {
                        result.state = TaskState.SUCCESS;
                        result.msg = "没有数据";
                        // The state and message just set are overwritten here: saveKqDate receives
                        // null, still commits hasKQ_DATE, and ends with SUCCESS and its own
                        // success message.
                        result = saveKqDate(null);
                    } else if (retString.equals("noexist")) {
                        result.state = TaskState.ERROR;
                        result.msg = "您的手机没有注册";
                    } else {
                        try {
                            // Any parse or cast failure, and any exception thrown while scheduling
                            // alarms or saving the flag, lands in the catch below and is reported
                            // as a parse error.
                            KqDateVo parserData = (KqDateVo) request.jsonParser.parse(retString);
                            result = saveKqDate(parserData);
                        } catch (Exception e) {
                            e.printStackTrace();
                            result.state = TaskState.ERROR;
                            result.msg = "解析服务器数据错误！";
                        }
                    }
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();// 返回结果异常
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                if (responseBody != null) {
                    try {
                        String retString = new String(responseBody, "UTF-8");
                        LogUtils.logErrorMessage("LoadKqDateTaskHanlder", "" + retString);
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();// 返回结果异常
                    }
                }
                result.state = TaskState.ERROR;
                // The HTTP status code is appended to the message, so a 500 reply gives
                // "加载考勤时间失败500".
                result.msg = "加载考勤时间失败" + statusCode;
            }
        });
        return result;
    }

    private void saveFlag(String flag, boolean value) {
        editor.putBoolean(flag, value);
        // commit writes synchronously, and its boolean outcome is only logged, not acted on.
        boolean b_save = editor.commit();
        LogUtils.logErrorMessage("LoadKqDateTaskHanlder", flag + ", 添加成功？" + b_save);
    }

    private TaskStateVo saveKqDate(KqDateVo parserData) {
        // Alarms are scheduled before the flag is written, so hasKQ_DATE is set only if scheduling
        // returned without throwing.
        AttendanceUtils.scheduleAttendanceAlarms(context, parserData);
        saveFlag("hasKQ_DATE", true);
        result.state = TaskState.SUCCESS;
        result.msg = "加载考勤时间成功！";
        return result;
    }


}
