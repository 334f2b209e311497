/*
 * Lets the user pick one customer profile from a searchable list and returns it to the caller as
 * the "data" extra with RESULT_OK. setupDefaults uses the profiles already held in KhdaCache when
 * there are any. Otherwise it requests customer types, stores them in KhLxDao, then requests the
 * profiles, which are pushed into the cache and shown. Text typed into the query box drives the
 * adapter's customer filter and toggles the clear button. The adapter and khdaList fields are
 * shared by the load callbacks, the filter and item clicks.
 */
package com.ixlevel.work.kc;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;

import com.ixlevel.base.BaseActivity;
import com.ixlevel.base.BaseApplication;
import com.ixlevel.base.DataCallback;
import com.ixlevel.domain.RequestVo;
import com.ixlevel.fenjiugongjian.R;
import com.ixlevel.utils.KhdaCache;
import com.ixlevel.utils.ToastUtils;
import com.ixlevel.work.khda.db.KhLxDao;
import com.ixlevel.work.khda.domain.FenJiuKhdaVo;
import com.ixlevel.work.khda.domain.KhLxVo;
import com.ixlevel.work.khda.parser.KhLxRequest;
import com.ixlevel.work.khda.parser.KhdaRequest;
import com.ixlevel.work.sale.adapter.CustomerAdapter;
import com.loopj.android.http.RequestParams;

import java.util.List;

/**
 * 库存-选择客户
 */
