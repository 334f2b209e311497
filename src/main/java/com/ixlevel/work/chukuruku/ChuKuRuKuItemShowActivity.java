/*
 * Shows one stock in/out record passed in by the list screen: a header with the record's crkdh,
 * crksj and bz values above a ListView of detail rows fetched from the server. setupDefaults reads
 * the Serializable "data" extra, sets the title from its type, adds the header, then requests the
 * details using the record's crkid and type. The callback attaches a ChuRuKuMxAdapter on success.
 * titleView and listView are assigned in bindListeners and the layout in initViews, so both must
 * have run before setupDefaults.
 */
package com.ixlevel.work.chukuruku;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ixlevel.base.BaseActivity;
import com.ixlevel.base.BaseApplication;
import com.ixlevel.base.DataCallback;
import com.ixlevel.domain.RequestVo;
import com.ixlevel.fenjiugongjian.R;
import com.ixlevel.utils.ToastUtils;
import com.ixlevel.work.chukuruku.adapter.ChuRuKuMxAdapter;
import com.ixlevel.work.chukuruku.parser.ChuRuKuMxParser;
import com.ixlevel.work.chukuruku.domain.ChuKuRuKuVo;
import com.ixlevel.work.chukuruku.domain.ChuRuKuMxVo;
import com.loopj.android.http.RequestParams;

import java.util.List;

/**
 * 出入库详情Activity
 */
public class ChuKuRuKuItemShowActivity extends BaseActivity {

    private TextView titleView;

    private ListView listView;
    private ChuRuKuMxAdapter adapter;

    /**
     * Null until setupDefaults reads the extra. addHeader and loadDetailList dereference it, so
     * they run only after the null check passes.
     */
    private ChuKuRuKuVo.Data data = null;

    @Override
    protected void setupDefaults() {
        data = (ChuKuRuKuVo.Data) getIntent().getSerializableExtra("data");
        if (data == null) {
            ToastUtils.showToast(getApplicationContext(), "对象未找到！");
            return;
        }
        // Only "rk" selects the 入库 title; any other type value, including null, shows 出库.
        if ("rk".equals(data.getType())) {
            titleView.setText("入库详情");
        } else {
            titleView.setText("出库详情");
        }
        addHeader();
        loadDetailList();
    }

    private void addHeader() {
        View headerView = getLayoutInflater().inflate(R.layout.cuku_ruku_item_show_header_layout, null);
        TextView crkdhText = (TextView) headerView.findViewById(R.id.tv_crkdh);
        TextView crksjText = (TextView) headerView.findViewById(R.id.tv_crksj);
        TextView bzText = (TextView) headerView.findViewById(R.id.tv_bz);
        crkdhText.setText("出入库单号：" + data.getCrkdh());
        crksjText.setText("出入库时间：" + data.getCrksj());
        bzText.setText("备注：" + data.getBz());
        // The header is added before the detail adapter is attached in processData, so the header
        // row sits above the detail rows once they arrive.
        listView.addHeaderView(headerView);
        listView.setAdapter(null);
    }

    private void loadDetailList() {
        RequestParams params = new RequestParams();
        params.put("login", BaseApplication.getInstance().getCurrentUsername());
        params.put("crkid", data.getCrkid());
        params.put("type", data.getType());
        // Sends the user name and the record's crkid and type. ChuRuKuMxParser builds the List
        // that processData casts, and the progress dialog with this text stays up until
        // dismissProgress.
        requestData(new RequestVo(getString(R.string.get_crkmx), params, new ChuRuKuMxParser()), new DataCallback() {

            @Override
            public void processData(Object result, int resultCode) {
                List<ChuRuKuMxVo> list = (List<ChuRuKuMxVo>) result;
                // -3 is handled the same way as a successful result
                if (resultCode == 1 || resultCode == -3) {
                    adapter = new ChuRuKuMxAdapter(context, list);
                    listView.setAdapter(adapter);
                    dismissProgress();
                    return;
                }
                // Each non-success branch dismisses the dialog and leaves only the header showing;
                // -2 and -4 also show a toast.
                switch (resultCode) {
                    case -2:
                        ToastUtils.showToast(getApplicationContext(), "获取数据失败");
                        dismissProgress();
                        break;
                    case -4:
                        ToastUtils.showToast(getApplicationContext(), "您的手机没有注册，请注册后使用！");
                        dismissProgress();
                        break;
                    default:
                        dismissProgress();
                        break;
                }
            }
        }, true, "正在加载数据...");
    }

    @Override
    protected void bindListeners() {
        titleView = (TextView) findViewById(R.id.tv_title);
        listView = (ListView) findViewById(R.id.listview);
    }

    @Override
    protected void initViews() {
        setContentView(R.layout.chuku_ruku_item_show_layout);
    }

    @Override
    protected void loadData() {
    }

    @Override
    public void onClick(View v) {

    }
}
