/*
 * Edits one price application (a customer, tax and price-type choices, payment terms, a gist and
 * rows of product, price and policy) and posts it to the server with either a chosen approver or a
 * fixed workflow. Rows are kept in four parallel lists indexed by row, filled once from the layout
 * and extended by addProductRow; draft save, restore, import and submit all walk these lists by
 * the same index. Pickers for customer, approver, product and import return through
 * onActivityResult by request code 0 to 3. Unsent input is kept as a draft in the "sp_jia_ge"
 * preferences on back press, restored on the next open, and cleared after a successful submit.
 */
package com.ixlevel.work.shenqing;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixlevel.base.BaseActivity;
import com.ixlevel.base.BaseApplication;
import com.ixlevel.base.DataCallback;
import com.ixlevel.chat.domain.User;
import com.ixlevel.domain.RequestVo;
import com.ixlevel.fenjiugongjian.R;
import com.ixlevel.utils.NetworkUtils;
import com.ixlevel.utils.ToastUtils;
import com.ixlevel.widget.MyDialog;
import com.ixlevel.widget.MyDialog.MyDialogListener;
import com.ixlevel.work.adapter.ProductAdapter;
import com.ixlevel.work.khda.db.FenJiuKhdaDao;
import com.ixlevel.work.khda.domain.FenJiuKhdaVo;
import com.ixlevel.work.sale.SelectKhActivity;
import com.ixlevel.work.sale.db.ProductDao;
import com.ixlevel.work.sale.domain.ProductVo;
import com.ixlevel.work.sale.request.ProductParser;
import com.ixlevel.work.shenqing.adapter.GuDingLiuChengAdapter;
import com.ixlevel.work.shenqing.domain.GuDingLiuChengVo;
import com.ixlevel.work.shenqing.domain.JiaGeInfo;
import com.ixlevel.work.shenqing.domain.JiaGeListServerDataInfoVo.JiaGeListInfo;
import com.ixlevel.work.shenqing.domain.JiageShowInfo;
import com.ixlevel.work.shenqing.parser.GuDingLiuChengParser;
import com.ixlevel.work.shenqing.parser.JiageParser;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONObject;

public class JiaGeAddActivity extends BaseActivity {
	/**
	 * Shared JSON converter used for draft serialisation and for the priceDetail payload.
	 */
	private Gson gson;
	private TextView customerText;
	private RadioGroup taxGroup;
	private RadioGroup priceTypeGroup;
	private EditText paymentMethodEdit;
	private LinearLayout contentLayout;
	private EditText gistEdit;
	/**
	 * Per-row price fields; index i here matches index i in policyEdits, productTexts and
	 * rowLayouts, so rows must always be added to all four lists together.
	 */
	private List<EditText> priceEdits;
	private List<EditText> policyEdits;

	private TextView addProductText;
	private Button sendButton;
	/**
	 * Chosen approver; only its username and nick are set here or read back from the draft.
	 */
	private User approver;
	private LinearLayout userLayout;
	private TextView userText;
	private RadioButton taxIncludeButton;
	private RadioButton taxExcludeButton;
	private RadioButton arrivalPriceButton;
	private RadioButton factoryPriceButton;
	/**
	 * Product label of the row whose selector was last tapped; the product picker result is
	 * written into this view.
	 */
	private TextView currentProductText;
	private RelativeLayout customerLayout;
	/**
	 * Product labels per row; each label's tag holds the chosen ProductVo, and a null tag means
	 * the row has no product.
	 */
	private List<TextView> productTexts;
	private List<LinearLayout> rowLayouts;
	private ProductDao productDao;
	private List<ProductVo> products;
	private ProductAdapter productAdapter;
	/**
	 * Last picked or rebuilt product, attached as the tag of a row label.
	 */
	private ProductVo selectedProduct;
	private Button importButton;
	private LinearLayout importLayout;
	private FenJiuKhdaDao customerDao;
	/**
	 * Chosen customer; submit refuses to send while this is null.
	 */
	private FenJiuKhdaVo customer = null;
	/**
	 * When true the screen edits an existing application, so no draft is saved on back press.
	 */
	private boolean isUpdate = false;// 是否为更新
	private LinearLayout workflowLayout;
	private Spinner workflowSpinner;
	private GuDingLiuChengAdapter workflowAdapter;
	/**
	 * When true a fixed workflow from the spinner replaces the approver picker.
	 */
	private boolean isGdlc = false;// 是否走固定流程
	/**
	 * Product ids already used in rows, refreshed before each product pick and checked when the
	 * pick returns.
	 */
	private List<String> selectedPids = new ArrayList<String>();
	private SharedPreferences prefs;

