/*
 * Lets a user fill in and submit a display-scheme registration form whose lower part switches
 * among four panels, chosen by a type spinner. The common fields are shared by all panels: number,
 * name, content, start and end month, province and city, dealer, and display-type list. Each panel
 * adds its own product, count and fee fields, and shows a live total computed as count ×
 * per-period fee × month span. The falxType string is the shared state that routes panel
 * switching, fee display, selector request codes and which builder validates on submit. Dealer and
 * display types come back from other activities through onActivityResult, and a submit posts
 * RequestParams and finishes with RESULT_OK when the reply body reads "success".
 */
package com.ixlevel.work.fangandengji;

import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.ixlevel.base.BaseActivity;
import com.ixlevel.base.BaseApplication;
import com.ixlevel.fenjiugongjian.R;
import com.ixlevel.utils.DateUtils;
import com.ixlevel.utils.DecimalInputFilter;
import com.ixlevel.utils.DecimalUtils;
import com.ixlevel.utils.NetworkUtils;
import com.ixlevel.utils.ToastUtils;
import com.ixlevel.widget.DatePickerDialog;
import com.ixlevel.widget.JTitleBar;
import com.ixlevel.widget.MyDialog;
import com.ixlevel.work.khda.adapter.CityAdapter;
import com.ixlevel.work.khda.db.CityDBManager;
import com.ixlevel.work.khda.domain.CityVo;
import com.ixlevel.work.khda.domain.KhCllxVo;
import com.ixlevel.work.tree.domain.Node;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import org.apache.http.Header;

/**
 * Acts as the listener for the type spinner and for every panel's round-off checkbox; each panel's
 * display-type row also passes this as its click listener, and onClick handles it.
 */
