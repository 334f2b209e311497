/*
 * Downloads the department tree during login and replaces the locally stored copy with it. execute
 * sends a progress text and performs a synchronous GET with the request's url and params. The
 * callback translates the reply into the shared result: "fail" and "noexist" become errors, while
 * "nodata" and parsed JSON both go through saveDepts. saveDepts empties the department store
 * through DeptDao and then saves the raw JSON of the first parsed entry as a single record.
 */
package com.ixlevel.login;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.ixlevel.chat.db.DeptDao;
import com.ixlevel.chat.domain.DeptVo;
import com.ixlevel.domain.RequestVo;
import com.ixlevel.login.domain.TaskStateVo;
import com.ixlevel.utils.LogUtils;
import com.ixlevel.utils.NetworkUtils;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.SyncHttpClient;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class DepartmentLoadTask implements TaskHandler<TaskStateVo> {
    private Context context;
    /**
     * Replaced at the start of every execute call and set by the HTTP callbacks.
     */
    private TaskStateVo result;
    private RequestVo request;

    public DepartmentLoadTask(RequestVo request, Context context) {
        this.request = request;
        this.context = context;
    }

    @Override
    public TaskStateVo execute(TaskStateVo data, Handler handler) {
        if (handler != null) {
            // The message code 1000 carries the progress text; nothing is sent when handler is
            // null.
            Message message = handler.obtainMessage(1000);
            message.obj = "正在加载部门数据...";
            handler.sendMessage(message);
        }
        result = new TaskStateVo();
        SyncHttpClient syncClient = NetworkUtils.getSyncClient();
        // The synchronous client invokes this handler before get returns, which is why result can
        // be returned straight after the call.
        syncClient.get(request.url, request.params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    String retString = new String(responseBody, "UTF-8");
                    LogUtils.logErrorMessage("LoadDeptTaskHanlder", "获取考勤结果：" + retString);
                    if (retString.equals("fail")) {
                        result.state = TaskState.ERROR;
                        result.msg = "获取部门数据失败！";
                    } else if (retString.equals("nodata")) {
                        result.state = TaskState.SUCCESS;
                        result.msg = "没有数据";
                        // saveDepts overwrites the state and message set above; given null, it
                        // clears the stored departments and reports success.
                        result = saveDepts(null);
                    } else if (retString.equals("noexist")) {
                        result.state = TaskState.ERROR;
                        result.msg = "您的手机没有注册";
                    } else {
                        try {
                            // This is an unchecked cast to a list; exceptions from parsing or from
                            // saveDepts are reported as a parse error.
                            List<DeptVo> parserData = (List<DeptVo>) request.jsonParser.parse(retString);
                            result = saveDepts(parserData);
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
                        LogUtils.logErrorMessage("LoadDeptTaskHanlder", "" + retString);
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();// 返回结果异常
                    }
                }
                result.state = TaskState.ERROR;
                // The status code is appended, so a 404 reply gives "加载部门数据失败404".
                result.msg = "加载部门数据失败" + statusCode;
            }
        });
        return result;
    }

    private TaskStateVo saveDepts(List<DeptVo> parserData) {
        if (parserData == null) {
            // Null is treated as an empty list, so the clear below still runs.
            parserData = new ArrayList<DeptVo>();
        }
        // Clearing happens before the emptiness check, so a "nodata" reply or an empty list leaves
        // the department store empty instead of keeping the old data.
        DeptDao dao = new DeptDao(context);

        // 添加部门前先删除所有的
        dao.clearDepts();

        if (!parserData.isEmpty()) {
            // Only the first element is used: its result JSON is saved as one record, and any
            // further elements are ignored.
            String nodeJson = parserData.get(0).getResultJson();
            // The id returned by saveDeptJson is narrowed to int and used only in the log line.
            int istat = (int) dao.saveDeptJson(nodeJson);
            LogUtils.logErrorMessage("LoadDeptTaskHanlder", "添加部门成功添加编号为：" + istat);
        }
        result.state = TaskState.SUCCESS;
        result.msg = "加载部门数据成功！";
        return result;
    }
}
