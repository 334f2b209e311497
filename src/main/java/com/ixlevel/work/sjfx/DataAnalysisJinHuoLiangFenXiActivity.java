/*
 * Sets up a purchase-volume screen that finds its views and wires a back button and a text action
 * in the title bar. setupDefaults does nothing, so the screen loads no data, and the ring widget
 * changes only when the title-bar action is tapped.
 */
package com.ixlevel.work.sjfx;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixlevel.base.BaseActivity;
import com.ixlevel.fenjiugongjian.R;
import com.ixlevel.widget.ExpandListView;
import com.ixlevel.widget.JTitleBar;
import com.ixlevel.widget.RingTextView;

import java.util.Random;

/**
 * 进货量分析
 */
public class DataAnalysisJinHuoLiangFenXiActivity extends BaseActivity {
    private JTitleBar titleBar;
    private TextView titleText;
    private RingTextView ringTextView;
    private LinearLayout allLayout;
    private TextView qyCountText;
    private TextView bkCountText;
    private LinearLayout qyLayout;
    private TextView qyBkCountText;
    private TextView dtjhlText;
    private TextView bzjhlText;
    private TextView byjhlText;
    private TextView listTitle;
    private ExpandListView listView;

    /**
     * Looks up every view in the layout; titleText uses the base library's resource ids rather
     * than this app's. It is called from bindListeners, so the fields are set before loadData uses
     * titleBar.
     */
    private void findViews() {
        titleBar = (JTitleBar) findViewById(R.id.title_bar);
        titleText = (TextView) findViewById(xin.lsxjh.baselibrary.R.id.tv_text);
        ringTextView = (RingTextView) findViewById(R.id.ring_text_view);
        allLayout = (LinearLayout) findViewById(R.id.ll_all);
        qyCountText = (TextView) findViewById(R.id.tv_qysl);
        bkCountText = (TextView) findViewById(R.id.tv_bksl);
        qyLayout = (LinearLayout) findViewById(R.id.ll_qy);
        qyBkCountText = (TextView) findViewById(R.id.tv_qybksl);
        dtjhlText = (TextView) findViewById(R.id.tv_dtjhl);
        bzjhlText = (TextView) findViewById(R.id.tv_bzjhl);
        byjhlText = (TextView) findViewById(R.id.tv_byjhl);
        listTitle = (TextView) findViewById(R.id.tv_list_title);
        listView = (ExpandListView) findViewById(R.id.expandListView);
    }

    /**
     * 启动页面
     *
     * @param from 界面
     */
    public static void start(Context from) {
        Intent intent = new Intent(from, DataAnalysisJinHuoLiangFenXiActivity.class);
        from.startActivity(intent);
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
        // Each tap on the 设置 action writes a new random integer, which may be negative, into the
        // ring widget.
        titleBar.addAction(new JTitleBar.TextAction("设置") {
            @Override
            public void performAction(View view) {
                Random random = new Random();
                ringTextView.setText(random.nextInt() + "");
            }
        });
    }

    @Override
    protected void bindListeners() {
        findViews();
    }

    @Override
    protected void initViews() {
        setContentView(R.layout.sjfx_jin_huo_liang_fen_xi_activity);
    }

    @Override
    public void onClick(View v) {

    }
}
