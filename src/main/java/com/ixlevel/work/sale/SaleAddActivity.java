/*
 * Builds a sales order from a chosen customer, a product selection, a delivery date, a receiver
 * and a remark, and either stores it or submits it. The boolean intent extra "iskhbf" picks the
 * mode: in that mode the submit button only saves the form as JSON through KhbfConfigUtils,
 * otherwise submitOrder validates it and builds a flat parameter map. That map is either inserted
 * as a row into the upload content provider, with UploadReceiver following its progress
 * broadcasts, or posted straight to the server. Outside the "iskhbf" mode the form is kept as a
 * draft in the "sp_sale" preferences: it is restored in setupDefaults and written on back press.
 * The product list is shared with the selection screen through BaseApplication's selected
 * products.
 */
package com.ixlevel.work.sale;

import android.content.BroadcastReceiver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixlevel.base.BaseActivity;
import com.ixlevel.base.BaseApplication;
import com.ixlevel.domain.UploadVo;
import com.ixlevel.fenjiugongjian.R;
import com.ixlevel.utils.DateUtils;
import com.ixlevel.utils.ToastUtils;
import com.ixlevel.utils.NetworkUtils;
import com.ixlevel.utils.LogUtils;
import com.ixlevel.widget.CalendarView;
import com.ixlevel.widget.UpLoadDialog;
import com.ixlevel.work.khbf.domain.Ddmx;
import com.ixlevel.work.khbf.utils.KhbfConfigUtils;
import com.ixlevel.work.khda.domain.FenJiuKhdaVo;
import com.ixlevel.work.sale.domain.ProductVo;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.UnsupportedEncodingException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.apache.http.Header;

public class SaleAddActivity extends BaseActivity {

	private Button submitButton;

	private RelativeLayout khmcLayout;
	private TextView khmcText;

	private RelativeLayout saleLayout;
	private TextView moneyText;

	private TextView sdsjText;
	private LinearLayout sdsjLayout;

	private EditText nameEdit;

	private EditText phoneEdit;

	private EditText remarkEdit;

	private SharedPreferences prefs;
	private Gson gson;

	/**
	 * 已选客户资料。
	 */
	private FenJiuKhdaVo selectedKhda;

	/**
	 * 提交的产品列表。
	 */
	private List<ProductVo> products;

	/**
	 * 产品数量提示。
	 */
	private TextView productCountText;

	/**
	 * Delivery date as "yyyy-MM-dd"; it starts as today, and a picked date earlier than today
	 * resets it to an empty string.
	 */
	private String sendTime;

	/**
	 * 是否保存离线。
	 */
	private boolean offlineUpload = true;

	/**
	 * Created by enqueueUpload and updated by UploadReceiver as broadcasts for the queued row
	 * arrive.
	 */
	private UpLoadDialog uploadDialog;

	/**
	 * Registered only after an upload row is inserted; onDestroy unregisters it when it is
	 * non-null.
	 */
	private UploadReceiver uploadReceiver;

	private ImageView khmcRightIcon;
	/**
	 * 用来标记该事件是否从客户拜访调过来的
	 */
	private boolean fromKhbf = false;

	/**
	 * Request codes 0 (customer), 1 (date) and 2 (products) must match the cases in
	 * onActivityResult.
	 */
	@Override
	public void onClick(final View v) {
		switch (v.getId()) {
		case R.id.rl_khmc:
			startActivityForResult(new Intent(context, SelectKhActivity.class),
					0);
			break;

		case R.id.rl_sale:
			Intent intent1 = new Intent(context, SaleSpAllListActivity.class);
			if (products != null && !products.isEmpty()) {
				// Tells the product list screen that a selection already exists.
				intent1.putExtra("hasData", true);
			}
			startActivityForResult(intent1, 2);
			break;

		case R.id.ll_sdsj:
			startActivityForResult(new Intent(context, CalendarView.class), 1);
			break;

		case R.id.btn_submit:
			if (fromKhbf) {
				save();
			} else {
				submitOrder();
			}

			break;

		default:
			break;
		}
	}

