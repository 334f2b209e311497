/*
 * Shows, read only, the rebate entries of the record passed as "data": competitor entries when
 * "isJp" is true, own-product entries otherwise. The competitor list is fetched from the server on
 * every open. Own products come from ProductDao and fall back to the server only when the local
 * table is empty. Either source ends in bindViewCallback, whose background task keeps the items
 * whose id matches an entry, copies that entry's amount onto them and binds them to the list with
 * selection hidden.
 */
package com.ixlevel.work.khda;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.ixlevel.base.BaseActivity;
import com.ixlevel.base.BaseApplication;
import com.ixlevel.base.DataCallback;
import com.ixlevel.domain.RequestVo;
import com.ixlevel.fenjiugongjian.R;
import com.ixlevel.utils.ToastUtils;
import com.ixlevel.work.khbf.request.JpListParser;
import com.ixlevel.work.khbf.domain.KHBFjpVo;
import com.ixlevel.work.khda.adapter.ProductAdapter;
import com.ixlevel.work.khda.adapter.ProductListAdapter;
import com.ixlevel.work.khda.domain.FenJiuKhdaVo;
import com.ixlevel.work.sale.request.ProductParser;
import com.ixlevel.work.sale.db.ProductDao;
import com.ixlevel.work.sale.domain.ProductVo;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

public class FanLiShowActivity extends BaseActivity {

	private TextView titleView;
	private ListView listView;
	/**
	 * Rebate entries of the chosen kind; each carries an id and an amount string that the tasks
	 * match against.
	 */
	private List<FenJiuKhdaVo.ProductData> productDatas;
	private boolean isJingPin = false;
	private FenJiuKhdaVo khdaVo;
	private ProductDao productDao;
	private List<ProductVo> allProducts;
	private ProductAdapter adapter;
	private Button submitButton;
	private List<KHBFjpVo> competitors;
	/**
	 * Filled by CompetitorLoadTask with the competitors that matched an entry; created once and
	 * only appended to.
	 */
	private List<KHBFjpVo> matchedCompetitors;
	/**
	 * Filled by OwnProductsTask with the products that matched an entry; created once and only
	 * appended to.
	 */
	private List<ProductVo> matchedProducts;

	@Override
	protected void setupDefaults() {
		khdaVo = (FenJiuKhdaVo) getIntent().getSerializableExtra("data");
		isJingPin = getIntent().getBooleanExtra("isJp", false);
		// With no record there is nothing to match, so the screen stays empty.
		if (khdaVo == null) {
			ToastUtils.showToast(getApplicationContext(), "对象未找到！");
			return;
		}
		if (isJingPin) {
			productDatas = khdaVo.getJsonJingPinFanLi();
			titleView.setText("竞品返利");

			RequestParams params = new RequestParams();
			params.put("login", BaseApplication.getInstance().getCurrentUsername());
			RequestVo vo = new RequestVo(getString(R.string.get_jpdata), params,
					new JpListParser());

			requestData(vo, new DataCallback() {

				@Override
				public void processData(Object returnData, int resultCode) {
					handleCompetitorResult((List<KHBFjpVo>) returnData, resultCode);

				}

				public void handleCompetitorResult(List<KHBFjpVo> resultData, int resultCode) {

					// Codes -3 and 1 mean success and start the matching; -2 reports the failure;
					// -4 closes the screen after a toast. No case handles any other code.
					switch (resultCode) {
					case -3:
					case 1:
						competitors = resultData;
						bindViewCallback();
						dismissProgress();

						break;
					case -2:
						ToastUtils.showToast(getApplicationContext(), "获取竞品数据失败！");
						dismissProgress();
						break;
					case -4:
						ToastUtils.showToast(getApplicationContext(), "您的手机未注册，请注册后使用！");
						closeActivity();
						dismissProgress();
						break;
					}

				}
			}, true, "正在加载数据...");

		} else {
			productDatas = khdaVo.getJsonProductFanLi();
			titleView.setText("我品返利");
			productDao = new ProductDao(getApplicationContext());
			allProducts = productDao.queryAll();
			// The server is asked only when the local product table has nothing.
			if (allProducts == null || allProducts.isEmpty()) {
				RequestParams params = new RequestParams();
				params.put("sjhm", BaseApplication.getInstance().getCurrentUsername());
				ProductParser parser = new ProductParser();
				RequestVo requestVo = new RequestVo(getString(R.string.get_all_products),
						params, parser);
				requestData(requestVo, new DataCallback() {
					@Override
					public void processData(Object returnData, int resultCode) {
						handleProductResult((List<ProductVo>) returnData, resultCode);
					}

					public void handleProductResult(List<ProductVo> resultData, int resultCode) {
						// On failure the progress is closed and no adapter is set, so the list
						// stays blank.
						if (resultCode != -3 && resultCode != 1) {
							dismissProgress();
							return;
						}
						allProducts = resultData;
						bindViewCallback();
					}
				}, true, "正在加载数据...");
			} else {
				bindViewCallback();
			}
		}

	}

