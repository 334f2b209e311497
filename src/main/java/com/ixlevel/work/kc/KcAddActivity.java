/*
 * Builds a stock entry for one customer and posts it to the server. The customer and the products
 * come back from two picker screens, and the products collect in a list that ProductAdapter shows.
 * Three fields hold the form state: customer, products, and productCounts, which maps each pid to
 * that product's position in products so that picking the same product again merges into its
 * existing row. The state is written as JSON to the "sp_khda" preferences file on back press, read
 * back when the screen is set up, and cleared from that file after a successful submit.
 */
package com.ixlevel.work.kc;

import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixlevel.base.BaseActivity;
import com.ixlevel.base.BaseApplication;
import com.ixlevel.fenjiugongjian.R;
import com.ixlevel.utils.LogUtils;
import com.ixlevel.utils.NetworkUtils;
import com.ixlevel.utils.ToastUtils;
import com.ixlevel.work.kc.adapter.ProductAdapter;
import com.ixlevel.work.khda.domain.FenJiuKhdaVo;
import com.ixlevel.work.sale.domain.ProductVo;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;

/**
 * 库存添加
 */
public class KcAddActivity extends BaseActivity {

	private RelativeLayout khmcLayout;
	private RelativeLayout saleLayout;
	private TextView khmcText;
	private TextView spText;
	private TextView totalText;
	private ListView listView;
	private Button sendButton;

	private List<ProductVo> products;
	private ProductAdapter adapter;
	private FenJiuKhdaVo customer;
	/**
	 * Despite the name, the values are list positions, not quantities: each pid maps to the index
	 * of its row in products, and that index must stay in step whenever rows are added or removed.
	 */
	private HashMap<String, Integer> productCounts;
	private SharedPreferences prefs;
	private Gson gson;

	@Override
	public void onClick(View v) {
		// Request codes 0 and 1 must match the cases in onActivityResult, which use them to tell a
		// returned customer from a returned product.
		switch (v.getId()) {
		case R.id.rl_khmc:
			startActivityForResult(new Intent(context, KcSelectKhActivity.class), 0);
			break;
		case R.id.rl_sale:
			startActivityForResult(new Intent(context, KcSelectProductActivity.class), 1);
			break;
		case R.id.btn_location_send:
			submit();
			break;
		}
	}

	/**
	 * 保存状态
	 */
	private void saveState() {
		// Every key is written on each save, and a null value makes the editor drop that key, so
		// an emptied form leaves no old data behind for restoreState.
		SharedPreferences.Editor editor = prefs.edit();
		if (customer != null) {
			editor.putString("sp_khda", gson.toJson(customer));
		} else {
			editor.putString("sp_khda", null);
		}
		if (productCounts != null && !productCounts.isEmpty()) {
			editor.putString("sp_proucts_map", gson.toJson(productCounts));
		} else {
			editor.putString("sp_proucts_map", null);
		}
		if (products != null && !products.isEmpty()) {
			editor.putString("sp_productsvo", gson.toJson(products));
		} else {
			editor.putString("sp_productsvo", null);
		}
		// commit writes synchronously, so the data is stored before onBackPressed lets the
		// activity close.
		editor.commit();
	}

	/**
	 * 恢复状态
	 */
	private void restoreState() {
		// Each key is read on its own, so a saved customer without saved products, or the reverse,
		// restores only the part that exists.
		String json = prefs.getString("sp_khda", null);
		if (!TextUtils.isEmpty(json)) {
			// @formatter:off
			customer = gson.fromJson(json, new TypeToken<FenJiuKhdaVo>() {
			}.getType());
			// @formatter:on
			khmcText.setText("" + customer.getName());
		}
		// productCounts has to come back together with products; with an empty map, a later pick
		// of a pid that is already listed would be appended as a second row.
		json = prefs.getString("sp_proucts_map", null);
		if (!TextUtils.isEmpty(json)) {
			// @formatter:off
			productCounts = gson.fromJson(json, new TypeToken<HashMap<String, Integer>>() {
			}.getType());
			// @formatter:on
			if (productCounts == null) {
				productCounts = new HashMap<String, Integer>();
			}
		}
		json = prefs.getString("sp_productsvo", null);
		if (!TextUtils.isEmpty(json)) {
			// @formatter:off
			products = gson.fromJson(json, new TypeToken<List<ProductVo>>() {
			}.getType());
			// @formatter:on
			if (products == null) {
				products = new ArrayList<ProductVo>();
			}
			// 重新加载视图
			if (adapter != null) {
				// The adapter is handed the newly deserialized list because the products field now
				// points to a different object from the one given to its constructor in
				// setupDefaults.
				adapter.setProducts(products);
				listView.setVisibility(View.VISIBLE);
				spText.setText("商品:" + products.size());
				double total = calculateTotal();
				totalText.setText(String.format("总计:%.2f", total));
			}
		}
	}

	/**
	 * 返回事件时处理，保存状态
	 */
	@Override
	public void onBackPressed() {
		// 返回时保存状态
		saveState();

		super.onBackPressed();
	}

