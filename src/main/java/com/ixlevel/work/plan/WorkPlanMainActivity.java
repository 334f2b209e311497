/*
 * Hosts the work plan list fragment in the activity layout container, reusing a JhMainFragment
 * already attached there and adding a new one only when none is found.
 */
package com.ixlevel.work.plan;

import android.view.View;

import com.ixlevel.base.BaseActivity;
import com.ixlevel.fenjiugongjian.R;

public class WorkPlanMainActivity extends BaseActivity {

    private JhMainFragment fragment;

    @Override
    protected void initViews() {
        setContentView(R.layout.workplan_main_activity_layout);
        // Checking the container first keeps a second fragment from being stacked on top when the
        // activity is created again.
        if (getSupportFragmentManager().findFragmentById(R.id.layout) instanceof JhMainFragment) {
            fragment = (JhMainFragment) getSupportFragmentManager().findFragmentById(R.id.layout);
        } else {
            fragment = new JhMainFragment();
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.layout, fragment)
                    .show(fragment)
                    .commit();
        }

    }

    @Override
    protected void setupDefaults() {

    }

    @Override
    protected void loadData() {

    }

    @Override
    protected void bindListeners() {

    }

    @Override
    public void onClick(View view) {

    }
}
