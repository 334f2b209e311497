/*
 * Looks up a phone number in the application's user cache and, when a user is found, adds a
 * floating view labelled with that user's department and nickname through the WindowManager. The
 * constructor builds the view and fetches the window service once. showCallWindow returns the
 * added view so the caller can remove it later, or null when nothing was shown.
 */
package com.ixlevel.receiver;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;

import com.ixlevel.base.BaseApplication;
import com.ixlevel.chat.domain.User;
import com.ixlevel.widget.FloatWindowSmallView;

import java.util.Map;

/**
 * Description:浮动窗口管理
 *
 */

public class CallFlatWindowManager {

    private WindowManager windowManager;
    private Context context;
    private FloatWindowSmallView floatView;

    public CallFlatWindowManager(Context context) {
        this.context = context;
        initWindow();
    }

    private void initWindow() {
        floatView = new FloatWindowSmallView(context);
        //窗口控制者
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    }

    /**
     * 显示浮动窗口
     */
    private View showFloatView(String caller) {
        floatView.setText(caller);
        // The view is added with its own layout params, so its position and size come from
        // FloatWindowSmallView.
        windowManager.addView(floatView, floatView.getLayoutParams());
        return floatView;
    }

    /**
     * 显示打电话窗口
     *
     * @param number 手机号码
     */
    public View showCallWindow(String number) {
        // A null or empty number returns null before any lookup, so no window appears.
        if (TextUtils.isEmpty(number)) return null;

        //检查手机号是否为公司同事
        User user = findUser(number);
        if (user == null) return null;
        // The two parts are joined with no separator; for example, dept "Sales" and nick "Li" give
        // "SalesLi".
        String caller = user.getF_dept() + user.getNick();

        return showFloatView(caller);
    }


    /**
     * 从用户缓存中查找该号码对应的用户
     */
    public User findUser(String number) {
        BaseApplication application = BaseApplication.getInstance();
        Map<String, User> contactMap = application.getUserCache();

        // This is an exact key match, so a number written in a different format from the cache key
        // returns null.
        return contactMap.get(number);
    }
}
