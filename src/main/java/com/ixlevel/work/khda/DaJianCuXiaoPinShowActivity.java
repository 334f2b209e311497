/*
 * Shows, read-only, the large promotional items saved for one customer: their own items, or
 * competitor items when the "isJp" extra is set. The saved entries carry only ids and amounts, so
 * the full catalogue is fetched first. FilterProductsTask then matches the two on a background
 * thread before the list is bound. Progress shows during the fetch and again during matching, and
 * showAdapter hides it.
 */
package com.ixlevel.work.khda;

import android.os.AsyncTask;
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
import com.ixlevel.work.khda.adapter.DaJianCuXiaoPinAddAdapter;
import com.ixlevel.work.khda.domain.DaJianCuXiaoPinVo;
import com.ixlevel.work.khda.domain.FenJiuKhdaVo;
import com.ixlevel.work.khda.domain.FenJiuKhdaVo.ProductData;
import com.ixlevel.work.khda.parser.DaJianCuXiaoPinParser;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

public class DaJianCuXiaoPinShowActivity extends BaseActivity {

	private ListView listView;
	private TextView titleText;
	private Button submitButton;
	private FenJiuKhdaVo khdaVo;
	private DaJianCuXiaoPinAddAdapter adapter;
	private List<ProductData> productDataList;
	private List<DaJianCuXiaoPinVo> fetchedList, mergedList;

	@Override
	protected void initViews() {
		setContentView(R.layout.listview_layout);
	}

	@Override
	protected void loadData() {
	}

	@Override
	protected void setupDefaults() {
		khdaVo = (FenJiuKhdaVo) getIntent().getSerializableExtra("data");
		boolean isJp = getIntent().getBooleanExtra("isJp", false);
		// Without a customer the screen stays open but empty, and no request is made.
		if (khdaVo == null) {
			ToastUtils.showToast(getApplicationContext(), "对象未找到！");
			return;
		}
		if (isJp) {
			productDataList = khdaVo.getJsonJzfCxptr();
			titleText.setText("竞品大件促销品");
		} else {
			productDataList = khdaVo.getJsonCxptr();
			titleText.setText("我品大件促销品");
		}
		fetchProducts();
	}

	private void fetchProducts() {
		RequestParams params = new RequestParams();
		params.put("login", BaseApplication.getInstance().getCurrentUsername());
		RequestVo requestVo = new RequestVo(getString(R.string.get_da_jian_cu_xiao), params,
				new DaJianCuXiaoPinParser());
		requestData(requestVo, new DataCallback() {
			@SuppressWarnings("unchecked")
			@Override
			public void processData(Object result, int resultCode) {
				handleResult((List<DaJianCuXiaoPinVo>) result, resultCode);
			}

			public void handleResult(List<DaJianCuXiaoPinVo> list, int resultCode) {
				// Codes 1 and -3 both go on to matching, and -2 and -4 show a message and hide the
				// progress. Codes 0 and -1 do nothing further here.
				switch (resultCode) {
				case 1:// success
				case -3:
					fetchedList = list;
					bindViewCallback();
					break;
				case 0:
				case -1:
					break;
				case -2:
					ToastUtils.showToast(getApplicationContext(), "获取数据失败!");
					dismissProgress();
					break;
				case -4:
					ToastUtils.showToast(getApplicationContext(), "您的手机没有注册，请注册后使用！");
					dismissProgress();
					break;
				default:
					break;
				}
			}
		}, true, "正在加载数据...");
	}

	private class FilterProductsTask extends AsyncTask<Void, Void, List<DaJianCuXiaoPinVo>> {

		@Override
		protected List<DaJianCuXiaoPinVo> doInBackground(Void... params) {
			return filterProducts(params);
		}

		@Override
		protected void onPostExecute(List<DaJianCuXiaoPinVo> result) {
			showAdapter(result);
		}

		/**
		 * The order of entries follows the catalogue, not the saved list. Each catalogue product
		 * is added at most once, with the amount of its first matching entry, and saved ids
		 * missing from the catalogue are dropped. For example, catalogue [A, B, C] with saved
		 * entries [C:2, A:5] gives [A with 5, C with 2].
		 */
		protected List<DaJianCuXiaoPinVo> filterProducts(Void... params) {
			if (fetchedList == null || fetchedList.isEmpty())
				return null;
			if (mergedList == null)
				mergedList = new ArrayList<DaJianCuXiaoPinVo>();
			// With no saved entries the result is an empty list, not null.
			if (productDataList == null)
				return mergedList;
			for (DaJianCuXiaoPinVo vo : fetchedList)
				for (ProductData data : productDataList)
					if (vo.getCxpid().equals(data.id)) {
						vo.setNumberString(data.amount);
						mergedList.add(vo);
						break;
					}
			return mergedList;
		}

		protected void showAdapter(List<DaJianCuXiaoPinVo> result) {
			// Binds the mergedList field rather than the task result; setSelectHidden(true) is set
			// on the adapter shared with the edit screen before it is bound.
			adapter = new DaJianCuXiaoPinAddAdapter(context, mergedList);
			adapter.setSelectHidden(true);
			listView.setAdapter(adapter);
			dismissProgress();
		}

	}

	protected void bindViewCallback() {
		// A second progress message covers the matching step that runs after the fetch.
		showProgress("正在处理数据...");
		FilterProductsTask task = new FilterProductsTask();
		task.execute();
	}

	@Override
	protected void bindListeners() {
		titleText = (TextView) findViewById(R.id.tv_title);
		submitButton = (Button) findViewById(R.id.btn_submit);
		// The submit button is hidden because this screen has nothing to submit.
		submitButton.setVisibility(View.GONE);
		listView = (ListView) findViewById(R.id.listview);
	}

	@Override
	public void onClick(View v) {

	}

}