	/**
	 * Stores the form as one JSON map of strings for the visit flow, with no validation;
	 * setupDefaults reads back sdsj, inceptPerson, inceptPhone, ddbz and products from it.
	 */
	private void save() {
		// The delivery date is taken from the label text, not from sendTime.
		String sdsj = sdsjText.getText().toString().trim();
		String inceptPerson = nameEdit.getText().toString().trim();
		String inceptPhone = phoneEdit.getText().toString().trim();
		String ddbz = remarkEdit.getText().toString().trim();

		HashMap<String, String> param = new HashMap<String, String>();

		if (products != null && !products.isEmpty()) {

			List<Ddmx> ddmxList = new ArrayList<Ddmx>();

			// 订单总额。
			float ddMoneys = 0.00f;

			for (int i = 0; i < products.size(); i++) {
				final ProductVo vo = products.get(i);

				Ddmx ddmx = new Ddmx();
				ddmx.amount = vo.getNum();
				ddmx.pid = vo.getPid();
				ddmx.price = vo.getPrice();

				// Line amount as a float, e.g. price 12.5 × 3 = 37.5, stored as "37.50".
				float money = vo.getPrice() * vo.getNum();
				ddmx.moneys = String.format("%.2f", money);

				ddMoneys += money;

				ddmxList.add(ddmx);
			}

			param.put("ddmx", gson.toJson(ddmxList));
			param.put("ddmoneys", String.format("%.2f", ddMoneys));
			// The full product list is kept so that setupDefaults can rebuild the selection and
			// the total.
			param.put("products", gson.toJson(products));
		}

		param.put("sdsj", sdsj);
		param.put("inceptPerson", inceptPerson);
		param.put("inceptPhone", inceptPhone);
		param.put("ddbz", ddbz);
		String json = gson.toJson(param);

		// 保存当前的数据
		KhbfConfigUtils.setDdtjContent(getApplicationContext(), json);
		ToastUtils.showToast(getApplicationContext(), "保存成功");
		setResult(RESULT_OK);
		closeActivity();
	}

	/**
	 * 初始化组件的状态，从保存的草稿读出数据。
	 */
	private void restoreDraft() {
		// Reads the keys that saveDraft writes; a missing key leaves the field empty or keeps its
		// default.
		String khdaJson = prefs.getString("sp_khda", null);
		if (!TextUtils.isEmpty(khdaJson)) {
			selectedKhda = gson.fromJson(khdaJson,
					new TypeToken<FenJiuKhdaVo>() {
					}.getType());
			khmcText.setText(selectedKhda.getName() + "");
		}
		// Falls back to the current sendTime, so without a saved date the date set in
		// setupDefaults stays.
		sendTime = prefs.getString("song_huo_shi_jian", sendTime);
		if (!TextUtils.isEmpty(sendTime)) {
			sdsjText.setText(sendTime);
		}
		String name = prefs.getString("sp_name", null);
		nameEdit.setText(name);
		String phone = prefs.getString("sp_phone", null);
		phoneEdit.setText(phone);
		String remark = prefs.getString("sp_bz", null);
		remarkEdit.setText(remark);

		String productJson = prefs.getString("sp_products", null);
		if (!TextUtils.isEmpty(productJson)) {
			products = gson.fromJson(productJson,
					new TypeToken<List<ProductVo>>() {
					}.getType());
			if (products != null && !products.isEmpty()) {
				// Pushes the restored list into BaseApplication so the product selection screen
				// starts from it.
				BaseApplication.getInstance().setSelectedProducts(products);
				productCountText.setVisibility(View.VISIBLE);
				productCountText.setText("" + products.size());
			} else {
				productCountText.setVisibility(View.GONE);
			}
			// The total is recomputed from the products rather than stored.
			double sumMoneys = bindViewCallback();
			moneyText.setText(String.format("￥%.2f", sumMoneys));
		}
	}

