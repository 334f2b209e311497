/*
 * Shows a paged list of products ranked by purchase or sales quantity over a chosen date range,
 * either across customers (type 1) or for one shop picked from a spinner (type 4), in department
 * scope when the isBm extra is set. Button clicks, the spinner, pull-to-refresh and load-more all
 * end in loadProducts. It reads the shared rankType, dateRangeType, page and customerId fields to
 * build the request, then fills productList through productAdapter. For type 4 the spinner is
 * filled first, from KhdaCache, the server's department list, or a customer-type then
 * customer-file fetch, and the first product load waits for onItemSelected. finishLoading closes
 * each product request and lets onRefresh run again.
 */
package com.ixlevel.work.sjfx;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.ixlevel.base.BaseActivity;
import com.ixlevel.base.BaseApplication;
import com.ixlevel.base.DataCallback;
import com.ixlevel.domain.RequestVo;
import com.ixlevel.fenjiugongjian.R;
import com.ixlevel.utils.DateUtils;
import com.ixlevel.utils.KhdaCache;
import com.ixlevel.utils.NetworkUtils;
import com.ixlevel.utils.ToastUtils;
import com.ixlevel.widget.JTitleBar;
import com.ixlevel.widget.XListView;
import com.ixlevel.work.khda.db.KhLxDao;
import com.ixlevel.work.khda.domain.FenJiuKhdaVo;
import com.ixlevel.work.khda.domain.KhLxVo;
import com.ixlevel.work.khda.parser.KhLxRequest;
import com.ixlevel.work.khda.parser.KhdaRequest;
import com.ixlevel.work.sjfx.adapter.FenJiuKhdaSpinnerAdapter;
import com.ixlevel.work.sjfx.adapter.ProductAdapter;
import com.ixlevel.work.sjfx.domain.DataAnalysisProductServerDataVo;
import com.ixlevel.work.sjfx.domain.DataAnalysisProductVo;
import com.ixlevel.work.sjfx.domain.KhdaBMyxSpinnerVo;
import com.ixlevel.work.sjfx.parser.DataAnalysisProductParser;
import com.ixlevel.work.sjfx.parser.KhdaBMyxSpinnerParser;
import com.loopj.android.http.RequestParams;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 
 * 商品进货量排名 商品销售量排名
 */
