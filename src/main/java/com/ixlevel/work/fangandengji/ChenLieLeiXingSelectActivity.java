/*
 * Multi-select screen for display types. The caller's earlier selection arrives as the data extra.
 * The list is loaded with a GET and the earlier selection is marked on it. Typing in the query box
 * filters the adapter, and three buttons select all, invert or clear the selection. The add button
 * returns the selection to the caller under the same extra with RESULT_OK. The loading flag keeps
 * a pull-to-refresh from starting while a load is in flight, and touching the list hides the
 * keyboard.
 */
package com.ixlevel.work.fangandengji;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixlevel.base.BaseActivity;
import com.ixlevel.base.BaseApplication;
import com.ixlevel.domain.RequestVo;
import com.ixlevel.utils.DateUtils;
import com.ixlevel.utils.NetworkUtils;
import com.ixlevel.utils.ToastUtils;
import com.ixlevel.widget.XListView;
import com.ixlevel.work.dingdanTongji.adapter.CllxAdapter;
import com.ixlevel.work.khda.parser.KhCllxParser;
import com.ixlevel.work.khda.domain.KhCllxVo;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;
import org.litepal.R;

/**
 * The listener interfaces cover filtering by text, hiding the keyboard on touch, toggling items on
 * click and pull-to-refresh.
 */
public class ChenLieLeiXingSelectActivity extends BaseActivity implements TextWatcher, View.OnTouchListener, AdapterView.OnItemClickListener, XListView.IXListViewListener {

    private RelativeLayout titleLayout;
    private TextView titleText;
    private Button addButton;
    private XListView listView;
    private EditText queryEdit;
    private ImageButton clearButton;
    private CllxAdapter adapter;
    /**
     * Caller's original selection; stays null when no data extra is passed, and is applied again
     * after every load.
     */
    private ArrayList<KhCllxVo> selectedList;
    private LinearLayout btnLayout;
    private Button qxButton;
    private Button fxButton;
    private Button cancelButton;
    /**
     * True from the start of a request until onLoadFinished; onRefresh does nothing while it is
     * set.
     */
    private boolean loading = false;
    /**
     * Obtained in initViews and used only to hide the soft keyboard.
     */
    private InputMethodManager inputManager;