public class KcSelectKhActivity extends BaseActivity implements TextWatcher,
        AdapterView.OnItemClickListener {
    /**
     * Profiles currently backing the adapter; replaced either by the cache contents or by each
     * profile response.
     */
    private List<FenJiuKhdaVo> khdaList;
    private ListView listView;
    private EditText queryInput; //用来输入过滤关键字的控件
    private ImageButton clearButton; //删除输入的按钮
    /**
     * Stays null until a list has been loaded, which is why onTextChanged checks it before
     * filtering.
     */
    private CustomerAdapter adapter;
    /**
     * Created lazily the first time customer types arrive with resultCode 1.
     */
    private KhLxDao khLxDao;

    @Override
    protected void initViews() {
        setContentView(R.layout.kc_select_kh_layout);
    }

    @Override
    protected void bindListeners() {
        // Only looks up views; listeners are attached in loadData, which therefore must run after
        // this method or these fields will still be null.
        listView = (ListView) findViewById(R.id.listview);
        queryInput = (EditText) findViewById(R.id.query);
        clearButton = (ImageButton) findViewById(R.id.search_clear);
    }

    @Override
    protected void loadData() {
        listView.setOnItemClickListener(this);
        // The activity itself receives the click; onClick only acts on the clear button id.
        clearButton.setOnClickListener(this);
        queryInput.addTextChangedListener(this);
    }

    @Override
    protected void setupDefaults() {
        // In the cached branch the dialog is dismissed right below; the network branch passes its
        // own messages to requestData.
        showProgress("\u6b63\u5728\u52a0\u8f7d\u6570\u636e...");
        khdaList = KhdaCache.getInstance().getAllKhda();
        //本地有数据
        if (khdaList != null && !khdaList.isEmpty()) {
            adapter = new CustomerAdapter(context, khdaList);
            listView.setAdapter(adapter);
            dismissProgress();
        } else {
            //本地没数据
            loadKhLxList();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.search_clear) {
            // Clearing the text fires onTextChanged with an empty sequence, which hides this
            // button and re-runs the filter with the empty text.
            queryInput.getText().clear();
        }
    }

    /**
     * Fetches customer types, then always chains into the profile request for resultCode -3 and 1.
     * Types are stored only for resultCode 1 with a non-null list. Any other resultCode ends the chain
     * without requesting profiles.
     */
    private void loadKhLxList() {
        RequestParams params = new RequestParams();
        // Types are requested for the logged-in user name under the msid key.
        params.put("msid", BaseApplication.getInstance().getCurrentUsername());

        RequestVo requestVo = new RequestVo(getString(R.string.getkhlx), params,
                new KhLxRequest());

        DataCallback<List<KhLxVo>> dataCallback = new DataCallback<List<KhLxVo>>() {
            @Override
            public void processData(List<KhLxVo> result, int resultCode) {
                switch (resultCode) {
                    case -3:
                        loadKhdaList(true);
                        break;
                    case 1:
                        if (result != null) {
                            // 保存客户类型数据
                            if (khLxDao == null) {
                                khLxDao = new KhLxDao(getApplicationContext());
                            }
                            khLxDao.saveAll(result);
                        }

                        loadKhdaList(true);
                        break;
                }
            }
        };
        requestData(requestVo, dataCallback, true, "\u6b63\u5728\u52a0\u8f7d\u6570\u636e");
    }

    private void loadKhdaList(boolean showDialog) {
        // 获取当前登录用户
        String user = BaseApplication.getInstance().getCurrentUsername();
        // 获取客户档案资料
        RequestParams params = new RequestParams();
        params.put("login", user);
        RequestVo requestVo = new RequestVo("/Platform/CustomerProfiles/mobile/SendKhda_v3.aspx",
                params, KhdaRequest.getInstance());

        DataCallback<List<FenJiuKhdaVo>> dataCallback = new DataCallback<List<FenJiuKhdaVo>>() {
            @Override
            public void processData(List<FenJiuKhdaVo> result, int resultCode) {
                // khdaList is overwritten before resultCode is checked, so on a failure code the
                // field holds the response while the adapter keeps showing its previous list.
                khdaList = result;
                if (khdaList != null && !khdaList.isEmpty()) {
                    // A non-empty response is merged into the shared cache and read back, so the
                    // adapter shows the list as the cache returns it rather than the raw response;
                    // a null or empty response bypasses the cache and is shown as is.
                    KhdaCache.getInstance().updateList(khdaList);
                    khdaList = KhdaCache.getInstance().getAllKhda();
                }

                // resultCode -3 and 1 both rebuild the adapter; only 1 reports an empty result. Any
                // other code only shows a toast and leaves the current adapter in place.
                switch (resultCode) {
                    case -3:
                        adapter = new CustomerAdapter(context, khdaList);
                        listView.setAdapter(adapter);
                        break;
                    case 1:
                        adapter = new CustomerAdapter(context, khdaList);
                        listView.setAdapter(adapter);
                        if (khdaList == null || khdaList.isEmpty()) {
                            ToastUtils.show(getApplicationContext(), "\u6570\u636e\u4e3a\u7a7a\uff01");
                        }
                        break;
                    default:
                        ToastUtils.show(BaseApplication.getInstance(), "\u83b7\u53d6\u6570\u636e\u5931\u8d25");
                        break;
                }
            }
        };
        // loadKhLxList always passes true, so this request shows its own loading message.
        requestData(requestVo, dataCallback, showDialog, "\u6b63\u5728\u52a0\u8f7d\u5ba2\u6237\u6863\u6848...");
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // getItemAtPosition goes through the adapter, so the position refers to the filtered rows
        // and yields the profile the user actually tapped.
        FenJiuKhdaVo kh = (FenJiuKhdaVo) parent.getItemAtPosition(position);
        Intent intent = new Intent();
        intent.putExtra("data", kh);
        setResult(RESULT_OK, intent);
        // The profile travels as an extra, so FenJiuKhdaVo must be Serializable or Parcelable for
        // this putExtra call to compile.
        finish();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before,
                              int count) {
        if (s != null && s.length() > 0) {
            clearButton.setVisibility(View.VISIBLE);
        } else {
            clearButton.setVisibility(View.GONE);
        }
        // Text typed before the first load completes is not applied when the adapter is created
        // later; filtering only happens on the next change.
        if (adapter != null) {
            adapter.getCustomerFilter().filter(s);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
