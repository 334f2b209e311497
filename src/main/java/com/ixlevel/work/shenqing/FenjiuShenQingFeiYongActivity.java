/*
 * Drives a screen for filling in and sending a fee application: a title, an approver or a fixed
 * approval flow, and a list of expense rows that each hold a description and an amount. The first
 * row is the fixed etContent/etPrice pair. addItemRow inflates further rows into llContent and
 * keeps their EditTexts in the parallel lists contentEdits and priceEdits, which saveDraft,
 * restoreDraft, fillForm and submit all walk by index. In new mode the form is restored from a
 * SharedPreferences draft and saved again when the user leaves with Back; in update mode, or after
 * an import, it is filled from a server-side application instead. submit validates every row,
 * posts the rows as JSON with either the approver login or the chosen flow id, and on an "ok"
 * reply clears the draft and closes with RESULT_OK.
 */
package com.ixlevel.work.shenqing;

import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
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
import com.ixlevel.widget.ExpandListView;
import com.ixlevel.work.shenqing.adapter.GuDingLiuChengAdapter;
import com.ixlevel.work.shenqing.parser.FeiYongItemParser;
import com.ixlevel.work.shenqing.parser.GuDingLiuChengParser;
import com.ixlevel.work.shenqing.domain.FeiYongItemShowVo;
import com.ixlevel.work.shenqing.domain.FenjiuFeiYongListVo;
import com.ixlevel.work.shenqing.domain.FenjiuFeiYongVo;
import com.ixlevel.work.shenqing.domain.GuDingLiuChengVo;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * @Descprition 分玖申请-> 申请费用
 */
public class FenjiuShenQingFeiYongActivity extends BaseActivity {

	private Button btnAdd;
	private ExpandListView listView;
	private EditText etTitle;
	private EditText etContent;
	private EditText etPrice;
	private TextView tvAdd;
	private TextView tvPrice;
	private LinearLayout llSendTo;
	private TextView tvName;
	private LinearLayout llContent;

	/**
	 * Rows collected by submit for the request body; submit clears it before collecting, so rows
	 * from an earlier attempt that failed validation are not sent again.
	 */
	private List<FenjiuFeiYongVo> feiYongList;
	private List<View> itemViews;
	/**
	 * contentEdits and priceEdits grow together in addItemRow, so index i in both belongs to the
	 * same added row; the fixed first row is in neither list.
	 */
	private List<EditText> contentEdits;
	private List<EditText> priceEdits;

	/**
	 * 临时数据保存Sp
	 */
	private SharedPreferences prefs;

	/**
	 * 临时数据保存Gson
	 */
	private Gson gson;

	/**
	 * 总费用
	 */
	private float total = 0;
	/**
	 * Approver picked in the contact picker or restored from the draft; only username and nick are
	 * set here, and submit sends the username as approverLogin.
	 */
	private User user;

	/**
	 * 是否是修改
	 */
	private boolean isUpdate = false;
	/**
	 * 导入控件
	 */
	private LinearLayout llImport;
	private Button btnImport;

	/**
	 * 审批类型选择框
	 */
	private LinearLayout llShenpiLiuCheng;
	private Spinner splclxSpinner;
	private GuDingLiuChengAdapter approvalAdapter;
	/**
	 * True when the intent extra isgdlc asks for a fixed approval flow; submit then sends the
	 * spinner's flow id instead of an approver login.
	 */
	private boolean isGdlc = false;

	@Override
	public void onClick(View v) {
		// Dispatches clicks for the four views registered in loadData; other ids fall through and
		// do nothing.
		int id = v.getId();
		switch (id) {
		case R.id.tv_add: {
			addItemRow();
		}
			break;
		case R.id.btn_add: {
			submit();
		}
			break;
		case R.id.ll_sendTo: {
			Intent intent = new Intent(context,
					ShenQingShenPiSelectContactsActivity.class);
			// Request code 0 is matched in onActivityResult, which reads username and nick from
			// the returned intent.
			startActivityForResult(intent, 0);
		}
			break;
		case R.id.btn_import: {
			startImport();
		}
			break;
		}
	}