    private void findViews() {
        titleLayout = (RelativeLayout) findViewById(com.ixlevel.fenjiugongjian.R.id.title);
        titleText = (TextView) findViewById(com.ixlevel.fenjiugongjian.R.id.title_tv);
        addButton = (Button) findViewById(com.ixlevel.fenjiugongjian.R.id.btn_add);
        listView = (XListView) findViewById(com.ixlevel.fenjiugongjian.R.id.listview);
        btnLayout = (LinearLayout) findViewById(com.ixlevel.fenjiugongjian.R.id.ll_btns);
        qxButton = (Button) findViewById(com.ixlevel.fenjiugongjian.R.id.btn_qx);
        fxButton = (Button) findViewById(com.ixlevel.fenjiugongjian.R.id.btn_fx);
        cancelButton = (Button) findViewById(com.ixlevel.fenjiugongjian.R.id.btn_cancel);
        titleText.setText("请选择陈列类型");
        // The select-all, invert and clear row is shown on this screen.
        btnLayout.setVisibility(View.VISIBLE);
        queryEdit = (EditText) findViewById(com.ixlevel.fenjiugongjian.R.id.query);
        clearButton = (ImageButton) findViewById(com.ixlevel.fenjiugongjian.R.id.search_clear);
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void setupDefaults() {
        Object dataObject = getIntent().getSerializableExtra("data");
        if (dataObject != null) {
            selectedList = (ArrayList<KhCllxVo>) dataObject;
        }
        // Created with no data so the list has an adapter before the first response arrives.
        adapter = new CllxAdapter(null, this);
        listView.setAdapter(adapter);
        loadCllxList(true);
    }

    /**
     * 加载陈列类型列表
     *
     * @param showDialog 是否显示加载提示
     */
    private void loadCllxList(final boolean showDialog) {
        // Set before the request goes out and cleared only in onLoadFinished, which runs from
        // onFinish after success or failure.
        loading = true;
        RequestParams requestParams = new RequestParams();
        requestParams.put("login", BaseApplication.getInstance().getCurrentUsername());
        final KhCllxParser parser = new KhCllxParser();
        // The RequestVo supplies only its url here; the parser is called directly in onSuccess.
        final RequestVo requestVo = new RequestVo("/Platform/dudao/mobile/SendCllx_dudao.aspx", requestParams, parser);
        NetworkUtils.getAsyncClient().get(context, requestVo.url, requestParams, new AsyncHttpResponseHandler() {

            @Override
            public void onStart() {
                super.onStart();
                // Refreshes pass false, so only the first load shows the dialog.
                if (showDialog) {
                    showProgress("正在加载数据...");
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                onLoadFinished();
            }

            @Override
            public void onSuccess(int code, Header[] headers, byte[] responseBytes) {
                try {
                    String responseString = new String(responseBytes, "UTF-8");
                    // Any body that contains the text result anywhere is handled as a message
                    // object, not as a list.
                    if (responseString.contains("result")) {
                        JSONObject job = new JSONObject(responseString);
                        if (job.has("msg")) {
                            String msg = job.getString("msg");
                            ToastUtils.show(getApplicationContext(), msg);
                        } else {
                            ToastUtils.show(getApplicationContext(), responseString);
                        }
                    } else {
                        // Only bodies without that text are parsed as the display-type list.
                        List<KhCllxVo> resultList = parser.parseList(responseString);
                        updateList(resultList);
                    }
                } catch (Exception e) {
                    // Decoding, JSON and parser exceptions all end here and show their message.
                    e.printStackTrace();
                    ToastUtils.show(getApplicationContext(), e.getMessage());
                }
            }

            @Override
            public void onFailure(int code, Header[] headers, byte[] responseBytes, Throwable cause) {
                ToastUtils.show(getApplicationContext(), "获取数据失败！code:" + code);
            }
        });
    }

    /**
     * 加载结束，停止刷新状态
     */
    public void onLoadFinished() {
        // Stops both list indicators, stamps the refresh time and dismisses progress even when no
        // dialog was shown.
        listView.stopRefresh();
        listView.stopLoadMore();
        listView.setRefreshTime(DateUtils.format("MM-dd HH:mm"));
        loading = false;
        dismissProgress();
    }

    private void updateList(List<KhCllxVo> resultList) {
        adapter.setData(resultList);
        // The caller's original selectedList is passed after setData on every load, including
        // refreshes.
        adapter.toggleSelections(selectedList);
    }

    @Override
    protected void loadData() {
        // Paging is turned off, which matches the empty onLoadMore.
        listView.setPullLoadEnable(false);
        listView.setXListViewListener(this);
        listView.setOnItemClickListener(this);
        qxButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                adapter.selectAll();
            }
        });
        fxButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                adapter.toggleAll();
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                adapter.clearSelection();
            }
        });
        addButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ArrayList<KhCllxVo> resultList = adapter.getSelected();
                // The result goes back on this activity's own launching intent, replacing the
                // incoming data extra under the same key.
                Intent data = getIntent().putExtra("data", resultList);
                setResult(RESULT_OK, data);
                closeActivity();
            }
        });
        queryEdit.addTextChangedListener(this);
        clearButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Clearing the text fires onTextChanged, which hides this button and filters with
                // an empty query.
                queryEdit.getText().clear();
            }
        });
        // Any touch on the list hides the keyboard; see onTouch.
        listView.setOnTouchListener(this);
    }

    @Override
    protected void bindListeners() {
        findViews();
    }

    @Override
    protected void initViews() {
        setContentView(com.ixlevel.fenjiugongjian.R.layout.khda_select_chanpin_layout);
        inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    @Override
    public void onLoadMore() {
        // 下拉列表上拉加载更多的回调方法
    }

    @Override
    public void onRefresh() {
        // 下拉列表下拉加载回调方法
        if (loading) {
            return;
        }
        // Without a network the refresh indicator is stopped at once, because no request will
        // reach onFinish to stop it.
        if (!NetworkUtils.isNetworkAvailable(ChenLieLeiXingSelectActivity.this)) {
            ToastUtils.show(getApplicationContext(), com.hyphenate.easeui.R.string.network_unavailable);
            listView.stopRefresh();
        } else {
            loadCllxList(false);
        }
    }

    /**
     * 点击ListView条目回调方法
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Object itemAtPositionObject = parent.getItemAtPosition(position);
        // Positions with no backing item are ignored.
        if (itemAtPositionObject == null) {
            return;
        }
        adapter.toggleSelection((KhCllxVo) itemAtPositionObject);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // The clear button is visible only while the query has text.
        if (s != null && s.length() > 0) {
            clearButton.setVisibility(View.VISIBLE);
        } else {
            clearButton.setVisibility(View.GONE);
        }
        // The null check covers text changes that arrive before setupDefaults has created the
        // adapter.
        if (adapter != null) {
            Filter filter = adapter.getFilter();
            filter.filter(s);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    /**
     * Nothing in this class registers the activity itself as a click listener; each button has its
     * own anonymous one.
     */
    @Override
    public void onClick(View v) {

    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        dismissProgressKeyboard();
        // Returning false leaves the touch to the list, so scrolling and item clicks still work.
        return false;
    }

    /**
     * 隐藏软键盘(如果弹出的话)
     */
    void dismissProgressKeyboard() {
        // The keyboard is hidden only when the window is not already set to the hidden state and
        // some view has focus, whose window token the call needs.
        if (getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN &&
                getCurrentFocus() != null) {
            inputManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
}
