/*
 * Edits a customer's list of large promotional items, each with a quantity, and returns the result
 * to the caller. The caller can pass an existing selection in the "data" extra. Or it can set
 * "update" with a positive "count" and a customer in "khda"; then the full product catalogue is
 * fetched, and MergeProductsTask matches the customer's saved ids against it. Either way,
 * setupAddFooter then builds the list with a footer row for picking a product and a quantity.
 * selectedList and selectedIds are kept in step so a product can be added only once through the
 * footer, and the finished list goes back in the "selData" extra.
 */
package com.ixlevel.work.khda;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ixlevel.base.BaseActivity;
import com.ixlevel.base.BaseApplication;
import com.ixlevel.base.DataCallback;
import com.ixlevel.domain.RequestVo;
import com.ixlevel.fenjiugongjian.R;
import com.ixlevel.utils.ToastUtils;
import com.ixlevel.work.khda.adapter.DaJianCuXiaoPinAddAdapter;
import com.ixlevel.work.khda.domain.DaJianCuXiaoPinUpLoadDataVo;
import com.ixlevel.work.khda.domain.DaJianCuXiaoPinVo;
import com.ixlevel.work.khda.domain.FenJiuKhdaVo;
import com.ixlevel.work.khda.domain.FenJiuKhdaVo.ProductData;
import com.ixlevel.work.khda.parser.DaJianCuXiaoPinParser;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 客户大件促销品编辑类：选择促销品并填写数量
 */
public class DaJianCuXiaoPinAddActivity extends BaseActivity implements TextWatcher {

	private TextView titleText, productNameText, addProductText;
	private Button addButton;
	private EditText quantityEdit, queryEdit;
	private ListView listView;
	private LinearLayout selectLayout;
	private ImageButton clearButton;
	private DaJianCuXiaoPinAddAdapter adapter;
	/**
	 * selectedList backs the adapter; allProducts holds the fetched catalogue and is set only in
	 * update mode.
	 */
	private List<DaJianCuXiaoPinVo> selectedList, allProducts;// 已选择列表，全部大件促销品
	/**
	 * Ids of the products already in selectedList, used to refuse duplicates and sent to the
	 * search screen.
	 */
	private Set<String> selectedIds;
	/**
	 * When true, the customer's competitor list (getJsonJzfCxptr) is merged instead of their own
	 * (getJsonCxptr).
	 */
	private boolean jpMode = false;// 是否为竞品模式
	private FenJiuKhdaVo khdaVo;

	@Override
	protected void initViews() {
		setContentView(R.layout.khda_select_da_jian_cu_xiao_pin_layout);
		selectedIds = new HashSet<String>();
		selectedList = new ArrayList<DaJianCuXiaoPinVo>();
	}

	@Override
	protected void loadData() {
		addButton.setOnClickListener(this);
		queryEdit.addTextChangedListener(this);
		clearButton.setOnClickListener(this);
	}

