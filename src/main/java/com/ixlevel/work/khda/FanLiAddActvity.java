/*
 * Lets the user build a list of products, each with an integer quantity, and returns it to the
 * caller as a FanLiUploadVo under the "data" extra. In update mode with a positive "count", the
 * list is rebuilt from the product rebate entries of the "khda" record. Those entries are matched
 * by pid against all products from the local ProductDao, or from the server if that table is
 * empty. Otherwise the list starts from the products of an incoming "data" extra. The footer row
 * and adapter are set up only once that starting list exists. selectedPids mirrors the pids in the
 * list to block duplicates, and a product picked in SearchProductActivity waits in the name view's
 * tag until it is added or submitted.
 */
package com.ixlevel.work.khda;

import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;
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
import com.ixlevel.work.khda.adapter.ProductAdapter;
import com.ixlevel.work.khda.domain.FanLiUploadVo;
import com.ixlevel.work.khda.domain.FenJiuKhdaVo;
import com.ixlevel.work.sale.request.ProductParser;
import com.ixlevel.work.sale.db.ProductDao;
import com.ixlevel.work.sale.domain.ProductVo;
import com.ixlevel.work.shenqing.SearchProductActivity;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class FanLiAddActvity extends BaseActivity {

	private LinearLayout selectLayout;
	private EditText quantityEdit;
	private TextView productNameView;
	private TextView addProductView;
	private ListView listView;
	private ProductAdapter adapter;
	private List<ProductVo> products;
	/**
	 * Pids of the entries in products; addProduct checks it to refuse a second entry for the same
	 * product, and openProductSearch passes it to the search screen as "selects".
	 */
	private Set<String> selectedPids;
	private TextView titleView;
	private FanLiUploadVo uploadVo;
	private FenJiuKhdaVo khdaVo;
	private Button submitButton;
	private ProductDao productDao;
	private List<ProductVo> allProducts;
	/**
	 * Set from the "update" extra; only together with a positive "count" does it select the
	 * rebuild-from-record path in setupDefaults.
	 */
	private boolean isUpdate = false;

	/**
	 * Drops a pid from the duplicate check so that product can be added again; it does not change
	 * products itself.
	 */
	public void removePid(String pid) {
		selectedPids.remove(pid);
	}

	/**
	 * Uses titleView, selectedPids and products, so it relies on bindListeners and initViews
	 * having run before it.
	 */
	@Override
	protected void setupDefaults() {
		titleView.setText("返利");
		khdaVo = (FenJiuKhdaVo) getIntent().getSerializableExtra("khda");
		isUpdate = getIntent().getBooleanExtra("update", false);
		int count = getIntent().getIntExtra("count", 0);
		// A missing "count" defaults to 0, which takes the plain path even when "update" is true.
		if (isUpdate && count > 0) {
			productDao = new ProductDao(getApplicationContext());
			allProducts = productDao.queryAll();
			if (allProducts != null && !allProducts.isEmpty()) {
				// In this path setupAddFooter runs only after the task finishes, so the adapter is
				// created over the rebuilt list.
				new ProductLoadTask().execute();
			} else {
				// The local product table is empty, so the catalogue comes from the server and the
				// task is started from the request callback.
				fetchAllProducts(true);
			}

		} else {
			FanLiUploadVo data = (FanLiUploadVo) getIntent()
					.getSerializableExtra("data");
			// Without a "data" extra, products keeps the empty list created in initViews.
			if (data != null) {
				products = data.getProductVos();
				if (products != null) {
					for (ProductVo vo : products) {
						selectedPids.add(vo.getPid());
					}
				}
			}
			setupAddFooter();
		}

	}

	/**
	 * 获取所有的商品数据
	 */
	private void fetchAllProducts(boolean showProgress) {
		// Asks the server for the full product catalogue, sending the current username under
		// "sjhm".
		RequestParams params = new RequestParams();
		params.put("sjhm", BaseApplication.getInstance().getCurrentUsername());
		ProductParser parser = new ProductParser();
		RequestVo requestVo = new RequestVo(getString(R.string.get_all_products),
				params, parser);
		requestData(requestVo, new DataCallback() {
			@Override
			public void processData(Object returnData,
					int resultCode) {
				handleResult((List<ProductVo>) returnData, resultCode);

			}

			public void handleResult(List<ProductVo> resultData, int resultCode) {
				// Result codes -3 and 1 count as success. On any other code the user gets a toast,
				// yet allProducts still takes the returned value and the task still runs, so the
				// footer is built; with nothing to match, the list simply starts empty.
				if (resultCode != -3 && resultCode != 1) {
					dismissProgress();
					ToastUtils.showToast(getApplicationContext(), "获取商品数据失败！请检查网络连接");
				}
				allProducts = resultData;
				new ProductLoadTask().execute();
			}
		}, showProgress, "正在加载数据...");

	}

	/**
	 * Adds the pick-and-quantity row as a list footer and binds the adapter over products, so it
	 * runs once, after products holds its starting entries: from setupDefaults on the plain path,
	 * from the task otherwise.
	 */
	private void setupAddFooter() {
		View root = getLayoutInflater().inflate(
				R.layout.da_jian_cu_xiao_pin_add_view, null);
		selectLayout = (LinearLayout) root
				.findViewById(R.id.ll_select_spmc);
		productNameView = (TextView) root.findViewById(R.id.tv_spmc);
		TextView mcView = (TextView) root.findViewById(R.id.tv_mc);
		mcView.setText("商品名称");
		quantityEdit = (EditText) root.findViewById(R.id.et_qjjhl);
		addProductView = (TextView) root
				.findViewById(R.id.tv_addpro);
		productNameView.setText("请选择商品");
		addProductView.setText("添加商品");
		selectLayout.setOnClickListener(this);
		addProductView.setOnClickListener(this);
		// The footer is added before setAdapter, the order older Android releases require for
		// ListView footers.
		listView.addFooterView(root);
		adapter = new ProductAdapter(context, products);
		listView.setAdapter(adapter);
	}

	@Override
	protected void loadData() {
		// The submit listener is set here, while bindListeners only looks up views.
		submitButton.setOnClickListener(this);
	}

	@Override
	protected void bindListeners() {
		titleView = (TextView) findViewById(R.id.tv_title);
		submitButton = (Button) findViewById(R.id.btn_add);
		listView = (ListView) findViewById(R.id.listview);
	}

	@Override
	protected void initViews() {
		setContentView(R.layout.khda_select_da_jian_cu_xiao_pin_layout);
		selectedPids = new HashSet<String>();
		products = new ArrayList<ProductVo>();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_select_spmc:
			openProductSearch();
			break;
		case R.id.btn_add:
			// A pending pick that has a quantity is appended as it stands; with no pick or an
			// empty quantity the list is returned unchanged.
			String quantity = quantityEdit.getText().toString().trim();
			Object tag = productNameView.getTag();
			if (tag != null && !TextUtils.isEmpty(quantity)) {
				ProductVo product = (ProductVo) tag;
				product.setNum(Integer.valueOf(quantity));
				products.add(product);
			}

			uploadVo = new FanLiUploadVo();
			uploadVo.setProductVos(products);
			// The result rides on the launching intent under "data", the key setupDefaults reads
			// on the plain path.
			setResult(RESULT_OK, getIntent().putExtra("data", uploadVo));
			closeActivity();
			break;
		case R.id.tv_addpro:
			addProduct();
			break;

		}
	}

	/**
	 * Checks run in order: empty quantity, no picked product, pid already listed, each stopping
	 * with a toast. On success the entry is appended, its pid recorded, the adapter notified and
	 * the pick and quantity fields reset for the next entry.
	 */
	private void addProduct() {
		String quantity = quantityEdit.getText().toString().trim();
		if (TextUtils.isEmpty(quantity)) {
			ToastUtils.showToast(getApplicationContext(), "数量不能为空！");
			return;
		}
		Object tag = productNameView.getTag();
		if (tag == null) {
			ToastUtils.showToast(getApplicationContext(), "商品不能为空！");
			return;
		}
		ProductVo product = (ProductVo) tag;
		if (selectedPids.contains(product.getPid())) {
			ToastUtils.showToast(getApplicationContext(), "不能重复添加！");
			return;
		}
		product.setNum(Integer.valueOf(quantity));
		products.add(product);
		selectedPids.add(product.getPid());
		adapter.notifyDataSetChanged();
		productNameView.setText("请选择商品");
		productNameView.setTag(null);
		quantityEdit.getText().clear();
	}

	private void openProductSearch() {
		Intent intent = new Intent(context, SearchProductActivity.class);
		// Sized from products, which has one entry per pid in selectedPids while the two stay in
		// step; toArray allocates a larger array if needed.
		String[] selStrings = new String[products.size()];
		intent.putExtra("selects", selectedPids.toArray(selStrings));
		// Request code 0 is the one onActivityResult checks.
		startActivityForResult(intent, 0);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode != RESULT_OK) {
			return;
		}
		if (requestCode == 0 && data != null) {
			ProductVo vo = (ProductVo) data
					.getSerializableExtra("data");
			productNameView.setText(vo.getProductName());
			// The chosen product is held in the tag until addProduct or submit reads it.
			productNameView.setTag(vo);
		}

	}

	/**
	 * Rebuilds products from the record's product rebate entries off the main thread, then on the
	 * main thread builds the footer and closes the progress dialog.
	 */
	private class ProductLoadTask extends AsyncTask<Void, Void, List<ProductVo>> {

		@Override
		protected List<ProductVo> doInBackground(Void... params) {
			if (allProducts != null && !allProducts.isEmpty()) {
				// Indexing by pid makes each entry lookup constant time; if two products share a
				// pid, the later one wins.
				Map<String, ProductVo> map = new HashMap<String, ProductVo>();
				for(ProductVo vo:allProducts) {
					map.put(vo.getPid(), vo);
				}
				List<FenJiuKhdaVo.ProductData> productFanLi = khdaVo.getJsonProductFanLi();
				if (productFanLi != null) {
					for (FenJiuKhdaVo.ProductData data : productFanLi) {
						// Entries whose id matches no known product are skipped.
						ProductVo vo = map.get(data.id);
						if (vo == null) {
							continue;
						}
						String amount = data.amount;
						if(!TextUtils.isEmpty(amount)) {
							// The amount is parsed as a float and truncated toward zero, so "12.7"
							// becomes 12 and "0.5" becomes 0.
							vo.setNum((int) Float.valueOf(amount).floatValue());
						}
						products.add(vo);
						selectedPids.add(data.id);
					}
				}

				// onPostExecute ignores this value and works on the products field directly.
				return products;

			}
			return null;
		}

		@Override
		protected void onPostExecute(List<ProductVo> results) {
			super.onPostExecute(results);
			setupAddFooter();

			dismissProgress();
		}
	}
}
