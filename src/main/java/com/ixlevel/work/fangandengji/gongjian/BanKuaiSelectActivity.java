/*
 * Lets the user pick any number of board-market entries for one region and hands the picks back to
 * the calling screen. A caller launches it through start with the region code and any earlier
 * picks. setupDefaults reads those extras, registers the earlier picks as selected in the adapter
 * and fetches the region's entries from KhdaApi into that same adapter. Row taps toggle selection
 * in the adapter, and the add button packs the selected items into the result Intent under "data"
 * with RESULT_OK, then closes.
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

public class BanKuaiSelectActivity  extends BaseActivity implements AdapterView.OnItemClickListener {

    private RelativeLayout titleLayout;
    private RelativeLayout searchBarView;
    private TextView titleText;
    private Button addButton;
    private XListView listView;
    private Button qxButton;
    private Button fxButton;
    private Button cancelButton;
    private LinearLayout buttonLayout;

    private String bkscId;//区域的编码
    private IdTextSelectAdapter adapter;

    /**
     * Earlier picks are copied into an ArrayList so they travel as a Serializable extra. A null or
     * empty list adds no "select" extra at all, so the activity then reads null for it.
     */
    public static void start(Activity activity, String bkID, List<IDText> select, int requestCode) {
        Intent intent = new Intent(activity, BanKuaiSelectActivity.class);
        intent.putExtra("bkscid", bkID);
        if (select != null && !select.isEmpty()) {
            intent.putExtra("select", new ArrayList<IDText>(select));
        }
        activity.startActivityForResult(intent, requestCode);
    }

    private void findViews() {
        titleLayout = findViewById(R.id.title);
        searchBarView = findViewById(com.hyphenate.easeui.R.id.search_bar_view);
        titleText = findViewById(com.ixlevel.fenjiugongjian.R.id.title_tv);
        addButton = findViewById(com.ixlevel.fenjiugongjian.R.id.btn_add);
        listView = findViewById(com.ixlevel.fenjiugongjian.R.id.listview);
        buttonLayout = findViewById(com.ixlevel.fenjiugongjian.R.id.ll_btns);
        qxButton = findViewById(com.ixlevel.fenjiugongjian.R.id.btn_qx);
        fxButton = findViewById(com.ixlevel.fenjiugongjian.R.id.btn_fx);
        cancelButton = findViewById(com.ixlevel.fenjiugongjian.R.id.btn_cancel);

        titleText.setText("板块市场");
        searchBarView.setVisibility(View.GONE);

        listView.setPullLoadEnable(false);
        listView.setPullRefreshEnable(false);
    }

    @Override
    protected void setupDefaults() {
        bkscId = getIntent().getStringExtra("bkscid");
        ArrayList<IDText> select = (ArrayList<IDText>) getIntent().getSerializableExtra("select");

        // Without a region code there is nothing to query, so the screen closes before the adapter
        // is created and no request is sent.
        if (TextUtils.isEmpty(bkscId)) {
            ToastUtils.show(getApplicationContext(), "区域不能为空！");
            closeActivity();
            return;
        }

        // Relies on findViews having already assigned listView. The adapter starts with no items,
        // and the earlier picks are registered before the network entries arrive.
        adapter = new IdTextSelectAdapter(null, this);
        adapter.addSelected(select);
        listView.setAdapter(adapter);

        loadBanKuai(bkscId);
    }

    private void loadBanKuai(String bkscId) {
        showProgress("正在加载板块数据");
        KhdaApi.fetchBkscList(BaseApplication.getInstance().getCurrentUsername(), bkscId, new BaseResponseCallBack<List<IDText>>() {
            @Override
            public void onSuccess(BaseResponse<List<IDText>> response) {
                // A failed response whose message is the no-matching-records text counts as an
                // empty result rather than an error, so no toast is shown. On every success
                // callback the returned data replaces the adapter's items and the progress dialog
                // is closed.
                if (!response.isSuccess() && !"没有符合条件的记录！".equals(response.getMsg())) {
                    ToastUtils.show(getApplicationContext(), response.getMsg());
                }
                adapter.setItems(response.getData());
                dismissProgress();
            }

            @Override
            public void onFail(int code, String message) {
                // On a transport failure the list keeps whatever items it had, which is none on
                // the first load; only the dialog is dismissed.
                ToastUtils.show(getApplicationContext(), "获取数据失败" + message);
                dismissProgress();
            }
        });
    }

    @Override
    public void onClick(View view) {

    }

    @Override
    protected void loadData() {
        // Both listeners act on the adapter created in setupDefaults.
        listView.setOnItemClickListener(this);
        addButton.setOnClickListener(this::onAddClick);
    }

    private void onAddClick(View v) {
        returnSelection();
    }

    /**
     * If getSelectedItems yields an empty collection, the caller still gets RESULT_OK with an
     * empty list under "data".
     */
    private void returnSelection() {
        Collection<IDText> products = adapter.getSelectedItems();
        Intent data = new Intent();
        data.putExtra("data", new ArrayList<IDText>(products));
        setResult(RESULT_OK, data);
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
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // List positions are shifted down by one before they reach the adapter, so list position 1
        // toggles adapter item 0 and the row at list position 0 is never treated as an entry.
        adapter.toggleSelected(position - 1);
    }
}