	@Override
	protected void setupDefaults() {
		titleText.setText("大件促销品");
		DaJianCuXiaoPinUpLoadDataVo updateVo = (DaJianCuXiaoPinUpLoadDataVo) getIntent()
				.getSerializableExtra("data");
		boolean update = getIntent().getBooleanExtra("update", false);
		jpMode = getIntent().getBooleanExtra("isJp", false);
		int updateCount = getIntent().getIntExtra("count", 0);
		// Update mode needs both extras; with "update" set but a count of 0, the "data" extra path
		// below is taken instead.
		if (update && updateCount > 0) {
			// 重新载入数据
			khdaVo = (FenJiuKhdaVo) getIntent().getSerializableExtra("khda");
			fetchProducts();
			return;
		}
		if (updateVo != null) {
			List<DaJianCuXiaoPinVo> list = updateVo.getList();
			if (list != null)
				selectedList = list;
		}
		// The ids are rebuilt from the passed list so the duplicate check also covers items chosen
		// earlier.
		for (DaJianCuXiaoPinVo vo : selectedList)
			selectedIds.add(vo.getCxpid());
		setupAddFooter();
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
				// Codes 1 and -3 both keep the fetched list, and -2 and -4 show a message. Every
				// code, including failures, still starts the merge task, which builds the footer
				// and hides the progress.
				switch (resultCode) {
				case 1:// success
					allProducts = list;
					break;
				case 0:
					break;
				case -1:
					break;
				case -2:
					ToastUtils.showToast(getApplicationContext(), "获取大件促销品数据失败!");
					break;
				case -3:
					allProducts = list;
					break;
				case -4:
					ToastUtils.showToast(getApplicationContext(), "您的手机没有注册，请注册后使用！");
					break;
				default:
					break;
				}
				MergeProductsTask mergeTask = new MergeProductsTask();
				mergeTask.execute();
			}
		}, true, "正在加载数据...");
	}

	private class MergeProductsTask extends AsyncTask<Void, Void, List<DaJianCuXiaoPinVo>> {

		@Override
		protected List<DaJianCuXiaoPinVo> doInBackground(Void... params) {
			// Without a catalogue the merge adds nothing, and onPostExecute still sets up the
			// footer with whatever selectedList holds.
			if (allProducts == null || allProducts.isEmpty())
				return null;
			// Indexing by cxpid makes each saved id a single lookup; if the catalogue repeats an
			// id, the last product with it wins.
			Map<String, DaJianCuXiaoPinVo> allMapList = new HashMap<String, DaJianCuXiaoPinVo>();
			for (DaJianCuXiaoPinVo vo : allProducts)
				allMapList.put(vo.getCxpid(), vo);
			List<DaJianCuXiaoPinVo> modelList = new ArrayList<DaJianCuXiaoPinVo>();
			List<ProductData> selDatas;
			// khdaVo is set only in update mode, which is the only path that starts this task.
			if (jpMode)
				selDatas = khdaVo.getJsonJzfCxptr();
			else
				selDatas = khdaVo.getJsonCxptr();

			if (selectedList == null)
				selectedList = new ArrayList<DaJianCuXiaoPinVo>();
			if (selDatas != null) {// 存在已选择的数据
				// Saved entries whose id is not in the catalogue are skipped. For example, a saved
				// entry with id "7" and amount "3" finds catalogue product "7", sets its quantity
				// to "3", and adds it to both selectedList and selectedIds.
				for (ProductData data : selDatas) {
					DaJianCuXiaoPinVo vo = allMapList.get(data.id);
					if (vo != null) {
						vo.setNumberString(data.amount);
						selectedList.add(vo);
						selectedIds.add(data.id);
					}
				}
			}

			return selectedList;
		}

		@Override
		protected void onPostExecute(List<DaJianCuXiaoPinVo> result) {
			super.onPostExecute(result);
			setupAddFooter();
			dismissProgress();
		}
	}

	private void setupAddFooter() {
		// The footer views and the adapter are created here, so productNameText, quantityEdit and
		// adapter stay null until this runs.
		View addView = getLayoutInflater().inflate(R.layout.da_jian_cu_xiao_pin_add_view, null);
		selectLayout = (LinearLayout) addView.findViewById(R.id.ll_select_spmc);
		productNameText = (TextView) addView.findViewById(R.id.tv_spmc);
		quantityEdit = (EditText) addView.findViewById(R.id.et_qjjhl);
		addProductText = (TextView) addView.findViewById(R.id.tv_addpro);
		adapter = new DaJianCuXiaoPinAddAdapter(context, selectedList);
		// The footer is added before setAdapter, since older Android ListView versions accept
		// footer views only before an adapter is set.
		listView.addFooterView(addView);
		listView.setAdapter(adapter);

		selectLayout.setOnClickListener(this);
		addProductText.setOnClickListener(this);
	}

	@Override
	protected void bindListeners() {
		titleText = (TextView) findViewById(R.id.tv_title);
		addButton = (Button) findViewById(R.id.btn_add);
		listView = (ListView) findViewById(R.id.listview);
		queryEdit = (EditText) findViewById(R.id.query);
		clearButton = (ImageButton) findViewById(R.id.search_clear);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode != Activity.RESULT_OK)
			return;
		// Request code 0 is the product picker started from the footer's selection row.
		switch (requestCode) {
		case 0:
			if (data == null)
				return;
			DaJianCuXiaoPinVo aspmcVo = (DaJianCuXiaoPinVo) data.getSerializableExtra("data");
			productNameText.setText(aspmcVo.getCxpName());
			// The chosen product is kept as the tag of the name text, and the add and finish
			// actions read it from there.
			productNameText.setTag(aspmcVo);
			break;

		default:
			break;
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_add:
			// 添加
			String numberString = quantityEdit.getText().toString().trim();
			Object object = productNameText.getTag();
			if (!TextUtils.isEmpty(numberString) && object != null) {
				DaJianCuXiaoPinVo cpmcVo = (DaJianCuXiaoPinVo) object;
				cpmcVo.setNumberString(numberString);
				selectedList.add(cpmcVo);
			}
			DaJianCuXiaoPinUpLoadDataVo dataVo = new DaJianCuXiaoPinUpLoadDataVo();
			dataVo.setList(selectedList);
			// The result travels on the original intent under "selData".
			setResult(
					Activity.RESULT_OK,
					getIntent().putExtra("selData", dataVo));
			closeActivity();
			break;
		case R.id.ll_select_spmc:
			// 产品名称
			Intent intent = new Intent(context, SearchDaJianCuXiaoPinActivity.class);
			// The array is sized exactly, so toArray fills it rather than creating another.
			String[] ids = new String[selectedIds.size()];
			intent.putExtra("data", selectedIds.toArray(ids));
			startActivityForResult(intent, 0);
			break;
		case R.id.tv_addpro:
			// 添加促销品
			String quantityString = quantityEdit.getText().toString().trim();
			if (TextUtils.isEmpty(quantityString)) {
				ToastUtils
						.showToast(getApplicationContext(), "数量不能为空！");
				return;
			}
			Object tag = productNameText.getTag();
			if (tag == null) {
				ToastUtils.showToast(
						getApplicationContext(), "选择的商品不能为空！");
				return;
			}
			DaJianCuXiaoPinVo cvo = (DaJianCuXiaoPinVo) tag;
			if (selectedIds.contains(cvo.getCxpid())) {
				ToastUtils.showToast(
						getApplicationContext(), "这个商品已经存在了！");
				return;
			}
			cvo.setNumberString(quantityString);
			selectedList.add(cvo);
			adapter.notifyDataSetChanged();
			selectedIds.add(cvo.getCxpid());
			// The footer goes back to the placeholder with no tag, so the next product must be
			// chosen again.
			productNameText.setText("请选择促销品");
			productNameText.setTag(null);
			quantityEdit.getText().clear();
			break;
		default:
			break;
		}
	}

	/**
	 * Dropping an id lets the footer accept that product again and removes it from the ids sent to
	 * the search screen.
	 */
	public void removeSelectedId(String id) {
		selectedIds.remove(id);
	}

	@Override
	public void afterTextChanged(Editable s) {
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// The clear button shows only while the query has text.
		if (s != null && s.length() > 0)
			clearButton.setVisibility(View.VISIBLE);
		else
			clearButton.setVisibility(View.GONE);
		// The adapter exists only after setupAddFooter, so typing before then filters nothing.
		if (adapter != null)
			adapter.getFilter().filter(s);
	}
}
