/*
 * Hosts the application list for one request type chosen by the "type" extra. setupDefaults sets
 * the title and places the matching list fragment in ll_content. The add button opens a popup that
 * chooses free or fixed flow, then launches that type's add screen with a request code equal to
 * the type. A RESULT_OK return refreshes the current fragment, cast to the class that
 * setupDefaults created for the same code. The "import" extra hides the add button and is passed
 * on to the fragments of types 0–5.
 */
package com.ixlevel.work.shenqing;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ixlevel.base.BaseActivity;
import com.ixlevel.base.BaseFragment;
import com.ixlevel.fenjiugongjian.R;
import com.ixlevel.work.shenqing.fragment.EvectionSearchFragment;
import com.ixlevel.work.shenqing.fragment.FeiYongFindFragment;
import com.ixlevel.work.shenqing.fragment.JiaGeFindFragment;
import com.ixlevel.work.shenqing.fragment.ShenQingHuoKuanFindFragment;
import com.ixlevel.work.shenqing.fragment.ShenQingListFragment;

/**
 * 申请列表界面，按类型加载对应的列表Fragment
 */
public class FenjiuQingJiaMainActivity extends BaseActivity {

    private TextView titleView;
    private Button addButton;
    /**
     * Type codes handled are 0, 1, 2, 3, 5 and 6; 4 and any other value match no branch.
     */
    private int type = 0;
    private boolean isImport = false;

    /**
     * Shared by setupDefaults and onActivityResult; it stays null when the type matches no branch.
     */
    BaseFragment fragment = null;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_add:
                showPopup(v);
                break;
        }
    }

    /**
     * isgdlc is true from btn_guding and false from btn_ziyou. The request code equals type, which
     * lets onActivityResult pick the fragment class; for an unhandled type nothing starts.
     */
    private void startAddActivity(boolean isgdlc) {
        switch (type) {
            case 0:
                startActivityForResult(new Intent(context, QingJiaAddActivity.class).putExtra("isgdlc", isgdlc), 0);
                break;

            case 1:
                startActivityForResult(new Intent(context, ShiXiangAddActivity.class).putExtra("isgdlc", isgdlc),
                        1);
                break;

            case 2:
                startActivityForResult(new Intent(context, FenjiuShenQingFeiYongActivity.class).putExtra("isgdlc",
                        isgdlc), 2);
                break;

            case 3:
                startActivityForResult(new Intent(context, ShenPingHuoKuanAddActivity.class).putExtra("isgdlc",
                        isgdlc), 3);
                break;

            case 5:
                startActivityForResult(new Intent(context, JiaGeAddActivity.class).putExtra("isgdlc", isgdlc), 5);
                break;

            case 6:
                startActivityForResult(new Intent(context, EvectionAddActivity.class).putExtra("isgdlc", isgdlc), 6);
                break;

        }
    }

    private void showPopup(View v) {
        View contentView = LayoutInflater.from(this).inflate(R.layout.shenqing_popup_window_layout, null);
        Button ziyouBtn = (Button) contentView.findViewById(R.id.btn_ziyou);
        Button gudingBtn = (Button) contentView.findViewById(R.id.btn_guding);
        // The last constructor argument makes the popup focusable, so it takes input while shown.
        final PopupWindow popup = new PopupWindow(contentView, WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT, true);
        popup.setTouchable(true);
        popup.setTouchInterceptor(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
                // 这里如果返回true的话，touch事件将被拦截
                // 拦截后 PopupWindow的onTouchEvent不被调用，这样点击外部区域无法dismiss
            }
        });
        popup.setBackgroundDrawable(getResources().getDrawable(R.drawable.route_map_viewpage_bg));
        ziyouBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startAddActivity(false);
                // The add screen starts first and the popup is then dismissed, so it is gone once
                // this screen resumes.
                popup.dismiss();
            }
        });

        gudingBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startAddActivity(true);
                popup.dismiss();
            }
        });
        // Anchored just below the add button that was clicked.
        popup.showAsDropDown(v);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled add screens do not trigger a list refresh.
        if (resultCode != RESULT_OK)
            return;
        // Example: type 2 launches with request code 2, and here code 2 casts to
        // FeiYongFindFragment, the class created for type 2. Codes 0 and 1 both use
        // ShenQingListFragment.
        BaseFragment fg = fragment;
        if (fg == null)
            return;
        switch (requestCode) {
            case 0:
                ((ShenQingListFragment) fragment).onRefresh();
                break;
            case 1:
                ((ShenQingListFragment) fragment).onRefresh();
                break;
            case 2:
                ((FeiYongFindFragment) fragment).onRefresh();
                break;
            case 3:
                ((ShenQingHuoKuanFindFragment) fragment).onRefresh();
                break;
            case 5:
                ((JiaGeFindFragment) fragment).onRefresh();
                break;
            case 6:
                ((EvectionSearchFragment) fragment).onRefresh();
                break;
        }
    }

    @Override
    protected void setupDefaults() {
        // A missing extra defaults to 0, the leave-request list.
        type = getIntent().getIntExtra("type", 0);
        isImport = getIntent().getBooleanExtra("import", false);
        if (isImport) {
            // In import mode no add screen can be launched from here, so the refresh path below is
            // not reached from this screen's own launches.
            addButton.setVisibility(View.GONE);
        }
        switch (type) {
            case 0:
                titleView.setText("请假申请");
                // Type 0 passes 1 to newInstance and type 1 passes 0.
                fragment =
                        ShenQingListFragment.newInstance(1, isImport);
                break;

            case 1:
                titleView.setText("事项申请");
                fragment =
                        ShenQingListFragment.newInstance(0, isImport);
                break;

            case 2:
                titleView.setText("费用申请");
                // Types 2, 3 and 5 pass the import flag through an "isImport" argument bundle.
                fragment = new FeiYongFindFragment();
                Bundle bundle = new Bundle();
                bundle.putBoolean("isImport", isImport);
                fragment.setArguments(bundle);
                break;

            case 3:
                titleView.setText("货款申请");
                fragment = new ShenQingHuoKuanFindFragment();
                Bundle bundle1 = new Bundle();
                bundle1.putBoolean("isImport", isImport);
                fragment.setArguments(bundle1);
                break;

            case 5:
                titleView.setText("价格申请");
                fragment = new JiaGeFindFragment();
                Bundle bundle2 = new Bundle();
                bundle2.putBoolean("isImport", isImport);
                fragment.setArguments(bundle2);
                break;
            case 6:
                titleView.setText("出差申请");
                // Type 6 gets no argument bundle, so the import flag is not passed to it.
                fragment = new EvectionSearchFragment();
                break;
        }
        if (fragment != null) {
            // replace swaps out any fragment already in ll_content, and the commit runs
            // asynchronously.
            getSupportFragmentManager().beginTransaction().replace(R.id.ll_content,
                    fragment).commit();
        }
    }

    @Override
    protected void bindListeners() {
        addButton.setOnClickListener(this);
    }

    @Override
    protected void initViews() {
        // The layout must be set before the lookups below, or findViewById returns null.
        initContentView();
        titleView = (TextView) findViewById(R.id.tv_title);
        addButton = (Button) findViewById(R.id.btn_add);

    }

    @Override
    protected void loadData() {
    }

    protected void initContentView() {
        setContentView(R.layout.fenjiu_shenqing_show_list_layout);
    }

}