	/**
	 * 保存草稿。
	 */
	private void saveDraft() {

		SharedPreferences.Editor editor = prefs.edit();

		if (selectedKhda != null) {
			editor.putString("sp_khda", gson.toJson(selectedKhda));
		} else {
			editor.putString("sp_khda", null);
		}

		if (!TextUtils.isEmpty(sendTime)) {
			editor.putString("song_huo_shi_jian", sendTime);
		} else {
			editor.putString("song_huo_shi_jian", null);
		}
		String name = nameEdit.getText().toString().trim();
		if (!TextUtils.isEmpty(name)) {
			editor.putString("sp_name", name);
		} else {
			editor.putString("sp_name", null);
		}

		String phone = phoneEdit.getText().toString().trim();
		if (!TextUtils.isEmpty(phone)) {
			editor.putString("sp_phone", phone);
		} else {
			editor.putString("sp_phone", null);
		}
		String remark = remarkEdit.getText().toString().trim();
		if (!TextUtils.isEmpty(remark)) {
			editor.putString("sp_bz", remark);
		} else {
			editor.putString("sp_bz", null);
		}

		if (products != null && !products.isEmpty()) {
			editor.putString("sp_products", gson.toJson(products));
		} else {
			editor.putString("sp_products", null);
		}

		editor.commit();
	}

	@Override
	public void onBackPressed() {
		// The visit flow keeps its state through save() instead of the draft.
		if (!fromKhbf) {
			saveDraft();
		}
		super.onBackPressed();
	}

	/**
	 * Checks run in order: a customer is required, the product list must be non-empty, and the
	 * total quantity must be above zero. Each product adds indexed keys pid, price, amount and
	 * moneys, plus stockAmount when isSubmitKc is set.
	 */
	private void submitOrder() {
		if (selectedKhda == null) {
			ToastUtils.showToast(getApplicationContext(), "客户不能为空！");
			return;
		}
		// Zero-quantity products add nothing, so this total matches the lines actually sent.
		float ddAmounts = bindViewCallback();

		// The progress dialog is shown before the product checks, so every early return below
		// dismisses it.
		showProgress("正在处理数据...");

		String inceptPerson = nameEdit.getText().toString().trim();
		String inceptPhone = phoneEdit.getText().toString().trim();
		String bz = remarkEdit.getText().toString().trim();

		HashMap<String, String> param = new HashMap<String, String>();
		// 手机号码
		param.put("sjhm", BaseApplication.getInstance().getUserPhone());
		// 客户档案ID
		param.put("khdaid", selectedKhda.getKhdaid());
		// 订单总额
		param.put("moneys", String.format("%.2f", ddAmounts));
		// 送达时间
		param.put("sdsj", sendTime);
		// 接货人
		param.put("inceptPerson", inceptPerson);
		// 接货人手机号
		param.put("inceptPhone", inceptPhone);
		// 备注
		param.put("bz", bz);

		if (products != null && !products.isEmpty()) {

			// 数量为0的产品不提交，总数为0时不允许提交
			int totalCount = 0;

			for (int i = 0; i < products.size(); i++) {
				int n = products.get(i).getNum();
				if (n == 0) {
					continue;
				}
				// The index follows the list position, so skipped items leave gaps: with
				// quantities 2, 0, 1 the keys are pid1 and pid3, with no pid2.
				int k = i + 1;

				// 产品ID
				param.put("pid" + k, products.get(i).getPid());
				// 产品价格
				param.put("price" + k, "" + products.get(i).getPrice());
				// 累加总数
				totalCount += n;
				// 选择的产品数量
				param.put("amount" + k, "" + n);
				// 产品总金额
				param.put(
						"moneys" + k,
						String.format("%.2f", products.get(i).getNum()
								* products.get(i).getPrice()));
				// 产品库存
				if (products.get(i).isSubmitKc()) {
					param.put("stockAmount" + k, "" + products.get(i).getKcnum());
				}
			}

			// Reached when every product has quantity 0.
			if (totalCount <= 0) {
				dismissProgress();
				ToastUtils
						.showToast(getApplicationContext(), "您选择的商品数量为0，请修改后重新提交！");
				return;
			}

			// 提交到服务器。
			if (offlineUpload) {//保存离线
				dismissProgress();
				// The upload dialog in enqueueUpload replaces the progress dialog from here on.
				enqueueUpload(param);
				return;
			}

			RequestParams requestParams = new RequestParams(param);
			NetworkUtils.getAsyncClient().post(
					"http://sales.example:8090" + getString(R.string.send_order),
					requestParams, new AsyncHttpResponseHandler() {

						@Override
						public void onStart() {
							super.onStart();
							showProgress("正在上传...");
						}

						@Override
						public void onFinish() {
							super.onFinish();
							dismissProgress();
						}

						@Override
						public void onSuccess(int statusCode, Header[] headers,
								byte[] responseBody) {
							try {
								String body = new String(responseBody, "UTF-8");
								// Only a body of exactly "success" counts; any other body shows
								// the failure toast with the status code.
								if (body.equals("success")) {
									ToastUtils.showToast(getApplicationContext(), "上传成功！");
									setResult(RESULT_OK);
									finish();
								} else {
									ToastUtils
											.showToast(getApplicationContext(),
													"上传失败" + statusCode + "");
								}
							} catch (UnsupportedEncodingException e) {
								e.printStackTrace();
							}

						}

						@Override
						public void onFailure(int statusCode, Header[] headers,
								byte[] responseBody, Throwable error) {
							ToastUtils.showToast(getApplicationContext(),
									"上传失败" + statusCode + "");
						}
					});

		} else {

			ToastUtils.showToast(getApplicationContext(), "商品信息不能为空");
			dismissProgress();

		}
	}

