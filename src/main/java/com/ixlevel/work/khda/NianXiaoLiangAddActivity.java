/*
 * Lets the user build a list of year-sales entries, one per product type, and return it to the
 * caller. Starting entries come from the intent's "data" extra, or, when updating, from the server
 * product list matched against the saved customer record. Both paths end in setupAddFooter, which
 * attaches the picker footer and the adapter. The user picks a type on a search screen (request
 * 0), enters a count and adds it. Through addProduct, items and selectedTypeIds are kept in step
 * so that a type appears once. The add button returns items, wrapped in an upload object, as
 * "data".
 */
package com.ixlevel.work.khda;

import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ixlevel.base.BaseActivity;
import com.ixlevel.base.BaseApplication;
import com.ixlevel.base.DataCallback;
import com.ixlevel.domain.RequestVo;
import com.ixlevel.fenjiugongjian.R;
import com.ixlevel.utils.ToastUtils;
import com.ixlevel.work.khda.adapter.TypeShowAdapter;
import com.ixlevel.work.khda.parser.NianXiaoLiangParser;
import com.ixlevel.work.khda.domain.FenJiuKhdaVo;
import com.ixlevel.work.khda.domain.NianXiaoLiangUploadVo;
import com.ixlevel.work.khda.domain.NianXiaoLiangVo;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 客户档案 销售量添加 年销量
 */
