/*
 * Shows the stock records for one id passed in the intent as a paged list with pull-to-refresh and
 * load-more. Pages of PAGE_SIZE rows come from KhdaApi.fetchStockRecordsByOne for the current
 * user. currentPage is moved forward before each request and moved back if the request fails. The
 * loading flag blocks overlapping refreshes, and finishLoading resets the list's indicators on
 * every outcome. Tapping a row opens ZhongDuanJinHuoDetailActivity for that record.
 */
package com.ixlevel.work.jinhuotongji;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.ixlevel.base.BaseActivity;
import com.ixlevel.base.BaseApplication;
import com.ixlevel.fenjiugongjian.R;
import com.ixlevel.utils.DateUtils;
import com.ixlevel.utils.NetworkUtils;
import com.ixlevel.utils.ToastUtils;
import com.ixlevel.widget.JTitleBar;
import com.ixlevel.widget.XListView;
import com.ixlevel.work.fenxiaoshang.adapter.StockRecordAdapter;
import com.ixlevel.work.fenxiaoshang.domain.FenXiangShangJinHuoJiLuListVo;
import com.ixlevel.work.khda.api.KhdaApi;

import xin.lsxjh.baselibrary.response.BaseResponse;
import xin.lsxjh.baselibrary.response.BaseResponseCallBack;

public class ZhongDuanJiLuByIdActivity extends BaseActivity implements AdapterView.OnItemClickListener,
		XListView.IXListViewListener {

	private JTitleBar titleBar;
	private XListView listView;
	private StockRecordAdapter adapter;
	/**
	 * Comes from the "id" extra and scopes every page request.
	 */
	private String recordId;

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
	protected void bindListeners() {
		findViews();
	}

	private void findViews() {
		titleBar = findViewById(R.id.title_bar);
		listView = findViewById(R.id.listview);
	}

	public static void start(Context context,String id) {
		Intent mIntent = new Intent(context, ZhongDuanJiLuByIdActivity.class);
		mIntent.putExtra("id",id);
		context.startActivity(mIntent);
	}

	@Override
	protected void initViews() {
		setContentView(R.layout.fen_xiao_shang_shang_bao_ji_lu_list_layout);
	}

	@Override
	protected void setupDefaults() {
		recordId = getIntent().getStringExtra("id");
		// With an empty id this method returns before the adapter is created or any request is
		// made, and the screen stays open.
		if (TextUtils.isEmpty(recordId)) {
			ToastUtils.show(getApplicationContext(), "对象未找到！");
			return;
		}
		adapter = new StockRecordAdapter(getHostContext(), null);
		listView.setAdapter(adapter);
		loadData(true,true);	}

	/**
	 * A refresh resets currentPage to 0 and then increments it, so it always requests page 1;
	 * load-more just increments. For example, with two pages loaded (currentPage 2), load-more
	 * requests page 3, and a failure drops currentPage back to 2.
	 */
	public void loadData(boolean refresh,boolean wp) {
		if(wp){
			showProgress("正在加载数据...");
		}
		// The page number is saved before the refresh reset, so a failed refresh from page 2
		// restores 2 and the next load-more still asks for page 3.
		final int lastPage = currentPage;
		if(refresh){
			currentPage = 0;
			loading = true;
		}
		currentPage ++ ;
		KhdaApi.fetchStockRecordsByOne(BaseApplication.getInstance().getCurrentUsername(),recordId,currentPage+"",PAGE_SIZE+"", new BaseResponseCallBack<FenXiangShangJinHuoJiLuListVo>(){

			@Override
			public void onSuccess(BaseResponse<FenXiangShangJinHuoJiLuListVo> response) {
				if (response.isSuccess()) {
					FenXiangShangJinHuoJiLuListVo resultBean = response.getData();
					// A null body turns off load-more and leaves both the list and currentPage
					// unchanged.
					if(resultBean == null){
						listView.setPullLoadEnable(false);
						finishLoading();
						return;
					}
					// A refresh replaces the rows and load-more appends to them, using the same
					// refresh flag that chose the page.
					if(refresh){
						adapter.setRecords(resultBean.getData());
					}else{
						adapter.appendRecords(resultBean.getData());
					}
					listView.setPullLoadEnable(resultBean.isHasNext());
				} else {
					ToastUtils.show(getHostContext(), ""+response.getMsg());
					// This rollback undoes the increment, so the same page is requested again on
					// the next try.
					currentPage = refresh ? lastPage : currentPage - 1;
				}
				finishLoading();
			}

			@Override
			public void onFail(int statusCode, String msg) {
				ToastUtils.show(getHostContext(),"获取数据失败！"+msg);
				currentPage = refresh ? lastPage : currentPage - 1;
				finishLoading();
			}
		});
	}

	@Override
	protected void loadData() {
		titleBar.setLeftClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				closeActivity();
			}
		});
		listView.setXListViewListener(this);
		listView.setOnItemClickListener(this);
		// Load-more stays off until a successful page reports hasNext.
		listView.setPullLoadEnable(false);
	}

	@Override
	public void onRefresh() {
		// Pulls are ignored while a refresh request is still in flight.
		if (loading){
			return;
		}
		if(!NetworkUtils.isNetworkAvailable(getHostContext())){
			ToastUtils.showRes(getHostContext(), com.hyphenate.easeui.R.string.network_unavailable);
			// No request is made here, but the pull header still has to be collapsed, so
			// finishLoading runs anyway.
			finishLoading();
			return;
		}
		loadData(true,false);
	}

	@Override
	public void onLoadMore() {
		if(!NetworkUtils.isNetworkAvailable(getHostContext())){
			ToastUtils.showRes(getHostContext(), com.hyphenate.easeui.R.string.network_unavailable);
			finishLoading();
			return;
		}
		loadData(false,false);
	}

	/**
	 * 处理刷新和加载完成后
	 */
	protected void finishLoading() {
		// Every outcome of loadData and every network check ends here, which is why the spinner,
		// both list indicators and the loading flag are all reset together.
		dismissProgress();
		listView.stopRefresh();
		listView.stopLoadMore();
		listView.setRefreshTime(DateUtils.formatNow("MM-dd HH:mm"));
		loading = false;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The cast assumes the adapter's rows are DataBean records.
		FenXiangShangJinHuoJiLuListVo.DataBean stockVo = (FenXiangShangJinHuoJiLuListVo.DataBean) parent.getItemAtPosition(position);
		ZhongDuanJinHuoDetailActivity.start3(getHostContext(), stockVo);
	}

	@Override
	public void onClick(View v) {

	}
}