	/**
	 * Inserts one upload row, type 13 with state -1, whose data is the parameters as JSON and
	 * whose URL is the send_order resource. On success it clears the draft, listens for broadcasts
	 * about that row and shows a dialog whose button closes the screen. On a null URI it shows
	 * "提交失败" and keeps the draft.
	 */
	private void enqueueUpload(HashMap<String, String> param) {
		if (param.isEmpty()) {
			return;
		}
		String json = gson.toJson(param);

		ContentValues values = new ContentValues();
		values.put("_url", getString(R.string.send_order));
		values.put("_data", json);
		values.put("file_path", "");
		values.put("imagePath", "");
		// Type 13 is the value UploadReceiver requires in progress broadcasts.
		values.put("_type", 13);
		values.put("_state", -1);
		values.put("info_id", 0);

		Uri itemUri = getContentResolver().insert(UploadVo.Upload.CONTENT_URI,
				values);
		if (itemUri != null) {

			// ---- 清除草稿。 ----
			SharedPreferences.Editor editor = prefs.edit();
			// clear() empties the whole "sp_sale" file, so the draft is discarded only once the
			// order is queued.
			editor.clear();
			editor.commit();

			// The row id is how UploadReceiver tells broadcasts for this order apart from other
			// uploads.
			long id = ContentUris.parseId(itemUri);
			LogUtils.logDebug("SaleAddActivity", "上传的唯一编号是：---- " + id);

			// 注册监听器
			registerUploadReceiver(id);

			uploadDialog = new UpLoadDialog(context, "正在上传", new UpLoadDialog.MyDialogListener() {

				@Override
				public void onClickListener() {
					closeActivity();
				}
			});
			uploadDialog.show();

		} else {
			ToastUtils.showToast(getApplicationContext(), "提交失败");
		}
	}

	/**
	 * 注册上传提醒。
	 * 
	 * @param id 上传记录的ID
	 */
	private void registerUploadReceiver(final long id) {

		IntentFilter filter = new IntentFilter();
		filter.addAction("com.ixlevel.fenjiugongjian.uploadReceiver");
		filter.setPriority(Integer.MAX_VALUE);

		uploadReceiver = new UploadReceiver(id);

		registerReceiver(uploadReceiver, filter);

	}

