package com.ixlevel.work.fangandengji.gongjian;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.ixlevel.base.BaseActivity;
import com.ixlevel.chat.adapter.FragmentViewPagerAdapter;
import com.ixlevel.fenjiugongjian.R;
import com.ixlevel.utils.WorkUnreadCinfigUtils;
import com.ixlevel.widget.JTitleBar;
import com.ixlevel.work.fangandengji.gongjian.fragment.ChouChaJiluFragment;
import com.ixlevel.work.fangandengji.gongjian.fragment.ChouChaListFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 督导抽查主页面
 */
public class ChouChaMainActivity extends BaseActivity implements ViewPager.OnPageChangeListener {

    private JTitleBar titleBar;

    private LinearLayout titleBarLayout;

    private Button applyButton;

    private Button approvalButton;

    private ViewPager viewPager;

    private ChouChaListFragment listFragment;

    private ChouChaJiluFragment recordFragment;

    private List<Fragment> fragments = new ArrayList<Fragment>();

    private WorkUnreadCinfigUtils unreadUtils;

    private boolean openApproval = false;

    private int type = 100;

    /**
     * 启动抽查主页面
     */
    public static void start(Context context, int type) {
        Intent starter = new Intent(context, ChouChaMainActivity.class);
        starter.putExtra("type", type);
        context.startActivity(starter);
    }

    public static void startWithApproval(Context context, int type, boolean openShenPi) {
        Intent starter = new Intent(context, ChouChaMainActivity.class);
        starter.putExtra("type", type);
        starter.putExtra("openShenPi", openShenPi);
        starter.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(starter);
    }

    private void findViews() {
        titleBar = findViewById(R.id.title_bar);
        titleBarLayout = findViewById(R.id.ll_title_bar);
        applyButton = findViewById(R.id.btn_shenqing);
        approvalButton = findViewById(R.id.btn_shenpi);
        viewPager = findViewById(R.id.viewpager);
        titleBar.setTitle("督导抽查");
        applyButton.setText("抽查");
        approvalButton.setText("抽查记录");
    }

    /**
     * 初始化默认值
     */
    @Override
    protected void setupDefaults() {
        openApproval = getIntent().getBooleanExtra("openShenPi", false);
        type = getIntent().getIntExtra("type", 100);

        listFragment = ChouChaListFragment.newInstance(type);
        recordFragment = ChouChaJiluFragment.newInstance(type);
        fragments.add(listFragment);
        fragments.add(recordFragment);
        viewPager.setAdapter(new FragmentViewPagerAdapter(getSupportFragmentManager(), fragments));
        applyButton.setSelected(true);
        if (openApproval) {
            if (fragments.size() >= 2) {
                viewPager.setCurrentItem(1);
            }
        }
        unreadUtils = WorkUnreadCinfigUtils.getInstance(getApplicationContext());
        clearUnreadCounts();
    }