	private void startImport() {
		// Opens the list screen with type 2 and the import flag; request code 1 makes
		// onActivityResult pass the picked item to loadDetail.
		Intent intent = new Intent(context, FenjiuQingJiaMainActivity.class);
		intent.putExtra("type", 2);
		intent.putExtra("import", true);
		startActivityForResult(intent, 1);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled picker leaves the form untouched.
		if (resultCode != RESULT_OK) {
			return;
		}
		switch (requestCode) {
		case 0: {
			if (data == null) {
				return;
			}
			String username = data.getStringExtra("username");
			String nick = data.getStringExtra("nick");
			// A user restored from the draft is reused, so only its username and nick are
			// overwritten.
			if (user == null) {
				user = new User();
			}
			user.setUsername(username);
			user.setNick(nick);
			tvName.setText(nick);
		}
			break;
		case 1: {// 导入
			if (data != null) {
				FenjiuFeiYongListVo vo = (FenjiuFeiYongListVo) data
						.getSerializableExtra("data");
				// 根据id加载详情数据
				loadDetail(vo);

			}
		}
			break;
		}
	}

	/**
	 * 根据id加载详情数据
	 * 
	 * @param listVo
	 */
	private void loadDetail(final FenjiuFeiYongListVo listVo) {
		RequestParams params = new RequestParams();
		// 获取详细信息
		params.put("action", "GetSingleDetail");
		// appId is the imported item's id; the rows themselves are fetched here and parsed by
		// FeiYongItemParser, while fillForm takes the title from listVo.
		params.put("appId", listVo.getId());
		RequestVo requestVo = new RequestVo(
				getString(R.string.shenqing_feiyong), params,
				new FeiYongItemParser());
		requestData(requestVo, new DataCallback() {

			@Override
			public void processData(Object object, int taskType) {
				handleDetail((FeiYongItemShowVo) object, taskType);
			}

			protected void handleDetail(FeiYongItemShowVo object, int taskType) {
				// Every branch calls dismissProgress, whatever the result code.
				switch (taskType) {
				case 1:// 成功
				case -3:// 返回结果为空
				{
					// -3 shares this branch, so a null object leaves the form as it was.
					if (object != null) {
						// 填充数据
						fillForm(listVo, object);
					}
					dismissProgress();
				}
					break;
				case -2: {
					ToastUtils.show(getApplicationContext(), "获取数据失败！");
					dismissProgress();
				}
					break;
				case -4: {
					// 手机未注册
					ToastUtils.show(getApplicationContext(), "您的手机未注册");
					dismissProgress();
				}
					break;
				default: {
					dismissProgress();
				}
					break;
				}
			}

		}, true, "正在加载数据...");
	}

	/**
	 * Writes the form to the sp_fei_yong preferences: the title, the approver as Gson JSON (or
	 * null to drop an old one), and a JSON list whose entry 0 is the fixed row and whose later
	 * entries follow contentEdits order. Blank rows are stored too, so restoreDraft recreates the
	 * same number of rows; for example, one fixed row plus two added rows give a three-entry list
	 * and two addItemRow calls on restore.
	 */
	private void saveDraft() {
		SharedPreferences.Editor editor = prefs.edit();
		String title = etTitle.getText().toString().trim();
		editor.putString("sp_title", title);
		if (user != null) {
			editor.putString("sp_user", gson.toJson(user));
		} else {
			editor.putString("sp_user", null);
		}
		String content = etContent.getText().toString().trim();
		String price = etPrice.getText().toString().trim();
		List<FenjiuFeiYongVo> feiYongList = new ArrayList<FenjiuFeiYongVo>();
		FenjiuFeiYongVo vo1 = new FenjiuFeiYongVo();
		vo1.setContent(content);
		if (!TextUtils.isEmpty(price)) {
			// An unparseable price is stored as 0, which restoreDraft then shows as an empty
			// field.
			double amount = 0;
			try {
				amount = Double.valueOf(price);
			} catch (Exception e) {
			}
			vo1.setAmount(amount);
		}
		feiYongList.add(vo1);
		if (contentEdits != null && !contentEdits.isEmpty()) {
			for (int i = 0; i < contentEdits.size(); i++) {
				FenjiuFeiYongVo vo = new FenjiuFeiYongVo();
				EditText editText = contentEdits.get(i);
				if (editText != null) {
					String rowContent = editText.getText().toString().trim();
					if (!TextUtils.isEmpty(rowContent)) {
						vo.setContent(rowContent);
					}
				}
				EditText editText2 = priceEdits.get(i);
				if (editText2 != null) {
					String rowPrice = editText2.getText().toString().trim();
					if (!TextUtils.isEmpty(rowPrice)) {
						double rowAmount = 0;
						try {
							rowAmount = Double.valueOf(rowPrice);
						} catch (Exception e) {
						}
						vo.setAmount(rowAmount);
					}
				}
				feiYongList.add(vo);
			}
		}
		editor.putString("sp_data", gson.toJson(feiYongList));
		// commit writes synchronously, so the draft is stored before super.onBackPressed finishes
		// the activity.
		editor.commit();
	}

