/*
 * Fetches the photos already submitted for one record and lists them. setupDefaults reads the
 * record from the "data" extra, closing the screen when it is absent, then requests the
 * cc_getPhoto action for its ccsqId. ChuChaiQianDaoParser turns the response into ChuChaiQianDaoVo
 * items, which handleResult hands to a ChuChaiQianDaoAdapter. The views are looked up in
 * bindListeners, which must have run before the callback fills listView.
 */
package com.ixlevel.work.shenqing;

import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixlevel.base.BaseActivity;
import com.ixlevel.base.BaseApplication;
import com.ixlevel.base.DataCallback;
import com.ixlevel.domain.RequestVo;
import com.ixlevel.utils.ToastUtils;
import com.ixlevel.work.shenqing.adapter.ChuChaiQianDaoAdapter;
import com.ixlevel.work.shenqing.domain.ChuChaiListVo;
import com.ixlevel.work.shenqing.domain.ChuChaiQianDaoVo;
import com.ixlevel.work.shenqing.parser.ChuChaiQianDaoParser;
import com.loopj.android.http.RequestParams;

import java.util.List;

import org.litepal.R;

/**
 * 外出考勤-签到列表
 */
public class ChuChaiQianDaoListActivity extends BaseActivity {
    private RelativeLayout titleLayout;
    private TextView titleText;
    private ListView listView;
    private ChuChaiQianDaoAdapter adapter;

    private ChuChaiListVo.DataBean listData;

    private void findViews() {
        titleLayout = (RelativeLayout) findViewById(R.id.title);
        titleText = (TextView) findViewById(com.ixlevel.fenjiugongjian.R.id.title_tv);
        listView = (ListView) findViewById(com.ixlevel.fenjiugongjian.R.id.listview);
    }


    @Override
    protected void bindListeners() {
        findViews();

    }

    @Override
    protected void initViews() {
        setContentView(com.ixlevel.fenjiugongjian.R.layout.chuchai_qiandao_list_layout);
    }

    /**
     * Nothing to do here; the request is made in setupDefaults.
     */
    @Override
    protected void loadData() {

    }

    @Override
    public void onClick(View v) {

    }


    @Override
    protected void setupDefaults() {
        // Without the record there is no ccsqId to query, so the activity finishes and no request
        // is sent.
        listData = (ChuChaiListVo.DataBean) getIntent().getSerializableExtra("data");
        if (listData == null) {
            ToastUtils.showToast(getApplicationContext(), "对象未找到！");
            finish();
            return;
        }

        RequestParams params = new RequestParams();
        params.put("action", "cc_getPhoto");
        params.put("msid", BaseApplication.getInstance().getCurrentUsername());
        params.put("ccsqId", listData.getCcsqId());

        RequestVo requestVo = new RequestVo("/Platform/Mobile/Application_Approval.ashx", params, ChuChaiQianDaoParser.getInstance());
        requestData(requestVo, new DataCallback() {

            @Override
            public void processData(Object result, int resultCode) {
                // The unchecked cast assumes the parser returns a List of ChuChaiQianDaoVo.
                handleResult((List<ChuChaiQianDaoVo>) result, resultCode);
            }

            public void handleResult(List<ChuChaiQianDaoVo> result, int resultCode) {
                switch (resultCode) {
                    // Codes 1 and -3 both show whatever list was returned; a null list leaves the
                    // view empty, and every branch closes the progress dialog.
                    case 1:
                    case -3:
                        if (result != null) {
                            adapter = new ChuChaiQianDaoAdapter(result, context);
                            listView.setAdapter(adapter);
                        }
                        dismissProgress();
                        break;
                    // -2 and -4 each show their own error toast; any other code closes the dialog
                    // without a message.
                    case -2:
                        ToastUtils.showToast(getApplicationContext(), "获取数据失败！");
                        dismissProgress();
                        break;
                    case -4:
                        ToastUtils.showToast(getApplicationContext(), "您的手机未注册！请注册后使用！");
                        dismissProgress();
                        break;
                    default:
                        dismissProgress();
                        break;
                }
            }

        }, true, "正在加载数据...");

    }
}
