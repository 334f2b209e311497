/*
 * Hosts two swipeable pages, HeXiaoShenQingListFragment at index 0 and DuDaoShenPiListFragment at
 * index 1, and keeps two tab buttons in step with the pager. setupDefaults builds the pager from a
 * fixed fragment list. It then picks the starting page from the launching intent's "type" extra
 * and clears a stored unread count. loadData wires the title bar, the pager listener and both
 * buttons. Its "添加" action opens AddHeXiaoActivity, and when that returns RESULT_OK the fragment
 * on page 0 is told to refresh.
 */
package com.ixlevel.work.fangandengji;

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

import java.util.ArrayList;
import java.util.List;

public class HeXiaoListActivity extends BaseActivity implements ViewPager.OnPageChangeListener {

    private JTitleBar titleBar;
    private LinearLayout titleBarLayout;
    /**
     * shenqingButton stands for page 0 and shenpiButton for page 1; onClick, onPageSelected and
     * setupDefaults all rely on that mapping.
     */
    private Button shenqingButton, shenpiButton;
    private ViewPager viewPager;
    /**
     * The order of this list is the page index: the first fragment added becomes page 0.
     */
    private List<Fragment> fragments;
    /**
     * Kept as fields so onActivityResult can reach the page 0 fragment directly instead of asking
     * the pager for it.
     */
    private Fragment shenqingFragment, shenpiFragment;
    private WorkUnreadCinfigUtils unreadConfig;

    private void findViews() {
        titleBar = (JTitleBar) findViewById(R.id.title_bar);
        titleBarLayout = (LinearLayout) findViewById(R.id.ll_title_bar);
        shenqingButton = (Button) findViewById(R.id.btn_shenqing);
        shenpiButton = (Button) findViewById(R.id.btn_shenpi);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
    }

    @Override
    protected void setupDefaults() {
        // setupDefaults uses viewPager and both buttons, so findViews, which runs from
        // bindListeners, must already have filled those fields.
        fragments = new ArrayList<Fragment>();

        shenqingFragment = new HeXiaoShenQingListFragment();
        shenpiFragment = new DuDaoShenPiListFragment();

        fragments.add(shenqingFragment);
        fragments.add(shenpiFragment);
        viewPager.setAdapter(new FragmentViewPagerAdapter(getSupportFragmentManager(), fragments));

        // A missing "type" extra reads as 0 and opens page 0; any other value, not only 1, opens
        // page 1. The matching button is highlighted here directly because the page listener that
        // keeps the buttons in sync is attached only in loadData.
        if (getIntent().getIntExtra("type", 0) == 0) {
            viewPager.setCurrentItem(0);
            shenqingButton.setSelected(true);
        } else {
            viewPager.setCurrentItem(1);
            shenpiButton.setSelected(true);
        }

        // The count stored under this key is cleared whenever this screen opens, whichever page is
        // shown first.
        WorkUnreadCinfigUtils.getInstance(getApplicationContext()).clearCount("push_unread_count_dudao_hexiao");
    }

    @Override
    protected void loadData() {
        titleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                back(v);
            }
        });
        titleBar.addAction(new JTitleBar.TextAction("添加") {
            @Override
            public void performAction(View view) {
                // Request code 1 is the value onActivityResult checks before it refreshes page 0.
                startActivityForResult(new Intent(HeXiaoListActivity.this.context, AddHeXiaoActivity.class), 1);
            }
        });
        viewPager.setOnPageChangeListener(this);
        // Both buttons route to this activity's onClick, which only moves the pager; the highlight
        // then follows through onPageSelected.
        shenqingButton.setOnClickListener(this);
        shenpiButton.setOnClickListener(this);
    }

    @Override
    protected void bindListeners() {
        findViews();
    }

    @Override
    protected void initViews() {
        setContentView(R.layout.hexiao_main_layout);
        unreadConfig = WorkUnreadCinfigUtils.getInstance(getApplicationContext());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_shenpi:
                viewPager.setCurrentItem(1);
                break;
            case R.id.btn_shenqing:
                viewPager.setCurrentItem(0);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed add returns early, so the list is not reloaded.
        if (resultCode != RESULT_OK) {
            return;
        }
        if (requestCode == 1 ) {
            HeXiaoShenQingListFragment fragment = (HeXiaoShenQingListFragment) shenqingFragment;
            // isAdded guards onRefresh, which needs the fragment's context and its list view, and
            // neither exists before the fragment is attached and its view created.
            if (fragment != null && fragment.isAdded()) {
                fragment.onRefresh();
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Any position other than 0 counts as the second page. Both buttons are set on every call,
        // so exactly one stays highlighted.
        if (position == 0) {
            shenqingButton.setSelected(true);
            shenpiButton.setSelected(false);
        } else {
            shenqingButton.setSelected(false);
            shenpiButton.setSelected(true);
        }
    }
}
