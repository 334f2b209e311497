/*
 * Hosts a two-page user picker: a ViewPager holds a department-based selection fragment at page 0
 * and an all-users fragment at page 1, and two tab buttons switch pages and follow the current
 * page. The fragments write their choices into the shared selectedUsers list through
 * setSelectedUsers and refresh the title through updateSelectedCount. The send button returns that
 * list to the caller as the "newmembers" extra with RESULT_OK. bindListeners looks up the views
 * that setupDefaults and loadData then use, so initViews and bindListeners must run before those
 * two.
 */
package com.ixlevel.work.select_users;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ixlevel.base.BaseActivity;
import com.ixlevel.chat.adapter.FragmentViewPagerAdapter;
import com.ixlevel.fenjiugongjian.R;
import com.ixlevel.work.select_users.fragment.SelectAllUsersFragment;
import com.ixlevel.work.select_users.fragment.SelectUsersByDeptFragment;

import java.util.ArrayList;
import java.util.List;

public class SelectUsersMainActivity extends BaseActivity {
    private TextView titleView;
    private Button allUsersButton;
    private Button bmsButton;
    private Button sendButton;
    private ViewPager usersViewPager;
    private List<Fragment> fragments;
    /**
     * Holds the usernames chosen so far; initViews starts it empty and neither setSelectedUsers
     * nor setupDefaults replaces it with null, so the title count and the send result can read it
     * without a null check.
     */
    private ArrayList<String> selectedUsers;
    private SelectUsersByDeptFragment deptFragment;//部门人员
    /**
     * Launch flags read in setupDefaults; isAll and isHide, together with canSelectMe, are handed
     * to the department fragment, and isHide also removes the send button.
     */
    private boolean isAll = false;
    private boolean isHide = false;

    public void setSelectedUsers(ArrayList<String> selectedUsers) {
        if (selectedUsers == null)
            return;

        this.selectedUsers = selectedUsers;
    }

    public List<String> getSelectedUsers() {
        return selectedUsers;
    }

    /**
     * Shows the selection size after the title text, e.g. three chosen users give "选择的项目3".
     */
    public void updateSelectedCount() {
        if (titleView != null) {
            titleView.setText("选择的项目" + selectedUsers.size());
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_All_users:
                usersViewPager.setCurrentItem(0);
                break;
            case R.id.btn_bms:
                usersViewPager.setCurrentItem(1);
                break;
            case R.id.btn_location_send:
                Intent intent = new Intent();
                // The caller receives the current list under "newmembers"; an empty list is sent
                // when nothing was chosen.
                intent.putStringArrayListExtra("newmembers", selectedUsers);
                setResult(RESULT_OK, intent);
                closeActivity();
                break;

            default:
                break;
        }
    }

    @Override
    protected void setupDefaults() {
        // The "data" extra, when present, replaces the empty list from initViews, so earlier
        // choices start out selected.
        isAll = getIntent().getBooleanExtra("isAll", false);
        boolean canSelectMe = getIntent().getBooleanExtra("canSelectMe", false);
        ArrayList<String> selected = (ArrayList<String>) getIntent().getSerializableExtra("data");
        isHide = getIntent().getBooleanExtra("isHide", false);
        if (selected != null)
            selectedUsers = selected;
        if (isHide) {
            sendButton.setVisibility(View.GONE);
        }

        // The order in which fragments are added fixes the page indexes: the department fragment
        // is page 0 and the all-users fragment page 1. onClick and onPageSelected address the
        // pages only by these indexes.
        fragments = new ArrayList<>();
        deptFragment = SelectUsersByDeptFragment.newInstance(isAll,canSelectMe, isHide);
        fragments.add(deptFragment);
        fragments.add(new SelectAllUsersFragment());

        FragmentViewPagerAdapter fadapter = new FragmentViewPagerAdapter(getSupportFragmentManager(), fragments);
        usersViewPager.setAdapter(fadapter);
        usersViewPager.setCurrentItem(0);
        // Marks the first tab button selected to match the start page.
        allUsersButton.setSelected(true);
    }

    @Override
    protected void loadData() {
        allUsersButton.setOnClickListener(this);
        bmsButton.setOnClickListener(this);
        sendButton.setOnClickListener(this);
        usersViewPager.setOnPageChangeListener(new MyOnPageChangeListener());
    }

    @Override
    protected void bindListeners() {
        // Only looks up views. It needs the layout that initViews sets, and setupDefaults and
        // loadData read these fields afterwards.
        titleView = (TextView) findViewById(R.id.tv_title);
        allUsersButton = (Button) findViewById(R.id.btn_All_users);
        bmsButton = (Button) findViewById(R.id.btn_bms);
        sendButton = (Button) findViewById(R.id.btn_location_send);
        usersViewPager = (ViewPager) findViewById(R.id.users_viewpager);

    }

    @Override
    protected void initViews() {
        setContentView(R.layout.select_users_layout);
        selectedUsers = new ArrayList<>();
    }

    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {

            // Keeps the two tab buttons in step with the page, including pages reached by swiping;
            // any other position changes nothing.
            switch (position) {
                case 0://全部
                    allUsersButton.setSelected(true);
                    bmsButton.setSelected(false);
                    break;
                case 1://本部门
                    allUsersButton.setSelected(false);
                    bmsButton.setSelected(true);
                    break;

            }

        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    }
}
