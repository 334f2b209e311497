package com.ixlevel.work.shenpi;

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

public class FenjiuShenPiMainActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    public static FeaturesVo approvalFeature; //审批系统的功能菜单
    private String[] titles; //标题列表
    private String[] messages; //提示的消息
    private ArrayList<HashMap<String, String>> items;
    private Button addButton;
    private TextView titleView;
    private ListView listView;
    private ShenQingAdapter adapter;

    @Override
    protected void setupDefaults() {
        showProgress("正在处理数据...");
        if (approvalFeature == null){
            List<FeaturesVo> features = BaseApplication.getInstance().getFeatures();
            if (features != null){
                for (FeaturesVo vo : features){
                    if ("审批".equals(vo.getFeature())){
                        approvalFeature = vo;
                        break;
                    }
                }
            }
        }
        if (approvalFeature == null){
            dismissProgress();
            return;
        }
        List<FeaturesVo> children = approvalFeature.getChildren();
        if (children != null){
            items = new ArrayList<HashMap<String, String>>();
            titles = new String[children.size()];
            messages = new String[children.size()];
            int i = 0;
            WorkUnreadCinfigUtils workUtils = WorkUnreadCinfigUtils.getInstance(this.getApplicationContext());
            for (FeaturesVo vo : children){
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("title", vo.getFeature());
                if ("请假审批".equals(vo.getFeature())){
                    messages[i] = "审批请假申请";
                    int count = workUtils.getCount("push_unread_count_shen_qing_qing_jia");
                    map.put("message", "审批请假申请");
                    map.put("unread_number", "" + count);
                }else if ("事项审批".equals(vo.getFeature())){
                    messages[i] = "审批事项的申请";
                    int count = workUtils.getCount("push_unread_count_shen_qing_shi_xiang");
                    map.put("message", "审批事项的申请");
                    map.put("unread_number", "" + count);
                }else if ("费用审批".equals(vo.getFeature())){
                    messages[i] = "审批多个费用";
                    int count = workUtils.getCount("push_unread_count_shen_qing_fei_yong");
                    map.put("message", "审批多个费用");
                    map.put("unread_number", "" + count);
                }else if ("货款审批".equals(vo.getFeature())){
                    messages[i] = "审批多个货款";
                    int count = workUtils.getCount("push_unread_count_shen_qing_huo_kuan");
                    map.put("message", "审批多个货款");
                    map.put("unread_number", "" + count);
                }else if ("价格审批".equals(vo.getFeature())){
                    messages[i] = "审批多个价格";
                    int count = workUtils.getCount("push_unread_count_shen_qing_jia_ge");
                    map.put("message", "审批多个价格");
                    map.put("unread_number", "" + count);
                }else if ("出差审批".equals(vo.getFeature())){
                    messages[i] = "审批多个出差";
                    int count = workUtils.getCount("push_unread_count_shen_pi_chu_chai");
                    map.put("message", "审批多个出差");
                    map.put("unread_number", "" + count);
                }
                titles[i] = vo.getFeature();
                items.add(map);
                i++;
            }
        }
        dismissProgress();
        adapter = new ShenQingAdapter(context, items);
        listView.setAdapter(adapter);
    }

    @Override
    protected void loadData() {
        this.listView.setOnItemClickListener(this);
    }

    @Override
    protected void bindListeners() {
        addButton = (Button) findViewById(R.id.btn_add);
        addButton.setVisibility(View.GONE);
        listView = (ListView) findViewById(R.id.listview);
        titleView = (TextView) findViewById(R.id.tv_title);
        titleView.setText("我的审批");
    }

    @Override
    protected void initViews() {
        setContentView(R.layout.fenjiu_shenqing_main_layout);
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        HashMap<String, String> map = (HashMap<String, String>) parent.getItemAtPosition(position);
        String currentTitle = map.get("title");
        if (currentTitle.equals("请假审批")) {
            startActivity(new Intent(context, FenjiuShenPiListActivity.class).putExtra("type", 0));
            //请假审批的消息数量
            int count = WorkUnreadCinfigUtils.getInstance(this.getApplicationContext()).getCount("push_unread_count_shen_qing_qing_jia");
            WorkUnreadCinfigUtils.getInstance(this.getApplicationContext()).removeCount("push_unread_count_shen_qing_qing_jia");
            WorkUnreadCinfigUtils.getInstance(this.getApplicationContext()).decrementBy("push_unread_count_shen_pi", count);
            //将未读信息数量置为0
            items.get(position).put("unread_number", "0");
            adapter.notifyDataSetChanged();
        } else if (currentTitle.equals("事项审批")) {
            startActivity(new Intent(context, FenjiuShenPiListActivity.class).putExtra("type", 1));
            //事项审批的消息数量
            int count = WorkUnreadCinfigUtils.getInstance(this.getApplicationContext()).getCount("push_unread_count_shen_qing_shi_xiang");
            WorkUnreadCinfigUtils.getInstance(this.getApplicationContext()).removeCount("push_unread_count_shen_qing_shi_xiang");
            WorkUnreadCinfigUtils.getInstance(this.getApplicationContext()).decrementBy("push_unread_count_shen_pi", count);
            //将未读信息数量置为0
            items.get(position).put("unread_number", "0");
            adapter.notifyDataSetChanged();
        } else if (currentTitle.equals("费用审批")) {
            startActivity(new Intent(context, FenjiuShenPiListActivity.class).putExtra("type", 2));
            //费用审批的消息数量
            int count = WorkUnreadCinfigUtils.getInstance(this.getApplicationContext()).getCount("push_unread_count_shen_qing_fei_yong");
            WorkUnreadCinfigUtils.getInstance(this.getApplicationContext()).removeCount("push_unread_count_shen_qing_fei_yong");
            WorkUnreadCinfigUtils.getInstance(this.getApplicationContext()).decrementBy("push_unread_count_shen_pi", count);
            //将未读信息数量置为0
            items.get(position).put("unread_number", "0");
            adapter.notifyDataSetChanged();
        } else if (currentTitle.equals("货款审批")) {
            startActivity(new Intent(context, FenjiuShenPiListActivity.class).putExtra("type", 3));
            //货款审批的消息数量
            int count = WorkUnreadCinfigUtils.getInstance(this.getApplicationContext()).getCount("push_unread_count_shen_qing_huo_kuan");
            WorkUnreadCinfigUtils.getInstance(this.getApplicationContext()).removeCount("push_unread_count_shen_qing_huo_kuan");
            WorkUnreadCinfigUtils.getInstance(this.getApplicationContext()).decrementBy("push_unread_count_shen_pi", count);
            //将未读信息数量置为0
            items.get(position).put("unread_number", "0");
            adapter.notifyDataSetChanged();
        } else if (currentTitle.equals("价格审批")) {
            startActivity(new Intent(context, FenjiuShenPiListActivity.class).putExtra("type", 6));
            //价格审批的消息数量
            int count = WorkUnreadCinfigUtils.getInstance(this.getApplicationContext()).getCount("push_unread_count_shen_qing_jia_ge");
            WorkUnreadCinfigUtils.getInstance(this.getApplicationContext()).removeCount("push_unread_count_shen_qing_jia_ge");
            WorkUnreadCinfigUtils.getInstance(this.getApplicationContext()).decrementBy("push_unread_count_shen_pi", count);
            //将未读信息数量置为0
            items.get(position).put("unread_number", "0");
            adapter.notifyDataSetChanged();
        } else if (currentTitle.equals("出差审批")) {
            startActivity(new Intent(context, FenjiuShenPiListActivity.class).putExtra("type", 4));
            //出差审批的消息数量
            int count = WorkUnreadCinfigUtils.getInstance(this.getApplicationContext()).getCount("push_unread_count_shen_pi_chu_chai");
            WorkUnreadCinfigUtils.getInstance(this.getApplicationContext()).removeCount("push_unread_count_shen_pi_chu_chai");
            WorkUnreadCinfigUtils.getInstance(this.getApplicationContext()).decrementBy("push_unread_count_shen_pi", count);
            //将未读信息数量置为0
            items.get(position).put("unread_number", "0");
            adapter.notifyDataSetChanged();
        }
    }
}
