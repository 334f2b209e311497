/*
 * Shows two list fragments in a ViewPager for the type passed to start, with two buttons acting as
 * tabs. setupDefaults reads the type extra, which defaults to 100, and passes it to both
 * fragments. It adds them to the pager in a fixed order: index 0 is needSubListFragment and index
 * 1 is submittedListFragment. Button clicks move the pager, and onPageSelected updates the
 * buttons' selected state, so the highlight follows swipes as well as clicks. A RESULT_OK result
 * with request code 100 makes both fragments reload.
 */
package com.ixlevel.work.fangandengji.pinggubaogao;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;

import com.ixlevel.base.BaseActivity;
import com.ixlevel.chat.adapter.FragmentViewPagerAdapter;
import com.ixlevel.fenjiugongjian.R;
import com.ixlevel.widget.JTitleBar;

import java.util.ArrayList;
import java.util.List;

public class PingGuBaoGaoMainActivity extends BaseActivity
        implements ViewPager.OnPageChangeListener {

    /**
     * Intent key used by both start and setupDefaults, so the type only arrives if both use this
     * same key.
     */
    private static final String EXTRA_TYPE = "type";
    private JTitleBar titleBar;

    private Button applyButton;

    private Button approvalButton;

    private ViewPager viewPager;

    /**
     * Page order matters: the click handlers and onPageSelected assume index 0 and 1 are the two
     * fragments added in setupDefaults, in that order.
     */
    private List<Fragment> fragments = new ArrayList<>();

    private NeedSubListFragment needSubListFragment;
    private SubmittedListFragment submittedListFragment;
    private int type = 100;

    /**
     * The type reaches both fragments' arguments unchanged. If the extra is missing, setupDefaults
     * falls back to 100.
     */
    public static void start(Context context, int type) {
        Intent intent = new Intent(context, PingGuBaoGaoMainActivity.class);
        intent.putExtra(EXTRA_TYPE, type);
        context.startActivity(intent);
    }

    /**
     * The content view from initViews must already be inflated, or every lookup returns null.
     * setupDefaults and loadData both use the views found here.
     */
    private void findViews() {
        titleBar = (JTitleBar) this.findViewById(R.id.title_bar);
        applyButton = (Button) this.findViewById(R.id.btn_shenqing);
        approvalButton = (Button) this.findViewById(R.id.btn_shenpi);
        viewPager = (ViewPager) this.findViewById(R.id.viewpager);

        titleBar.setTitle("促销活动执行评估报告");
        applyButton.setText("申请");
        approvalButton.setText("已申请");
    }

    @Override
    protected void setupDefaults() {
        type = getIntent().getIntExtra(EXTRA_TYPE, 100);
        needSubListFragment = NeedSubListFragment.newInstance(type);
        submittedListFragment = SubmittedListFragment.newInstance(type);

        fragments.add(needSubListFragment);
        fragments.add(submittedListFragment);
        FragmentViewPagerAdapter adapter = new FragmentViewPagerAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(adapter);

        // Marks the first tab as active from the start, because onPageSelected only fires when the
        // page changes, not for the initial page.
        applyButton.setSelected(true);
    }

    @Override
    protected void loadData() {
        titleBar.setLeftClickListener(this::onBackClick);
        viewPager.addOnPageChangeListener(this);
        applyButton.setOnClickListener(this::onApplyClick);
        approvalButton.setOnClickListener(this::onApprovalClick);
    }

    private void onApplyClick(View view) {
        viewPager.setCurrentItem(0);
    }

    private void onApprovalClick(View view) {
        viewPager.setCurrentItem(1);
    }

    private void onBackClick(View view) {
        closeActivity();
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
    public void onClick(View view) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Any position other than 0 or 1 leaves both buttons unchanged. With only two pages, only
        // these two positions occur.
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

        // Cancelled or failed results change nothing. Each fragment refreshes only if it exists
        // and is not detached. SubmittedListFragment ignores the call while its own refresh is
        // still pending.
        if (resultCode != RESULT_OK)
            return;
        if (requestCode == 100){
            if (needSubListFragment != null && !needSubListFragment.isDetached())
                needSubListFragment.onRefresh();
            if (submittedListFragment != null && !submittedListFragment.isDetached())
                submittedListFragment.onRefresh();
        }
    }
}
