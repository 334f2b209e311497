/*
 * Screen that shows FragmentDeptList inside ll_content under a JTitleBar. setupDefaults adds the
 * fragment, bindListeners looks up the title bar and container, and loadData wires the title bar's
 * left button to back. loadData needs titleBar to be bound already, so it must run after
 * bindListeners. setTitleText does nothing until titleBar has been found.
 */
package com.ixlevel.chat;

import android.view.View;
import android.widget.LinearLayout;

import com.ixlevel.base.BaseActivity;
import com.ixlevel.fenjiugongjian.R;
import com.ixlevel.widget.JTitleBar;

/**
 * 通讯录---显示部门
 */

public class ConstactsShowDeptActivity extends BaseActivity {

    private JTitleBar titleBar;//头部
    private LinearLayout contentLayout;//中间主要容器
    private FragmentDeptList deptFragment;


    //设置标题
    public void setTitleText(String title) {
        if (titleBar != null) {
            // Joining with "" turns a null title into the text "null" rather than throwing.
            titleBar.setTitle("" + title);
        }
    }

    @Override
    protected void initViews() {
        setContentView(R.layout.dept_show_layout);

    }

    @Override
    protected void setupDefaults() {

        deptFragment = new FragmentDeptList();
        // replace removes any fragment already in ll_content, and commit runs asynchronously, so
        // the department list appears after this method returns.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.ll_content, deptFragment)
                .show(deptFragment)
                .commit();
    }

    @Override
    protected void bindListeners() {
        titleBar = (JTitleBar) findViewById(R.id.title_bar);
        contentLayout = (LinearLayout) findViewById(R.id.ll_content);
    }

    @Override
    protected void loadData() {
        // The title bar's left button goes through BaseActivity's back handler.
        titleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                back(v);
            }
        });
    }

    @Override
    public void onClick(View v) {

    }

}