	/**
	 * Progress broadcasts are applied only when their type is 13 and their "_id" equals the stored
	 * row id. A success broadcast needs only the matching id; it fills the dialog and sets
	 * RESULT_OK so the caller can refresh after the dialog closes the screen.
	 */
	private class UploadReceiver extends BroadcastReceiver {
		/**
		 * 入库的ID。
		 */
		private long id = 0L;

		public UploadReceiver(long id) {
			this.id = id;
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			String state = intent.getStringExtra("state");
			if (TextUtils.isEmpty(state)) {
				return;
			}
			int type = intent.getIntExtra("type", 0);
			if (state.equals("progress") && type == 13) {
				// The extra's key is the state string itself, so here it is "progress".
				int progress = intent.getIntExtra(state, 0);
				long _id = intent.getLongExtra("_id", 0L);
				if (id == _id) {
					uploadDialog.setProgress(progress);
				}

			} else if (state.equals("success")) {

				long _id = intent.getLongExtra("_id", 0L);
				if (id == _id) {
					uploadDialog.setProgress(100);
					uploadDialog.setBtnMsg("确定");
					SaleAddActivity.this.setResult(RESULT_OK);
				}
			}
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (uploadReceiver != null) {
			unregisterReceiver(uploadReceiver);
		}
	}

	/**
	 * Today is the default delivery date; the "khda" extra gives the customer. In the "iskhbf"
	 * mode that extra must be present, because getName is called on it without a check.
	 */
	@Override
	protected void setupDefaults() {
		sendTime = DateUtils.getCurrentDate("yyyy-MM-dd");
		sdsjText.setText(sendTime);
		fromKhbf = getIntent().getBooleanExtra("iskhbf", false);
		selectedKhda = (FenJiuKhdaVo) getIntent().getSerializableExtra("khda");
		if (fromKhbf) {
			khmcText.setText(selectedKhda.getName() + "");
			khmcLayout.setOnClickListener(null);
			khmcRightIcon.setVisibility(View.INVISIBLE);

			// Restores the form that save() stored earlier in the visit flow.
			String json = KhbfConfigUtils.getDdtjContent(getApplicationContext());
			if (!TextUtils.isEmpty(json)) {
				HashMap<String, String> param = gson.fromJson(json,
						new TypeToken<HashMap<String, String>>() {
						}.getType());
				String sdsj = param.get("sdsj");// 送达时间
				String inceptPerson = param.get("inceptPerson");// 接货人
				String inceptPhone = param.get("inceptPhone");// 接货人手机号
				String ddbz = param.get("ddbz");// 备注
				String products = param.get("products");

				if (!TextUtils.isEmpty(sdsj)) {
					sdsjText.setText("" + sdsj);
				}

				if (!TextUtils.isEmpty(inceptPerson)) {
					nameEdit.setText("" + inceptPerson);
				}

				if (!TextUtils.isEmpty(inceptPhone)) {
					phoneEdit.setText(inceptPhone);
				}

				if (!TextUtils.isEmpty(ddbz)) {
					remarkEdit.setText(ddbz);
				}

				if (!TextUtils.isEmpty(products)) {
					this.products = gson.fromJson(products,
							new TypeToken<List<ProductVo>>() {
							}.getType());
					if (this.products != null && !this.products.isEmpty()) {
						BaseApplication.getInstance().setSelectedProducts(this.products);
						productCountText.setVisibility(View.VISIBLE);
						productCountText.setText("" + this.products.size());
					} else {
						productCountText.setVisibility(View.GONE);
					}
					// Recomputes the total from the restored products, as restoreDraft does.
					double sumMoneys = bindViewCallback();
					moneyText.setText(String.format("￥%.2f", sumMoneys));
				}
			}
		} else {
			// Otherwise the draft from "sp_sale" is applied, which may replace today's date.
			restoreDraft();
		}
	}

