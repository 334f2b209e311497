/*
 * Abstract base for fragments that fixes the setup order: onCreateView gets the layout from
 * loadViewLayout and then has findViewByid bind widgets, and onViewCreated then calls setListener
 * and then processLogic, so both can use bound views. It owns at most one progress dialog, reused
 * while visible. getDataFromServer sends an async GET built from a RequestVo's url and params,
 * parses the body with its jsonParser, and always reports through a DataCallback code: 1 with the
 * parsed object, -2 for no network, an empty body, "fail", a parse or decode error or an HTTP
 * failure, -3 for "nodata" and -4 for "noexist".
 */
package com.ixlevel.base;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.hyphenate.easeui.R;
import com.ixlevel.domain.RequestVo;
import com.ixlevel.utils.LogUtils;
import com.ixlevel.utils.NetworkUtils;
import com.ixlevel.utils.ToastUtils;
import com.loopj.android.http.AsyncHttpResponseHandler;

import org.apache.http.Header;

public abstract class BaseFragment extends Fragment implements View.OnClickListener {
    private final String TAG = "BaseFragment";
    /**
     * Dialog currently owned by this fragment, or null; closeProgressDialog always resets it to
     * null, so the next show builds a fresh dialog.
     */
    private ProgressDialog progressDialog;

    /**
     * Returns the host activity, which Fragment.getActivity gives as null before attach and after
     * detach.
     */
    @Override
    public Context getContext() {
        return getActivity();
    }

    protected void showProgressDialog(String message) {

        Context context = getContext();
        if (context == null && !(isAdded())) {
            return;
        }

        // While a dialog is already visible only its message is replaced, so overlapping requests
        // share one dialog instead of stacking several.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.setMessage(message);
            return;
        }
        progressDialog = new ProgressDialog(context);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setMessage(message);
        progressDialog.show();
    }

    public void closeProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        progressDialog = null;
    }

    /**
     * fragment对象在这个周期开始被创建
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * 每个fragment的对象关联的View对象，都是在这个方法中创建或者初始化的
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return initView(inflater, container);
    }

    private View initView(LayoutInflater inflater, ViewGroup container) {

        View view = loadViewLayout(inflater, container);

        // 绑定控件
        findViewByid(view);
        return view;
    }

    protected abstract View loadViewLayout(LayoutInflater inflater, ViewGroup container);

    protected abstract void findViewByid(View view);

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setListener();
        processLogic();
    }

    protected abstract void setListener();

    protected abstract void processLogic();

    /**
     * Plain cast: a host activity that is not a BaseActivity throws ClassCastException here.
     */
    public BaseActivity getBaseActivity() {

        return (BaseActivity) getActivity();
    }

    /**
     * 从服务器获取数据，结果码：1 成功，-2 错误，-3 无数据，-4 数据不存在
     */
    public void getDataFromServer(final RequestVo request,
                                  final DataCallback dataCallback, final boolean showProgress, final String progressMessage) {


        // When offline the toast is shown and the callback gets -2 at once, before any request
        // exists, so onStart never runs and no progress dialog appears.
        if(!NetworkUtils.isNetworkAvailable(getBaseActivity())) {

            ToastUtils.show(getBaseActivity(), R.string.network_unavailable);

            dataCallback.processData(null, -2);

            return ;
        }

        // onStart opens the dialog and onFinish closes it; the handler calls onFinish after either
        // onSuccess or onFailure, so the dialog is closed on both paths.
        NetworkUtils.getAsyncClient().get(getActivity(), request.url, request.params, new AsyncHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
                if (showProgress) {
                    showProgressDialog(progressMessage);
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                if (showProgress) {
                    closeProgressDialog();
                }
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers,
                                  byte[] responseBody) {

                FragmentActivity activity = getActivity();

                // When the activity is gone, the method returns without calling the callback, so
                // callers get no result at all in this case.
                if (activity == null || activity.isFinishing()) {
                    LogUtils.logErrorMessage(TAG, "界面已经销毁...");
                    return;
                }

                try {
                    if (responseBody == null) {
                        dataCallback.processData(null, -2);
                        return;
                    }


                    // A decoding exception is caught by the outer catch and reported as -2.
                    String result = new String(responseBody, "UTF-8");


                    if (TextUtils.isEmpty(result)) {
                        dataCallback.processData(null, -2);
                        return;
                    }


                    // These are exact, case-sensitive matches on the whole body: "nodata" gives
                    // -3, but " nodata" with a leading space goes on to the JSON parser.
                    try {
                        //服务器的错误信息用英文表示
                        boolean isFail = result.equals("fail");
                        boolean isNoData = result.equals("nodata");
                        boolean isNoExist = result.equals("noexist");//数据不存在

                        if (isFail) {
                            dataCallback.processData(null, -2);
                            return;
                        } else if (isNoData) {
                            dataCallback.processData(null, -3);
                            return;
                        }else if (isNoExist) {
                            dataCallback.processData(null, -4);
                            return;
                        }


                        // Exceptions thrown by the parser, and by the callback invoked on the next
                        // line, reach the inner catch and lead to a processData call with -2.
                        Object  parseResult = request.jsonParser.parse(result);

                        dataCallback.processData(parseResult, 1);
                    } catch (Exception e) {

                        //json解析错误
                        dataCallback.processData(null, -2);
                    }


                } catch (Exception e) {
                    e.printStackTrace();
                    dataCallback.processData(null, -2);
                }


            }

            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  byte[] responseBody, Throwable error) {

                // Every HTTP failure maps to -2 whatever the status code; unlike onSuccess, this
                // path does not check whether the activity is still alive.
                dataCallback.processData(null, -2);


            }
        });

    }


}
