/*
 * Shows the sales orders of one order state in a pull-to-refresh list, fetching pages of ten from
 * the server and caching each page's raw JSON through SaleDao. processLogic starts the first load,
 * onRefresh reloads from page one, and onLoadMore tries the cached next page before asking the
 * server. The page and firstLoad fields are shared by all these paths: loadNetworkData advances
 * page before each request, and its callback rolls page back when a request fails. finishLoading
 * clears firstLoad after each load. A fresh first page or a null response deletes every cached
 * page of this order type.
 */
package com.ixlevel.work.sale.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.ixlevel.base.BaseApplication;
import com.ixlevel.base.BaseFragment;
import com.ixlevel.base.DataCallback;
import com.ixlevel.domain.RequestVo;
import com.ixlevel.fenjiugongjian.R;
import com.ixlevel.utils.DateUtils;
import com.ixlevel.utils.ToastUtils;
import com.ixlevel.utils.NetworkUtils;
import com.ixlevel.utils.LogUtils;
import com.ixlevel.widget.XListView;
import com.ixlevel.work.sale.OrdersActivity;
import com.ixlevel.work.sale.adapter.OrdersAdapter;
import com.ixlevel.work.sale.request.OrdersDataParser;
import com.ixlevel.work.sale.db.SaleDao;
import com.ixlevel.work.sale.domain.OrdersServerData;
import com.ixlevel.work.sale.domain.OrdersVo;
import com.loopj.android.http.RequestParams;

import java.util.List;

