/*
 * Displays one visit record's stock-entry details, passed in the "data" extra. Comma-separated
 * order numbers become rows, and those from getCfckdh also show an error label. The record's
 * photos fill an image grid and its total amount fills a text view. It then fetches the related
 * stock trips for the current user and visit id through KhdaApi and fills the list from the
 * response. bindListeners only looks up the views, and setupDefaults needs them to be set first.
 */
package com.ixlevel.work.khbf;

import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixlevel.adapter.ImageGridAdapter;
import com.ixlevel.base.BaseActivity;
import com.ixlevel.base.BaseApplication;
import com.ixlevel.domain.ImageVo;
import com.ixlevel.fenjiugongjian.R;
import com.ixlevel.utils.ToastUtils;
import com.ixlevel.widget.ExpandGridView;
import com.ixlevel.widget.ExpandListView;
import com.ixlevel.widget.JTitleBar;
import com.ixlevel.work.khbf.adapter.StockDetailAdapter;
import com.ixlevel.work.khbf.domain.FenjiuBfjlShowItemVo;
import com.ixlevel.work.khbf.domain.StockDetailVo;
import com.ixlevel.work.khda.api.KhdaApi;

import java.util.List;

import xin.lsxjh.baselibrary.response.BaseResponse;
import xin.lsxjh.baselibrary.response.BaseResponseCallBack;

/**
 * 详情
 */
public class KhbfJhtjDetailActivity extends BaseActivity {
    JTitleBar titleBar;
    ExpandListView listView;
    TextView priceView;
    ExpandGridView gridView;
    /**
     * Receives one inflated stock_ckdh_item_layout row per order number.
     */
    LinearLayout ckdhContainer;

    /**
     * The record from the "data" extra; setupDefaults closes the activity when it is missing.
     */
    FenjiuBfjlShowItemVo detailItem;

    StockDetailAdapter stockAdapter;


    @Override
    protected void setupDefaults() {
        detailItem = (FenjiuBfjlShowItemVo) getIntent().getSerializableExtra("data");
        if (detailItem == null) {
            ToastUtils.showToast(this.getApplicationContext(), "对象未找到！");
            closeActivity();
            return;
        }
        String ckdhText = detailItem.getCkdhShow();
        String cauntyCkdh = detailItem.getCfckdh();
        if (!TextUtils.isEmpty(ckdhText)) {
            // Splitting on commas gives one row per number. A trailing comma adds no empty row
            // because String.split drops trailing empty strings, but a leading or doubled comma
            // yields an empty row.
            String[] ckdh = ckdhText.split(",");
            for (String item : ckdh) {
                View childView = getLayoutInflater().inflate(R.layout.stock_ckdh_item_layout, null);
                TextView textView = (TextView) childView.findViewById(R.id.textview);
                textView.setText(item);
                // The delete button is hidden, so the numbers can't be removed on this screen.
                childView.findViewById(R.id.btn_delete).setVisibility(View.GONE);
                ckdhContainer.addView(childView);
            }
        }

        // Numbers from getCfckdh get the same row with its error label made visible, which sets
        // them apart from the rows above.
        if (!TextUtils.isEmpty(cauntyCkdh)) {
            String[] ckdh = cauntyCkdh.split(",");
            for (String item : ckdh) {
                View childView = getLayoutInflater().inflate(R.layout.stock_ckdh_item_layout, null);
                TextView textView = (TextView) childView.findViewById(R.id.textview);
                TextView errorTV = (TextView) childView.findViewById(R.id.error_tv);
                errorTV.setVisibility(View.VISIBLE);
                textView.setText(item);
                childView.findViewById(R.id.btn_delete).setVisibility(View.GONE);
                ckdhContainer.addView(childView);
            }
        }

        List<ImageVo> imgList = detailItem.getJhzp();

        ImageGridAdapter imgAdapter = new ImageGridAdapter(this, imgList);
        gridView.setAdapter(imgAdapter);

        priceView.setText(detailItem.getJhzje());
        // Stock trips are requested for the logged-in username and this record's visit id; the
        // progress dialog is dismissed on success and on failure alike.
        String userId = BaseApplication.getInstance().getCurrentUsername();
        showProgress("正在加载数据...");
        KhdaApi.fetchStockTrips(userId, detailItem.getKhbfId(), new BaseResponseCallBack<List<StockDetailVo>>() {
            @Override
            public void onSuccess(BaseResponse<List<StockDetailVo>> response) {
                // A reply may arrive with isSuccess false; then only a toast with the server
                // message is shown, and the list gets no adapter.
                if (response.isSuccess()) {
                    List<StockDetailVo> stockList = response.getData();
                    stockAdapter = new StockDetailAdapter(stockList, context);
                    listView.setAdapter(stockAdapter);
                } else {
                    ToastUtils.showToast(getApplicationContext(), "获取数据失败!" + response.getMsg());
                }
                dismissProgress();
            }

            @Override
            public void onFail(int code, String errorMsg) {
                ToastUtils.showToast(getApplicationContext(), "获取数据失败!" + errorMsg);
                dismissProgress();
            }
        });
    }

    @Override
    protected void loadData() {
        titleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                closeActivity();
            }
        });
    }

    /**
     * This only assigns the view fields through bindViewCallback; the title bar listener is
     * attached in loadData.
     */
    @Override
    protected void bindListeners() {
        bindViewCallback();
    }

    @Override
    protected void initViews() {
        setContentView(R.layout.khbf_jhtj_detail_layout);
    }

    private void bindViewCallback() {
        titleBar = (JTitleBar) findViewById(R.id.title_bar);
        listView = (ExpandListView) findViewById(R.id.listview);
        priceView = (TextView) findViewById(R.id.tv_price);
        gridView = (ExpandGridView) findViewById(R.id.img_list_GV);
        ckdhContainer = (LinearLayout) findViewById(R.id.ll_ckdh_content);
    }

    @Override
    public void onClick(View view) {

    }
}
