/*
 * Shows one statistics list from a FenjiuGzrbVo passed in the data extra, choosing the title and
 * StatisticsAdapter mode from the type extra. Type 0 lists report.visitDurationDetail. Types 1, 2
 * and 3 all pass the same report.productDetail list and differ only in title and in the mode
 * number given to the adapter. All work happens in setupDefaults, which uses the views found in
 * bindListeners and so depends on that running first.
 */
package com.ixlevel.work.gzrb;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ixlevel.base.BaseActivity;
import com.ixlevel.fenjiugongjian.R;
import com.ixlevel.utils.ToastUtils;
import com.ixlevel.work.gzrb.adapter.StatisticsAdapter;
import com.ixlevel.work.gzrb.domain.FenjiuGzrbVo;

import java.util.List;

/**
 * 工作日报显示具体的数据
 */
public class FenjiuGzrbShowDataActivity extends BaseActivity {
    private TextView titleView;

    private ListView listView;

    private FenjiuGzrbVo data;
    private StatisticsAdapter adapter;
    /**
     * Values 0 to 3 select a statistics view; 0 applies when the extra is missing.
     */
    private int type = 0;

    @Override
    protected void setupDefaults() {
        type = getIntent().getIntExtra("type", 0);
        data = (FenjiuGzrbVo) getIntent().getSerializableExtra("data");
        // A missing object closes the screen, while a missing report below only shows the toast
        // and leaves the screen open with no list.
        if (data == null) {
            ToastUtils.show(getApplicationContext(), "对象未找到！");
            closeActivity();
            return;
        } else {
            FenjiuGzrbVo.Report report = data.getReport();
            if (report == null) {
                ToastUtils.show(getApplicationContext(), "对象未找到！");
                return;
            } else {
                // A type outside 0 to 3 matches no case, so adapter stays null and the list gets
                // no adapter.
                switch (type) {
                    case 0:
                        titleView.setText("客户拜访时长");
                        List<FenjiuGzrbVo.VisitDurationDetail> visitDurationDetails = report.visitDurationDetail;
                        adapter = new StatisticsAdapter(context, 0);
                        adapter.setVisitDurations(visitDurationDetails);
                        break;
                    case 1:
                        titleView.setText("客户总进货量");
                        List<FenjiuGzrbVo.ProductDetail> orderDetails = report.productDetail;
                        adapter = new StatisticsAdapter(context, 1);
                        adapter.setProductDetails(orderDetails);
                        break;
                    case 2:
                        titleView.setText("客户总销售量");
                        List<FenjiuGzrbVo.ProductDetail> saleDetails = report.productDetail;
                        adapter = new StatisticsAdapter(context, 2);
                        adapter.setProductDetails(saleDetails);
                        break;
                    case 3:
                        titleView.setText("客户总库存量");
                        List<FenjiuGzrbVo.ProductDetail> inventoryDetails = report.productDetail;
                        adapter = new StatisticsAdapter(context, 3);
                        adapter.setProductDetails(inventoryDetails);
                        break;
                }
                listView.setAdapter(adapter);
            }
        }
    }

    @Override
    protected void loadData() {

    }

    @Override
    protected void bindListeners() {
        titleView = (TextView) findViewById(R.id.tv_title);
        listView = (ListView) findViewById(R.id.listview);
    }

    @Override
    protected void initViews() {
        setContentView(R.layout.fenjiu_gzrb_show_data_activity);
    }

    @Override
    public void onClick(View v) {

    }
}