    private void clearUnreadCounts() {
        synchronized (WorkUnreadCinfigUtils.class) {
            if (type == 100) {
                int passUnreadCount = unreadUtils.getCount("ddhxgzjlbpassApplication_gj");
                int outUnreadCount = unreadUtils.getCount("ddhxgzjlboutApplication_gj");
                int totalCount = passUnreadCount + outUnreadCount;
                unreadUtils.decrementBy("push_unread_count_dudao_hexiao", totalCount);
                unreadUtils.decrementBy("push_unread_count_du_dao_chou_cha_all", totalCount);
                unreadUtils.decrementBy("ddhxgzjlbpassApplication_gj", passUnreadCount);
                unreadUtils.decrementBy("ddhxgzjlboutApplication_gj", outUnreadCount);
            } else if (type == 101) {
                int passUnreadCount = unreadUtils.getCount("whzdgzjlbpassApplication");
                int outUnreadCount = unreadUtils.getCount("whzdgzjlboutApplication");
                int totalCount = passUnreadCount + outUnreadCount;
                unreadUtils.decrementBy("push_unread_count_dudao_hexiao", totalCount);
                unreadUtils.decrementBy("push_unread_count_du_dao_chou_cha_all", totalCount);
                unreadUtils.decrementBy("whzdgzjlbpassApplication", passUnreadCount);
                unreadUtils.decrementBy("whzdgzjlboutApplication", outUnreadCount);
            } else if (type == 102) {
                int passUnreadCount = unreadUtils.getCount("qhc_gzjlbpassApplication");
                int outUnreadCount = unreadUtils.getCount("qhc_gzjlboutApplication");
                int totalCount = passUnreadCount + outUnreadCount;
                unreadUtils.decrementBy("push_unread_count_dudao_hexiao", totalCount);
                unreadUtils.decrementBy("push_unread_count_du_dao_chou_cha_all", totalCount);
                unreadUtils.decrementBy("qhc_gzjlbpassApplication", passUnreadCount);
                unreadUtils.decrementBy("qhc_gzjlboutApplication", outUnreadCount);
            } else if (type == 103) {
                int passUnreadCount = unreadUtils.getCount("dtfagzjlbpassApplication");
                int outUnreadCount = unreadUtils.getCount("dtfagzjlboutApplication");
                int totalCount = passUnreadCount + outUnreadCount;
                unreadUtils.decrementBy("push_unread_count_dudao_hexiao", totalCount);
                unreadUtils.decrementBy("push_unread_count_du_dao_chou_cha_all", totalCount);
                unreadUtils.decrementBy("dtfagzjlbpassApplication", passUnreadCount);
                unreadUtils.decrementBy("dtfagzjlboutApplication", outUnreadCount);
            } else if (type == 104) {
                int passUnreadCount = unreadUtils.getCount("qh25_gzjlbpassApplication");
                int outUnreadCount = unreadUtils.getCount("qh25_gzjlboutApplication");
                int totalCount = passUnreadCount + outUnreadCount;
                unreadUtils.decrementBy("push_unread_count_dudao_hexiao", totalCount);
                unreadUtils.decrementBy("push_unread_count_du_dao_chou_cha_all", totalCount);
                unreadUtils.decrementBy("qh25_gzjlbpassApplication", passUnreadCount);
                unreadUtils.decrementBy("qh25_gzjlboutApplication", outUnreadCount);
            }else if (type == 105) {
                int passUnreadCount = unreadUtils.getCount("cy_gzjlbpassApplication");
                int outUnreadCount = unreadUtils.getCount("cy_gzjlboutApplication");
                int totalCount = passUnreadCount + outUnreadCount;
                unreadUtils.decrementBy("push_unread_count_dudao_hexiao", totalCount);
                unreadUtils.decrementBy("push_unread_count_du_dao_chou_cha_all", totalCount);
                unreadUtils.decrementBy("cy_gzjlbpassApplication", passUnreadCount);
                unreadUtils.decrementBy("cy_gzjlboutApplication", outUnreadCount);
            }
        }
    }

    private void onTitleBarBack(View view) {
        closeActivity();
    }

    @Override
    protected void loadData() {
        titleBar.setLeftClickListener(this::onTitleBarBack);
        viewPager.addOnPageChangeListener(this);
        applyButton.setOnClickListener(this::onApplyClick);
        approvalButton.setOnClickListener(this::onApprovalClick);
    }

    @Override
    public void onClick(View v) {

    }

    private void onApplyClick(View view) {
        viewPager.setCurrentItem(0);
    }

    private void onApprovalClick(View view) {
        viewPager.setCurrentItem(1);
    }

    @Override
    protected void bindListeners() {
        findViews();
    }

    @Override
    protected void initViews() {
        setContentView(R.layout.hexiao_main_layout);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        switch (position) {
            case 0:
                applyButton.setSelected(true);
                approvalButton.setSelected(false);
                break;
            case 1:
                applyButton.setSelected(false);
                approvalButton.setSelected(true);
                break;
        }
    }


    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (RESULT_OK != resultCode) {
            return;
        }
        if (1000 == requestCode) {
            if (null == listFragment || listFragment.isDetached()) {
                return;
            }
            listFragment.onRefresh();
            if (null == recordFragment || recordFragment.isDetached()) {
                return;
            }
            recordFragment.onRefresh();
        }
    }
}