public class OrderFragment extends BaseFragment implements
		AdapterView.OnItemClickListener, XListView.IXListViewListener{

	/**
	 * The factory passes the order type through the arguments Bundle, which onCreate reads back;
	 * without arguments the fragment falls back to type 1.
	 */
	public static OrderFragment newInstance(int type) {
		OrderFragment f = new OrderFragment();
		Bundle args = new Bundle();
		args.putInt("type", type);
		f.setArguments(args);
		return f;
	}
	
	private XListView listView;
	private int orderType = 1; // 订单状态类型
	private OrdersAdapter adapter;
	private List<OrdersVo> orders;
	/**
	 * Number of the last page requested or shown; it is 0 before any load, so the first request
	 * asks for page 1.
	 */
	private int page = 0;
	/**
	 * True until a load finishes; while it is set, results replace the list instead of being
	 * appended, and pull-to-refresh is ignored.
	 */
	private boolean firstLoad = true;
	private SaleDao saleDao;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getArguments();
		orderType = bundle != null ? bundle.getInt("type") : 1;
	}
	
	@Override
	protected View loadViewLayout(LayoutInflater inflater, ViewGroup container) {
		View mView = inflater.inflate(R.layout.sale_fragment_layout, null);
		// Created here with the activity as its Context; it must exist before any load callback
		// tries to cache data.
		saleDao = new SaleDao(getActivity());
		return mView;
	}

	@Override
	protected void findViewByid(View view) {
		listView = (XListView) view.findViewById(R.id.listview);
	}

	@Override
	protected void setListener() {
		listView.setOnItemClickListener(this);
		listView.setXListViewListener(this);
	}

	@Override
	protected void processLogic() {
		// The adapter starts with no orders, and load-more stays off until a response reports a
		// next page.
		adapter = new OrdersAdapter(getActivity(), null, orderType);
		listView.setAdapter(adapter);
		listView.setPullLoadEnable(false);
		
		showProgressDialog("正在加载数据...");
		loadNetworkData(true, true);
	}
	
	/**
	 * Applies a cached page the same way the network callback does, but writes nothing to the
	 * cache. It is reached only from onLoadMore, where firstLoad has normally been cleared, so the
	 * items are appended.
	 */
	private void loadLocalData(String data){
		LogUtils.logErrorMessage("OrderFragment", "加载本地数据");
		OrdersDataParser parser = new OrdersDataParser();
		try {
			OrdersServerData result = parser.parseOrdersData(data);
			List<OrdersVo> itemList = result.getData();
			if (result.isHasNext()) {
				listView.setPullLoadEnable(true);
			} else {
				listView.setPullLoadEnable(false);
			}
			if (adapter == null) {
				orders = itemList;
				adapter = new OrdersAdapter(getActivity(), orders, orderType);
				listView.setAdapter(adapter);
			} else {
				if (firstLoad) {
					orders = itemList;
					adapter.setOrders(itemList);
				} else {
					adapter.addOrders(itemList);
				}
			}
			// 隐藏进度框并停止刷新
			finishLoading();
		} catch (Exception e) {
			// A parse failure is only printed, so finishLoading is not reached and the indicators
			// keep running.
			e.printStackTrace();
		}
	}
	
	/**
	 * 加载网络数据
	 * @param isCleanCache  true 代表 查询第一页
	 * @param isProgressing 是否显示进度条
	 */
	private void loadNetworkData(boolean isCleanCache, boolean isProgressing){
		LogUtils.logErrorMessage("OrderFragment", "加载网络数据");
		// Kept so a failed request can restore the page, e.g. a load-more from page 2 that fails
		// leaves page at 2 instead of 3.
		final int previousPage = page;
		if(isCleanCache){
			page = 0;
			firstLoad = true;
		}
		// For example, a refresh sets page to 0 and this makes it 1; a load-more from page 1
		// requests page 2.
		page++;
		RequestParams params = new RequestParams();
		params.put("sjhm", BaseApplication.getInstance().getCurrentUsername());
		params.put("page", page);
		params.put("size", 10);
		// The server filters by this state value, which is also the type used as the cache key.
		params.put("state", orderType);

		OrdersDataParser parser = new OrdersDataParser();
		RequestVo rvo = new RequestVo(getString(R.string.get_orders_list), params, parser);
		getDataFromServer(rvo, new DataCallback() {

			@Override
			public void processData(Object result, int resultCode) {
				handleResult((OrdersServerData) result, resultCode);
			}
			
			public void handleResult(OrdersServerData result, int resultCode){
				
				// Code 1 means success. -3 still uses the result but undoes the page increment.
				// Any other code restores the page from before this request and stops.
				switch (resultCode) {
				case 1:
					break;
				case -3:
					// With -3, the data below is still shown and cached, but cacheData receives
					// the lower page number, e.g. 2 becomes 1 again.
					page--;
					break;
				default:
					page = previousPage;
					finishLoading();
					return;

				}
				
				// A null result under an accepted code counts as no data, and the cached pages of
				// this type are deleted.
				if (result != null) {
					List<OrdersVo> itemList = result.getData();
					if (result.isHasNext()) {
						listView.setPullLoadEnable(true);
					} else {
						listView.setPullLoadEnable(false);
					}
					if (adapter == null) {
						orders = itemList;
						adapter = new OrdersAdapter(getActivity(), orders, orderType);
						listView.setAdapter(adapter);
						
						logDelete(orderType);
						
						// Only non-empty pages are cached, so an empty page is fetched from the
						// server again on the next load-more.
						if(itemList != null && !itemList.isEmpty()){
							cacheData(orderType, page, result.getResultJson());
						}
						
					} else {
						// Replacing the list on a first page also drops that type's cached pages
						// before storing the new page, so onLoadMore cannot serve stale later
						// pages.
						if (firstLoad) {
							orders = itemList;
							adapter.setOrders(itemList);
							logDelete(orderType);
							
							if(itemList != null && !itemList.isEmpty()){
								cacheData(orderType, page, result.getResultJson());
							}
							
						} else {
							// Appended pages keep the earlier cache rows; cacheData skips a page
							// that is already stored.
							adapter.addOrders(itemList);
							
							if(itemList != null && !itemList.isEmpty()){
								cacheData(orderType, page, result.getResultJson());
							}
							
						}
					}
				} else {
					logDelete(orderType);
				}
				// 隐藏进度框并停止刷新
				finishLoading();
			}
		}, isProgressing, "正在加载数据...");
	}
	
	/**
	 * 保存数据到缓存
	 * @param type
	 * @param page
	 * @param data
	 */
	private void cacheData(int type, int page, String data){
		// exists is checked first, so a page number keeps its first stored response instead of
		// gaining a second row.
		if(!saleDao.exists(type, page))
			saleDao.insertSale(data, page, type);
	}
	
	/**
	 * 删除缓存数据
	 */
	private void logDelete(int type){
		// deleteByType runs inside the log call, so removing this line would also stop the
		// deletion.
		LogUtils.logErrorMessage("OrderFragment", "删除"+saleDao.deleteByType(type)+"条数据");
	}
	
	protected void finishLoading() {
		closeProgressDialog();
		listView.stopRefresh();
		listView.stopLoadMore();
		listView.setRefreshTime(DateUtils.getCurrentTime("MM-dd HH:mm"));
		// Cleared after every load, whether it succeeded or not, which lets onRefresh proceed and
		// makes later results append.
		firstLoad = false;
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	public void onItemClick(AdapterView<?> listView, View item, int pos, long id) {
		// orders is assigned only when a first page replaces the list, not when pages are
		// appended.
		if (orders == null || orders.isEmpty()) {
			return;
		}
		// The item is taken from the list view rather than from orders, so appended pages can be
		// opened too. OrdersVo is Serializable, which lets it go into the Intent.
		OrdersVo ordersVo = (OrdersVo) listView.getItemAtPosition(pos);
		Intent intent=new Intent(getActivity(), OrdersActivity.class);
		intent.putExtra("data", ordersVo);
		intent.putExtra("type", orderType);
		startActivity(intent);
	}

	@Override
	public void onRefresh() {
		// Ignored until the first load has finished.
		if (firstLoad) {
			return;
		}
		if (!NetworkUtils.isNetworkAvailable(getActivity())) {
			ToastUtils.showToast(BaseApplication.getInstance(), com.hyphenate.easeui.R.string.network_unavailable);
			listView.stopRefresh();
			return;
		}
		// Reloads from page 1 without showing the progress dialog.
		loadNetworkData(true, false);
	}
	

	@Override
	public void onLoadMore() {
		// Tries the cache for the next page first, e.g. with page 2 shown it looks up page 3 of
		// this type.
		page++;
		String cache = saleDao.getData(orderType, page);
		if(!TextUtils.isEmpty(cache)){
			// The cached page is applied after a 500 ms delay, through a Handler bound to the
			// calling thread's Looper.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					 loadLocalData(cache);
				}
			}, 500);
		}else{
			// page is stepped back because loadNetworkData increments it again; without this step
			// a miss would request page 4 instead of page 3.
			page--;
			if (!NetworkUtils.isNetworkAvailable(getActivity())) {
				ToastUtils.showToast(BaseApplication.getInstance(), com.hyphenate.easeui.R.string.network_unavailable);
				listView.stopLoadMore();
				return;
			}
			loadNetworkData(false, false);
		}
	}
	
}