	/**
	 * 从临时保存的数据恢复表单
	 */
	private void restoreDraft() {
		// Called from setupDefaults in new mode; entries after the first call addItemRow, which
		// needs llContent, so the views must already be bound.
		String title = prefs.getString("sp_title", null);
		etTitle.setText(title);
		String userJson = prefs.getString("sp_user", null);
		if (!TextUtils.isEmpty(userJson)) {
			user = gson.fromJson(userJson, new TypeToken<User>() {
			}.getType());
			if (user != null) {
				tvName.setText(user.getNick());
			}
		}
		String json = prefs.getString("sp_data", null);
		if (!TextUtils.isEmpty(json)) {
			List<FenjiuFeiYongVo> feiYongList = gson.fromJson(json,
					new TypeToken<List<FenjiuFeiYongVo>>() {
					}.getType());
			// Entry 0 goes to the fixed fields; each later entry first adds a row and then fills
			// the newest pair of edits, which is the pair just appended.
			for (int i = 0; i < feiYongList.size(); i++) {
				if (i == 0) {
					etContent.setText(feiYongList.get(i).getContent());
					// An amount of 0 is shown as an empty field, so a price saved as 0 comes back
					// blank. Other amounts go through double-to-string, e.g. "10" is restored as
					// "10.0".
					if (0f == feiYongList.get(i).getAmount()) {
						etPrice.setText("");
					} else {
						etPrice.setText(feiYongList.get(i).getAmount() + "");
					}
				} else {
					addItemRow();
					EditText etContent = contentEdits.get(contentEdits.size() - 1);
					EditText etPrice = priceEdits.get(priceEdits.size() - 1);

					etContent.setText(feiYongList.get(i).getContent());
					if (0f == feiYongList.get(i).getAmount()) {
						etPrice.setText("");
					} else {
						etPrice.setText(feiYongList.get(i).getAmount() + "");
					}
				}
			}
		}
	}

	@Override
	public void onBackPressed() {
		// Only new applications keep a draft; in update mode the form holds a server copy, and
		// saving it would replace the user's own draft.
		if (!isUpdate) {
			// 保存数据
			saveDraft();
		}
		super.onBackPressed();
	}