	@Override
	public void onClick(View v) {
		// Row selectors share one id, so the tapped view itself is used to find which row's label
		// receives the product.
		switch (v.getId()) {
		case R.id.rl_khmc:
			startActivityForResult(new Intent(context, SelectKhActivity.class),
					0);
			break;
		case R.id.tv_addpro:
			addProductRow();
			break;
		case R.id.ll_select_spmc:
			currentProductText = (TextView) v.findViewById(R.id.tv_spmc);
			chooseProduct(currentProductText);
			break;
		case R.id.btn_send:
			submit();
			break;
		case R.id.ll_selected_user:
			Intent intent = new Intent(context,
					ShenQingShenPiSelectContactsActivity.class);
			startActivityForResult(intent, 1);
			break;
		case R.id.btn_import:
			startImport();
			break;
		default:
			break;
		}
	}

	/**
	 * 从已有的价格申请中导入
	 */
	private void startImport() {
		// Opens the application list in import mode; the chosen entry comes back under request
		// code 3.
		Intent intent = new Intent(context, FenjiuQingJiaMainActivity.class);
		intent.putExtra("type", 5);
		intent.putExtra("import", true);
		startActivityForResult(intent, 3);
	}

	/**
	 * 选择商品
	 * 
	 */
	private void chooseProduct(TextView v) {
		Intent i = new Intent(context, SearchProductActivity.class);
		// Passes the ids already used so the search screen receives the current selection; the
		// list is also kept for the duplicate check on return.
		selectedPids = getSelectedPids();
		// Sized array so toArray fills it directly instead of allocating another.
		String[] pids = new String[selectedPids.size()];

		i.putExtra("selects", selectedPids.toArray(pids));
		startActivityForResult(i, 2);
	}

	/**
	 * 返回已经选中商品的id
	 * 
	 */
	private List<String> getSelectedPids() {
		List<String> pids = new ArrayList<String>();
		// Returns an empty list before the row lists have been built or when there are no rows.
		if (productTexts == null || productTexts.isEmpty()) {
			return pids;
		}
		for (TextView v : productTexts) {
			ProductVo pv = (ProductVo) v.getTag();
			// Rows without a product, or whose product has an empty id, are left out.
			if (pv != null && !TextUtils.isEmpty(pv.getPid())) {
				pids.add(pv.getPid());
			}
		}
		return pids;
	}

	@Override
	public void onBackPressed() {
		// Only new applications keep a draft; an edit of an existing one is discarded on leaving.
		if (!isUpdate) {
			saveDraft();
		}
		super.onBackPressed();
	}

