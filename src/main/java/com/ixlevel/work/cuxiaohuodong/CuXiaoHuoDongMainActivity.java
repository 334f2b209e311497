/*
 * Screen with a title bar and one tappable row: the title bar's left action closes the screen, and
 * the row opens HunYanListActivity. initViews sets the layout, bindListeners looks up the two
 * views, and loadData attaches the listeners. Because of this, initViews must run before
 * bindListeners, and bindListeners before loadData, or the lookups return null.
 */
package com.ixlevel.work.cuxiaohuodong;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;

import com.ixlevel.base.BaseActivity;
import com.ixlevel.fenjiugongjian.R;
import com.ixlevel.widget.JTitleBar;
import com.ixlevel.work.cuxiaohuodong.hunyan.HunYanListActivity;

/**
 * 促销活动主界面
 *
 */
public class CuXiaoHuoDongMainActivity extends BaseActivity {
    private JTitleBar titleBar;

    private RelativeLayout hunYanLayout;

    /**
     * Clicks are handled by the anonymous listeners set in loadData, so this callback does
     * nothing.
     */
    @Override
    public void onClick(View v) {

    }

    @Override
    protected void bindListeners() {
        titleBar = (JTitleBar) findViewById(R.id.title_bar);
        hunYanLayout = (RelativeLayout) findViewById(R.id.rl_hunyan);
    }

    @Override
    protected void setupDefaults() {

    }

    @Override
    protected void loadData() {
        titleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeActivity();
            }
        });
        hunYanLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HunYanListActivity.start(getHostContext());
            }
        });
    }

    @Override
    protected void initViews() {
        setContentView(R.layout.cu_xiao_huo_dong_main_activity);
    }

    /**
     * No flags are added to the intent, so the context passed in should be an Activity.
     */
    public static void launch(Context context) {
        Intent intent = new Intent(context, CuXiaoHuoDongMainActivity.class);
        context.startActivity(intent);
    }


}
