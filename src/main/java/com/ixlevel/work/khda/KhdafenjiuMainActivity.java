/*
 * Main customer-record screen: a ViewPager with a record list fragment (given shzt 1) and a
 * visit-record fragment, switched by tab buttons or swiping. On start it checks KhdaCache on a
 * background thread, fetches the list from the server if the cache is empty, writes the result
 * into the cache off the UI thread and only then builds the pager; every outcome, including a
 * failed fetch, still builds it. The add button opens the record form with request code 0, and a
 * RESULT_OK return refetches, updates the cache and reloads the fragments. A static instance
 * exposes the running screen.
 */
package com.ixlevel.work.khda;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ixlevel.base.BaseActivity;
import com.ixlevel.base.BaseApplication;
import com.ixlevel.chat.adapter.FragmentViewPagerAdapter;
import com.ixlevel.fenjiugongjian.R;
import com.ixlevel.utils.KhdaCache;
import com.ixlevel.utils.ToastUtils;
import com.ixlevel.work.khda.api.KhdaApi;
import com.ixlevel.work.khda.domain.FenJiuKhdaVo;
import com.ixlevel.work.khda.v2.KhDaListFragment;
import com.ixlevel.work.khda.v2.KhdaAddUpdateActivity02;
import com.welvotec.location.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

import xin.lsxjh.baselibrary.response.BaseResponse;
import xin.lsxjh.baselibrary.response.BaseResponseCallBack;

/**
 * 客户档案
 */
