/*
 * Hosts a FenXiaoShangListFragment in cache mode inside fl_content, under a title bar whose back
 * arrow closes the screen; start() opens it from any Context.
 */
package com.ixlevel.work.fenxiaoshang;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.ixlevel.base.BaseActivity;
import com.ixlevel.fenjiugongjian.R;
import com.ixlevel.widget.JTitleBar;

public class FenXiaoShangListActivity extends BaseActivity {
    private JTitleBar titleBar;
    private FenXiaoShangListFragment listFragment;

    public static void start(Context context) {
        Intent intent = new Intent(context, FenXiaoShangListActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void setupDefaults() {
        // Cache mode is switched on before replace puts the fragment in fl_content.
        listFragment = new FenXiaoShangListFragment();
        listFragment.setCacheMode(true);
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_content, listFragment).commit();
    }

    @Override
    protected void loadData() {
        titleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeActivity();
            }
        });
    }

    @Override
    protected void bindListeners() {
        // Finds the title bar that loadData later gives its back-arrow listener.
        titleBar = (JTitleBar) findViewById(R.id.title_bar);
    }

    @Override
    protected void initViews() {
        setContentView(R.layout.fen_xiao_shang_list_activity_layout);
    }

    @Override
    public void onClick(View v) {

    }
}