public class NianXiaoLiangAddActivity extends BaseActivity implements
        AdapterView.OnItemClickListener {

    private TextView titleView;
    private Button addButton;
    private ListView listView;
    private TypeShowAdapter adapter;
    /**
     * Footer views are assigned in setupAddFooter, not bindListeners, so they stay null until the
     * footer has been set up.
     */
    private LinearLayout selectLayout;
    private TextView productNameView, addProductView;
    private EditText countEdit;
    /**
     * Type ids already in items. addProduct uses them to reject duplicates, and
     * openProductSearch sends them to the search screen.
     */
    private Set<String> selectedTypeIds;
    /**
     * Entries handed to the adapter and returned on submit; initViews starts it as an empty list.
     */
    private List<NianXiaoLiangVo> items;
    /**
     * Set from the "update" extra; only together with a positive "count" does it switch loading to
     * the server path.
     */
    private boolean isUpdate = false;
    private FenJiuKhdaVo khdaVo;
    /**
     * When true, LoadProductsTask reads getJsonJingPinYearSalesVolume from khdaVo, otherwise
     * getJsonYearSalesVolume.
     */
    private boolean isJp = false;

    /**
     * With "update" set and a positive "count", the saved entries are rebuilt from the server
     * list. Otherwise they come from the "data" extra. Either way setupAddFooter runs once. This
     * relies on initViews having created selectedTypeIds and items.
     */
    @Override
    protected void setupDefaults() {
        isJp = getIntent().getBooleanExtra("isJp", false);
        isUpdate = getIntent().getBooleanExtra("update", false);
        int count = getIntent().getIntExtra("count", 0);
        khdaVo = (FenJiuKhdaVo) getIntent().getSerializableExtra("khda");
        if (isUpdate && count > 0) {
            fetchProducts(true);
        } else {
            NianXiaoLiangUploadVo vo = (NianXiaoLiangUploadVo) getIntent()
                    .getSerializableExtra("data");
            // If the extra or its list is null, items keeps the empty list from initViews and the
            // footer is still built.
            if (vo != null && vo.getList() != null) {
                items = vo.getList();
                if (items != null) {
                    for (NianXiaoLiangVo m : items) {
                        selectedTypeIds.add(m.getTypeId());
                    }
                }
            }
            setupAddFooter();
        }
    }

    /**
     * Requests the product type list for the current user. The callback stores it in
     * remoteProducts and starts LoadProductsTask whatever the result code, so the footer is built
     * even when no list arrives.
     */
    private void fetchProducts(boolean isShowLoading) {
        RequestParams params = new RequestParams();
        params.put("login",
                BaseApplication.getInstance().getCurrentUsername());
        RequestVo requestVo = new RequestVo(
                getString(R.string.get_nian_xiao_liang_shang_pin), params,
                new NianXiaoLiangParser());
        DataCallback cb = new DataCallback() {

            @Override
            public void processData(Object returnData, int resultCode) {
                handleResult((List<NianXiaoLiangVo>) returnData, resultCode);
            }

            public void handleResult(List<NianXiaoLiangVo> returnData,
                                     int resultCode) {
                // Codes 1 and -3 keep the returned list; -2 and -4 only show a message before the
                // task runs.
                switch (resultCode) {
                    case 1:// 服务器返回的对象
                        remoteProducts = returnData;
                        break;
                    case -2:
                        ToastUtils.show(getApplicationContext(), "获取数据失败！");
                        break;
                    case -3:
                        remoteProducts = returnData;
                        break;
                    case -4:
                        ToastUtils
                                .show(getApplicationContext(), "您的手机没有注册，请注册后使用！");
                        break;
                }
                new LoadProductsTask().execute();
            }
        };
        requestData(requestVo, cb, isShowLoading, "正在加载数据...");
    }

    /**
     * Server product list, written by the fetch callback and read by LoadProductsTask.
     */
    private List<NianXiaoLiangVo> remoteProducts;

    private class LoadProductsTask extends
            AsyncTask<Void, Integer, List<NianXiaoLiangVo>> {

        /**
         * Indexes the server products by type id, so a repeated id keeps the last one. It then
         * walks the saved ProductData list in its own order, gives each matched product its saved
         * amount, and records it in items and selectedTypeIds; saved ids unknown to the server are
         * dropped. Example: server [A, B] and saved [B:"10", C:"3"] give items [B with count "10"]
         * and selectedTypeIds {B}.
         */
        @Override
        protected List<NianXiaoLiangVo> doInBackground(Void... params) {
            if (remoteProducts == null || remoteProducts.isEmpty())
                return null;
            Map<String, NianXiaoLiangVo> map = new HashMap<String, NianXiaoLiangVo>();
            for (NianXiaoLiangVo v : remoteProducts) {
                map.put(v.getTypeId(), v);
            }
            List<FenJiuKhdaVo.ProductData> list = null;
            if (isJp)
                list = khdaVo.getJsonJingPinYearSalesVolume();
            else
                list = khdaVo.getJsonYearSalesVolume();
            if (list != null)
                for (FenJiuKhdaVo.ProductData p : list) {
                    NianXiaoLiangVo vo = map.get(p.id);
                    if (vo != null) {
                        vo.setCountNumber(p.amount);
                        items.add(vo);
                        // 存储已添加的商品
                        selectedTypeIds.add(p.id);
                    }
                }
            // onPostExecute ignores this value; setupAddFooter reads items directly.
            return items;
        }

        @Override
        protected void onPostExecute(List<NianXiaoLiangVo> result) {
            super.onPostExecute(result);
            dismissProgress();
            setupAddFooter();
        }

    }

    /**
     * Inflates the picker footer and adds it to listView before setAdapter, then binds a
     * TypeShowAdapter over items. It needs listView from bindListeners, and items filled first;
     * each call adds another footer.
     */
    private void setupAddFooter() {
        View footerLayout = getLayoutInflater()
                .inflate(R.layout.da_jian_cu_xiao_pin_add_view, null);
        this.selectLayout = (LinearLayout) footerLayout
                .findViewById(R.id.ll_select_spmc);
        TextView nameView = (TextView) footerLayout.findViewById(R.id.tv_mc);
        nameView.setText("产品类型");
        this.productNameView = (TextView) footerLayout
                .findViewById(R.id.tv_spmc);
        this.countEdit = (EditText) footerLayout.findViewById(R.id.et_qjjhl);
        this.addProductView = (TextView) footerLayout
                .findViewById(R.id.tv_addpro);
        productNameView.setText("请选择产品");
        addProductView.setText("添加产品");
        // Both clicks reach this activity's onClick, where they are told apart by view id.
        this.selectLayout.setOnClickListener(this);
        addProductView.setOnClickListener(this);
        adapter = new TypeShowAdapter(context, items);
        listView.addFooterView(footerLayout);
        listView.setAdapter(adapter);
    }

    @Override
    protected void loadData() {
        this.addButton.setOnClickListener(this);
        this.listView.setOnItemClickListener(this);
    }

    @Override
    protected void bindListeners() {
        this.titleView = (TextView) findViewById(R.id.tv_title);
        this.addButton = (Button) findViewById(R.id.btn_add);
        this.listView = (ListView) findViewById(R.id.listview);
        this.titleView.setText("年销量");
    }

    @Override
    protected void initViews() {
        setContentView(R.layout.khda_select_da_jian_cu_xiao_pin_layout);
        selectedTypeIds = new HashSet<String>();
        items = new ArrayList<NianXiaoLiangVo>();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK)
            return;
        switch (requestCode) {
            // Request 0 comes from openProductSearch. The picked product waits on
            // productNameView's tag until it is added.
            case 0:
                if (data == null)
                    return;
                NianXiaoLiangVo vo = (NianXiaoLiangVo) data
                        .getSerializableExtra("data");
                this.productNameView.setText(vo.getTypeName());
                this.productNameView.setTag(vo);
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_select_spmc:
                openProductSearch();
                break;
            case R.id.tv_addpro:
                addProduct();
                break;
            case R.id.btn_add:
                // 提交添加后的最后一条数据；
                String nValue = countEdit.getText().toString().trim();
                // A picked type with a count that was not added yet is appended here; without a
                // pick or a count, items is returned unchanged.
                Object tag = productNameView.getTag();
                if (tag != null && !TextUtils.isEmpty(nValue)) {
                    NianXiaoLiangVo vo = (NianXiaoLiangVo) tag;
                    vo.setCountNumber(nValue);
                    items.add(vo);
                }
                NianXiaoLiangUploadVo upVo = new NianXiaoLiangUploadVo();
                upVo.setList(items);
                // The result reuses the starting intent, so its other extras go back as well, with
                // "data" replaced by the new upload object.
                setResult(RESULT_OK, getIntent().putExtra("data", upVo));
                closeActivity();
                break;
            default:
                break;
        }
    }

    /**
     * Checks run in this order: empty count, no pick, then a type id already in selectedTypeIds.
     * Each failure shows a toast and leaves the pending pick in place. On success the entry is
     * appended, its id recorded, and the count field and pick reset, so the next add needs a new
     * pick.
     */
    private void addProduct() {
        String cStr = countEdit.getText().toString().trim();
        if (TextUtils.isEmpty(cStr)) {
            ToastUtils.show(getApplicationContext(), "数量不能为空！");
            return;
        }
        Object tag = productNameView.getTag();
        if (tag == null) {
            ToastUtils.show(getApplicationContext(), "请选择产品");
            return;
        }
        NianXiaoLiangVo vo = (NianXiaoLiangVo) tag;
        boolean isRepeat = selectedTypeIds.contains(vo.getTypeId());
        if (isRepeat) {
            ToastUtils.show(getApplicationContext(), "商品不能重复！");
            return;
        }
        vo.setCountNumber(cStr);
        items.add(vo);
        adapter.notifyDataSetChanged();
        selectedTypeIds.add(vo.getTypeId());
        countEdit.getText().clear();
        productNameView.setText("请选择产品");
        productNameView.setTag(null);
    }

    private void openProductSearch() {
        Intent intent = new Intent(context, SearchNianXiaoLiangProActivity.class);
        // The ids already used go to the search screen as a String array under "data".
        String[] val = new String[selectedTypeIds.size()];
        intent.putExtra("data", selectedTypeIds.toArray(val));
        startActivityForResult(intent, 0);
    }

    /**
     * Removing an id lets addProduct accept that type again; items itself is not changed here.
     */
    public void removeType(String id) {
        selectedTypeIds.remove(id);
    }
}
