/*
 * Hosts the knowledge base screen: a ViewPager holding one category fragment, and an add button
 * that opens the add-or-edit screen. The button stays hidden until bindViewCallback shows it and
 * wires its click. The layout is set in initViews and the views are looked up in bindListeners.
 * setupDefaults depends on viewPager already being assigned.
 */
package com.ixlevel.work.database;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ixlevel.base.BaseActivity;
import com.ixlevel.chat.adapter.FragmentViewPagerAdapter;
import com.ixlevel.fenjiugongjian.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 知识库
 */
public class DataBaseMainActivity extends BaseActivity {
    private List<Fragment> fragments;
    private TextView titleView;
    private Button addButton;
    private ViewPager viewPager;
    /**
     * Public so other code can reach the shown fragment; it is the same instance placed into
     * fragments.
     */
    public Fragment currentFragment;

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_add) {
            Intent intent = new Intent(context, DataBaseAddOrUpdateActivity.class);
            // Started for a result with request code 0.
            startActivityForResult(intent, 0);
        }
    }

    @Override
    public void back(View v) {
        closeActivity();
    }


    @Override
    protected void setupDefaults() {
        fragments = new ArrayList<Fragment>();
        //选择知识库
        currentFragment = new DataBaseTypeFragment();
        fragments.add(currentFragment);

        // Fails with a null pointer if bindListeners has not run yet, since viewPager is only
        // assigned there.
        viewPager.setAdapter(new FragmentViewPagerAdapter(getSupportFragmentManager(), fragments));
        viewPager.setOffscreenPageLimit(1);
        viewPager.setCurrentItem(0);

    }

    @Override
    protected void loadData() {
        // Hidden at start; bindViewCallback is the only shown place that makes it visible again.
        addButton.setVisibility(View.GONE);
    }

    /**
     * Reveals the add button and routes its clicks to onClick.
     */
    public void bindViewCallback() {
        addButton.setVisibility(View.VISIBLE);
        addButton.setOnClickListener(this);
    }

    @Override
    protected void bindListeners() {
        titleView = (TextView) findViewById(R.id.title_tv);
        addButton = (Button) findViewById(R.id.btn_add);
        viewPager = (ViewPager) findViewById(R.id.viewpager);

    }


    @Override
    protected void initViews() {
        setContentView(R.layout.work_database_activity_layout);
    }
}