	/**
	 * 提交数据
	 */
	private void submit() {
		// 校验数据
		if (customer == null) {
			ToastUtils.show(getApplicationContext(), "客户不能为空！");
			return;
		}
		if (products == null || products.isEmpty()) {
			ToastUtils.show(getApplicationContext(), "商品不能为空！");
			return;
		}
		// 准备请求
		showProgress("正在准备上传数据...");
		RequestParams params = new RequestParams();
		params.put("sjhm", BaseApplication.getInstance().getCurrentUsername());
		params.put("khdaid", customer.getKhdaid());
		// Products are sent as numbered fields starting at 1, so with two products the request
		// carries pid1, amount1, remark1, pid2, amount2 and remark2 after sjhm and khdaid.
		for (int i = 0; i < products.size(); i++) {
			params.put("pid" + (i + 1), products.get(i).getPid());
			params.put("amount" + (i + 1), products.get(i).getNum());
			params.put("remark" + (i + 1), products.get(i).getContentBz());
		}
		NetworkUtils.getAsyncClient().post("http://server.example:8090" + getString(R.string.send_kucun), params,
				new AsyncHttpResponseHandler() {

					@Override
					public void onStart() {
						super.onStart();
						showProgress("正在提交数据...");
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
						try {
							String result = new String(responseBody, "UTF-8");
							// Only the exact body "success" counts as accepted; any other text,
							// even the same word with surrounding whitespace, leads to the failure
							// toast.
							if ("success".equals(result)) {
								ToastUtils.show(getApplicationContext(), "提交成功！");
								// 清除缓存
								SharedPreferences.Editor editor = prefs.edit();
								// clear removes every key in the "sp_khda" file, so the next visit
								// starts with an empty form.
								editor.clear();
								editor.commit();
								closeActivity();
							} else {
								ToastUtils.show(getApplicationContext(), "提交失败！");
							}
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFinish() {
						super.onFinish();
						// onFinish runs after either onSuccess or onFailure, so the progress
						// dialog is closed on both paths.
						dismissProgress();
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
						ToastUtils.show(getApplicationContext(), "提交失败！" + statusCode);
						if (responseBody != null) {
							LogUtils.logErrorMessage("KcAddActivity",
									"库存提交异常信息：" + new String(responseBody));
						}
					}
				});
	}

	@Override
	protected void setupDefaults() {
		// This step reads listView, so the views must already have been looked up by
		// bindListeners. The adapter is built before restoreState so that restoreState can push
		// the restored list into it.
		products = new ArrayList<ProductVo>();
		productCounts = new HashMap<String, Integer>();
		adapter = new ProductAdapter(context, products, true);
		adapter.setActivity(this);
		listView.setAdapter(adapter);

		restoreState();
	}

	@Override
	protected void loadData() {
		khmcLayout.setOnClickListener(this);
		saleLayout.setOnClickListener(this);
		sendButton.setOnClickListener(this);
	}

	@Override
	protected void bindListeners() {
		sendButton = (Button) findViewById(R.id.btn_location_send);
		khmcLayout = (RelativeLayout) findViewById(R.id.rl_khmc);
		saleLayout = (RelativeLayout) findViewById(R.id.rl_sale);
		khmcText = (TextView) findViewById(R.id.tv_khmc);
		spText = (TextView) findViewById(R.id.tv_sp);
		totalText = (TextView) findViewById(R.id.tv_zongji);
		listView = (ListView) findViewById(R.id.listview);
	}

	@Override
	protected void initViews() {
		// The preferences file and Gson are created here because saveState and restoreState both
		// depend on them.
		prefs = getSharedPreferences("sp_khda", MODE_PRIVATE);
		gson = new Gson();
		setContentView(R.layout.kc_add_layout);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode != RESULT_OK) {
			return;
		}
		switch (requestCode) {
		case 0:
			if (data == null) {
				return;
			}
			customer = (FenJiuKhdaVo) data.getSerializableExtra("data");
			if (customer != null) {
				khmcText.setText("" + customer.getName());
			}
			break;
		case 1:
			if (data == null) {
				return;
			}
			ProductVo product = (ProductVo) data.getSerializableExtra("data");
			// A pid already in the map is merged: if the row holds 3 and 2 more are picked, the
			// row becomes 5 and no row is added.
			if (productCounts.containsKey(product.getPid())) {
				// 包含，累加数量
				int index = productCounts.get(product.getPid());
				ProductVo item = products.get(index);
				int num = item.getNum() + product.getNum();
				product.setNum(num);
				products.get(index).setNum(num);
			} else {
				// products.size() is read before add, so it is exactly the index the new row
				// takes; with two rows already present, the new pid maps to 2.
				productCounts.put(product.getPid(), products.size());
				products.add(product);
			}
			adapter.notifyDataSetChanged();
			listView.setVisibility(View.VISIBLE);
			spText.setText("商品:" + products.size());
			double total = calculateTotal();
			totalText.setText(String.format("总计:%.2f", total));
			break;
		}
	}

	/**
	 * 计算总价
	 */
	public double calculateTotal() {
		// Sums price times quantity over every row. Rows of 12.5 x 2 and 3 x 4 give 37.0, which is
		// shown as 总计:37.00; an empty list gives 0.
		double sum = 0;
		for (ProductVo vo : products) {
			sum += (vo.getPrice() * vo.getNum());
		}
		return sum;
	}

	/**
	 * 移除商品
	 * 
	 * @param pid
	 */
	public void removeProduct(String pid) {
		// The pid-to-position entry is dropped, so a later selection of this pid is appended
		// instead of merged. Positions after the removed one shift down by one.
		Integer removed = productCounts.remove(pid);
		// Only entries above the removed index shift: with a=0, b=1 and c=2, removing b makes c 1
		// while a keeps 0. A pid that was not in the map changes nothing.
		if (removed != null) {
			for (Map.Entry<String, Integer> entry : productCounts.entrySet()) {
				if (entry.getValue() > removed) {
					entry.setValue(entry.getValue() - 1);
				}
			}
		}
	}
}
