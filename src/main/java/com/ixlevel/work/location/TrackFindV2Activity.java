/*
 * Screen with a map, a header of text fields and three buttons. The location and track buttons
 * open UsersLocationActivity and UsersTrackFindActivity. The menu button opens a popup with two
 * entries that only show a toast of their own title. The MapView has to be told about resume,
 * pause and destroy, so the activity's lifecycle callbacks forward each one to it.
 */
package com.ixlevel.work.location;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;
import com.ixlevel.base.BaseActivity;
import com.ixlevel.fenjiugongjian.R;
import com.ixlevel.utils.ToastUtils;
import com.ixlevel.widget.ActionItem;
import com.ixlevel.widget.TitlePopup;

@Deprecated
public class TrackFindV2Activity extends BaseActivity {
    private TextView dateView;
    private TextView timeView;
    private MapView mapView;
    private TextView companyName;
    private TextView totalCount;
    private TextView onlineCount;
    private ImageButton wzButton;
    private ImageButton gjButton;
    private ImageButton menuButton;
    private TitlePopup popup;

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.btn_gj:
                startActivity(new Intent(context, UsersTrackFindActivity.class));
                break;
            case R.id.btn_wz:
                startActivity(new Intent(context, UsersLocationActivity.class));
                break;
            case R.id.btn_menu:
                popup.show(v);
                break;
            default:
                break;
        }
    }

    /**
     * The popup is built once from setupDefaults, so it must exist before the menu button can be
     * pressed.
     */
    private void setupPopup() {
        // 实例化标题栏弹窗
        popup = new TitlePopup(this, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        popup.setViewBackground(getResources().getColor(R.color.white));
        popup.setItemColor(getResources().getColor(R.color.black));
        // 给标题栏弹窗添加菜单项
        popup.addAction(new ActionItem(this, "在线", R.drawable.gj_icon_ol));
        popup.addAction(new ActionItem(this, "离线", R.drawable.gj_icon_lx));
        popup.setItemOnClickListener(new TitlePopup.OnItemOnClickListener() {
            @Override
            public void onItemClick(ActionItem item, int position) {
                // Items are told apart by comparing their title text, so renaming a menu entry
                // means changing both the addAction call and this comparison.
                if ("在线".equals(item.mTitle)) {
                    ToastUtils.showToast(getApplicationContext(), "在线");
                } else if ("离线".equals(item.mTitle)) {
                    ToastUtils.showToast(getApplicationContext(), "离线");
                }
            }
        });
    }

    @Override
    protected void setupDefaults() {
        // The popup is the only setup done here. The text fields bound in bindListeners are not
        // filled by this class.
        setupPopup();
    }

    @Override
    protected void loadData() {
        wzButton.setOnClickListener(this);
        gjButton.setOnClickListener(this);
        menuButton.setOnClickListener(this);
    }

    @Override
    protected void bindListeners() {
        wzButton = (ImageButton) findViewById(R.id.btn_wz);
        gjButton = (ImageButton) findViewById(R.id.btn_gj);
        mapView = (MapView) findViewById(R.id.bmapView);
        companyName = (TextView) findViewById(R.id.tv_gsmc);
        totalCount = (TextView) findViewById(R.id.tv_zongrenshu);
        dateView = (TextView) findViewById(R.id.tv_date);
        timeView = (TextView) findViewById(R.id.tv_time);
        onlineCount = (TextView) findViewById(R.id.tv_olrs);
        menuButton = (ImageButton) findViewById(R.id.btn_menu);
    }

    @Override
    protected void initViews() {
        setContentView(R.layout.track_afind_main_layout);
    }

    @Override
    protected void onResume() {
        // The map resumes after the activity does.
        super.onResume();
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        // On pause the map is paused before the activity, the reverse of the resume order.
        mapView.onPause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // The map is released before the activity is torn down, so no view is still running once
        // the activity is gone.
        mapView.onDestroy();
        super.onDestroy();
    }

}
