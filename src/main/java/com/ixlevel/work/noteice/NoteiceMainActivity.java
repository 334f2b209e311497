/*
 * Hosts the notice screen: a ViewPager with a received-notices fragment and, when the user's
 * features under the notice entry include the manage entry, a sent-notices fragment, plus two tab
 * buttons kept in step with the current page. setupDefaults depends on initViews for the layout
 * and unreadConfig, and on bindListeners for the views. Opening the screen zeroes the notice
 * unread count and cancels the system notifications whose ids are stored in the unread config; it
 * cancels them again whenever that stored list changes. Returning from the send screen, or
 * receiving a matching push, refreshes the fragments.
 */
package com.ixlevel.work.noteice;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.ixlevel.base.BaseActivity;
import com.ixlevel.base.BaseApplication;
import com.ixlevel.chat.adapter.FragmentViewPagerAdapter;
import com.ixlevel.fenjiugongjian.R;
import com.ixlevel.utils.WorkUnreadCinfigUtils;
import com.ixlevel.work.domain.FeaturesVo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class NoteiceMainActivity extends BaseActivity implements SharedPreferences.OnSharedPreferenceChangeListener {
    /**
     * Children of the notice feature entry. setupDefaults searches them for the manage entry.
     */
    private List<FeaturesVo> features;
    private Button addButton;
    private WorkUnreadCinfigUtils unreadConfig;
    private PushReceiver2 pushReceiver;
    /**
     * Null when the user cannot manage notices.
     */
    public NoteiceFragment sentFragment;
    public NoteiceFragment receivedFragment;
    private List<Fragment> fragments;
    private Button sentButton;
    private Button receivedButton;
    private ViewPager viewPager;
    private LinearLayout pagerLayout;

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            // Request code 100 is handled in onActivityResult.
            case R.id.btn_add:
                intent = new Intent(context, NoteiceSendActivity.class);
                intent.putExtra("type", "noteice");
                startActivityForResult(intent, 100);

                break;
            // Page 1 is the sent list and page 0 the received list; the buttons' selected state
            // follows the page.
            case R.id.btn_me_send:
                viewPager.setCurrentItem(1);
                receivedButton.setSelected(false);
                sentButton.setSelected(true);
                break;
            case R.id.btn_send_to_me:
                viewPager.setCurrentItem(0);
                receivedButton.setSelected(true);
                sentButton.setSelected(false);
                break;

        }
    }

    @Override
    public void back(View v) {
        closeActivity();
    }

    @Override
    protected void setupDefaults() {
        fragments = new ArrayList<>();
        List<FeaturesVo> featureVos = BaseApplication.getInstance().getFeatures();
        // Finds the first feature named as the notice entry and keeps its children.
        for (FeaturesVo vo : featureVos) {
            if (vo.getFeature().equals("公告")) {
                features = vo.getChildren();
                break;
            }
        }
        receivedFragment = NoteiceFragment.newInstance(1);
        fragments.add(receivedFragment);
        boolean isDo = false;
        for (FeaturesVo featuresVo : features) {
            if (featuresVo.getFeature().equals("管理公告")) {
                isDo = true;
                break;
            }
        }
        // Without the manage entry only the received list exists, and the tab bar and add button
        // are hidden.
        if (isDo) {
            sentFragment = NoteiceFragment.newInstance(2);
            fragments.add(sentFragment);
        } else {
            pagerLayout.setVisibility(View.GONE);
            addButton.setVisibility(View.GONE);
        }
        viewPager.setAdapter(new FragmentViewPagerAdapter(getSupportFragmentManager(), fragments));
        // ViewPager raises a limit below 1 to 1, so neighbouring pages are still created.
        viewPager.setOffscreenPageLimit(0);
        viewPager.setCurrentItem(0);
        receivedButton.setSelected(true);
        // Entering the screen zeroes the notice unread counter and removes its pending system
        // notifications.
        WorkUnreadCinfigUtils.getInstance(getApplicationContext()).clearCount("push_unread_count_noteice");
        cancelNotifications();
    }

    private void cancelNotifications() {
        // The stored value is a comma-separated list of notification ids; for example, "4,9"
        // cancels ids 4 and 9.
        String notificationIds = unreadConfig.getConfigValue("push_unread_count_noteiceclear_notifaction");
        if (!TextUtils.isEmpty(notificationIds)) {
            String[] strings = notificationIds.split(",");
            if (strings != null) {
                NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                for (int i = 0; i < strings.length; i++) {
                    manager.cancel(Integer.valueOf(strings[i]));
                }
            }
        }
    }

    @Override
    protected void loadData() {
        addButton.setOnClickListener(this);
        viewPager.setOnPageChangeListener(new MyOnPageChangeListener());
        sentButton.setOnClickListener(this);
        receivedButton.setOnClickListener(this);
        // Paired with unregisterListener in onDestroy.
        unreadConfig.registerListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unreadConfig.unregisterListener(this);
        // pushReceiver is set in initViews; this check covers a destroy before initViews ran.
        if (pushReceiver != null) {
            unregisterReceiver(pushReceiver);
        }
    }

    @Override
    protected void bindListeners() {
        pagerLayout = (LinearLayout) findViewById(R.id.ll_viewpager);
        addButton = (Button) findViewById(R.id.btn_add);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        receivedButton = (Button) findViewById(R.id.btn_send_to_me);
        sentButton = (Button) findViewById(R.id.btn_me_send);
        receivedButton.setSelected(true);
    }

    @Override
    protected void initViews() {
        setContentView(R.layout.noteice_main_layout);
        unreadConfig = WorkUnreadCinfigUtils.getInstance(getApplicationContext());

        pushReceiver = new PushReceiver2();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.ixlevel.unread_message_work_action");
        // Priority only matters for ordered broadcasts, where it sets this receiver's place among
        // the others.
        filter.setPriority(10);
        registerReceiver(pushReceiver, filter);
    }

    /**
     * Refreshes every hosted fragment. Each one is cast to NoteiceFragment, which holds for the
     * fragments added in setupDefaults.
     */
    public void bindViewCallback() {
        if (fragments != null) {
            for (Fragment fragment : fragments) {
                NoteiceFragment featuresFragment = (NoteiceFragment) fragment;
                featuresFragment.onRefresh();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case 100:
                // Request code 100 comes from the send screen. After a successful send, the sent
                // page is shown and all lists reload.
                viewPager.setCurrentItem(1);
                bindViewCallback();
                break;
        }
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, final String key) {
        if (TextUtils.isEmpty(key)) {
            return;
        }
        // Waits one second before cancelling. It then reads the whole stored list again rather
        // than using the changed value.
        if ("push_unread_count_noteiceclear_notifaction".equals(key)) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    cancelNotifications();
                }
            },1000);
        }
    }

    /**
     * Keeps the tab buttons' selection in step with swipes.
     */
    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageSelected(int position) {
            switch (position) {
                case 0:
                    receivedButton.setSelected(true);
                    sentButton.setSelected(false);
                    break;

                case 1:
                    receivedButton.setSelected(false);
                    sentButton.setSelected(true);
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

    private class PushReceiver2 extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle bundle = intent.getExtras();
            if (bundle == null) {
                return;
            }
            // The push payload arrives as a JSON string under the push library's extra key.
            String json = bundle.getString("cn.jpush.android.EXTRA");
            try {
                JSONObject object = new JSONObject(json);
                // Refreshes when the payload has a kqsj key or is exactly an empty object, and
                // only while the activity is not finishing.
                if (object.has("kqsj") || "{}".equals(json)) {
                    if (!NoteiceMainActivity.this.isFinishing()) {
                        receivedFragment.onRefresh();
                        // only present when the user may manage notices
                        if (sentFragment != null) {
                            sentFragment.onRefresh();
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