public class KhdafenjiuMainActivity extends BaseActivity implements
        ViewPager.OnPageChangeListener {
    private Button khdaTabButton, bfjlTabButton, khdaWshTabButton, addButton;
    private TextView titleView;

    private ViewPager viewPager;
    private List<Fragment> fragments;
    /**
     * bindEventListener null-checks each fragment before reloading it.
     */
    private KhDaListFragment khdaFragment, unverifiedFragment;
    private FenjiuBfjlFragment bfjlFragment;

    /**
     * Set in initViews and cleared in onDestroy, so getInstance returns null when no screen
     * is alive.
     */
    private static KhdafenjiuMainActivity instance;

    public static KhdafenjiuMainActivity getInstance() {
        return instance;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_add:
                // Request code 0 is the only code onActivityResult acts on.
                startActivityForResult(
                        new Intent(context, KhdaAddUpdateActivity02.class)
                                .putExtra("type", 2), 0);
                break;
            case R.id.btn_khda:
                viewPager.setCurrentItem(0);
                break;
            case R.id.btn_bfjl:
                viewPager.setCurrentItem(1);
                break;
            default:
                break;
        }
    }

    @Override
    protected void setupDefaults() {
        // The list order puts the record list at position 0 and the visit fragment at 1, matching
        // the tab buttons in onClick and onPageSelected.
        khdaFragment = new KhDaListFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("shzt", 1);
        khdaFragment.setArguments(bundle);
        bfjlFragment = new FenjiuBfjlFragment();

        fragments = new ArrayList<Fragment>();
        fragments.add(khdaFragment);
        fragments.add(bfjlFragment);

        khdaTabButton.setSelected(true);

        // The dialog stays up until one of the callbacks below calls dismissProgress and
        // setupViewPager.
        showProgress("\u6b63\u5728\u52a0\u8f7d\u6570\u636e...");
        new Thread() {
            public void run() {
                // The cache is read on a worker thread, and the callbacks hop back with
                // runOnUiThread before touching views.
                List<FenJiuKhdaVo> list = KhdaCache.getInstance().getAllKhda();
                if (null == list || list.isEmpty()) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            requestKhdaData(new BaseResponseCallBack<List<FenJiuKhdaVo>>() {
                                @Override
                                public void onSuccess(BaseResponse<List<FenJiuKhdaVo>> response) {
                                    if (response.isSuccess()) {
                                        // The cache write also runs off the UI thread, and the
                                        // pager is built only after it finishes.
                                        new Thread() {
                                            @Override
                                            public void run() {
                                                KhdaCache.getInstance().updateList(response.getData());
                                                runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        dismissProgress();
                                                        setupViewPager();
                                                    }
                                                });
                                            }
                                        }.start();
                                    } else {
                                        dismissProgress();
                                        setupViewPager();
                                    }
                                }

                                @Override
                                public void onFail(int code, String msg) {
                                    dismissProgress();
                                    setupViewPager();
                                }
                            });
                        }
                    });
                } else {
                    runOnUiThread(new Runnable() {
                        public void run() {
                            dismissProgress();
                            setupViewPager();
                        }
                    });
                }
            }
        }.start();
    }

    private void setupViewPager() {
        // Called only once the cache check or fetch is done, so the fragments are attached after
        // KhdaCache holds the data.
        FragmentViewPagerAdapter adapter = new FragmentViewPagerAdapter(
                getSupportFragmentManager(), fragments);
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(0);
    }

    /**
     * Public so other classes can trigger the same fetch; the callback receives the API's response
     * unchanged.
     */
    public void requestKhdaData(BaseResponseCallBack<List<FenJiuKhdaVo>> callBack) {
        KhdaApi.fetchKhdaList(BaseApplication.getInstance().getCurrentUsername(), callBack);
    }

    @Override
    protected void loadData() {
        viewPager.setOnPageChangeListener(this);

        khdaTabButton.setOnClickListener(this);
        bfjlTabButton.setOnClickListener(this);
        khdaWshTabButton.setOnClickListener(this);
        addButton.setOnClickListener(this);
    }

    @Override
    protected void bindListeners() {
        viewPager = (ViewPager) this.findViewById(R.id.viewpager);
        addButton = (Button) findViewById(R.id.btn_add);
        titleView = (TextView) this.findViewById(R.id.message_title);
        khdaTabButton = (Button) findViewById(R.id.btn_khda);
        bfjlTabButton = (Button) findViewById(R.id.btn_bfjl);
        khdaWshTabButton = (Button) findViewById(R.id.btn_khda_wsh);
        titleView.setText("\u7ec8\u7aef\u5e97");
    }

    @Override
    protected void initViews() {
        setContentView(R.layout.khda_fenjiu_main_layout);
        // Set here and cleared in onDestroy, so getInstance returns this screen only while it
        // exists.
        instance = this;
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        instance = null;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {

        if (position == 0) {
            khdaTabButton.setSelected(true);
            bfjlTabButton.setSelected(false);
            khdaWshTabButton.setSelected(false);
        } else if (position == 1) {
            khdaTabButton.setSelected(false);
            bfjlTabButton.setSelected(true);
        } else if (position == 2) {
            khdaTabButton.setSelected(false);
            bfjlTabButton.setSelected(true);
            khdaWshTabButton.setSelected(false);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed form return changes nothing.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case 0:
                // 完成新增客户档案
                LogUtils.log("\u5237\u65b0\u5ba2\u6237\u6863\u6848\u6570\u636e");
                showProgress("\u6b63\u5728\u5237\u65b0\u6570\u636e...");
                // On success the cache is updated on a worker thread before the fragments reload;
                // on failure a toast is shown and the fragments keep their current data.
                requestKhdaData(new BaseResponseCallBack<List<FenJiuKhdaVo>>() {
                    @Override
                    public void onSuccess(BaseResponse<List<FenJiuKhdaVo>> response) {
                        if (response.isSuccess()) {
                            new Thread() {
                                @Override
                                public void run() {
                                    KhdaCache.getInstance().updateList(response.getData());
                                    runOnUiThread(new Runnable() {
                                        public void run() {
                                            bindEventListener();
                                            dismissProgress();
                                        }
                                    });
                                }
                            }.start();
                        } else {
                            dismissProgress();
                            ToastUtils.showToast(getApplicationContext(), "\u5237\u65b0\u6570\u636e\u5931\u8d25");
                        }
                    }

                    @Override
                    public void onFail(int code, String msg) {
                        dismissProgress();
                        ToastUtils.showToast(getApplicationContext(), "\u5237\u65b0\u6570\u636e\u5931\u8d25");
                    }
                });
                break;
        }
    }

    /**
     * Public so other code can ask the visible fragments to reload after the cache changes.
     */
    public void bindEventListener() {
        if (null != khdaFragment) {
            khdaFragment.loadLocalData();
        }
        if (null != bfjlFragment) {
            bfjlFragment.onRefresh();
        }
        if (null != unverifiedFragment) {
            unverifiedFragment.loadLocalData();
        }
    }
}