	/**
	 * 提交费用申请
	 */
	private void submit() {
		String content = etContent.getText().toString().trim();
		String price = etPrice.getText().toString().trim();
		String title = etTitle.getText().toString().trim();

		boolean hasContent = false;
		boolean hasPrice = false;

		// Checks run in a fixed order (title, then approver or flow, then rows), and the first
		// failure shows a toast and returns before anything is sent.
		if (TextUtils.isEmpty(title)) {
			ToastUtils.show(getApplicationContext(), "标题不能为空！");
			return;
		}
		// Read before the branch so the same selected item can be cast to GuDingLiuChengVo when
		// the parameters are built.
		Object dataObj = splclxSpinner.getSelectedItem();
		if (isGdlc) {
			if (dataObj == null) {
				ToastUtils.show(getApplicationContext(), "审批流程不能为空！");
				return;
			}
		} else {
			if (user == null || TextUtils.isEmpty(user.getUsername())) {
				ToastUtils.show(getApplicationContext(), "审批人不能为空！");
				return;
			}
		}

		if (feiYongList == null) {
			feiYongList = new ArrayList<FenjiuFeiYongVo>();
		}
		feiYongList.clear();
		// 需要检查是否存在内容为空但是价格不为空的问题
		if (!TextUtils.isEmpty(content) && TextUtils.isEmpty(price)) {
			ToastUtils.show(getApplicationContext(), "请填写完成后提交！");
			return;
		} else if (TextUtils.isEmpty(content) && !TextUtils.isEmpty(price)) {
			ToastUtils.show(getApplicationContext(), "请填写完成后提交！");
			return;
		} else if (!TextUtils.isEmpty(content) && !TextUtils.isEmpty(price)) {
			hasContent = true;
			hasPrice = true;
			// 价格 校验
			double amount = 0;
			try {
				amount = Double.valueOf(price);
			} catch (Exception e) {
				ToastUtils.show(getApplicationContext(), "请填写正确的价格！");
				dismissProgress();
				return;
			}
			FenjiuFeiYongVo vo = new FenjiuFeiYongVo(content, amount);
			feiYongList.add(vo);

		}

		// Each added row must be either fully blank, and then skipped, or complete; for example,
		// content "taxi" with price "20" is added with amount 20.0, while "taxi" with no price
		// stops the submit.
		if (contentEdits != null && !contentEdits.isEmpty()) {
			for (int i = 0; i < contentEdits.size(); i++) {
				FenjiuFeiYongVo vo = new FenjiuFeiYongVo();
				// 当前行是否填写了内容和价格
				boolean rowHasContent = false;
				boolean rowHasPrice = false;
				EditText editText = contentEdits.get(i);
				if (editText != null) {
					String rowContent = editText.getText().toString().trim();
					if (!TextUtils.isEmpty(rowContent)) {
						hasContent = true;
						rowHasContent = true;
						vo.setContent(rowContent);
					}
				}
				EditText editText2 = priceEdits.get(i);
				if (editText2 != null) {
					String rowPrice = editText2.getText().toString().trim();
					if (!TextUtils.isEmpty(rowPrice)) {
						hasPrice = true;
						rowHasPrice = true;
						try {
							// A price that Double.valueOf rejects, such as "12a", stops the submit
							// even when every other row is fine.
							vo.setAmount(Double.valueOf(rowPrice));
						} catch (Exception e) {
							ToastUtils.show(getApplicationContext(), "请填写正确的价格！");
							dismissProgress();
							return;
						}
					}
				}
				if (rowHasPrice && !rowHasContent) {// 有价格却无原因
					ToastUtils.show(getApplicationContext(), "请填写完成后提交！");
					return;
				} else if (!rowHasPrice && rowHasContent) {// 有原因却无价格
					ToastUtils.show(getApplicationContext(), "请填写完成后提交！");
					return;
				} else if (rowHasPrice && rowHasContent) {
					feiYongList.add(vo);
				}
			}
		}

		// hasContent and hasPrice are only set by complete rows here. A half-filled row has already returned, so
		// these catch the case where every row is empty.
		if (hasContent == false) {
			ToastUtils.show(getApplicationContext(), "内容不能为空！");
			return;
		} else if (hasPrice == false) {
			ToastUtils.show(getApplicationContext(), "价格不能为空！");
			return;
		}

		if (gson == null) {
			gson = new Gson();
		}
		RequestParams params = new RequestParams();
		params.put("action", "Add");
		params.put("login", BaseApplication.getInstance().getCurrentUsername());
		params.put("title", title);
		// detailInfo is the Gson JSON array of the complete rows in screen order, with the fixed
		// row first.
		params.put("detailInfo", gson.toJson(feiYongList));
		// Exactly one of gdlcId and approverLogin is sent, matching the check made near the top.
		if (isGdlc) {
			GuDingLiuChengVo data = (GuDingLiuChengVo) dataObj;
			params.put("gdlcId", data.getGdlcId());
		} else {
			params.put("approverLogin", user.getUsername());
		}

		NetworkUtils.getAsyncClient().post("http://approval.example:8090"
				+ getString(R.string.shenqing_feiyong), params,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
						String result = null;
						try {
							// The body is decoded as UTF-8 and parsed as a JSON object whose
							// result field reads ok on success.
							result = new String(responseBody, "UTF-8");
							if (TextUtils.isEmpty(result)) {
								ToastUtils.show(getApplicationContext(),
										"提交数据失败！");
								return;
							}
							// {"result":"ok"}
							JSONObject json = new JSONObject(result);
							String success = json.getString("result");
							if ("ok".equals(success)) {
								ToastUtils
										.show(getApplicationContext(), "提交成功！");
								// Clearing the whole preferences file drops the draft, so the next
								// new application starts empty.
								SharedPreferences.Editor editor = prefs.edit();
								editor.clear();
								editor.commit();
								setResult(RESULT_OK);
								closeActivity();
							} else {
								// For any other result the server's msg text is shown; if msg is
								// missing, getString throws and the catch below prints the trace
								// with no toast.
								String errStr = json.getString("msg");
								ToastUtils.show(getApplicationContext(), ""
										+ errStr);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						// statusCode is the HTTP status code passed by the client.
						ToastUtils.show(getApplicationContext(), "提交失败！"
								+ statusCode);
					}
				});
	}

