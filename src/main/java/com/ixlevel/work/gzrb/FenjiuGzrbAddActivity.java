/*
 * Builds the daily report entry form; its single network call fills only the plan section.
 * setupDefaults posts the current username and expects a JSON array of objects that each have a
 * name field. For each object it inflates a row, puts the name in the row's title and appends the
 * row to the plan container. The name and the row's edit box are kept at the same index in two
 * parallel arrays. bindListeners looks up the views and loadData registers this activity as their
 * click listener, so bindListeners must come first.
 */
package com.ixlevel.work.gzrb;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixlevel.base.BaseActivity;
import com.ixlevel.base.BaseApplication;
import com.ixlevel.fenjiugongjian.R;
import com.ixlevel.utils.NetworkUtils;
import com.ixlevel.utils.ToastUtils;
import com.ixlevel.widget.ExpandGridView;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 工作日报添加界面
 */
@Deprecated
public class FenjiuGzrbAddActivity extends BaseActivity {
    private TextView titleView,// 标题
            bfzsView,// 拜访家数
            bfzscView,// 拜访总时长
            cyhdblView,// 参与活动比例
            zjPzButton,// 总结拍照按钮
            jhPzButton,// 计划工作拍照按钮
            dateView;// 日期
    private Button sendButton;// 发送
    private EditText todayConclusionEdit;// 今日总结
    private ExpandGridView zjImageGrid,// 总结图片列表
            jhImageGrid;// 计划图片列表
    private LinearLayout gzjhLayout;// 工作计划界面
    private RelativeLayout khbfLayout,// 客户拜访点击
            jhlLayout,// 进货量点击界面
            xslLayout,// 销售量点击界面
            kclLayout;// 库存量点击界面

    /**
     * Edit box of each inflated plan row, so contentEdits[i] holds the text entered for
     * itemNames[i].
     */
    private EditText[] contentEdits;

    /**
     * Item names from the server response, in array order.
     */
    private String[] itemNames;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_khbf:
                break;
        }
    }

    @Override
    protected void setupDefaults() {
        RequestParams params = new RequestParams();
        params.put("login", BaseApplication.getInstance().getCurrentUsername());
        // The username under the login key is the only parameter; the request path comes from the
        // get_gzrb_jh_sj string resource.
        NetworkUtils.getAsyncClient().post("http://server.example:8090" + getString(R.string.get_gzrb_jh_sj), params, new AsyncHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
                // onStart shows the dialog and onFinish dismisses it, so the dialog closes after
                // success and after failure.
                showProgress("正在加载数据...");
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    // The body is decoded as UTF-8; an empty body adds no rows and leaves both
                    // arrays untouched.
                    String response = new String(responseBody, "UTF-8");
                    if (!TextUtils.isEmpty(response)) {
                        JSONArray jsonArray = new JSONArray(response);
                        // Both arrays are created only while still null, so their length is fixed
                        // by the first non-empty response.
                        if (itemNames == null) {
                            itemNames = new String[jsonArray.length()];
                        }
                        if (contentEdits == null) {
                            contentEdits = new EditText[jsonArray.length()];
                        }
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = (JSONObject) jsonArray.get(i);
                            String itemName = jsonObject.getString("name");
                            itemNames[i] = itemName;
                            // Inflated without a parent, so the row's root layout attributes are
                            // dropped and addView gives it LinearLayout default params.
                            View item = getLayoutInflater().inflate(R.layout.gzrb_add_zj_view_layout, null);
                            // This tv_date lookup runs inside the new row, so it finds the row's
                            // own title view, not the activity's date view.
                            TextView tvTitle = (TextView) item.findViewById(R.id.tv_date);
                            tvTitle.setText(itemName);
                            EditText editText = (EditText) item.findViewById(R.id.et_content);
                            contentEdits[i] = editText;
                            gzjhLayout.addView(item);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // The HTTP status code is appended to the message so the failing reply can be told
                // apart.
                ToastUtils.show(getApplicationContext(), "获取数据失败..." + statusCode);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                dismissProgress();
            }
        });
    }

    @Override
    protected void loadData() {
        // 发送按钮
        sendButton.setOnClickListener(this);
        // 客户拜访
        khbfLayout.setOnClickListener(this);
        // 进货量
        jhlLayout.setOnClickListener(this);
        // 销售量
        xslLayout.setOnClickListener(this);
        // 库存量
        kclLayout.setOnClickListener(this);
        // 今日总结项 拍照
        zjPzButton.setOnClickListener(this);
        // 工作计划 拍照
        jhPzButton.setOnClickListener(this);
        // 日期
        dateView.setOnClickListener(this);
    }

    @Override
    protected void bindListeners() {
        titleView = (TextView) findViewById(R.id.tv_title);
        sendButton = (Button) findViewById(R.id.btn_send);
        bfzsView = (TextView) findViewById(R.id.tv_bfzs);
        bfzscView = (TextView) findViewById(R.id.tv_bfzsc);
        cyhdblView = (TextView) findViewById(R.id.tv_cyhdbl);
        khbfLayout = (RelativeLayout) findViewById(R.id.rl_khbf);
        jhlLayout = (RelativeLayout) findViewById(R.id.rl_jhl);
        xslLayout = (RelativeLayout) findViewById(R.id.rl_xsl);
        kclLayout = (RelativeLayout) findViewById(R.id.rl_kcl);
        todayConclusionEdit = (EditText) findViewById(R.id.et_today_conclusion);
        zjPzButton = (TextView) findViewById(R.id.btn_zj_pz);
        zjImageGrid = (ExpandGridView) findViewById(R.id.egv_zj_img);
        gzjhLayout = (LinearLayout) findViewById(R.id.ll_gzjh);
        jhPzButton = (TextView) findViewById(R.id.btn_jh_pz);
        jhImageGrid = (ExpandGridView) findViewById(R.id.egv_jh_img);
        dateView = (TextView) findViewById(R.id.tv_date);
    }

    @Override
    protected void initViews() {
        setContentView(R.layout.fenjiu_add_gzrb_layout);
    }
}
