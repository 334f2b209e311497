/*
 * Lists plans that are open for checking. They can be filtered by an area, a block within that
 * area and an optional text query, and they come from one of six server paths chosen by the "type"
 * argument. A header row holds the query box, the find button and two spinners: areas are fetched
 * once in processLogic, and each area choice fetches that area's blocks. The list is not loaded at
 * start; the find button or a pull-to-refresh loads page 1, and load-more appends the next page.
 * loadList and handleListResult share pageIndex and loading, and finishLoad runs after every list
 * answer.
 */
package com.ixlevel.work.fangandengji.gongjian.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.ixlevel.base.BaseApplication;
import com.ixlevel.base.BaseFragment;
import com.ixlevel.base.DataCallback;
import com.ixlevel.base.OnCompleteListener;
import com.ixlevel.domain.RequestVo;
import com.ixlevel.fenjiugongjian.R;
import com.ixlevel.utils.DateUtils;
import com.ixlevel.utils.ToastUtils;
import com.ixlevel.utils.NetworkUtils;
import com.ixlevel.widget.XListView;
import com.ixlevel.work.adapter.SpinnerAdapter;
import com.ixlevel.work.domain.BaseResponseListData;
import com.ixlevel.work.domain.IDTextSpinnerVo;
import com.ixlevel.work.fangandengji.adapter.ChouChaListAdapter;
import com.ixlevel.work.fangandengji.domain.ChouChaListVo;
import com.ixlevel.work.fangandengji.domain.IDText;
import com.ixlevel.work.fangandengji.gongjian.GongJianFangAnDetailActivity;
import com.ixlevel.work.fangandengji.parser.ChouChaListParser;
import com.ixlevel.work.khda.api.KhdaApi;
import com.loopj.android.http.RequestParams;

import java.util.List;

import xin.lsxjh.baselibrary.response.BaseResponse;
import xin.lsxjh.baselibrary.response.BaseResponseCallBack;

/**
 * 工建方案抽查
 */
public class ChouChaListFragment extends BaseFragment implements AdapterView.OnItemClickListener, XListView.IXListViewListener {

    /**
     * Inflated in findViewByid and added to the list in processLogic, so it takes position 0 of
     * the list.
     */
    private View headerView;
    private XListView listView;
    private EditText queryEdit;
    private Button findButton;
    private Spinner provinceSpinner, citySpinner;
    /**
     * Built from the area spinner's current item; null until the first selection, which means no
     * area filter.
     */
    private IDText selectedArea;
    /**
     * Reset to null on every area choice, then set again from the block spinner.
     */
    private IDText selectedBlock;
    private ChouChaListAdapter adapter;
    /**
     * Backs the block spinner and is refilled, not replaced, for each area.
     */
    private SpinnerAdapter<IDText> blockAdapter;
    private final int pageSize = 10;
    private int pageIndex = 0;
    /**
     * Starts false, so a pull-to-refresh works before any list has been loaded.
     */
    private boolean loading = false;
    private int type = 100;