public class AddFangAnDengJiActivity extends BaseActivity implements
		AdapterView.OnItemSelectedListener, CompoundButton.OnCheckedChangeListener {
	private JTitleBar titleBar;
	private Spinner falxSpinner;
	private LinearLayout llStartDate, llEndDate, llSelJxs;
	private FrameLayout flContainer;
	private TextView tvStartDate, tvEndDate, tvSelJxs;

	/** 按店陈列 **/
	View chenLieView;
	/**
	 * Count field and per-month fee field of the per-store panel; both feed calcTextWatcher.
	 */
	EditText etClds, etFy;
	LinearLayout llCllxChenLie;
	TextView tvCllxNameChenLie, tvFaje;
	EditText etClcpChenLie;
	EditText etXlkhChenLie;
	/**
	 * When checked, calcFee rounds this panel's total to a whole number.
	 */
	CheckBox cbQz;

	/** 盒装酒专柜陈列 **/
	View hzjzgView;
	LinearLayout llCllxHzjzg;
	TextView tvCllxNameHzjzg, tvFajeBox;
	EditText etClcpHzjzg;
	EditText etClgsHzjzg;
	EditText etGyfyBox;
	CheckBox cbQzBox;
	EditText etXlkhBox;
	/** 盒装酒陈列 **/
	private View hzjclView;
	TextView tvCllxNameHzj, tvFajeHzj;
	LinearLayout llCllxHzj;
	EditText etClcpHzj;
	EditText etPnfyHzj;
	EditText etGyfyHzj;
	EditText etXlkhHzj;
	EditText etClgsHzj;
	CheckBox cbQzHzj;

	/** 光瓶酒陈列 **/
	private View gpjclView;
	LinearLayout llCllxGpj;
	TextView tvCllxNameGpj, tvFajeGpj;
	EditText etClcpGpj;
	EditText etPnfyGpj;
	EditText etGyfyGpj;
	EditText etXlkhGpj;
	EditText etClgsGpj;
	CheckBox cbQzGpj;

	/**
	 * The province and city spinners are filled from CityDBManager, the city list through
	 * loadCities.
	 */
	private Spinner provinceSpinner, citySpinner, areaSpinner;
	private Spinner jxsSpinner;
	private CityDBManager cityDbManager;
	private CityAdapter provinceAdapter, cityAdapter;
	private CityVo selectedProvince, selectedCity;
	/**
	 * Dealer returned by the selector screen; on submit, an id of 0 is rejected the same as null.
	 */
	private Node selectedJxs;
	private KhCllxVo selectedCllx;
	/**
	 * Display types picked for the current panel; cleared whenever the scheme type changes, and
	 * must be non-null to submit.
	 */
	private ArrayList<KhCllxVo> selectedCllxList;
	private EditText etFaNumber, etFaName, etFaContent;

	/**
	 * Null until the user first opens the matching picker; submission is refused while either is
	 * null.
	 */
	private Calendar startCalendar, endCalendar;
	private DatePickerDialog startDatePicker, endDatePicker;
	/**
	 * Request code for the dealer selector, kept apart from the display-type codes 1 to 4 so that
	 * onActivityResult can tell the results apart.
	 */
	private final int REQUEST_SELECT_JXS = 0x64;

	private final long SUBMIT_INTERVAL_MS = 2000;// 提交间隔时间
	/**
	 * Starting at 0 lets the first tap pass the interval check.
	 */
	private long lastSubmitTime = 0;// 最后一次提交时间

	@Override
	protected void initViews() {
		setContentView(R.layout.add_fangandengji_layout);
	}

	/**
	 * Needs findViews to have run, because it uses falxSpinner, provinceSpinner and flContainer;
	 * it shows the per-store panel to match the initial falxType.
	 */
	@Override
	protected void setupDefaults() {
		cityDbManager = CityDBManager.getInstance(getApplicationContext());
		bindViewCallback();
		// These labels must stay identical to the strings compared in onItemSelected, which maps
		// each one to its falxType code.
		List<String> falxList = Arrays.asList("按店陈列", "盒装酒专柜陈列", "光瓶酒陈列",
				"盒装酒陈列");
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(context,
				android.R.layout.simple_spinner_item, falxList);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		falxSpinner.setAdapter(adapter);
		showChenLieView();
	}

	@Override
	protected void bindListeners() {
		// findViews runs here, so every top-level view field is bound only once bindListeners has
		// been called.
		findViews();
		titleBar.setLeftClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				back(v);
			}
		});
		titleBar.addAction(new JTitleBar.TextAction("提交") {
			@Override
			public void performAction(View view) {
				if (isSubmitTooSoon()) {
					return;
				}
				// The time is stamped before validation, so a tap that fails a check still blocks
				// another tap for two seconds.
				lastSubmitTime = System.currentTimeMillis();
				submitData();
			}
		});
	}

	/**
	 * 判断距上次提交是否不足间隔时间
	 * 
	 * @return true终止执行，false继续执行后续代码
	 */
	private boolean isSubmitTooSoon() {
		// Example: with the last submit at t=10000 ms, a tap at t=11500 gives 11500-10000-2000 =
		// -500, so it is ignored; a tap at t=12000 gives 0 and goes through.
		boolean intervalTooShort = System.currentTimeMillis() - lastSubmitTime
				- SUBMIT_INTERVAL_MS < 0;
		return intervalTooShort;
	}

	/**
	 * A null from the builder means a check failed and a toast has already told the user, so
	 * nothing is sent.
	 */
	private void submitData() {
		RequestParams params = buildRequestParams();
		if (params == null) {
			return;
		}
		NetworkUtils.getAsyncClient().post("http://server.example:8090/Platform/dudao/mobile/JsFa.aspx", params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onStart() {
						super.onStart();
						showProgress("正在提交数据...");
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						try {
							// Only an exact body of "success" counts; any other text, including
							// whitespace around it, shows the failure toast and keeps the form
							// open.
							String result = new String(responseBody, "UTF-8");
							if ("success".equals(result)) {
								setResult(RESULT_OK);
								finish();
							} else {
								ToastUtils.show(getApplicationContext(),
										"提交数据失败！");
							}
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
						// Runs after both branches and after an encoding exception, so the
						// progress dialog is dismissed on every success callback.
						dismissProgress();
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						dismissProgress();
						ToastUtils.show(getApplicationContext(), "提交数据失败，code："
								+ statusCode);
					}
				});
	}

	/**
	 * Picks the builder by falxType; an unknown code leaves null, which submitData treats as a
	 * failed check.
	 */
	private RequestParams buildRequestParams() {
		RequestParams params = null;
		switch (falxType) {
		case "adcl":// 按店陈列
			params = buildChenLieParams();
			break;
		case "hzjzgcl":// 盒装酒专柜陈列
			params = buildBoxCabinetParams();
			break;
		case "hzjcl":// 盒装酒陈列
			params = buildBoxWineParams();
			break;
		case "gpjcl":// 光瓶酒陈列
			params = buildBottleParams();
			break;
		}
		return params;
	}

	/**
	 * Cabinet panel: clcp, clgs and gyfy are required and checked in that order, so the first
	 * empty one stops the build with its toast; xlkh is sent only when filled.
	 */
	private RequestParams buildBoxCabinetParams() {
		RequestParams params = buildCommonParams();
		if (params == null) {
			return null;
		}
		String clcp = etClcpHzjzg.getText().toString().trim();
		if (TextUtils.isEmpty(clcp)) {
			ToastUtils.show(getApplicationContext(), "陈列产品不能为空！");
			return null;
		}
		params.put("clcp", clcp);
		String clgs = etClgsHzjzg.getText().toString().trim();
		if (TextUtils.isEmpty(clgs)) {
			ToastUtils.show(getApplicationContext(), "陈列柜数不能为空！");
			return null;
		}
		params.put("clgs", clgs);
		String gyfy = etGyfyBox.getText().toString().trim();
		if (TextUtils.isEmpty(gyfy)) {
			ToastUtils.show(getApplicationContext(), "柜/月费用不能为空！");
			return null;
		}
		params.put("gyfy", gyfy);
		String xlkh = etXlkhBox.getText().toString().trim();
		if (!TextUtils.isEmpty(xlkh)) {
			params.put("xlkh", xlkh);
		}
		return params;
	}

	/**
	 * Same as the cabinet builder but also requires pnfy; the order of checks is clcp, pnfy, clgs,
	 * then gyfy.
	 */
	private RequestParams buildBoxWineParams() {
		RequestParams params = buildCommonParams();
		if (params == null) {
			return null;
		}
		String clcp = etClcpHzj.getText().toString().trim();
		if (TextUtils.isEmpty(clcp)) {
			ToastUtils.show(getApplicationContext(), "陈列产品不能为空！");
			return null;
		}
		params.put("clcp", clcp);
		String pnfy = etPnfyHzj.getText().toString().trim();
		if (TextUtils.isEmpty(pnfy)) {
			ToastUtils.show(getApplicationContext(), "瓶/年费用不能为空！");
			return null;
		}
		params.put("pnfy", pnfy);
		String clgs = etClgsHzj.getText().toString().trim();
		if (TextUtils.isEmpty(clgs)) {
			ToastUtils.show(getApplicationContext(), "陈列柜数不能为空！");
			return null;
		}
		params.put("clgs", clgs);
		String gyfy = etGyfyHzj.getText().toString().trim();
		if (TextUtils.isEmpty(gyfy)) {
			ToastUtils.show(getApplicationContext(), "柜/月费用不能为空！");
			return null;
		}
		params.put("gyfy", gyfy);
		String xlkh = etXlkhHzj.getText().toString().trim();
		if (!TextUtils.isEmpty(xlkh)) {
			params.put("xlkh", xlkh);
		}
		return params;
	}

	/**
	 * Same checks and keys as buildBoxWineParams, but reads the bottled-wine panel's fields.
	 */
	private RequestParams buildBottleParams() {
		RequestParams params = buildCommonParams();
		if (params == null) {
			return null;
		}
		String clcp = etClcpGpj.getText().toString().trim();
		if (TextUtils.isEmpty(clcp)) {
			ToastUtils.show(getApplicationContext(), "陈列产品不能为空！");
			return null;
		}
		params.put("clcp", clcp);
		String pnfy = etPnfyGpj.getText().toString().trim();
		if (TextUtils.isEmpty(pnfy)) {
			ToastUtils.show(getApplicationContext(), "瓶/年费用不能为空！");
			return null;
		}
		params.put("pnfy", pnfy);
		String clgs = etClgsGpj.getText().toString().trim();
		if (TextUtils.isEmpty(clgs)) {
			ToastUtils.show(getApplicationContext(), "陈列柜数不能为空！");
			return null;
		}
		params.put("clgs", clgs);
		String gyfy = etGyfyGpj.getText().toString().trim();
		if (TextUtils.isEmpty(gyfy)) {
			ToastUtils.show(getApplicationContext(), "柜/月费用不能为空！");
			return null;
		}
		params.put("gyfy", gyfy);
		String xlkh = etXlkhGpj.getText().toString().trim();
		if (!TextUtils.isEmpty(xlkh)) {
			params.put("xlkh", xlkh);
		}
		return params;
	}

	/**
	 * Shared part of every builder, run first, so its checks come before the panel's own.
	 * Required: famc, both months, a province, a dealer with a non-zero id and a non-null
	 * display-type list. fah, fanr and cid are added only when present.
	 */
	private RequestParams buildCommonParams() {
		String fah = etFaNumber.getText().toString().trim();
		String famc = etFaName.getText().toString().trim();
		if (TextUtils.isEmpty(famc)) {
			ToastUtils.show(getApplicationContext(), "方案名称不能为空！");
			return null;
		}
		if (startCalendar == null) {
			ToastUtils.show(getApplicationContext(), "开始时间不能为空！");
			return null;
		}
		if (endCalendar == null) {
			ToastUtils.show(getApplicationContext(), "结束时间不能为空！");
			return null;
		}
		RequestParams params = new RequestParams();
		params.put("login", BaseApplication.getInstance().getCurrentUsername());
		params.put("falx", falxType);
		// Example: March to May of the same year gives 3 and the same month gives 1; an end month
		// earlier than the start gives 0 or less and is refused.
		int count = monthsBetween(startCalendar, endCalendar);
		if (count <= 0) {
			ToastUtils.show(getApplicationContext(), "开始时间不能比结束时间小！");
			return null;
		}
		params.put("hdys", count);
		if (!TextUtils.isEmpty(fah)) {
			params.put("fah", fah);
		}
		params.put("famc", famc);
		String fanr = etFaContent.getText().toString().trim();
		if (!TextUtils.isEmpty(fanr)) {
			params.put("fanr", fanr);
		}
		if (selectedProvince == null) {
			ToastUtils.show(getApplicationContext(), "请选择城市！");
			return null;
		}
		params.put("pid", selectedProvince.getId());
		if (selectedCity != null) {
			params.put("cid", selectedCity.getId());
		}
		if (selectedJxs == null || selectedJxs.getId() == 0) {
			ToastUtils.show(getApplicationContext(), "经销商不能为空！");
			return null;
		}
		params.put("jxsid", selectedJxs.getId());
		params.put("startYear", startCalendar.get(Calendar.YEAR));
		// Calendar.MONTH is zero-based, so 1 is added before formatting to send 1 to 12.
		params.put("startMonth",
				DateUtils.formatMonth(startCalendar.get(Calendar.MONTH) + 1));
		params.put("endYear", endCalendar.get(Calendar.YEAR));
		params.put("endMonth", DateUtils.formatMonth(endCalendar.get(Calendar.MONTH) + 1));
		// An empty but non-null list passes and sends an empty cllxId.
		if (selectedCllxList == null) {
			ToastUtils.show(getApplicationContext(), "陈列类型不能为空");
			return null;
		}
		// Joins the ids with commas and drops the trailing comma, so ids 3 and 7 give "3,7".
		StringBuilder sb = new StringBuilder();
		for (KhCllxVo cllx : selectedCllxList) {
			sb.append(cllx.getCllxId()).append(',');
		}
		if (sb.length() > 0) {
			sb = sb.deleteCharAt(sb.length() - 1);
		}
		params.put("cllxId", sb);
		return params;
	}

	/**
	 * Per-store panel: xlkh is optional, then clcp, clds and dyfy are required in that order.
	 */
	private RequestParams buildChenLieParams() {
		RequestParams params = buildCommonParams();
		if (params == null) {
			return null;
		}
		String xlkh = etXlkhChenLie.getText().toString().trim();
		if (!TextUtils.isEmpty(xlkh)) {
			params.put("xlkh", xlkh);
		}
		String clcp = etClcpChenLie.getText().toString().trim();
		if (TextUtils.isEmpty(clcp)) {
			ToastUtils.show(getApplicationContext(), "陈列产品不能为空！");
			return null;
		}
		params.put("clcp", clcp);
		String clds = etClds.getText().toString().trim();
		if (TextUtils.isEmpty(clds)) {
			ToastUtils.show(getApplicationContext(), "陈列店数不能为空！");
			return null;
		}
		params.put("clds", clds);

		String dyfy = etFy.getText().toString().trim();
		if (TextUtils.isEmpty(dyfy)) {
			ToastUtils.show(getApplicationContext(), "店/月费用不能为空！");
			return null;
		}
		params.put("dyfy", dyfy);
		return params;
	}

	/**
	 * Counts both end months inclusively and ignores days; returns 0 if either calendar is null,
	 * which calcFee turns into a zero total. Example: November (MONTH 10) to February (MONTH 1) of
	 * the next year gives 1*12 + (1-10) + 1 = 4.
	 */
	public int monthsBetween(Calendar a, Calendar b) {
		if (a == null || b == null) {
			return 0;
		}
		int aYear = a.get(Calendar.YEAR);
		int bYear = b.get(Calendar.YEAR);
		int aMonth = a.get(Calendar.MONTH);
		int bMonth = b.get(Calendar.MONTH);
		int yearDelay = bYear - aYear;
		return yearDelay * 12 + (bMonth - aMonth) + 1;
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.ll_cllx:
			openCllxSelector();
			break;
		}
	}

	/**
	 * The request code records which panel asked, so onActivityResult can write the chosen names
	 * into that panel's label; the current selection goes in the "data" extra when one exists.
	 */
	private void openCllxSelector() {
		int requestCode = REQUEST_CLLX_CHENLIE;
		switch (falxType) {
		case "adcl":
			requestCode = REQUEST_CLLX_CHENLIE;
			break;
		case "hzjzgcl":
			requestCode = REQUEST_CLLX_HZJZG;
			break;
		case "gpjcl":
			requestCode = REQUEST_CLLX_GPJ;
			break;
		case "hzjcl":
			requestCode = REQUEST_CLLX_HZJ;
			break;
		}
		Intent intent = new Intent(this, ChenLieLeiXingSelectActivity.class);
		if (selectedCllxList != null) {
			intent.putExtra("data", selectedCllxList);
		}
		startActivityForResult(intent, requestCode);
	}

	/**
	 * 陈列类型
	 */
	public final int REQUEST_CLLX_CHENLIE = 1;
	public final int REQUEST_CLLX_HZJZG = 2;
	public final int REQUEST_CLLX_GPJ = 3;
	public final int REQUEST_CLLX_HZJ = 4;
	/**
	 * Current scheme type code, one of "adcl", "hzjzgcl", "gpjcl" or "hzjcl"; starts as "adcl" to
	 * match the panel shown by setupDefaults, and is sent as falx.
	 */
	private String falxType = "adcl";

	/**
	 * Maps the chosen label to its code and swaps in that panel; picking the current type again
	 * returns early and keeps the display-type list, as when the spinner reports its initial first
	 * item.
	 */
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		String falx = (String) parent.getItemAtPosition(position);
		if ("按店陈列".equals(falx)) {
			if ("adcl".equals(falxType)) {
				return;
			}
			falxType = "adcl";
			showChenLieView();
		} else if ("盒装酒专柜陈列".equals(falx)) {
			if ("hzjzgcl" == falxType) {
				return;
			}
			falxType = "hzjzgcl";
			showHzjzgView();
		} else if ("光瓶酒陈列".equals(falx)) {
			if ("gpjcl".equals(falxType)) {
				return;
			}
			falxType = "gpjcl";
			showGpjclView();
		} else if ("盒装酒陈列".equals(falx)) {
			if ("hzjcl".equals(falxType)) {
				return;
			}
			falxType = "hzjcl";
			showHzjclView();
		}
		// Display types belong to the previous type, so they are dropped and must be chosen again
		// before submitting.
		selectedCllxList = null;// 清空
	}

	/**
	 * Each panel is inflated and bound once, then cached; switching only swaps the container
	 * child, so values typed into a panel remain when the user comes back to it.
	 */
	private void showHzjclView() {
		if (hzjclView == null) {
			hzjclView = getLayoutInflater().inflate(
					R.layout.add_fangan_hzjcl_layout, null);
			bindHzjViews(hzjclView);
		}
		flContainer.removeAllViews();
		flContainer.addView(hzjclView);
	}

	private void showGpjclView() {
		if (gpjclView == null) {
			gpjclView = getLayoutInflater().inflate(
					R.layout.add_fangan_gpjcl_layout, null);
			bindGpjViews(gpjclView);
		}
		flContainer.removeAllViews();
		flContainer.addView(gpjclView);
	}

	private void showHzjzgView() {
		if (hzjzgView == null) {
			hzjzgView = getLayoutInflater().inflate(
					R.layout.add_fangan_hzjzgchenlie_layout, null);
			bindHzjzgViews(hzjzgView);
		}
		flContainer.removeAllViews();
		flContainer.addView(hzjzgView);
	}

	private void showChenLieView() {
		if (chenLieView == null) {
			chenLieView = getLayoutInflater().inflate(
					R.layout.add_fangan_chenlie_layout, null);
			bindChenLieViews(chenLieView);
		}
		flContainer.removeAllViews();
		flContainer.addView(chenLieView);
	}

	/**
	 * Both the count and the fee field share calcTextWatcher, so editing either refreshes the
	 * total.
	 */
	private void bindChenLieViews(View view) {
		llCllxChenLie = (LinearLayout) view.findViewById(R.id.ll_cllx);
		tvCllxNameChenLie = (TextView) view.findViewById(R.id.tv_cllxName);
		etClcpChenLie = (EditText) view.findViewById(R.id.et_clcp);
		etClds = (EditText) view.findViewById(R.id.et_clds);
		etFy = (EditText) view.findViewById(R.id.et_fy);
		etXlkhChenLie = (EditText) view.findViewById(R.id.et_xlkh);
		tvFaje = (TextView) view.findViewById(R.id.tv_faje);
		cbQz = (CheckBox) view.findViewById(R.id.cb_qz);
		DecimalInputFilter.limitDecimalDigits(3, etFy);
		etFy.addTextChangedListener(calcTextWatcher);
		etClds.addTextChangedListener(calcTextWatcher);
		// callback
		llCllxChenLie.setOnClickListener(this);
		cbQz.setOnCheckedChangeListener(this);
	}

	/**
	 * Example: count 5, fee 100.5 and a 3-month span give 5 × 100.5 × 3 = 1507.5, or 1508 when qz
	 * is set. An empty count or fee returns 0 without a toast; text that fails to parse, such as a
	 * decimal count read by Integer.valueOf, shows a toast and returns 0.
	 */
	private float calcFee(TextView tvDs, TextView tvDyfy, boolean qz) {
		// With either date unset this is 0, so the total shows 0 until both months are picked.
		int t = monthsBetween(startCalendar, endCalendar);
		String strDs = tvDs.getText().toString().trim();
		String strDyfy = tvDyfy.getText().toString().trim();
		if (TextUtils.isEmpty(strDyfy)) {
			return 0;
		}
		if (TextUtils.isEmpty(strDs)) {
			return 0;
		}
		float result = 0;
		try {
			strDs = DecimalUtils.multiplyToString(
					DecimalUtils.multiplyToString(Integer.valueOf(strDs),
							Float.valueOf(strDyfy)),
					String.valueOf(t));
			float f = new BigDecimal(strDs).floatValue();
			// Math.round on a float rounds half up, so 1507.5 becomes 1508.
			result = qz ? Math.round(f) : f;
		} catch (Exception e) {
			ToastUtils.show(getApplicationContext(), "请输入正确的值！");
		}
		return result;
	}

	/**
	 * One watcher is shared by all panels and does not know which field fired, so updateFeeText
	 * picks the panel by falxType.
	 */
	TextWatcher calcTextWatcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			updateFeeText();
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	};

	/**
	 * A panel's total is refreshed only while falxType names it.
	 */
	private void updateFeeText() {
		float result = 0;
		switch (falxType) {
		case "adcl":
			result = calcFee(etClds, etFy, cbQz.isChecked());
			// Shown with three decimals, so 1508 displays as "1508.000".
			tvFaje.setText(String.format("%.3f", result));
			break;
		case "hzjzgcl":
			result = calcFee(etClgsHzjzg, etGyfyBox, cbQzBox.isChecked());
			tvFajeBox.setText(String.format("%.3f", result));
			break;
		case "gpjcl":
			result = calcFee(etClgsGpj, etGyfyGpj, cbQzGpj.isChecked());
			tvFajeGpj.setText(String.format("%.3f", result));
			break;
		case "hzjcl":
			result = calcFee(etClgsHzj, etGyfyHzj, cbQzHzj.isChecked());
			tvFajeHzj.setText(String.format("%.3f", result));
			break;

		}
	}

	AdapterView.OnItemSelectedListener cllxSelectListener = new AdapterView.OnItemSelectedListener() {
		@Override
		public void onItemSelected(AdapterView<?> parent, View view,
				int position, long id) {
			selectedCllx = (KhCllxVo) parent.getItemAtPosition(position);
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
		}
	};

	/**
	 * Same wiring as the per-store panel, using cabinet count and per-cabinet monthly fee.
	 */
	private void bindHzjzgViews(View view) {
		llCllxHzjzg = (LinearLayout) view.findViewById(R.id.ll_cllx);
		tvCllxNameHzjzg = (TextView) view.findViewById(R.id.tv_cllxName);
		etClcpHzjzg = (EditText) view.findViewById(R.id.et_clcp);
		etClgsHzjzg = (EditText) view.findViewById(R.id.et_clgs);
		etGyfyBox = (EditText) view.findViewById(R.id.et_gyfy);
		etXlkhBox = (EditText) view.findViewById(R.id.et_xlkh);
		tvFajeBox = (TextView) view.findViewById(R.id.tv_faje);
		cbQzBox = (CheckBox) view.findViewById(R.id.cb_qz);
		// callback
		DecimalInputFilter.limitDecimalDigits(3, etGyfyBox);
		etClgsHzjzg.addTextChangedListener(calcTextWatcher);
		etGyfyBox.addTextChangedListener(calcTextWatcher);
		llCllxHzjzg.setOnClickListener(this);
		cbQzBox.setOnCheckedChangeListener(this);
	}

	/**
	 * Only clgs and gyfy feed the total here; pnfy gets the input filter but no watcher, so it
	 * does not change the displayed amount.
	 */
	private void bindGpjViews(View view) {
		llCllxGpj = (LinearLayout) view.findViewById(R.id.ll_cllx);
		tvCllxNameGpj = (TextView) view.findViewById(R.id.tv_cllxName);
		etClcpGpj = (EditText) view.findViewById(R.id.et_clcp);
		etPnfyGpj = (EditText) view.findViewById(R.id.et_pnfy);
		etClgsGpj = (EditText) view.findViewById(R.id.et_clgs);
		etGyfyGpj = (EditText) view.findViewById(R.id.et_gyfy);
		etXlkhGpj = (EditText) view.findViewById(R.id.et_xlkh);
		tvFajeGpj = (TextView) view.findViewById(R.id.tv_faje);
		cbQzGpj = (CheckBox) view.findViewById(R.id.cb_qz);
		DecimalInputFilter.limitDecimalDigits(3, etGyfyGpj);
		DecimalInputFilter.limitDecimalDigits(3, etPnfyGpj);
		// callback
		etClgsGpj.addTextChangedListener(calcTextWatcher);
		etGyfyGpj.addTextChangedListener(calcTextWatcher);
		llCllxGpj.setOnClickListener(this);
		cbQzGpj.setOnCheckedChangeListener(this);
	}

	private void bindHzjViews(View view) {
		llCllxHzj = (LinearLayout) view.findViewById(R.id.ll_cllx);
		tvCllxNameHzj = (TextView) view.findViewById(R.id.tv_cllxName);
		etClcpHzj = (EditText) view.findViewById(R.id.et_clcp);
		etPnfyHzj = (EditText) view.findViewById(R.id.et_pnfy);
		etClgsHzj = (EditText) view.findViewById(R.id.et_clgs);
		etGyfyHzj = (EditText) view.findViewById(R.id.et_gyfy);
		etXlkhHzj = (EditText) view.findViewById(R.id.et_xlkh);
		tvFajeHzj = (TextView) view.findViewById(R.id.tv_faje);
		DecimalInputFilter.limitDecimalDigits(3, etGyfyHzj);
		DecimalInputFilter.limitDecimalDigits(3, etPnfyHzj);
		// callback
		etClgsHzj.addTextChangedListener(calcTextWatcher);
		etGyfyHzj.addTextChangedListener(calcTextWatcher);
		cbQzHzj = (CheckBox) view.findViewById(R.id.cb_qz);
		llCllxHzj.setOnClickListener(this);
		cbQzHzj.setOnCheckedChangeListener(this);
	}

	/**
	 * Ignores cancelled results and missing intents; both selectors return their choice under the
	 * "data" extra.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode != RESULT_OK) {
			return;
		}
		if (data == null) {
			return;
		}
		switch (requestCode) {
		case REQUEST_SELECT_JXS:
			// The dealer's name replaces the selector row's text.
			selectedJxs = (Node) data.getSerializableExtra("data");
			tvSelJxs.setText(selectedJxs.getName());
			break;
		case REQUEST_CLLX_CHENLIE:
		case REQUEST_CLLX_HZJZG:
		case REQUEST_CLLX_GPJ:
		case REQUEST_CLLX_HZJ:
			// A missing list sets the selection to null and returns without touching the label.
			selectedCllxList = (ArrayList<KhCllxVo>) data
					.getSerializableExtra("data");
			if (selectedCllxList == null) {
				return;
			}
			// Names are joined with commas, as in "A,B", and written to the label of the panel
			// whose request code came back.
			StringBuilder sb = new StringBuilder();
			for (KhCllxVo cllx : selectedCllxList) {
				sb.append(cllx.getCllxName()).append(',');
			}
			if (sb.length() > 0) {
				sb = sb.deleteCharAt(sb.length() - 1);
			}
			String cllxNames = sb.toString();
			TextView tvCllxName;
			switch (requestCode) {
			case REQUEST_CLLX_CHENLIE:
				tvCllxName = tvCllxNameChenLie;
				break;
			case REQUEST_CLLX_HZJZG:
				tvCllxName = tvCllxNameHzjzg;
				break;
			case REQUEST_CLLX_HZJ:
				tvCllxName = tvCllxNameHzj;
				break;
			case REQUEST_CLLX_GPJ:
			// Only the four display-type codes reach this switch; any other code would fall to the
			// bottled-wine label.
			default:
				tvCllxName = tvCllxNameGpj;
				break;
			}
			tvCllxName.setText(cllxNames);
			break;
		}
	}

	/**
	 * Binds the fixed part of the form; panel fields are bound separately when each panel is first
	 * shown.
	 */
	private void findViews() {
		titleBar = (JTitleBar) findViewById(R.id.title_bar);
		falxSpinner = (Spinner) findViewById(R.id.spinnerFalx);
		etFaNumber = (EditText) findViewById(R.id.etFah);
		etFaName = (EditText) findViewById(R.id.etFamc);
		etFaContent = (EditText) findViewById(R.id.etFanr);
		provinceSpinner = (Spinner) findViewById(R.id.select_province_sp);
		citySpinner = (Spinner) findViewById(R.id.select_city_sp);
		areaSpinner = (Spinner) findViewById(R.id.select_area_sp);
		jxsSpinner = (Spinner) findViewById(R.id.spinnerJxs);
		tvStartDate = (TextView) findViewById(R.id.tv_start_date);
		tvEndDate = (TextView) findViewById(R.id.tv_end_date);
		llStartDate = (LinearLayout) findViewById(R.id.ll_startDate);
		llEndDate = (LinearLayout) findViewById(R.id.ll_endDate);
		flContainer = (FrameLayout) findViewById(R.id.fl_annr);
		llSelJxs = (LinearLayout) findViewById(R.id.ll_seljxs);
		tvSelJxs = (TextView) findViewById(R.id.tv_seljxs);
	}

	/**
	 * All four round-off checkboxes share this listener, so toggling any one recomputes the
	 * current panel's total.
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// 取舍状态发生变化
		updateFeeText();
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}

	/**
	 * Fills the province spinner from CityDBManager; cities follow once a province is selected.
	 */
	public void bindViewCallback() {
		List<CityVo> provinceList = cityDbManager.getProvinces();
		provinceAdapter = new CityAdapter(context,
				android.R.layout.simple_spinner_item, provinceList);
		provinceSpinner.setAdapter(provinceAdapter);
		provinceAdapter.setDropDownLayoutRes(android.R.layout.simple_spinner_dropdown_item);
	}

	/**
	 * Clears the chosen city before swapping adapters so the old province's city is not kept; the
	 * city spinner's listener sets a new one.
	 */
	public void loadCities(int pid) {
		selectedCity = null;// 修改城市
		List<CityVo> citiesList = cityDbManager.getCities(pid);
		cityAdapter = new CityAdapter(context,
				android.R.layout.simple_spinner_item, citiesList);
		citySpinner.setAdapter(cityAdapter);
		cityAdapter.setDropDownLayoutRes(android.R.layout.simple_spinner_dropdown_item);
	}

	/** 城市选择发生改变，暂无处理 */
	public void onRegionChanged(int rid) {
	}

	/**
	 * Wires the click and selection listeners; the type spinner listener is set here, after
	 * setupDefaults has filled its adapter.
	 */
	@Override
	protected void loadData() {
		llSelJxs.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(AddFangAnDengJiActivity.this,
						FangAnJingXiaoShangActivity.class);
				startActivityForResult(intent, REQUEST_SELECT_JXS);
			}
		});
		falxSpinner.setOnItemSelectedListener(this);
		llStartDate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The calendar is created on the first tap, which is what lets the submit checks
				// pass; it opens at the current date.
				if (startCalendar == null) {
					startCalendar = Calendar.getInstance();
				}
				// The same Calendar object goes to the picker, which writes the picked date into
				// it, so the field is updated in place.
				showDatePicker(startCalendar, tvStartDate, startDatePicker);
			}
		});
		llEndDate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (endCalendar == null) {
					endCalendar = Calendar.getInstance();
				}
				showDatePicker(endCalendar, tvEndDate, endDatePicker);
			}
		});
		// Selecting a province stores it and reloads the city list for its id.
		provinceSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				CityVo vo = (CityVo) parent.getItemAtPosition(position);
				selectedProvince = vo;
				loadCities(vo.getId());
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		citySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				CityVo city = (CityVo) parent.getItemAtPosition(position);
				selectedCity = city;
				onRegionChanged(city.getId());
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
	}

	/**
	 * Builds a dialog only when none is passed. Its listener copies the picked date into calendar,
	 * labels the start as the beginning of its month and the end as the month's end, and refreshes
	 * the total.
	 */
	public void showDatePicker(final Calendar calendar,
			final TextView textView, DatePickerDialog datePicker) {
		// The one-element array lets the anonymous listener reach the dialog built after it; it is
		// filled right after construction.
		final DatePickerDialog[] ddd = new DatePickerDialog[] { datePicker };
		if (datePicker == null) {
			datePicker = new DatePickerDialog(context,
					calendar.getTimeInMillis(),
					new MyDialog.MyDialogListener() {
						@Override
						public void onClickListener() {
							calendar.setTime(ddd[0].getCalendar().getTime());
							final int month = calendar.get(Calendar.MONTH);
							String text;
							if (textView.getId() == R.id.tv_start_date) {
								text = String.format("%d年%d月初",
										calendar.get(Calendar.YEAR), month + 1);
							} else {
								text = String.format("%d年%d月底",
										calendar.get(Calendar.YEAR), month + 1);
							}
							textView.setText(text);
							updateFeeText();
						}
					});
			ddd[0] = datePicker;
			// The latest year offered is next year.
			datePicker.setMaxYear(Calendar.getInstance().get(Calendar.YEAR) + 1);
		}
		// Moves the dialog to calendar's current date before showing it.
		datePicker.onDateChanged(null, calendar.get(Calendar.YEAR),
				calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE));
		datePicker.show();
	}

}