@SuppressWarnings("deprecation")
public class DataAnalysisShowSJFXActivity extends BaseActivity implements
		AdapterView.OnItemSelectedListener, XListView.IXListViewListener {
	private TextView msgText;
	private TextView titleText;
	private XListView listView;
	private FenJiuKhdaSpinnerAdapter spinnerAdapter;
	/**
	 * Becomes the very list object handed to productAdapter on the first successful load. Later
	 * loads clear or append to it and then notify the adapter.
	 */
	private List<DataAnalysisProductVo> productList;
	private ProductAdapter productAdapter;
	private JTitleBar titleBar;
	private Button purchaseQtyButton, salesQtyButton, weekButton, monthButton,
			lastMonthButton, previousMonthButton;
	private Spinner customerSpinner;
	private LinearLayout shopNameLayout;
	private TextView shopNameText;

	/**
	 * Last page number requested. It is 1 after a refresh, and loadProducts rolls it back when a
	 * request fails.
	 */
	private int page = 0;
	/**
	 * getDateRange reads it as follows: 0 is this month so far, 1 the previous calendar month, 2
	 * the last seven days, and 3 one month back to today.
	 */
	private int dateRangeType = 2;// 默认查询一周内的数据
	/**
	 * 0 is purchase quantity and 1 is sales quantity. It selects the request URL and the adapter's
	 * display mode.
	 */
	private int rankType = 0;// 默认查询进货量的排名
	/**
	 * Set when a refreshing load starts and cleared in finishLoading. onRefresh checks it to skip
	 * overlapping refreshes.
	 */
	private boolean refreshing = false;
	private boolean isBm = false;// 默认查询非部门内的数据

	/**
	 * Shop id taken from the spinner. It stays empty until onItemSelected sets it, and is sent as
	 * the customer parameter only when type is 4.
	 */
	private String customerId = "";
	/**
	 * 1 ranks products over all customers and 4 ranks them for the spinner's shop. loadProducts
	 * builds a URL only for these two values.
	 */
	private int type = 1;
	private KhLxDao khLxDao;
	@Deprecated
	private boolean legacyFlag = false;

	/**
	 * The date button currently drawn as selected, kept so the next date click can restore its
	 * background. It starts as weekButton to match dateRangeType 2.
	 */
	private Button selectedDateButton;

	@Override
	protected void setupDefaults() {
		isBm = getIntent().getBooleanExtra("isBm", false);
		type = getIntent().getIntExtra("type", 1);
		// weekButton, shopNameLayout and the other views used here must already have been looked
		// up by bindListeners.
		selectedDateButton = weekButton;
		if (type == 4) {// 单店商品进货量排名，单店商品销售量排名
			shopNameLayout.setVisibility(View.VISIBLE);
			titleBar.setTitle("单店商品进销货量排名");
			titleText.setText("单店商品进销货量排名");
			shopNameText.setText("单店名称");
			// No product load happens here. In this mode the first load comes from onItemSelected
			// once the spinner has a shop, so customerId is filled in.
			loadCustomerList(isBm);
		} else {
			loadProducts(true, true);
		}
	}

	/**
	 * Fills customerSpinner with shops. In department scope the list comes from the server;
	 * otherwise it comes from KhdaCache, with a server fetch as fallback when the cache is empty.
	 */
	private void loadCustomerList(boolean isBm) {
		if (isBm) {// 部门内
			RequestParams params = new RequestParams();
			params.put("login", BaseApplication.getInstance().getCurrentUsername());
			RequestVo requestVo = new RequestVo(getString(R.string.get_xs_bm_khda), params, new KhdaBMyxSpinnerParser());
			requestData(requestVo, new DataCallback<List<KhdaBMyxSpinnerVo>>() {
				@Override
				public void processData(List<KhdaBMyxSpinnerVo> result,int resultCode) {
					switch (resultCode) {
						case 1:
						case -3:
							// Codes 1 and -3 both fill the spinner. Each department item is copied
							// into a FenJiuKhdaVo holding only id and name, so the same spinner
							// adapter can be reused. A null or empty result gives an empty
							// spinner.
							List<FenJiuKhdaVo> khdaVos = new ArrayList<FenJiuKhdaVo>();
							if (result != null && !result.isEmpty()) {
								for (KhdaBMyxSpinnerVo bmyxSpinnerVo : result) {
									FenJiuKhdaVo khda = new FenJiuKhdaVo();
									khda.setKhdaid(bmyxSpinnerVo.getKhdaid());
									khda.setName(bmyxSpinnerVo.getKhmc());
									khdaVos.add(khda);
								}
							}
							spinnerAdapter = new FenJiuKhdaSpinnerAdapter(context,
									android.R.layout.simple_spinner_item, khdaVos);
							customerSpinner.setAdapter(spinnerAdapter);
							spinnerAdapter.setDropDownResource(android.R.layout.simple_spinner_dropdown_item);
							dismissProgress();
							break;
						case -2:
							ToastUtils.showText(getApplicationContext(), "获取客户档案失败！");
							dismissProgress();
							break;
						case -4:
							ToastUtils.showText(getApplicationContext(), "您的手机没有注册！");
							dismissProgress();
							break;
						default:
							dismissProgress();
							break;
					}
				}
			}, true, "正在加载数据");
		} else {
			// Created on this path because loadCustomerTypes saves into it when the cache is
			// empty.
			khLxDao = new KhLxDao(getApplicationContext());
			List<FenJiuKhdaVo> allKhda = KhdaCache.getInstance().getAllKhda();
			if (allKhda != null && !allKhda.isEmpty()) {// 如果存在有分久客户档案数据
				spinnerAdapter = new FenJiuKhdaSpinnerAdapter(context,
						android.R.layout.simple_spinner_item,
						allKhda);
				customerSpinner.setAdapter(spinnerAdapter);
				spinnerAdapter
						.setDropDownResource(android.R.layout.simple_spinner_dropdown_item);
			} else {
				loadCustomerTypes(true);
			}
		}
	}

	/**
	 * Fetches customer types, stores them through khLxDao, then chains to loadCustomerFiles. Code
	 * -3 skips the save and goes straight on, while any other code ends the chain with a toast.
	 */
	private void loadCustomerTypes(final boolean showLoading) {
		RequestParams params = new RequestParams();
		params.put("msid", BaseApplication.getInstance().getCurrentUsername());
		RequestVo requestVo = new RequestVo(getString(R.string.getkhlx),
				params, new KhLxRequest());
		requestData(requestVo, new DataCallback<List<KhLxVo>>() {
			@Override
			public void processData(List<KhLxVo> result, int resultCode) {
				switch (resultCode) {
				case 1:// 获取数据成功
					if (result != null)
						khLxDao.saveAll(result);
					loadCustomerFiles(showLoading);
					break;
				case -3:// 直接加载客户档案数据
					loadCustomerFiles(showLoading);
					break;
				default:
					ToastUtils.showText(BaseApplication.getInstance(), "获取数据失败");
					dismissProgress();
					break;
				}
			}
		}, showLoading, "正在加载数据");
	}

	/**
	 * Fetches the full customer file list. Code 1 refreshes KhdaCache first and -3 leaves the
	 * cache as is; both then rebuild the spinner from the returned list. Other codes return before
	 * the adapter is replaced, so the spinner keeps its current items.
	 */
	private void loadCustomerFiles(final boolean showLoading) {
		RequestParams params = new RequestParams();
		params.put("login", BaseApplication.getInstance().getCurrentUsername());
		RequestVo requestVo = new RequestVo(
				"/Platform/CustomerProfiles/mobile/SendKhda_v3.aspx", params,
				KhdaRequest.getInstance());
		requestData(requestVo, new DataCallback<List<FenJiuKhdaVo>>() {
			@Override
			public void processData(List<FenJiuKhdaVo> khdaList, int resultCode) {
				switch (resultCode) {
				case 1:
					KhdaCache.getInstance().updateList(khdaList);
					break;
				case -3:
					break;
				default:
					ToastUtils.showText(BaseApplication.getInstance(), "获取数据失败");
					dismissProgress();
					return;
				}

				spinnerAdapter = new FenJiuKhdaSpinnerAdapter(context,
						android.R.layout.simple_spinner_item,
						khdaList);
				customerSpinner.setAdapter(spinnerAdapter);
				spinnerAdapter
						.setDropDownResource(android.R.layout.simple_spinner_dropdown_item);
				dismissProgress();
			}
		}, showLoading, "正在加载客户档案...");
	}

	@Override
	protected void initViews() {
		setContentView(R.layout.data_analysis_spjxhlpm_show_layout);
	}

	@Override
	protected void loadData() {
		salesQtyButton.setOnClickListener(this);
		purchaseQtyButton.setOnClickListener(this);
		weekButton.setOnClickListener(this);
		monthButton.setOnClickListener(this);
		listView.setXListViewListener(this);
		customerSpinner.setOnItemSelectedListener(this);
		lastMonthButton.setOnClickListener(this);
		previousMonthButton.setOnClickListener(this);

		titleBar.setLeftClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DataAnalysisShowSJFXActivity.this.back(v);
			}
		});
	}

	@Override
	protected void bindListeners() {
		msgText = (TextView) findViewById(R.id.tv_pm_msg);
		titleBar = (JTitleBar) findViewById(R.id.title_bar);
		titleText = (TextView) findViewById(R.id.tv_head_title);
		purchaseQtyButton = (Button) findViewById(R.id.btn_jhlpm);
		salesQtyButton = (Button) findViewById(R.id.btn_xslpm);
		listView = (XListView) findViewById(R.id.listview);
		shopNameLayout = (LinearLayout) findViewById(R.id.ll_sdname);
		shopNameText = (TextView) findViewById(R.id.tv_ddmc);
		customerSpinner = (Spinner) findViewById(R.id.spinner);
		weekButton = (Button) findViewById(R.id.btn_jyz);
		monthButton = (Button) findViewById(R.id.btn_by);
		lastMonthButton = (Button) findViewById(R.id.btn_jyy);
		previousMonthButton = (Button) findViewById(R.id.btn_sy);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_jhlpm:// 进货量排名
			// Pressing the rank already shown does nothing, so no duplicate request is sent. The
			// sales button below follows the same rule.
			if (rankType == 0)
				return;
			purchaseQtyButton
					.setBackgroundResource(R.drawable.btn_sjfx_left_an_icon);
			purchaseQtyButton.setTextColor(getResources().getColor(
					R.color.white));
			salesQtyButton
					.setBackgroundResource(R.drawable.btn_sjfx_right_icon);
			salesQtyButton.setTextColor(getResources().getColor(R.color.black));
			rankType = 0;
			// Clearing here empties the visible rows at once. The refresh path in loadProducts
			// clears again when the new data arrives.
			if (productList != null)
				productList.clear();
			msgText.setText("进货量");
			loadProducts(true, true);
			break;
		case R.id.btn_xslpm:// 销售量排名
			if (rankType == 1)
				return;
			msgText.setText("销售量");
			if (productList != null)
				productList.clear();
			salesQtyButton
					.setBackgroundResource(R.drawable.btn_sjfx_right_an_icon);
			salesQtyButton.setTextColor(getResources().getColor(R.color.white));
			purchaseQtyButton
					.setBackgroundResource(R.drawable.btn_sjfx_left_icon);
			purchaseQtyButton.setTextColor(getResources().getColor(
					R.color.black));
			rankType = 1;
			loadProducts(true, true);
			break;
		case R.id.btn_jyz:// 近一周
			// Date buttons reload even when pressed again. The old selection is reset before
			// selectedDateButton is reassigned, so pressing the same button resets it and then
			// highlights it again.
			dateRangeType = 2;
			selectedDateButton.setBackgroundResource(R.drawable.btn_sjfx_right_date_icon);
			weekButton.setBackgroundResource(R.drawable.btn_sjfx_left_date_an_icon);
			selectedDateButton = weekButton;
			loadProducts(true, true);
			break;
		case R.id.btn_by:// 本月
			selectedDateButton.setBackgroundResource(R.drawable.btn_sjfx_right_date_icon);
			monthButton.setBackgroundResource(R.drawable.btn_sjfx_left_date_an_icon);
			dateRangeType = 0;
			selectedDateButton = monthButton;
			loadProducts(true, true);
			break;
		case R.id.btn_jyy:// 近一月
			selectedDateButton.setBackgroundResource(R.drawable.btn_sjfx_right_date_icon);
			lastMonthButton.setBackgroundResource(R.drawable.btn_sjfx_left_date_an_icon);
			dateRangeType = 3;
			selectedDateButton = lastMonthButton;
			loadProducts(true, true);
			break;
		case R.id.btn_sy:// 上月
			selectedDateButton.setBackgroundResource(R.drawable.btn_sjfx_right_date_icon);
			previousMonthButton.setBackgroundResource(R.drawable.btn_sjfx_left_date_an_icon);
			dateRangeType = 1;
			selectedDateButton = previousMonthButton;
			loadProducts(true, true);
			break;
		}
	}

	@Override
	public void onRefresh() {
		// Ignores pull-to-refresh while a refresh is in flight. finishLoading clears the flag.
		if (refreshing)
			return;
		// Without a network no request starts and finishLoading is never reached, so the refresh
		// header is stopped here instead.
		if (NetworkUtils.isNetworkAvailable(getApplicationContext()))
			loadProducts(true, false);
		else {
			ToastUtils.showResource(getApplicationContext(), com.hyphenate.easeui.R.string.network_unavailable);
			listView.stopRefresh();
		}
	}

	@Override
	public void onLoadMore() {
		// Unlike onRefresh there is no refreshing check. loadProducts with refresh false simply
		// moves on to the next page.
		if (NetworkUtils.isNetworkAvailable(getApplicationContext()))
			loadProducts(false, false);
		else {
			ToastUtils.showResource(getApplicationContext(), com.hyphenate.easeui.R.string.network_unavailable);
			listView.stopLoadMore();
		}
	}

	/**
	 * With refresh true, loading restarts at page 1 and the list is replaced; otherwise the next
	 * page is appended. showLoading and the progress message are passed on to requestData.
	 */
	private void loadProducts(final boolean refresh, boolean showLoading) {
		// Kept so a failed request can undo the page increment below.
		final int previousPage = page;
		if (refresh) {
			page = 0;
			refreshing = true;
		}
		// Trace: a refresh sets page to 0 and this makes it 1; a load-more after that makes it 2,
		// and so on, at ten rows per page.
		page++;
		String url = "";
		RequestVo requestVo;
		RequestParams params = new RequestParams();
		params.put("login", BaseApplication.getInstance().getCurrentUsername());
		// The range is recomputed from dateRangeType on every call, so the date buttons only need
		// to change that field and reload.
		String[] dateRange = getDateRange(Calendar.getInstance());
		String startDate = dateRange[0];
		String endDate = dateRange[1];
		params.put("startDate", startDate);
		params.put("endDate", endDate);
		params.put("page", page);
		params.put("size", 10);

		if (type == 1) {// 商品进销货量排名
			switch (rankType) {
			case 0:
				url = isBm ? getString(R.string.sjfx_getbm_prozjhl) : getString(R.string.sjfx_get_prozjhl);
				break;
			case 1:
				url = isBm ? getString(R.string.sjfx_getbm_prozxsl) : getString(R.string.sjfx_get_prozxsl);
				break;
			}
		} else if (type == 4) {// 单店商品进销货量排名
			switch (rankType) {
			case 0:// 进货量
				url = isBm ? getString(R.string.sjfx_get_bm_dd_projhl_v2) :
						getString(R.string.sjfx_get_dd_projhl);
				break;
			case 1:// 销售量
				url = isBm ? getString(R.string.sjfx_get_bn_dd_proxsl_v2)
					: getString(R.string.sjfx_get_dd_proxsl);
				break;
			}
			// Only single-shop requests carry the customer id. It is empty if no shop has been
			// selected yet.
			params.put("customer", customerId);
		}

		requestVo = new RequestVo(url, params, new DataAnalysisProductParser());
		requestData(requestVo, new DataCallback<DataAnalysisProductServerDataVo>() {

			@Override
			public void processData(DataAnalysisProductServerDataVo result, int resultCode) {
				// Codes 1 and -3 are both handled as data received.
				switch (resultCode) {
				case 1:
				case -3:
					if (result != null) {
						boolean hasNext = result.isHasNext();
						// hasNext turns load-more on or off for the next scroll.
						listView.setPullLoadEnable(hasNext);
						List<DataAnalysisProductVo> data = result.getData();
						// On refresh the old rows are dropped before the new ones are added, so
						// the list holds only the first page.
						if (refresh && productList != null) {
							productList.clear();
						}

						// The first successful load adopts the parsed list itself as productList,
						// and later loads append to it. setMode runs in both branches so the
						// adapter matches the rank being shown.
						if (productAdapter == null) {
							productList = data;
							productAdapter = new ProductAdapter(
									context, productList);
							productAdapter.setMode(rankType);
							listView.setAdapter(productAdapter);
						} else {
							productAdapter.setMode(rankType);
							productList.addAll(data);
							productAdapter.notifyDataSetChanged();
						}
					}
					break;
				case -4:
					ToastUtils.showText(getApplicationContext(), "您的手机没有注册！");
					// A failed request restores the page from before it, so the next load-more
					// asks for the same page again.
					page = previousPage;
					break;
				case -2:
					ToastUtils.showText(getApplicationContext(), "获取数据失败！");
					page = previousPage;
					break;
				// Codes other than 1, -3, -4 and -2 return here without calling finishLoading.
				default:
					return;
				}

				finishLoading();
			}

		}, showLoading, "正在加载数据...");
	}

	@Override
	public void onItemSelected(AdapterView<?> adapter, View view, int position,
			long id) {
		// Items come from FenJiuKhdaSpinnerAdapter, so each one is a FenJiuKhdaVo.
		FenJiuKhdaVo selectedItem = (FenJiuKhdaVo) adapter
				.getItemAtPosition(position);
		String khdaid = selectedItem.getKhdaid();
		// Reselecting the current shop sends no request. Choosing a new shop restarts the list at
		// page 1.
		if (khdaid.equals(customerId)) {
			return;
		}
		customerId = khdaid;
		loadProducts(true, true);
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {

	}

	/**
	 * Builds [start, end] as yyyy-MM-dd strings from c and changes c in place.
	 */
	private String[] getDateRange(Calendar c) {
		String[] dateRange = new String[2];
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		switch (dateRangeType) {
		// Case 0 starts on the 1st of the current month.
		case 0:
			c.set(Calendar.DAY_OF_MONTH, 1);
			break;
		case 1:
			// Case 1 covers the whole previous month. It sets c to the 1st and goes back one month
			// for the start, then forward a month and back a day for the end. From any day of a
			// month this yields the 1st and the last day of the month before. It returns early so
			// the end is not replaced by the current date.
			c.set(Calendar.DAY_OF_MONTH, 1);
			c.add(Calendar.MONTH, -1);
			dateRange[0] = sdf.format(c.getTime());
			c.add(Calendar.MONTH, 1);
			c.add(Calendar.DAY_OF_MONTH, -1);
			dateRange[1] = sdf.format(c.getTime());
			return dateRange;
		case 2:
			// Case 2 goes six days back, which with today makes seven days. For example, on the
			// 15th the start is the 9th.
			c.add(Calendar.DAY_OF_MONTH, -6);
			break;
		case 3:
			// Case 3 moves to the same day one month earlier, and Calendar clamps the day. For
			// example, on the 31st, when the previous month has 30 days, the start is its 30th.
			c.add(Calendar.MONTH, -1);
			break;
		}
		dateRange[0] = sdf.format(c.getTime());
		// For cases 0, 2 and 3 the end comes from DateUtils.getCurrentTime in the same pattern.
		dateRange[1] = DateUtils.getCurrentTime("yyyy-MM-dd");
		return dateRange;
	}

	/**
	 * Stops both the refresh and the load-more indicators, whichever one started the request. It
	 * then stamps the header time and clears refreshing so onRefresh accepts the next pull.
	 */
	private void finishLoading() {
		dismissProgress();
		listView.stopRefresh();
		listView.stopLoadMore();
		listView.setRefreshTime(DateUtils.getCurrentTime("MM-dd HH:mm"));
		refreshing = false;
	}
}
