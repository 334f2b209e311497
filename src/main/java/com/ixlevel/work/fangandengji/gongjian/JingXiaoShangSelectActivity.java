/*
 * Lets the user pick entries from a list fetched for one region and returns the picks to the
 * caller. The caller passes a region id and any earlier picks. The screen loads the whole list for
 * that region in one request, hands the earlier picks to the adapter, and toggles a row's
 * selection on each tap. Pressing the add button sends the selected items back as the activity
 * result and closes the screen.
 */
package com.ixlevel.work.fangandengji.gongjian;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixlevel.base.BaseActivity;
import com.ixlevel.base.BaseApplication;
import com.ixlevel.base.OnCompleteListener;
import com.ixlevel.utils.ToastUtils;
import com.ixlevel.widget.XListView;
import com.ixlevel.work.fangandengji.adapter.IdTextSelectAdapter;
import com.ixlevel.work.fangandengji.domain.IDText;
import com.ixlevel.work.khda.api.KhdaApi;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.litepal.R;

import xin.lsxjh.baselibrary.response.BaseResponse;
import xin.lsxjh.baselibrary.response.BaseResponseCallBack;

/**
 * 选择经销商
 */
public class JingXiaoShangSelectActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    private RelativeLayout titleLayout;
    private RelativeLayout searchBar;
    private TextView titleText;
    private Button addButton;
    private XListView listView;
    private LinearLayout buttonLayout;
    private Button confirmButton;
    private Button submitButton;
    private Button cancelButton;

    private String regionId;
    private IdTextSelectAdapter adapter;

    /**
     * Besides looking up views, this fixes the title and turns off the search bar and both pull
     * gestures, since the list is fetched once without paging.
     */
    private void findViews() {
        titleLayout = findViewById(R.id.title);

        searchBar = findViewById(com.hyphenate.easeui.R.id.search_bar_view);
        titleText = findViewById(com.ixlevel.fenjiugongjian.R.id.title_tv);
        addButton = findViewById(com.ixlevel.fenjiugongjian.R.id.btn_add);

        listView = findViewById(com.ixlevel.fenjiugongjian.R.id.listview);

        buttonLayout = findViewById(com.ixlevel.fenjiugongjian.R.id.ll_btns);
        confirmButton = findViewById(com.ixlevel.fenjiugongjian.R.id.btn_qx);
        submitButton = findViewById(com.ixlevel.fenjiugongjian.R.id.btn_fx);
        cancelButton = findViewById(com.ixlevel.fenjiugongjian.R.id.btn_cancel);

        titleText.setText("经销商");
        searchBar.setVisibility(View.GONE);
        listView.setPullLoadEnable(false);
        listView.setPullRefreshEnable(false);
    }


    /**
     * 启动当前Activity
     */
    public static void start(Activity activity, String regionId, List<IDText> items, int requestCode) {
        Intent intent = new Intent(activity, JingXiaoShangSelectActivity.class);
        intent.putExtra("bkscid", regionId);
        if (items != null && !items.isEmpty()) {
            intent.putExtra("select", new ArrayList<>(items));
        }
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void setupDefaults() {
        regionId = getIntent().getStringExtra("bkscid");
        // The cast relies on start having stored an ArrayList under "select".
        ArrayList<IDText> items = (ArrayList<IDText>) getIntent().getSerializableExtra("select");
        // Without a region nothing can be fetched, so the screen closes at once. The return skips
        // creating the adapter and sending the request.
        if (TextUtils.isEmpty(regionId)) {
            ToastUtils.showToast(getApplicationContext(), "区域不能为空！");
            closeActivity();
            return;
        }
        adapter = new IdTextSelectAdapter(null, this);
        adapter.addSelected(items);
        listView.setAdapter(adapter);
        // 加载经销商
        loadJingXiaoShangs(this::onLoadFinished);
    }

    /**
     * Closes the dialog whether or not the load succeeded; on failure the callback has already
     * shown a toast.
     */
    private void onLoadFinished(boolean success) {
        dismissProgress();
    }

    /**
     * Every path through the callback calls the listener when one is given, so with onLoadFinished
     * passed in, the progress dialog shown here is dismissed on success, server error and failure
     * alike.
     */
    private void loadJingXiaoShangs(OnCompleteListener listener) {
        showProgress("正在加载经销商");
        KhdaApi.fetchAgents(BaseApplication.getInstance().getCurrentUsername(), regionId, new BaseResponseCallBack<List<IDText>>() {
            @Override
            public void onSuccess(BaseResponse<List<IDText>> response) {
                if (response.isSuccess()) {
                    // Replaces the rows with the full list for the region.
                    adapter.setItems(response.getData());
                    if (listener != null) {
                        listener.onComplete(true);
                    }
                } else {
                    ToastUtils.showToast(getApplicationContext(), "获取数据失败！" + response.getMsg());
                    if (listener != null) {
                        listener.onComplete(false);
                    }
                }
            }

            @Override
            public void onFail(int code, String msg) {
                ToastUtils.showToast(getApplicationContext(), "获取数据失败！" + code);
                if (listener != null) {
                    listener.onComplete(false);
                }
            }
        });
    }

    @Override
    protected void loadData() {
        listView.setOnItemClickListener(this);
        // The add button, not the other buttons found in findViews, is what confirms the selection
        // and returns the result.
        addButton.setOnClickListener(this::onConfirmClick);
    }

    private void onConfirmClick(View view) {
        collectResult();
    }

    /**
     * The selection is copied into an ArrayList so it can travel as a Serializable extra under
     * "data". RESULT_OK is set before the screen closes so the caller receives it.
     */
    private void collectResult() {
        Collection<IDText> items = adapter.getSelectedItems();
        Intent intent = new Intent();
        intent.putExtra("data", new ArrayList<>(items));
        setResult(Activity.RESULT_OK, intent);
        closeActivity();
    }

    @Override
    protected void bindListeners() {
        findViews();
    }

    @Override
    protected void initViews() {
        setContentView(com.ixlevel.fenjiugongjian.R.layout.khda_select_chanpin_layout);
    }

    @Override
    public void onClick(View view) {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The list position is one ahead of the adapter index, so tapping position 1 toggles item
        // 0.
        adapter.toggleSelected(position - 1);
    }
}