	/**
	 * 保存草稿
	 */
	private void saveDraft() {
		// Writes every form field under fixed "sp_" keys; restoreDraft reads the same keys, so any
		// key change must be made in both places.
		Editor ed = prefs.edit();
		// A missing customer or approver leaves the earlier stored value in place rather than
		// clearing it.
		if (customer != null) {
			ed.putString("sp_khda", gson.toJson(customer));
		}

		int taxId = taxGroup.getCheckedRadioButtonId();
		// Stores 0 for the exclude-tax button and 1 for the include-tax button; with nothing
		// checked the old value stays.
		switch (taxId) {
		case R.id.rb_f:
			ed.putInt("sp_han_shui", 0);
			break;
		case R.id.rb_s:
			ed.putInt("sp_han_shui", 1);
			break;
		default:
			break;
		}
		int priceTypeId = priceTypeGroup.getCheckedRadioButtonId();
		switch (priceTypeId) {
		case R.id.rb_daj:
			ed.putString("sp_jia_ge_lei_xing", "到岸价");
			break;
		case R.id.rb_ccj:
			ed.putString("sp_jia_ge_lei_xing", "出厂价");
			break;
		default:
			break;
		}
		String pay = paymentMethodEdit.getText().toString().trim();
		ed.putString("sp_fu_kuan_fang_shi", pay);
		String gist = gistEdit.getText().toString().trim();
		ed.putString("sp_bz", gist);
		if (approver != null) {
			ed.putString("sp_user", gson.toJson(approver));
		}
		List<JiaGeInfo> list = new ArrayList<JiaGeInfo>();
		// Every row is saved, including empty ones, so the restored form has the same number of
		// rows; with the single row from the layout the list is never empty here.
		for (int i = 0; i < productTexts.size(); i++) {
			JiaGeInfo j = new JiaGeInfo();
			ProductVo pv = (ProductVo) productTexts.get(i).getTag();
			if (pv != null) {
				j.setProductId(pv.getPid());
				j.setProduct(pv.getProductName());
				j.setSpec(pv.getSpec());
			}
			String price = priceEdits.get(i).getText().toString().trim();
			String policy = policyEdits.get(i).getText().toString().trim();
			j.setPrice(price);
			j.setPolicy(policy);
			list.add(j);
		}
		if (!list.isEmpty()) {
			ed.putString("sp_data", gson.toJson(list));
		}
		// Written synchronously so the draft is on disk before the screen closes.
		ed.commit();
	}