	@Override
	protected void loadData() {
		khmcLayout.setOnClickListener(this);
		saleLayout.setOnClickListener(this);
		sdsjLayout.setOnClickListener(this);
		submitButton.setOnClickListener(this);
	}

	@Override
	protected void bindListeners() {
		// Needs the layout set in initViews, or every lookup returns null.
		submitButton = (Button) findViewById(R.id.btn_submit);
		khmcLayout = (RelativeLayout) findViewById(R.id.rl_khmc);
		khmcText = (TextView) findViewById(R.id.tv_khmc);
		saleLayout = (RelativeLayout) findViewById(R.id.rl_sale);
		moneyText = (TextView) findViewById(R.id.tv_money);
		sdsjText = (TextView) findViewById(R.id.tv_sdsj);
		sdsjLayout = (LinearLayout) findViewById(R.id.ll_sdsj);
		nameEdit = (EditText) findViewById(R.id.et_name);
		phoneEdit = (EditText) findViewById(R.id.et_phone);
		remarkEdit = (EditText) findViewById(R.id.et_bz);

		productCountText = (TextView) findViewById(R.id.unread_msg_number);
		// The product count badge stays hidden until a selection exists.
		productCountText.setVisibility(View.GONE);

		khmcRightIcon = (ImageView) findViewById(R.id.iv_khmc_right);
	}

	@Override
	protected void initViews() {
		// prefs and gson must exist before setupDefaults, restoreDraft and saveDraft use them.
		prefs = getSharedPreferences("sp_sale", MODE_PRIVATE);
		gson = new Gson();
		setContentView(R.layout.sale_add_layout);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// A cancelled picker changes nothing.
		if (resultCode != RESULT_OK) {
			return;
		}

		switch (requestCode) {
		case 0:// 选择客户档案
			if (data != null) {
				selectedKhda = (FenJiuKhdaVo) data
						.getSerializableExtra("data");
				khmcText.setText(selectedKhda.getName() + "");
			}
			break;
		case 1:// 送达时间选择
			// The calendar's slashes are replaced by dashes to fit the "yyyy-MM-dd" pattern parsed
			// below.
			sendTime = data.getStringExtra("date");
			if (!TextUtils.isEmpty(sendTime)) {
				sendTime = sendTime.replaceAll("/", "-");
			}
			SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
			try {
				Date sendDate = dateFormat.parse(sendTime);
				long toDate = dateFormat.parse(DateUtils.getCurrentDate("yyyy-MM-dd"))
						.getTime();
				// Both dates parse to midnight, so today passes and only earlier days are
				// rejected.
				if (sendDate.getTime() < toDate) {
					ToastUtils.showToast(getApplicationContext(), "请选择正确的时间");
					sendTime = "";
					return;
				}
			} catch (ParseException e) {
				// A date that fails to parse is still shown as returned.
				e.printStackTrace();
			}
			sdsjText.setText(sendTime);
			break;
		case 2:// 产品列表
			// The product screen returns its selection through BaseApplication, not through the
			// result intent.
			products = BaseApplication.getInstance().getSelectedProducts();

			if (products != null && !products.isEmpty()) {
				productCountText.setVisibility(View.VISIBLE);
				productCountText.setText("" + products.size());
			} else {
				productCountText.setVisibility(View.GONE);
			}
			float sumMoneys = bindViewCallback();
			moneyText.setText(String.format("￥%.2f", sumMoneys));
			break;

		default:
			break;
		}

	}

	/**
	 * Sums num × price over all products, or returns 0 for a null or empty list; e.g. 2 × 10.0 + 1
	 * × 5.5 = 25.5, shown as "￥25.50".
	 */
	public float bindViewCallback() {

		float sumMoneys = 0.0f;
		if (products == null || products.isEmpty()) {
			return sumMoneys;
		}

		for (ProductVo spp : products) {

			sumMoneys += (spp.getNum() * spp.getPrice());
		}
		return sumMoneys;

	}
}