	/**
	 * Shows a progress dialog and starts the task for the current mode; each task's onPostExecute
	 * closes it again.
	 */
	protected void bindViewCallback() {
		showProgress("正在处理数据...");
		if (isJingPin) {
			new CompetitorLoadTask().execute();
		} else {
			new OwnProductsTask().execute();
		}
	}

	@Override
	protected void loadData() {
	}

	@Override
	protected void bindListeners() {
		titleView = (TextView) findViewById(R.id.tv_title);
		submitButton = (Button) findViewById(R.id.btn_submit);
		// Hidden because nothing on this screen is submitted; onClick is empty.
		submitButton.setVisibility(View.GONE);
		listView = (ListView) findViewById(R.id.listview);
	}

	@Override
	protected void initViews() {
		setContentView(R.layout.listview_layout);
	}

	@Override
	public void onClick(View v) {
	}

	/**
	 * Loops over allProducts and, for each one, takes the first entry with the same id, so the
	 * shown order follows the product table, not the record. Amounts are truncated to int, so
	 * "3.9" becomes 3.
	 */
	private class OwnProductsTask extends AsyncTask<Void, Void, List<ProductVo>> {

		@Override
		protected List<ProductVo> doInBackground(Void... params) {
			if (allProducts == null || allProducts.isEmpty()) {
				return null;
			}
			if (matchedProducts == null) {
				matchedProducts = new ArrayList<ProductVo>();
			}
			// No entries gives an empty list rather than null.
			if (productDatas == null) {
				return matchedProducts;
			}
			for (ProductVo vo : allProducts) {
				for (FenJiuKhdaVo.ProductData data : productDatas) {
					if (vo.getPid().equals(data.id)) {
						String amount = data.amount;
						if (!TextUtils.isEmpty(amount)) {
							vo.setNum((int) Float.valueOf(amount).floatValue());
						}
						matchedProducts.add(vo);
						break;
					}
				}
			}
			return matchedProducts;
		}

		@Override
		protected void onPostExecute(List<ProductVo> results) {
			// Binds the matchedProducts field rather than the results argument.
			adapter = new ProductAdapter(context, matchedProducts);
			adapter.setSelectHidden(true);
			listView.setAdapter(adapter);
			dismissProgress();
		}

	}

	private class CompetitorLoadTask extends AsyncTask<Void, Void, List<KHBFjpVo>> {

		@Override
		protected List<KHBFjpVo> doInBackground(Void... params) {
			if (competitors == null || competitors.isEmpty()) {
				return null;
			}
			if (matchedCompetitors == null) {
				matchedCompetitors = new ArrayList<KHBFjpVo>();
			}
			if (productDatas == null) {
				return matchedCompetitors;
			}
			// Same matching as for own products, but the amount string is stored unchanged through
			// setHdnr, with no number parsing.
			for (KHBFjpVo vo : competitors) {
				for (FenJiuKhdaVo.ProductData data : productDatas) {
					if (vo.getJpId().equals(data.id)) {
						vo.setHdnr(data.amount);
						matchedCompetitors.add(vo);
						break;
					}
				}
			}
			return matchedCompetitors;
		}

		@Override
		protected void onPostExecute(List<KHBFjpVo> results) {
			ProductListAdapter adapter = new ProductListAdapter(context, matchedCompetitors);
			adapter.setSelectHidden(true);
			listView.setAdapter(adapter);
			dismissProgress();
		}

	}
}