	/**
	 * Validates the form in order (customer, approver or workflow, gist, rows) and stops at the
	 * first failure with a toast; only a fully valid form is posted.
	 */
	private void submit() {
		if (customer == null) {
			ToastUtils.show(getApplicationContext(), "客户档案不能为空！");
			return;
		}

		// Read before branching so the same spinner item is validated and later sent as gdlcId.
		Object selectedWorkflow = workflowSpinner.getSelectedItem();
		if (isGdlc) {
			if (selectedWorkflow == null) {
				ToastUtils.show(getApplicationContext(), "审批流程不能为空！");
				return;
			}
		} else {
			if (approver == null
					|| TextUtils.isEmpty(approver.getUsername()) == true) {
				ToastUtils.show(getApplicationContext(), "审批人不能为空！");
				return;
			}
		}

		RequestParams params = new RequestParams();
		params.put("action", "Add");
		params.put("login", BaseApplication.getInstance().getCurrentUsername());
		params.put("customer", customer.getKhdaid());
		params.put("paymentMethod", paymentMethodEdit.getText().toString()
				.trim());
		if (isGdlc) {
			GuDingLiuChengVo g = (GuDingLiuChengVo) selectedWorkflow;
			params.put("gdlcId", g.getGdlcId());
		} else {
			params.put("approver", approver.getUsername());
		}
		// The gist is checked after some parameters are already added; returning here simply drops
		// the unsent parameter set.
		String gist = gistEdit.getText().toString().trim();
		if (TextUtils.isEmpty(gist)) {
			ToastUtils.show(getApplicationContext(), "主旨内容不能为空！");
			return;
		}
		params.put("gist", gist);
		int taxId = taxGroup.getCheckedRadioButtonId();
		switch (taxId) {
		case R.id.rb_f:
			params.put("includeTax", 0);
			break;
		case R.id.rb_s:
			params.put("includeTax", 1);
			break;
		default:
			break;
		}
		int priceTypeId = priceTypeGroup.getCheckedRadioButtonId();
		switch (priceTypeId) {
		case R.id.rb_daj:
			params.put("priceType", "到岸价");
			break;
		case R.id.rb_ccj:
			params.put("priceType", "出厂价");
			break;
		default:
			break;
		}
		// Each kept row becomes a map of product id, price and policy, sent as one JSON array
		// under priceDetail.
		List<Map<Object, Object>> datas = new ArrayList<Map<Object, Object>>();
		for (int i = 0; i < productTexts.size(); i++) {
			ProductVo pv = (ProductVo) productTexts.get(i).getTag();
			// Row has a product when its label carries a tag.
			String spmcg = pv == null ? "no" : "yes";
			String price = priceEdits.get(i).getText().toString().trim();
			// Rows with neither product nor price are skipped; a row with only one of the two
			// aborts the submit. Example: price "12" with no product shows the fill-in message,
			// while an empty price and no product just skips the row.
			if (!TextUtils.isEmpty(price) || "yes".equals(spmcg)) {
				// 商品和价格必须同时填写
				if ((!TextUtils.isEmpty(price) && "no".equals(spmcg))
						|| (TextUtils.isEmpty(price) && "yes".equals(spmcg))) {
					ToastUtils.show(getApplicationContext(), "请填写完成后提交！");
					return;
				}

				Map<Object, Object> map = new HashMap<Object, Object>();
				map.put("product", pv.getPid());
				map.put("price", price);
				String policy = policyEdits.get(i).getText().toString().trim();
				// An empty policy is sent as the placeholder text "无" rather than an empty string.
				if (TextUtils.isEmpty(policy)) {
					map.put("policy", "无");
				} else {
					map.put("policy", policy);
				}
				datas.add(map);
			}
		}
		// At least one complete row is required; an all-empty form stops here.
		if (datas.isEmpty()) {
			ToastUtils.show(getApplicationContext(), "请至少添加一种商品！");
			return;
		}
		params.put("priceDetail", gson.toJson(datas));

		NetworkUtils.getAsyncClient().post(
				"http://server.example:8090" + getString(R.string.shenqing_jiage),
				params, new AsyncHttpResponseHandler() {
					@Override
					public void onStart() {
						super.onStart();
						showProgress("正在提交数据...");
					}

					@Override
					public void onFinish() {
						super.onFinish();
						dismissProgress();
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] body) {
						// Expects a JSON body with "result"; on "ok" the whole draft store is
						// cleared and the caller gets RESULT_OK, otherwise the server's "msg" is
						// shown.
						try {
							String bodyStr = new String(body, "UTF-8");
							System.out.println(bodyStr);
							JSONObject job = new JSONObject(bodyStr);
							if ("ok".equals(job.getString("result"))) {
								Editor e = prefs.edit();
								e.clear();
								e.commit();
								ToastUtils.show(getApplicationContext(), "提交成功！");
								setResult(RESULT_OK);
								closeActivity();
							} else {
								String error = job.getString("msg");
								ToastUtils.show(getApplicationContext(), ""
										+ error);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						// Network or HTTP failure shows the status code next to the failure text.
						ToastUtils.show(getApplicationContext(), "提交数据失败！"
								+ statusCode);
					}
				});
	}

	/**
	 * Inflates one row and registers its fields in all four row lists at the same index, keeping
	 * them aligned with the order of rows in contentLayout.
	 */
	private void addProductRow() {
		View v = getLayoutInflater().inflate(
				R.layout.jiage_add_product_layout, null);

		EditText priceEdit = (EditText) v.findViewById(R.id.et_price);
		priceEdits.add(priceEdit);
		EditText policyEdit = (EditText) v.findViewById(R.id.et_zheng_ce);
		policyEdits.add(policyEdit);
		TextView productName = (TextView) v.findViewById(R.id.tv_spmc);
		productTexts.add(productName);
		LinearLayout l3 = (LinearLayout) v
				.findViewById(R.id.ll_select_spmc);
		// The row's selector routes back through onClick so the tapped row becomes the product
		// target.
		l3.setOnClickListener(this);
		rowLayouts.add(l3);

		contentLayout.addView(v);
	}

	/**
	 * Uses locally stored products when present; otherwise fetches them first, so applyIntent
	 * always runs after the product adapter exists.
	 */
	@Override
	protected void setupDefaults() {
		productDao = new ProductDao(getApplicationContext());
		products = productDao.queryAll();
		if (products == null || products.isEmpty() == true) {
			requestProducts(true);
		} else {
			productAdapter = new ProductAdapter(context, products);
			applyIntent();
		}
	}

	/**
	 * Fetches all products for the current user; result codes 1 and -3 are taken as success and
	 * continue into applyIntent, any other code only hides the progress.
	 */
	private void requestProducts(boolean loadDialog) {
		RequestParams params = new RequestParams();
		params.put("sjhm", BaseApplication.getInstance().getCurrentUsername());
		ProductParser parser = new ProductParser();
		RequestVo requestVo = new RequestVo(
				getString(R.string.get_all_products), params, parser);
		DataCallback callback = new DataCallback<List<ProductVo>>() {
			public void processData(List<ProductVo> result,
					int resultCode) {
				switch (resultCode) {
				case -3:
				case 1:
					products = result;
					productAdapter = new ProductAdapter(context, products);
					applyIntent();
					dismissProgress();
					break;

				default:
					dismissProgress();
					break;
				}
			}
		};
		requestData(requestVo, callback, loadDialog, "正在加载数据...");
	}

	@Override
	protected void initViews() {
		setContentView(R.layout.shen_qing_jiage_add_layout);
		// Preferences and Gson are created here because draft save and restore depend on both.
		prefs = getSharedPreferences("sp_jia_ge", MODE_PRIVATE);
		gson = new Gson();
	}

	/**
	 * Chooses the form source: an update fills from the two passed objects, otherwise the saved
	 * draft is restored; then the approver or workflow section is shown.
	 */
	private void applyIntent() {
		isUpdate = getIntent().getBooleanExtra("update", false);
		if (isUpdate) {
			// 如果是更新
			JiaGeListInfo s = (JiaGeListInfo) getIntent().getSerializableExtra("data");
			JiageShowInfo s1 = (JiageShowInfo) getIntent().getSerializableExtra("datas");
			// Both extras are required for an update; if either is missing the form stays empty
			// and the workflow setup below is skipped.
			if (s == null || s1 == null) {
				ToastUtils.show(getApplicationContext(), "对象未找到！");
				return;
			}
			fillFromDetail(s, s1);
		} else {
			restoreDraft();
		}
		isGdlc = getIntent().getBooleanExtra("isgdlc", false);
		if (isGdlc) {
			userLayout.setVisibility(View.GONE);
			workflowLayout.setVisibility(View.VISIBLE);
		} else {
			userLayout.setVisibility(View.VISIBLE);
			workflowLayout.setVisibility(View.GONE);
		}
		if (isGdlc) {
			loadWorkflows();
		}
	}

	/**
	 * Loads fixed workflows of type "price" into the spinner; -4 reports an unregistered phone, -2
	 * a load failure, and 1 or -3 fill the spinner when data is present.
	 */
	private void loadWorkflows() {
		RequestParams params = new RequestParams();
		params.put("login", BaseApplication.getInstance().getCurrentUsername());
		params.put("gdlclx", "price");
		GuDingLiuChengParser parser = new GuDingLiuChengParser();
		DataCallback<List<GuDingLiuChengVo>> callback = new DataCallback<List<GuDingLiuChengVo>>() {
			@Override
			public void processData(List<GuDingLiuChengVo> result,
                                    int resultCode) {
				switch (resultCode) {
				case -4:
					ToastUtils.show(BaseApplication.getInstance(), "您的手机没有注册，请注册后使用！");
					dismissProgress();
					break;
				case -3:
				case 1:
					if (result != null) {
						workflowAdapter = new GuDingLiuChengAdapter(
								android.R.layout.simple_spinner_item,
								getHostContext(), result);
						workflowSpinner.setAdapter(workflowAdapter);
						workflowAdapter
								.setDropDownLayout(android.R.layout.simple_spinner_dropdown_item);
					}
					dismissProgress();
					break;
				case -2:
					ToastUtils.show(BaseApplication.getInstance(), "获取数据失败！");
					dismissProgress();
					break;
				default:
					dismissProgress();
					break;
				}
			}
		};
		requestData(new RequestVo(
				"/Platform/ApplicationAndApproval/Manager/gdlc/mobile/SendGdlc.aspx",
				params, parser), callback, true, "正在加载数据．．．");
	}

	/**
	 * Rebuilds the form from the draft keys written by saveDraft; absent keys fall back to
	 * exclude-tax and factory price.
	 */
	private void restoreDraft() {
		String cu = prefs.getString("sp_khda", null);
		if (TextUtils.isEmpty(cu) == false) {
			customer = gson.fromJson(cu, new TypeToken<FenJiuKhdaVo>() {
			}.getType());
			if (customer != null) {
				customerText.setText("" + customer.getName());
			}
		}

		int taxType = prefs.getInt("sp_han_shui", 0);
		// Only a stored 1 selects include-tax; 0 or a missing value selects exclude-tax.
		if (taxType == 1) {
			taxIncludeButton.setChecked(true);
		} else {
			taxExcludeButton.setChecked(true);
		}
		String priceType = prefs.getString("sp_jia_ge_lei_xing", null);
		if ("到岸价".equals(priceType)) {
			arrivalPriceButton.setChecked(true);
		} else {
			factoryPriceButton.setChecked(true);
		}
		String pay = prefs.getString("sp_fu_kuan_fang_shi", null);
		paymentMethodEdit.setText(pay);
		String gist = prefs.getString("sp_bz", null);
		gistEdit.setText(gist);
		String user = prefs.getString("sp_user", null);
		if (TextUtils.isEmpty(user) == false) {
			approver = gson.fromJson(user, new TypeToken<User>() {
			}.getType());
			if (approver != null) {
				userText.setText(approver.getNick());
			}
		}
		String detail = prefs.getString("sp_data", null);
		if (TextUtils.isEmpty(detail) == false) {
			List<JiaGeInfo> list = gson.fromJson(detail,
					new TypeToken<List<JiaGeInfo>>() {
					}.getType());
			if (list != null && list.isEmpty() == false) {
				// Row 0 already exists from the layout, so extra rows are inflated only from the
				// second entry on, keeping list index i equal to draft entry i.
				for (int i = 0; i < list.size(); i++) {
					JiaGeInfo j = list.get(i);
					selectedProduct = new ProductVo();
					selectedProduct.setPid(j.getProductId());
					selectedProduct.setProductName(j.getProduct());
					selectedProduct.setSpec(j.getSpec());
					if (i != 0) {
						addProductRow();
					}
					currentProductText = (TextView) rowLayouts.get(i).findViewById(
							R.id.tv_spmc);
					// A row saved without a product id keeps an empty label and no tag, so it
					// still counts as product-less on submit.
					if (TextUtils.isEmpty(j.getProductId()) == false) {
						currentProductText.setText(j.getProduct());
						currentProductText.setTag(selectedProduct);
					}
					priceEdits.get(i).setText("" + j.getPrice());
					policyEdits.get(i).setText("" + j.getPolicy());
				}
			}
		}
	}

	/**
	 * 更新表单
	 * 
	 * @param ljd
	 */
	private void fillFromDetail(JiaGeListInfo ljd, JiageShowInfo ljds) {
		// Fills the form from an existing application; the customer is looked up by name in the
		// local customer store, and a miss leaves customer null so submit is blocked until one is
		// chosen.
		if (customerDao == null) {
			customerDao = FenJiuKhdaDao.getInstance(getApplicationContext());
		}
		customer = customerDao.findByName(ljd.customer);
		if (customer == null) {
			ToastUtils.show(getApplicationContext(), "客户未找到！请重新选择");
		} else {
			customerText.setText("" + ljd.customer);
		}
		// Only the text "否" selects exclude-tax; any other value selects include-tax.
		if ("否".equals(ljd.includeTax)) {
			taxExcludeButton.setChecked(true);
		} else {
			taxIncludeButton.setChecked(true);
		}
		if ("到岸价".equals(ljds.getPriceType())) {
			arrivalPriceButton.setChecked(true);
		} else {
			factoryPriceButton.setChecked(true);
		}
		paymentMethodEdit.setText("" + ljds.getPaymentMethod());
		gistEdit.setText("" + ljds.getGist());

		List<JiaGeInfo> list = ljds.getDetailInfo();
		if (list != null && list.isEmpty() == false) {
			// 只保留第一行商品
			int childCount = contentLayout.getChildCount();
			if (childCount > 1) {
				contentLayout.removeViews(1, childCount - 1);
			}
			if (priceEdits != null) {
				// Removes from the end down to a single entry; with 3 entries it removes index 2
				// then index 1.
				for (int k = priceEdits.size(); k > 1; k--) {
					priceEdits.remove(k - 1);
				}
			}
			if (policyEdits != null) {
				for (int k = policyEdits.size(); k > 1; k--) {
					policyEdits.remove(k - 1);
				}
			}
			if (rowLayouts != null) {
				for (int k = rowLayouts.size(); k > 1; k--) {
					rowLayouts.remove(k - 1);
				}
			}
			if (productTexts != null) {
				for (int k = productTexts.size(); k > 1; k--) {
					productTexts.remove(k - 1);
				}
			}

			for (int i = 0; i < list.size(); i++) {
				JiaGeInfo j = list.get(i);
				selectedProduct = new ProductVo();
				selectedProduct.setPid(j.getProductId());
				selectedProduct.setProductName(j.getProduct());
				selectedProduct.setSpec(j.getSpec());

				// As in restoreDraft, the first detail reuses the kept row and later ones add new
				// rows.
				if (i != 0) {
					addProductRow();
				}
				currentProductText = (TextView) rowLayouts.get(i).findViewById(R.id.tv_spmc);
				currentProductText.setText(j.getProduct());
				currentProductText.setTag(selectedProduct);
				priceEdits.get(i).setText("" + j.getPrice());
				policyEdits.get(i).setText("" + j.getPolicy());
			}
		}
	}

	@Override
	protected void loadData() {
		// Attaches click handling to views found in bindListeners, so it relies on those fields
		// being set already.
		customerLayout.setOnClickListener(this);
		customerLayout.setOnClickListener(this);
		addProductText.setOnClickListener(this);
		sendButton.setOnClickListener(this);
		userLayout.setOnClickListener(this);
		importButton.setOnClickListener(this);
	}

	/**
	 * Looks up all form views and seeds the four row lists with the layout's built-in first row,
	 * which later code assumes exists at index 0.
	 */
	@Override
	protected void bindListeners() {
		userLayout = (LinearLayout) findViewById(R.id.ll_selected_user);
		userText = (TextView) findViewById(R.id.tv_user);
		sendButton = (Button) findViewById(R.id.btn_send);
		customerLayout = (RelativeLayout) findViewById(R.id.rl_khmc);
		customerText = (TextView) findViewById(R.id.tv_khmc);
		taxGroup = (RadioGroup) findViewById(R.id.rg_hs);
		taxIncludeButton = (RadioButton) findViewById(R.id.rb_s);
		taxExcludeButton = (RadioButton) findViewById(R.id.rb_f);
		priceTypeGroup = (RadioGroup) findViewById(R.id.rg_jiage);
		arrivalPriceButton = (RadioButton) findViewById(R.id.rb_daj);
		factoryPriceButton = (RadioButton) findViewById(R.id.rb_ccj);
		paymentMethodEdit = (EditText) findViewById(R.id.et_fkfs);
		contentLayout = (LinearLayout) findViewById(R.id.ll_content);
		gistEdit = (EditText) findViewById(R.id.et_bz);
		// 初始化其他变量
		productTexts = new ArrayList<TextView>();
		priceEdits = new ArrayList<EditText>();
		policyEdits = new ArrayList<EditText>();
		rowLayouts = new ArrayList<LinearLayout>();
		EditText priceEdit = (EditText) findViewById(R.id.et_price);
		priceEdits.add(priceEdit);
		EditText policyEdit = (EditText) findViewById(R.id.et_zheng_ce);
		policyEdits.add(policyEdit);
		TextView productName = (TextView) findViewById(R.id.tv_spmc);
		productTexts.add(productName);
		LinearLayout l3 = (LinearLayout) findViewById(R.id.ll_select_spmc);
		l3.setOnClickListener(this);
		rowLayouts.add(l3);
		addProductText = (TextView) findViewById(R.id.tv_addpro);
		importLayout = (LinearLayout) findViewById(R.id.ll_import);
		importButton = (Button) findViewById(R.id.btn_import);
		workflowLayout = (LinearLayout) findViewById(R.id.ll_shenpi_liu_cheng);
		workflowSpinner = (Spinner) findViewById(R.id.splclx_spinner);
	}

	/**
	 * Dispatches picker results by request code: 0 customer, 1 approver, 2 product for the current
	 * row, 3 import; cancelled results are ignored.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode != RESULT_OK) {
			return;
		}
		switch (requestCode) {
		case 0:
			if (data != null) {
				customer = (FenJiuKhdaVo) data.getSerializableExtra("data");
				customerText.setText("" + customer.getName());
			}
			break;
		case 1:
			if (data == null) {
				return;
			}
			// The approver is rebuilt from the returned username and nick; an existing object is
			// reused.
			String userName = data.getStringExtra("username");
			String name = data.getStringExtra("nick");
			if (approver == null) {
				approver = new User();
			}
			approver.setUsername(userName);
			approver.setNick(name);
			userText.setText(name);
			break;
		case 2:
			if (data != null) {
				selectedProduct = (ProductVo) data
						.getSerializableExtra("data");
				// 判断选中项是否已选
				if (selectedPids.contains(selectedProduct.getPid())) {
					return;
				}
				selectedPids.add(selectedProduct.getPid());
				// Shows "name(description/spec)" when either spec or description is present,
				// otherwise the bare name; e.g. name "A", description "d", spec "s" gives
				// "A(d/s)".
				StringBuilder sb = new StringBuilder();
				if (TextUtils.isEmpty(selectedProduct.getSpec())
						&& TextUtils.isEmpty(selectedProduct.getDescription())) {
					sb.append(selectedProduct.getProductName());
				} else {
					sb.append(selectedProduct.getProductName());
					sb.append('(');
					sb.append(selectedProduct.getDescription());
					sb.append('/');
					sb.append(selectedProduct.getSpec());
					sb.append(')');
				}
				currentProductText.setText(sb);
				currentProductText.setTag(selectedProduct);
			}
			break;
		case 3:
			if (data != null) {
				JiaGeListInfo ljd = (JiaGeListInfo) data
						.getSerializableExtra("data");
				// The list entry only carries the id; the full detail is fetched before the form
				// is filled.
				setupDetail(ljd);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Builds the dialog body as a plain text view at size 20, not cancelable as passed to
	 * MyDialog.
	 */
	@Override
	protected MyDialog createMessageDialog(String title, String msg,
                                           MyDialogListener listener) {
		TextView msgView = new TextView(context);
		msgView.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT));
		msgView.setText(msg);
		msgView.setTextSize(20);
		return new MyDialog(context, title, msgView, false, listener);
	}

	/**
	 * Requests one application's detail by its appId and fills the form from it; the list entry is
	 * kept final so the callback can pass it on.
	 */
	private void setupDetail(final JiaGeListInfo ljd) {
		RequestParams params = new RequestParams();
		params.put("action", "GetSingleDetail");
		params.put("id", ljd.appId);
		JiageParser parser = new JiageParser();
		RequestVo requestVo = new RequestVo(getString(R.string.shenqing_jiage),
				params, parser);
		DataCallback<JiageShowInfo> callback = new DataCallback<JiageShowInfo>() {
			@Override
			public void processData(JiageShowInfo result, int resultCode) {
				switch (resultCode) {
				// Codes 1 and -3 count as success, but a null result leaves the form unchanged.
				case 1:
				case -3:
					if (result != null) {
						fillFromDetail(ljd, result);
					}
					dismissProgress();
					break;
				case -2:
					ToastUtils.show(getApplicationContext(), "获取数据失败！");
					dismissProgress();
					break;
				default:
					dismissProgress();
					break;
				}
			}
		};
		requestData(requestVo, callback, true, "正在加载数据...");
	}
}
