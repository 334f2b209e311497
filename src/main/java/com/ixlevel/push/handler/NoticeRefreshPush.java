/*
 * Handles attendance time update pushes. It first broadcasts a notice refresh with the push value
 * under kqsj. If access is allowed, it then downloads the current user's attendance times on a new
 * thread and hands the result to AttendanceLoadTask with the functionConfig preferences editor.
 * The base handling always runs last.
 */
package com.ixlevel.push.handler;

import android.content.Context;

import com.ixlevel.base.BaseApplication;
import com.ixlevel.domain.RequestVo;
import com.ixlevel.fenjiugongjian.R;
import com.ixlevel.login.AttendanceLoadTask;
import com.ixlevel.parse.KqDateParser;
import com.ixlevel.push.PushTypeEnum;
import com.loopj.android.http.RequestParams;

/**
 * 考勤时间更新的推送：刷新公告列表，重新下载考勤时间并设置考勤提醒
 */

public class NoticeRefreshPush extends BasePush {

    @Override
    public void handlePush(PushTypeEnum pte, Context context) {
        // pte is dereferenced here, so this handler requires a non-null type, unlike NoticePush.
        NoticePush.sendRefresh(context, "{\"kqsj\":\"" + pte.getValue() + "\"}");
        if (isAccessAllowed()) {
            // The application context is captured so the background thread keeps no reference to
            // the passed context.
            final Context appContext = context.getApplicationContext();
            RequestParams params = new RequestParams();
            params.put("sjhm", BaseApplication.getInstance().getCurrentUsername());
            final RequestVo request = new RequestVo(appContext.getString(R.string.getKqSj), params, new KqDateParser());
            // 同步请求，放到后台线程
            new Thread(() -> new AttendanceLoadTask(request, appContext,
                    appContext.getSharedPreferences("functionConfig", Context.MODE_PRIVATE).edit()).execute(null, null)).start();
        }
        super.handlePush(pte, context);
    }
}
