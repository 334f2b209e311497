/*
 * Lists the user's request types, built from the children of the 申请 feature and kept only when
 * typeOf maps the title to a list type; tapping a row opens FenjiuQingJiaMainActivity with that
 * type. setupDefaults finds the feature once and caches it in a static field, fills items, clears
 * the request unread count and sets the adapter.
 */
package com.ixlevel.work.shenqing;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.ixlevel.base.BaseActivity;
import com.ixlevel.base.BaseApplication;
import com.ixlevel.fenjiugongjian.R;
import com.ixlevel.utils.WorkUnreadCinfigUtils;
import com.ixlevel.work.domain.FeaturesVo;
import com.ixlevel.work.shenqing.adapter.ShenQingAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 我的申请：列出“申请”功能点的子功能，点击打开对应类型的申请列表
 */
public class FenjiuShenQingMainActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    /**
     * Static, so once found it is reused by every later instance and never looked up again while
     * the process lives.
     */
    public static FeaturesVo shenQingFeature; //申请系统的功能菜单
    private ArrayList<HashMap<String, String>> items = new ArrayList<HashMap<String, String>>();
    private ListView listView;

    /**
     * 子功能名称对应申请列表的类型，没有对应类型的返回 -1
     */
    static int typeOf(String title) {
        // A switch on a null String throws NullPointerException, so callers must pass a non-null
        // title; no title maps to type 4.
        switch (title) {
            case "请假申请": return 0;
            case "事项申请": return 1;
            case "费用申请": return 2;
            case "货款申请": return 3;
            case "价格申请": return 5;
            case "出差申请": return 6;
            default: return -1;
        }
    }

    @Override
    protected void initViews() {
        setContentView(R.layout.fenjiu_shenqing_main_layout);
    }

    @Override
    protected void bindListeners() {
        ((Button) findViewById(R.id.btn_add)).setVisibility(View.GONE);
        ((TextView) findViewById(R.id.tv_title)).setText("我的申请");
        listView = (ListView) findViewById(R.id.listview);
    }

    @Override
    protected void loadData() {
        listView.setOnItemClickListener(this);
    }

    @Override
    protected void setupDefaults() {
        // The loop does not stop at the first match, so if several features are named 申请 the last
        // one is kept.
        if (shenQingFeature == null && BaseApplication.getInstance().getFeatures() != null) {
            for (FeaturesVo vo : BaseApplication.getInstance().getFeatures()) {
                if ("申请".equals(vo.getFeature())) {
                    shenQingFeature = vo;
                }
            }
        }
        List<FeaturesVo> children = shenQingFeature == null ? null : shenQingFeature.getChildren();
        if (children != null) {
            for (FeaturesVo vo : children) {
                // Children without a known type are left out, so every row in items maps to a type
                // of 0 or more.
                if (typeOf(vo.getFeature()) < 0) {
                    continue;
                }
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("title", vo.getFeature());
                map.put("message", "提交" + vo.getFeature() + "，查看审批进度");
                // Every row starts with an unread number of 0; nothing here sets another value.
                map.put("unread_number", "0");
                items.add(map);
            }
        }
        // 进入申请菜单即视为已读
        WorkUnreadCinfigUtils.getInstance(getApplicationContext()).removeCount("push_unread_count_shen_qing");
        listView.setAdapter(new ShenQingAdapter(context, items));
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Relies on the adapter listing items in the same order, so position indexes the tapped
        // row.
        String title = items.get(position).get("title");
        // For example, tapping 出差申请 passes type 6.
        startActivity(new Intent(context, FenjiuQingJiaMainActivity.class).putExtra("type", typeOf(title)));
    }

    @Override
    public void onClick(View v) {
    }
}
