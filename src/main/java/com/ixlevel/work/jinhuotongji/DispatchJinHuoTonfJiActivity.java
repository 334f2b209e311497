/*
 * Shows a two-option menu screen. One row opens FenXiaoShangMainActivity and the other opens
 * ZhongDuanJinHuoTongJiMainActivity. The base class's hooks split the setup work: initViews sets
 * the layout, bindListeners looks up the views, and loadData attaches the click handlers to those
 * views.
 */
package com.ixlevel.work.jinhuotongji;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ixlevel.base.BaseActivity;
import com.ixlevel.fenjiugongjian.R;
import com.ixlevel.widget.JTitleBar;
import com.ixlevel.work.fenxiaoshang.FenXiaoShangMainActivity;

public class DispatchJinHuoTonfJiActivity extends BaseActivity{

    private JTitleBar titleBar;
    private RelativeLayout fxsLayout;
    private ImageView fxsIcon;
    private RelativeLayout zddLayout;
    private ImageView zddIcon;

    /**
     * Starts the screen with a plain intent that carries no extras, so the menu needs no input
     * from the caller.
     */
    public static void start(Context context){
        context.startActivity(new Intent(context,DispatchJinHuoTonfJiActivity.class));
    }
    @Override
    protected void loadData() {
        // Every listener here is attached to a field assigned in bindListeners, so bindListeners
        // must have run first or these calls hit null fields.
        titleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeActivity();
            }
        });
        fxsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FenXiaoShangMainActivity.start(getHostContext());
            }
        });
        zddLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ZhongDuanJinHuoTongJiMainActivity.start(getHostContext());
            }
        });
    }

    @Override
    protected void bindListeners() {
        // findViewById only resolves these ids after initViews has set the content layout, so this
        // method must run after initViews.
        titleBar = findViewById(R.id.title_bar);
        fxsLayout = findViewById(R.id.rl_fxs);
        fxsIcon = findViewById(R.id.iv_fxs);
        zddLayout = findViewById(R.id.rl_zdd);
        zddIcon = findViewById(R.id.iv_zdd);
    }

    @Override
    protected void initViews() {
        setContentView(R.layout.dispatch_jin_huo_shang_bao_layout);
    }

    @Override
    protected void setupDefaults() {

    }

    @Override
    public void onClick(View v) {

    }
}