	/**
	 * 添加行
	 */
	private void addItemRow() {
		// Lists are created lazily because fillForm and restoreDraft can call this before any
		// row was added by hand.
		if (itemViews == null) {
			itemViews = new ArrayList<View>();
		}
		if (contentEdits == null) {
			contentEdits = new ArrayList<EditText>();
		}
		if (priceEdits == null) {
			priceEdits = new ArrayList<EditText>();
		}
		// The row is inflated without a parent and then appended to llContent, so it appears below
		// the existing rows. Its EditTexts are looked up inside the row view, not in the activity
		// layout that holds the fixed pair.
		View itemView = getLayoutInflater().inflate(
				R.layout.fenjiu_feiyong_shenqing_add_content_layout, null);

		EditText editText = (EditText) itemView.findViewById(R.id.et_content);
		EditText editText2 = (EditText) itemView.findViewById(R.id.et_price);

		contentEdits.add(editText);
		priceEdits.add(editText2);

		itemViews.add(itemView);

		// 添加布局
		llContent.addView(itemView);
	}

	@Override
	protected void setupDefaults() {
		// In update mode both extras, data and datas, must be present; the early return when
		// either is missing also skips reading isgdlc below.
		isUpdate = getIntent().getBooleanExtra("update", false);
		if (isUpdate) {
			FenjiuFeiYongListVo feiYongListVo = (FenjiuFeiYongListVo) getIntent()
					.getSerializableExtra("data");
			FeiYongItemShowVo vo = (FeiYongItemShowVo) getIntent()
					.getSerializableExtra("datas");
			if (feiYongListVo == null || vo == null) {
				ToastUtils.show(getApplicationContext(), "对象未找到！");
				return;
			}
			// 填充数据
			fillForm(feiYongListVo, vo);
		} else {
			// 初始化
			restoreDraft();
		}
		// Only one of the approver picker and the flow spinner is visible, and the flows are
		// fetched only in flow mode.
		isGdlc = getIntent().getBooleanExtra("isgdlc", false);
		if (isGdlc) {
			llSendTo.setVisibility(View.GONE);
			llShenpiLiuCheng.setVisibility(View.VISIBLE);
		} else {
			llSendTo.setVisibility(View.VISIBLE);
			llShenpiLiuCheng.setVisibility(View.GONE);
		}
		if (isGdlc) {
			loadApprovalFlows();
		}
	}

	private void loadApprovalFlows() {
		RequestParams params = new RequestParams();
		// Asks for the fixed flows of type fees that are available to the current login.
		params.put("login", BaseApplication.getInstance().getCurrentUsername());
		params.put("gdlclx", "fees");
		GuDingLiuChengParser parser = new GuDingLiuChengParser();
		RequestVo requestVo = new RequestVo(
				"/Platform/ApplicationAndApproval/Manager/gdlc/mobile/SendGdlc.aspx",
				params, parser);
		requestData(requestVo, new DataCallback() {

			protected void handleFlows(List<GuDingLiuChengVo> datas,
					int taskType) {
				switch (taskType) {
				case 1:// 成功
				case -3:// 返回结果为空
				{
					// The adapter is set only when a list comes back; with no items the spinner
					// has no selected item, and submit then refuses to send in flow mode.
					if (datas != null) {
						// 填充数据
						approvalAdapter = new GuDingLiuChengAdapter(
								android.R.layout.simple_spinner_item,
								getHostContext(), datas);
						splclxSpinner.setAdapter(approvalAdapter);
						approvalAdapter
								.setDropDownLayout(android.R.layout.simple_spinner_dropdown_item);
					}
					dismissProgress();
				}
					break;
				case -2: {
					ToastUtils.show(BaseApplication.getInstance(), "获取数据失败！");
					dismissProgress();
				}
					break;
				case -4: {
					// 手机未注册
					ToastUtils.show(BaseApplication.getInstance(),
							"您的手机没有注册，请注册后使用！");
					dismissProgress();
				}
					break;
				default: {
					dismissProgress();
				}
					break;
				}
			}

			@Override
			public void processData(Object result, int resultCode) {
				handleFlows((List<GuDingLiuChengVo>) result, resultCode);
			}
		}, true, "正在加载数据．．．");
	}

