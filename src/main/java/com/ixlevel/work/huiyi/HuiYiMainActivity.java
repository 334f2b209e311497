/*
 * Hosts two lists of meetings in a ViewPager, each a HuiYiFragment created with argument 1 or 2.
 * The two tab buttons and page swipes keep each other's selected state in step. On opening, it
 * clears the meeting unread count and cancels the notification ids stored in
 * WorkUnreadCinfigUtils. It cancels them again about a second after the stored key changes. A
 * static instance, set in initViews and cleared in onDestroy, is returned by bindViewCallback.
 * After AddHuiYiActivity returns RESULT_OK, it shows the second page and refreshes both fragments.
 */
package com.ixlevel.work.huiyi;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.ixlevel.base.BaseActivity;
import com.ixlevel.chat.adapter.FragmentViewPagerAdapter;
import com.ixlevel.fenjiugongjian.R;
import com.ixlevel.utils.WorkUnreadCinfigUtils;
import com.ixlevel.work.huiyi.fragment.HuiYiFragment;

import java.util.ArrayList;
import java.util.List;

public class HuiYiMainActivity extends BaseActivity implements SharedPreferences.OnSharedPreferenceChangeListener {
    private Button sentToMeButton;
    private Button meSentButton;
    private ViewPager viewPager;
    private List<Fragment> fragments;
    private Button addButton;
    private WorkUnreadCinfigUtils unreadConfig;
    /**
     * The current activity, or null after onDestroy, returned by the static bindViewCallback.
     */
    private static HuiYiMainActivity instance;

    /**
     * Keeps the tab buttons in step when the user swipes between pages 0 and 1.
     */
    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageSelected(int position) {
            switch (position) {
                case 0:
                    sentToMeButton.setSelected(true);
                    meSentButton.setSelected(false);
                    break;
                case 1:
                    sentToMeButton.setSelected(false);
                    meSentButton.setSelected(true);
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    }

    public static HuiYiMainActivity bindViewCallback() {
        return instance;
    }

    @Override
    protected void setupDefaults() {
        fragments = new ArrayList<>();
        HuiYiFragment sentToMeFragment = HuiYiFragment.newInstance(1);
        HuiYiFragment meSentFragment = HuiYiFragment.newInstance(2);
        fragments.add(sentToMeFragment);
        fragments.add(meSentFragment);
        viewPager.setAdapter(new FragmentViewPagerAdapter(getSupportFragmentManager(), fragments));
        // ViewPager raises limits below 1 to 1, so the neighbouring page is still kept alive.
        viewPager.setOffscreenPageLimit(0);
        viewPager.setCurrentItem(0);
        sentToMeButton.setSelected(true);

        WorkUnreadCinfigUtils.getInstance(getApplicationContext()).clearCount("push_unread_count_hui_yi");
        cancelNotifications();
    }

    @Override
    protected void loadData() {
        addButton.setOnClickListener(this);
        viewPager.setOnPageChangeListener(new MyOnPageChangeListener());
        meSentButton.setOnClickListener(this);
        sentToMeButton.setOnClickListener(this);
        // 注册会议培训未读信息
        unreadConfig.registerListener(this);
    }

    @Override
    protected void bindListeners() {
        addButton = (Button) findViewById(R.id.btn_add);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        sentToMeButton = (Button) findViewById(R.id.btn_send_to_me);
        meSentButton = (Button) findViewById(R.id.btn_me_send);
        sentToMeButton.setSelected(true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        instance = null;
        unreadConfig.unregisterListener(this);
    }

    @Override
    protected void initViews() {
        setContentView(R.layout.hui_yi_main_layout);
        unreadConfig = WorkUnreadCinfigUtils.getInstance(getApplicationContext());
        instance = this;
    }

    /**
     * Reads a comma-separated list of notification ids, so "12,15" cancels 12 and 15. A value that
     * is not a number makes Integer.valueOf throw NumberFormatException.
     */
    private void cancelNotifications() {
        String nVal = unreadConfig.getConfigValue("push_unread_count_hui_yiclear_notifaction");
        if (!TextUtils.isEmpty(nVal)) {
            String[] sVal = nVal.split(",");
            if (null == sVal) {
                return;
            }
            if (null == context) {
                return;
            }
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            for (int i = 0; i < sVal.length; i++) {
                manager.cancel(Integer.valueOf(sVal[i]));
            }
        }
    }

    @Override
    public void onSharedPreferenceChanged(final SharedPreferences sharedPreferences, final String key) {
        if (TextUtils.isEmpty(key)) {
            return;
        }
        if ("push_unread_count_hui_yiclear_notifaction".equals(key)) {
            // A Handler created without arguments posts to this thread's looper. The cancel runs
            // after 1000 ms and re-reads the stored value at that point.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    cancelNotifications();
                }
            }, 1000);
        }
    }

    /**
     * Asks each page to reload. The cast holds because setupDefaults fills the list only with
     * HuiYiFragment instances.
     */
    public void bindEventListener() {
        if (fragments != null) {
            for (Fragment fragment : fragments) {
                ((HuiYiFragment) fragment).onRefresh();
            }
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            // 刷新发送的
            case 0:
                // Request code 0 comes from the add button. The second page is shown before both
                // pages are refreshed.
                viewPager.setCurrentItem(1);
                bindEventListener();
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_send_to_me:
                viewPager.setCurrentItem(0);
                sentToMeButton.setSelected(true);
                meSentButton.setSelected(false);
                break;
            case R.id.btn_me_send:
                viewPager.setCurrentItem(1);
                sentToMeButton.setSelected(false);
                meSentButton.setSelected(true);
                break;
            case R.id.btn_add:
                // 添加会议培训
                Intent intent = new Intent(context, AddHuiYiActivity.class);
                startActivityForResult(intent, 0);
                break;
            default:
                break;
        }
    }
}