    public static ChouChaListFragment newInstance(int type) {
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        ChouChaListFragment fragment = new ChouChaListFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    private View createHeaderView() {
        View rootView = getLayoutInflater().inflate(R.layout.du_dao_chou_cha_head_layout, null);
        this.queryEdit = (EditText) rootView.findViewById(R.id.query);
        this.findButton = (Button) rootView.findViewById(R.id.btn_find);
        this.provinceSpinner = (Spinner) rootView.findViewById(R.id.select_province_sp);
        this.citySpinner = (Spinner) rootView.findViewById(R.id.select_city_sp);
        TextView cityText = (TextView) rootView.findViewById(R.id.tv_city_name);
        // The second spinner holds blocks, so its label is replaced here.
        cityText.setText("区域板块：");
        return rootView;
    }

    @Override
    protected View loadViewLayout(LayoutInflater inflater, ViewGroup container) {
        assert getArguments() != null;
        // Falls back to 100 when the argument is missing.
        type = getArguments().getInt("type", 100);
        View view = inflater.inflate(R.layout.xlistview, null);
        return view;
    }

    @Override
    protected void findViewByid(View view) {
        this.listView = (XListView) view.findViewById(R.id.listview);
        view.findViewById(R.id.tv_msg).setVisibility(View.GONE);
        this.headerView = this.createHeaderView();
    }

    @Override
    protected void setListener() {
        this.provinceSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                IDTextSpinnerVo item = (IDTextSpinnerVo) parent.getItemAtPosition(position);
                selectedArea = new IDText();
                selectedArea.setId(item.getId());
                selectedArea.setText(item.getText());
                // Any area choice drops the block of the previous area. An empty area id clears
                // the block spinner without a request.
                selectedBlock = null;
                if (TextUtils.isEmpty(item.getId())) {
                    blockAdapter.setItems((List) null);
                    return;
                }
                // loadBlocks clears the previous block list before its request starts.
                loadBlocks(item.getId());
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        this.citySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                IDTextSpinnerVo item = (IDTextSpinnerVo) parent.getItemAtPosition(position);
                // Every pick replaces the block, including an entry with an empty id, which
                // loadList then treats as no block filter.
                selectedBlock = new IDText();
                selectedBlock.setId(item.getId());
                selectedBlock.setText(item.getText());
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        this.findButton.setOnClickListener(this::onFindClick);
    }

    private void onFindClick(View view) {
        this.loadPage(true, true);
    }

    @Override
    protected void processLogic() {
        this.listView.setPullLoadEnable(false);
        this.listView.setXListViewListener(this);
        this.listView.setOnItemClickListener(this);
        // Added before setAdapter, as ListView requires on older Android versions.
        this.listView.addHeaderView(this.headerView);
        this.adapter = new ChouChaListAdapter(this.getContext(), null);
        this.listView.setAdapter(this.adapter);
        // Created only once per fragment instance, so the same adapter is reused if processLogic
        // runs again.
        if (this.blockAdapter == null) {
            this.blockAdapter = new SpinnerAdapter<>(this.getContext(), null, android.R.layout.simple_spinner_item);
            this.blockAdapter.setDropDownResource(android.R.layout.simple_spinner_dropdown_item);
        }
        this.citySpinner.setAdapter(this.blockAdapter);
        // Only areas are fetched here; dismissProgress closes the area dialog whatever the
        // outcome.
        this.loadAreas(this::dismissProgress);
    }

    /**
     * Adapts loadAreas' completion callback; the result flag is not needed because failures have
     * already been shown.
     */
    private void dismissProgress(boolean result) {
        closeProgressDialog();
    }

    /**
     * pageIndex goes up before the request and returns to its earlier value on states -2 and -4.
     * The action value is the same for every type; only the path changes.
     */
    private void loadList(boolean refresh, boolean showDialog, String action) {
        // Captured before the refresh reset, so a failed refresh goes back to the page count of
        // the rows still shown.
        final int lastPage = this.pageIndex;
        if (refresh) {
            this.loading = true;
            this.pageIndex = 0;
        }
        this.pageIndex++;
        RequestParams params = new RequestParams();
        params.put("action", "get_plan_list_for_check");
        params.put("page", this.pageIndex);
        params.put("msid", BaseApplication.getInstance().getCurrentUsername());
        params.put("size", this.pageSize);
        // Area and block are sent by text, not by id, and only when the id is non-empty, so an
        // entry with an empty id means no filter on that field.
        if (this.selectedArea != null && !TextUtils.isEmpty(this.selectedArea.getId())) {
            params.put("areaName", this.selectedArea.getText());
        }
        if (this.selectedBlock != null && !TextUtils.isEmpty(this.selectedBlock.getId())) {
            params.put("bkName", this.selectedBlock.getText());
        }
        // Trimmed first: a query of "  A12 " is sent as fah=A12, and a query of only spaces adds
        // no fah parameter.
        String query = this.queryEdit.getText().toString().trim();
        if (!TextUtils.isEmpty(query)) {
            params.put("fah", query);
        }
        // The parser turns the response into BaseResponseListData, and the callback passes the
        // refresh flag and the saved page on to handleListResult.
        this.getDataFromServer(new RequestVo(action, params, ChouChaListParser.getInstance()),
                (DataCallback<BaseResponseListData>) (data, state) -> this.handleListResult(refresh, lastPage, data, state),
                showDialog, "正在加载数据...");
    }

    private void handleListResult(final boolean refresh, final int lastPage, final BaseResponseListData data, int state) {
        // Only -2 and -4 count as failure; every other state is handled as success and reads data,
        // when there is any.
        switch (state) {
            case -2:
                // 请求失败
                this.pageIndex = lastPage;
                ToastUtils.show(ChouChaListFragment.this.getContext().getApplicationContext(), "获取数据失败！");
                break;
            case -4:
                // 手机未注册
                this.pageIndex = lastPage;
                ToastUtils.show(ChouChaListFragment.this.getContext().getApplicationContext(), "您的手机没有注册，请注册后使用！");
                break;
            default:
                if (data == null) {
                    break;
                }
                // The server's hasNext flag decides whether load-more is offered.
                this.listView.setPullLoadEnable(data.isHasNext());
                List<ChouChaListVo> drList = (List<ChouChaListVo>) data.getData();
                // A refresh replaces the rows; a load-more appends them.
                if (refresh) {
                    this.adapter.setItems(drList);
                } else {
                    this.adapter.addItems(drList);
                }
                break;
        }
        // Runs for every state, so the dialog and the list indicators always stop.
        this.finishLoad();
    }

    /**
     * Types outside 100 to 105 match no branch, so no request is sent.
     */
    private void loadPage(boolean refresh, boolean showDialog) {
        if (this.type == 100) {
            this.loadList(refresh, showDialog, "/Platform/clfa/mobile/DdgzMobileGjfa.ashx");
        } else if (this.type == 101) {
            this.loadList(refresh, showDialog, "/Platform/weihu/mobile/WH_Mobile_Interface.ashx");
        } else if (this.type == 102) {
            this.loadList(refresh, showDialog, "/Platform/qhc/mobile/QHC_Mobile_Interface.ashx");
        } else if (this.type == 103) {
            this.loadList(refresh, showDialog, "/Platform/dtfa/mobile/DT_Mobile_Interface.ashx");
        } else if (this.type == 104) {
            this.loadList(refresh, showDialog, "/Platform/qh25fa/mobile/Qh25faDdgzMobile.ashx");
        } else if (this.type == 105) {
            this.loadList(refresh, showDialog, "/Platform/cyfa/mobile/CyfaDdgzMobile.ashx");
        }
    }

    /**
     * 加载完成
     */
    protected void finishLoad() {
        closeProgressDialog();
        listView.stopRefresh();
        listView.stopLoadMore();
        listView.setRefreshTime(DateUtils.format("MM-dd HH:mm"));
        loading = false;
    }

    /**
     * 加载区域列表
     */
    private void loadAreas(final OnCompleteListener listener) {
        showProgressDialog("正在加载区域列表...");
        KhdaApi.fetchQyscList(BaseApplication.getInstance().getCurrentUsername(), new BaseResponseCallBack<List<IDText>>() {
            @Override
            public void onSuccess(BaseResponse<List<IDText>> response) {
                // The area spinner gets an adapter built from the response data even when the
                // response is not successful.
                SpinnerAdapter adapter = new SpinnerAdapter<>(getContext(), response.getData(),
                        android.R.layout.simple_spinner_item);
                adapter.setDropDownResource(android.R.layout.simple_spinner_dropdown_item);
                provinceSpinner.setAdapter(adapter);
                boolean result = response.isSuccess();
                if (!result) {
                    ToastUtils.show(getContext(), response.getMsg());
                }
                // The listener is the only path that closes the progress dialog opened above.
                if (listener != null) {
                    listener.onComplete(result);
                }
            }

            @Override
            public void onFail(int status, String message) {
                ToastUtils.show(getContext(), "获取区域列表数据失败" + message);
                if (listener != null) {
                    listener.onComplete(false);
                }
            }
        });
    }

    /**
     * 加载板块数据
     *
     * @param id 区域ID
     */
    private void loadBlocks(String id) {
        // Cleared first, so blocks of the area chosen before are not offered while the new ones
        // load.
        this.blockAdapter.setItems((List) null);
        showProgressDialog("正在加载板块数据");
        KhdaApi.fetchBkscList(BaseApplication.getInstance().getCurrentUsername(), id, new BaseResponseCallBack<List<IDText>>() {
            @Override
            public void onSuccess(BaseResponse<List<IDText>> response) {
                if (response.isSuccess()) {
                    blockAdapter.setItems(response.getData());
                } else {
                    // The server's no-matching-records message is not shown, so the block list
                    // simply stays empty.
                    if (!"没有符合条件的记录！".equals(response.getMsg())) {
                        ToastUtils.show(getContext(), response.getMsg());
                    }
                }
                closeProgressDialog();
            }

            @Override
            public void onFail(int status, String message) {
                ToastUtils.show(getContext(), "获取数据失败" + message);
                closeProgressDialog();
            }
        });
    }


    @Override
    public void onRefresh() {
        if (!NetworkUtils.isNetworkAvailable(this.getContext())) {
            ToastUtils.show(this.getContext(), com.hyphenate.easeui.R.string.network_unavailable);
            this.finishLoad();
            return;
        }
        // Skips a pull while a refresh is still running.
        if (this.loading) {
            return;
        }
        this.loadPage(true, true);
    }

    @Override
    public void onLoadMore() {
        if (!NetworkUtils.isNetworkAvailable(this.getContext())) {
            ToastUtils.show(this.getContext().getApplicationContext(), com.hyphenate.easeui.R.string.network_unavailable);
            // No request was started, so only the load-more indicator needs stopping.
            this.listView.stopLoadMore();
            return;
        }
        this.loadPage(false, false);
    }


    @Override
    public void onClick(View v) {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The header row at position 0, and any other row that is not a data item, gives null and
        // is ignored.
        ChouChaListVo vo = (ChouChaListVo) parent.getItemAtPosition(position);
        if (vo == null) {
            return;
        }
        // 1000 is the request code under which the detail activity's result comes back.
        GongJianFangAnDetailActivity.startChouCha(this.getActivity(), vo, 1000, this.type);
    }

}