	/**
	 * The title always comes from the list item; rows are replaced only when the detail has at
	 * least one entry, otherwise the current rows stay.
	 */
	private void fillForm(FenjiuFeiYongListVo feiYongListVo, FeiYongItemShowVo vo) {
		etTitle.setText(feiYongListVo.getTitle());
		if (vo == null) {
			return;
		}
		List<FenjiuFeiYongVo> list = vo.getDetailInfo();
		if (list != null && !list.isEmpty()) {
			// Children after the first are removed and contentEdits and priceEdits are cleared, so
			// a repeated import does not pile up rows; the rows are then rebuilt the same way
			// restoreDraft does it.
			int count0 = llContent.getChildCount();
			if (count0 > 1) {
				llContent.removeViews(1, count0 - 1);
			}
			llContent.getChildCount();
			if (contentEdits != null) {
				contentEdits.clear();
			}
			if (priceEdits != null) {
				priceEdits.clear();
			}
			for (int i = 0; i < list.size(); i++) {
				if (i == 0) {
					etContent.setText(list.get(0).getContent());
					if (0f == list.get(0).getAmount()) {
						etPrice.setText("");
					} else {
						etPrice.setText(list.get(0).getAmount() + "");
					}
				} else {
					addItemRow();
					EditText etContent = contentEdits.get(contentEdits.size() - 1);
					EditText etPrice = priceEdits.get(priceEdits.size() - 1);

					etContent.setText(list.get(i).getContent());
					if (0f == list.get(i).getAmount()) {
						etPrice.setText("");
					} else {
						etPrice.setText(list.get(i).getAmount() + "");
					}
				}
			}
		}
	}

	@Override
	protected void loadData() {
		// These views come from bindListeners, which must run first, or the fields are still null.
		tvAdd.setOnClickListener(this);
		btnAdd.setOnClickListener(this);
		llSendTo.setOnClickListener(this);
		btnImport.setOnClickListener(this);
	}

	@Override
	protected void bindListeners() {
		// findViewById finds these views only after setContentView in initViews, and every other
		// method here relies on these fields.
		btnAdd = (Button) findViewById(R.id.btn_add);
		listView = (ExpandListView) findViewById(R.id.listview);
		etTitle = (EditText) findViewById(R.id.ed_title);
		etContent = (EditText) findViewById(R.id.et_content);
		etPrice = (EditText) findViewById(R.id.et_price);
		tvAdd = (TextView) findViewById(R.id.tv_add);
		tvPrice = (TextView) findViewById(R.id.tv_price);
		llSendTo = (LinearLayout) findViewById(R.id.ll_sendTo);
		tvName = (TextView) findViewById(R.id.tv_name);
		llContent = (LinearLayout) findViewById(R.id.ll_content);
		llImport = (LinearLayout) findViewById(R.id.ll_import);
		btnImport = (Button) findViewById(R.id.btn_import);

		llShenpiLiuCheng = (LinearLayout) findViewById(R.id.ll_shenpi_liu_cheng);
		splclxSpinner = (Spinner) findViewById(R.id.splclx_spinner);
	}

	@Override
	protected void initViews() {
		// The draft store and Gson are created here so that draft restoring and saveDraft
		// can use them.
		prefs = getSharedPreferences("sp_fei_yong", MODE_PRIVATE);
		gson = new Gson();
		setContentView(R.layout.fenjiu_feiyong_shenqing_add_layout);
	}
}
