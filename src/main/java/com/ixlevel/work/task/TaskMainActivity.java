/*
 * Shows tasks in a two-page ViewPager of TaskListFragment instances: page 0 for tasks sent to the
 * user and page 1 for tasks the user sent. Two tab buttons mark the current page, and their
 * selected state follows the page whether it changes by click or by swipe. The add button opens
 * TaskAddActivity with request 0, and a RESULT_OK reply refreshes the page-1 fragment and switches
 * to it. On setup, a type extra of task_accept or task_reject opens page 1, and the task unread
 * counter is cleared.
 */
package com.ixlevel.work.task;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;

import com.ixlevel.base.BaseActivity;
import com.ixlevel.chat.adapter.FragmentViewPagerAdapter;
import com.ixlevel.fenjiugongjian.R;
import com.ixlevel.utils.WorkUnreadCinfigUtils;
import com.ixlevel.work.task.fragment.TaskListFragment;

import java.util.ArrayList;
import java.util.List;

public class TaskMainActivity extends BaseActivity {
    private Button addButton;
    private Button sendToMeButton;
    private Button sentByMeButton;
    private ViewPager viewPager;

    /**
     * List order fixes the page indexes: sendToMeFragment is page 0 and sentByMeFragment is page
     * 1, matching the button cases and onPageSelected.
     */
    private List<Fragment> fragments;
    private Fragment sendToMeFragment;
    private Fragment sentByMeFragment;


    @Override
    protected void initViews() {
        setContentView(R.layout.task_main_layout);
    }

    @Override
    protected void bindListeners() {
        addButton = (Button) findViewById(R.id.btn_add);
        sendToMeButton = (Button) findViewById(R.id.btn_send_tome);
        sentByMeButton = (Button) findViewById(R.id.btn_me_send);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        //默认选中发送给我
        sendToMeButton.setSelected(true);
    }

    @Override
    protected void loadData() {
        sendToMeButton.setOnClickListener(this);
        sentByMeButton.setOnClickListener(this);
        addButton.setOnClickListener(this);
        // Keeps the tab buttons in step when the user swipes instead of clicking.
        viewPager.setOnPageChangeListener(new MyOnPageChangeListener());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_send_tome: //发送给我的
                sendToMeButton.setSelected(true);
                sentByMeButton.setSelected(false);
                viewPager.setCurrentItem(0);
                break;
            case R.id.btn_me_send: //我发送的
                sendToMeButton.setSelected(false);
                sentByMeButton.setSelected(true);
                viewPager.setCurrentItem(1);
                break;
            case R.id.btn_add: //新增任务
                // Request code 0 is handled in onActivityResult, which refreshes the sent page
                // when a task was added.
                startActivityForResult(new Intent(context, TaskAddActivity.class), 0);
                break;
        }
    }

    @Override
    protected void setupDefaults() {
        fragments = new ArrayList<Fragment>();
        sendToMeFragment = TaskListFragment.newInstance(0);
        sentByMeFragment = TaskListFragment.newInstance(1);

        fragments.add(sendToMeFragment);
        fragments.add(sentByMeFragment);

        viewPager.setAdapter(new FragmentViewPagerAdapter(
                getSupportFragmentManager(), fragments));
        // Any other type, or a missing one, opens page 0.
        String type = getIntent().getStringExtra("type");
        if ("task_accept".equals(type) || "task_reject".equals(type)) {
            viewPager.setCurrentItem(1);
        } else {
            viewPager.setCurrentItem(0);
        }
        //清空未读
        WorkUnreadCinfigUtils.getInstance(getApplicationContext()).clearCount("push_unread_count_task");
    }

    /**
     * 页面切换
     */
    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

        /**
         * Only onPageSelected matters. The interface requires the other two callbacks, and they do
         * nothing.
         */
        @Override
        public void onPageScrollStateChanged(int state) {

        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            switch (position) {
                case 0:
                    sendToMeButton.setSelected(true);
                    sentByMeButton.setSelected(false);

                    break;
                case 1:
                    sendToMeButton.setSelected(false);
                    sentByMeButton.setSelected(true);

                    break;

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
            case 0:
                // After a task is added, the sent page is reloaded through onRefresh and brought
                // into view.
                if(sentByMeFragment!=null){
                    ((TaskListFragment)sentByMeFragment).onRefresh();
                    viewPager.setCurrentItem(1);
                }
                break;
        }
    }
}
