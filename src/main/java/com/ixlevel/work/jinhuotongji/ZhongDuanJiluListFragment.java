/*
 * Shows the current user's own stock records as a paged list with pull-to-refresh and load-more,
 * fetched in pages of PAGE_SIZE through KhdaApi.fetchStockRecordsPerson. BaseFragment's hooks
 * build it in stages: loadViewLayout inflates the layout, findViewByid looks up the views,
 * setListener wires them up, and processLogic creates the adapter and requests the first page.
 * currentPage moves forward before each request and moves back on failure. The loading flag keeps
 * refreshes from overlapping. A tapped row opens ZhongDuanJinHuoDetailActivity.
 */
package com.ixlevel.work.jinhuotongji;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.ixlevel.base.BaseApplication;
import com.ixlevel.base.BaseFragment;
import com.ixlevel.fenjiugongjian.R;
import com.ixlevel.utils.DateUtils;
import com.ixlevel.utils.NetworkUtils;
import com.ixlevel.utils.ToastUtils;
import com.ixlevel.widget.XListView;
import com.ixlevel.work.fenxiaoshang.adapter.StockRecordAdapter;
import com.ixlevel.work.fenxiaoshang.domain.FenXiangShangJinHuoJiLuListVo;
import com.ixlevel.work.khda.api.KhdaApi;

import xin.lsxjh.baselibrary.response.BaseResponse;
import xin.lsxjh.baselibrary.response.BaseResponseCallBack;

public class ZhongDuanJiluListFragment extends BaseFragment implements AdapterView.OnItemClickListener,XListView.IXListViewListener{

    private XListView listView;
    private TextView emptyView;
    private StockRecordAdapter adapter;

    private final int PAGE_SIZE = 20;
    /**
     * Holds the number of the last page requested, counting from 1; 0 means no page has been
     * requested yet.
     */
    private int currentPage = 0;
    /**
     * Only a refresh sets this flag, so it blocks repeated pulls but not load-more.
     */
    private boolean loading = false;

    @Override
    protected View loadViewLayout(LayoutInflater inflater, ViewGroup container) {
        // Because the parent passed is null, the root element's layout_* attributes are not
        // applied.
        return inflater.inflate(R.layout.xlistview, null);
    }

    @Override
    protected void findViewByid(View view) {
        listView = (XListView) view.findViewById(R.id.listview);
        emptyView = (TextView) view.findViewById(R.id.tv_msg);

        // The message view is hidden at setup, and nothing in this fragment shows it again.
        emptyView.setVisibility(View.GONE);
    }

    @Override
    protected void setListener() {
        listView.setXListViewListener(this);
        listView.setOnItemClickListener(this);
        // Load-more stays off until a successful page reports hasNext.
        listView.setPullLoadEnable(false);
    }

    @Override
    protected void processLogic() {
        // processLogic uses listView, so findViewByid must have run before it.
        adapter = new StockRecordAdapter(getContext(), null);
        listView.setAdapter(adapter);
        loadData(true,true);
    }

    /**
     * A refresh resets currentPage to 0 and then increments it, so it always requests page 1;
     * load-more just increments. For example, with three pages loaded, load-more asks for page 4,
     * and a failure sets currentPage back to 3.
     */
    private void loadData(boolean refresh,boolean wp){
        if (wp) {
            showProgressDialog("正在加载数据...");
        }
        // The page number is saved before the refresh reset, so a failed refresh can restore it
        // and paging continues where it was.
        final int lastPage = currentPage;
        if(refresh){
            currentPage = 0;
            loading = true;
        }
        currentPage ++;

        KhdaApi.fetchStockRecordsPerson(BaseApplication.getInstance().getCurrentUsername(), String.valueOf(currentPage), String.valueOf(PAGE_SIZE), new BaseResponseCallBack<FenXiangShangJinHuoJiLuListVo>(){

            @Override
            public void onSuccess(BaseResponse<FenXiangShangJinHuoJiLuListVo> response) {
                if (response.isSuccess()) {
                    FenXiangShangJinHuoJiLuListVo resultBean = response.getData();
                    // A null body turns off load-more and leaves both the rows and currentPage
                    // unchanged.
                    if(resultBean == null){
                        listView.setPullLoadEnable(false);
                        finishLoading();
                        return;
                    }
                    // A refresh replaces the rows and load-more appends to them.
                    if(refresh){
                        adapter.setRecords(resultBean.getData());
                    }else{
                        adapter.appendRecords(resultBean.getData());
                    }
                    listView.setPullLoadEnable(resultBean.isHasNext());
                } else {
                    ToastUtils.show(getContext(), ""+response.getMsg());
                    // This rollback undoes the increment, so a retry asks for the same page.
                    currentPage = refresh ? lastPage : currentPage - 1;
                }
                finishLoading();
            }

            @Override
            public void onFail(int statusCode, String msg) {
                // The toast uses the application instance rather than getContext(), so it does not
                // depend on the fragment still being attached.
                ToastUtils.show(BaseApplication.getInstance(),"获取数据失败："+msg);
                currentPage = refresh ? lastPage : currentPage - 1;
                finishLoading();            }
        });
    }

    protected void finishLoading() {
        // Every outcome of loadData and every network check ends here, so the dialog, both list
        // indicators and the loading flag are all reset together.
        closeProgressDialog();
        listView.stopRefresh();
        listView.stopLoadMore();
        listView.setRefreshTime(DateUtils.formatNow("MM-dd HH:mm"));
        loading = false;
    }

    @Override
    public void onRefresh() {
        // Pulls are ignored while a refresh is still in flight.
        if (loading){
            return;
        }
        if(!NetworkUtils.isNetworkAvailable(getContext())){
            ToastUtils.showRes(getContext(), com.hyphenate.easeui.R.string.network_unavailable);
            // No request is made, but the pull header still has to be collapsed.
            finishLoading();
            return;
        }
        loadData(true,false);
    }

    @Override
    public void onLoadMore() {
        // Unlike onRefresh, this does not check the loading flag.
        if(!NetworkUtils.isNetworkAvailable(getContext())){
            ToastUtils.showRes(getContext(), com.hyphenate.easeui.R.string.network_unavailable);
            finishLoading();
            return;
        }
        loadData(false,false);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The cast assumes the adapter's rows are DataBean records.
        FenXiangShangJinHuoJiLuListVo.DataBean stockVo = (FenXiangShangJinHuoJiLuListVo.DataBean) parent.getItemAtPosition(position);
        ZhongDuanJinHuoDetailActivity.start3(getContext(), stockVo);
    }

    @Override
    public void onClick(View v) {

    }
}
