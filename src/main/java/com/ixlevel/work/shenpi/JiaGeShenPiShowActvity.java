/*
 * Shows one price approval record and lets the current user agree to it, reject it or transfer it
 * to another approver. The record comes from the launching intent, and its detail is loaded from
 * the server into the text views and two list adapters. The opinion text and an optional signature
 * image (its path held in imagePath) are sent with every submission. Agree takes one of two paths
 * depending on customFlow: a direct submission, or a dialog that either ends the approval or opens
 * a contact picker whose result triggers a transfer. Every successful submission sets RESULT_OK
 * and closes through closeActivity, which deletes the signature file.
 */
package com.ixlevel.work.shenpi;

import android.content.Intent;
import android.graphics.Bitmap;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.ixlevel.base.BaseActivity;
import com.ixlevel.base.BaseApplication;
import com.ixlevel.base.DataCallback;
import com.ixlevel.domain.RequestVo;
import com.ixlevel.fenjiugongjian.R;
import com.ixlevel.utils.NetworkUtils;
import com.ixlevel.utils.ToastUtils;
import com.ixlevel.widget.ExpandListView;
import com.ixlevel.widget.MyDialog;
import com.ixlevel.work.shenpi.domain.JiaGeShenPiListServerInfo;
import com.ixlevel.work.shenqing.ShenQingShenPiSelectContactsActivity;
import com.ixlevel.work.shenqing.adapter.DetailAdapter;
import com.ixlevel.work.shenqing.adapter.StateInfoAdapter;
import com.ixlevel.work.shenqing.parser.JiageParser;
import com.ixlevel.work.shenqing.domain.JiageShowInfo;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.io.File;
import java.io.FileNotFoundException;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 价格审批界面
 */
public class JiaGeShenPiShowActvity extends BaseActivity {

	/**
	 * Record passed in under the intent extra "data"; its appId identifies the request in every
	 * call, and it must be non-null once setupDefaults has run.
	 */
	private JiaGeShenPiListServerInfo.Info serverInfo;
	/**
	 * Display options for the signature preview: the same placeholders and caching as
	 * avatarOptions, without rounding.
	 */
	private DisplayImageOptions imageOptions;
	private DisplayImageOptions avatarOptions;

	private TextView flowView;
	private TextView nameView;
	private TextView deptView;
	private ImageView avatarView;
	private TextView dateView;
	private ExpandListView contentList;
	private TextView gistView;
	private TextView customerView;
	private TextView priceTypeView;
	private TextView taxView;
	private TextView paymentView;
	private ExpandListView approvalList;
	/**
	 * Holds the opinion input; setupDefaults shows it only for records whose state is "untreated".
	 */
	private LinearLayout contentsLayout;
	private TextView signView;
	private ImageView attachmentView;
	private EditText contentEdit;
	private LinearLayout buttonsLayout;
	private Button agreeButton;
	private Button rejectButton;

	private StateInfoAdapter stateAdapter;
	private DetailAdapter detailAdapter;

	/**
	 * Local path of the signature image returned under request code 100; empty until one is drawn,
	 * then attached to each submission and deleted on close.
	 */
	private String imagePath;
	/**
	 * Username picked under request code 101; it is read only by submitPassTo.
	 */
	private String approverName;
	private RadioButton agreeRadio;
	private RadioButton transferRadio;
	private RadioGroup functionGroup;
	/**
	 * Dialog selection: 0 ends the approval, 1 transfers it; showAgreeDialog resets it to 1 each
	 * time it opens.
	 */
	private int choice = 1;
	/**
	 * True when the record has a named fixed flow, so agreeing skips the dialog; false for an
	 * empty flow type or "自由流程".
	 */
	private boolean customFlow = false;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_qianziyijian:
			// The screen size is written into static fields on ShenPiShowActivity before the paint
			// screen is launched, so both values are already set when it starts.
			DisplayMetrics metrics = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(metrics);
			ShenPiShowActivity.screenWidth = metrics.widthPixels;
			ShenPiShowActivity.screenHeight = metrics.heightPixels;
			// Request code 100 routes the returned image path into imagePath in onActivityResult.
			startActivityForResult(new Intent(context, ShenPiPaintActivity.class), 100);
			break;
		case R.id.btn_tongyi:
			if (customFlow) {
				//非自由流程直接提交同意，不能选择转交
				submitAgree();
			}
			else {
				//自由流程，可以选择转交或同意
				showAgreeDialog();
			}
			break;
		case R.id.btn_bohui:
			confirmReject();
			break;
		default:
			break;
		}
	}

	/**
	 * 非自由流程提交同意
	 */
	private void submitAgree() {
		// The opinion is required here because this path has no dialog in front of it; the other
		// agree path checks it in showAgreeDialog.
		String content = contentEdit.getText().toString().trim();
		if (TextUtils.isEmpty(content)) {
			ToastUtils.showToast(getApplicationContext(), "审批意见不能为空！");
			return;
		}
		RequestParams params = new RequestParams();
		// Differs from the other submissions: it goes to the shenqing_shenpi endpoint, uses the
		// keys msid, sqId and gdlcId, and treats "success" rather than "ok" as the success result.
		params.put("action", "price_gdlc_pass");
		params.put("msid", BaseApplication.getInstance().getCurrentUsername());
		params.put("sqId", serverInfo.appId);
		params.put("offer", content);
		params.put("gdlcId", serverInfo.getGdlcId());
		// The signature is optional; if RequestParams.put throws FileNotFoundException, the trace
		// is printed and the request is still sent without the file.
		if (!TextUtils.isEmpty(imagePath)) {
			try {
				params.put("file", new File(imagePath));
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
		}
		AsyncHttpClient client = NetworkUtils.getAsyncClient();
		client.post("http://api.example:8090" + getString(R.string.shenqing_shenpi),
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
							byte[] responseBody) {
						try {
							String resultStr = new String(responseBody, "UTF-8");
							// An empty body counts as failure; otherwise the JSON "result" field
							// decides, and the server's "msg" is shown when it is not "success".
							if (TextUtils.isEmpty(resultStr)) {
								ToastUtils
										.showToast(getApplicationContext(), "提交失败！");
							} else {
								JSONObject object = new JSONObject(resultStr);
								String status = object.getString("result");
								if ("success".equals(status)) {
									ToastUtils.showToast(getApplicationContext(), "审批成功！");
									// RESULT_OK lets the launching screen see that the record was
									// handled; closeActivity then removes the signature file.
									setResult(RESULT_OK);
									closeActivity();
								}
								else {
									String message = object.getString("msg");
									ToastUtils.showToast(getApplicationContext(), "" + message);
								}
							}
						} catch (Exception e) {
							// A bad body, an unsupported charset or a missing "result" or "msg"
							// key (org.json getString throws JSONException) only prints a trace,
							// and no toast is shown.
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						// A transport or HTTP error shows the status code, for example "提交失败！500";
						// onFinish still dismisses the progress dialog.
						ToastUtils.showToast(getApplicationContext(), "提交失败！"
								+ statusCode);
					}
				});
	}

	@Override
	public void closeActivity() {
		// The signature file is deleted before the activity finishes, on every exit path: success,
		// back press or a missing record.
		deleteTempFile();
		super.closeActivity();
	}

	/**
	 * 删除临时保存的文件
	 */
	private void deleteTempFile() {
		// No-op when no signature was drawn or the file is already gone.
		if (!TextUtils.isEmpty(imagePath)) {
			File file = new File(imagePath);
			if (file.exists()) {
				file.delete();
			}
		}
	}

	/**
	 * 驳回确认
	 */
	private void confirmReject() {
		// Rejection needs an opinion; the check runs before the confirm dialog, so submitRejection
		// itself does not check again.
		String currentQuestion = contentEdit.getText().toString().trim();
		if (TextUtils.isEmpty(currentQuestion)) {
			ToastUtils.showToast(getApplicationContext(), "审批意见不能为空！");
			return;
		}
		// Builds the dialog body in code: a 20sp text view asking the user to confirm the
		// rejection.
		TextView info = new TextView(context);
		info.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		info.setText("确定驳回吗？");
		info.setTextSize(20);
		new MyDialog(context, "提示", info, new MyDialog.MyDialogListener() {
			
			@Override
			public void onClickListener() {
				submitRejection();
			}
		}).show();
	}
	
	/**
	 * 驳回提交
	 */
	protected void submitRejection() {
		// Sends action "Reject" to the shenpi_jiage endpoint; success is a "result" of "ok",
		// handled the same way as in submitAgree.
		String currentQuestion = contentEdit.getText().toString().trim();
		RequestParams params = new RequestParams();
		params.put("action", "Reject");
		params.put("login", BaseApplication.getInstance().getCurrentUsername());
		params.put("id", serverInfo.appId);
		params.put("objection", currentQuestion);
		if (!TextUtils.isEmpty(imagePath)) {
			try {
				params.put("file", new File(imagePath));
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
		}
		AsyncHttpClient client = NetworkUtils.getAsyncClient();
		client.post("http://api.example:8090" + getString(R.string.shenpi_jiage), params,
				new AsyncHttpResponseHandler() {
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
							byte[] responseBody) {
						try {
							String resultStr = new String(responseBody, "UTF-8");
							if (TextUtils.isEmpty(resultStr)) {
								ToastUtils
										.showToast(getApplicationContext(), "提交失败！");
							} else {
								JSONObject object = new JSONObject(resultStr);
								String status = object.getString("result");
								if ("ok".equals(status)) {
									ToastUtils.showToast(getApplicationContext(), "审批成功！");
									setResult(RESULT_OK);
									closeActivity();
								}
								else {
									String message = object.getString("msg");
									ToastUtils.showToast(getApplicationContext(), "" + message);
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						ToastUtils.showToast(getApplicationContext(), "提交失败！"
								+ statusCode);
					}
				});
	}

	/**
	 * 显示同意对话框
	 */
	private void showAgreeDialog() {
		// Validates the opinion once, before either branch; submitFinalApproval and submitPassTo
		// rely on this and do not check it.
		String currentQuestion = contentEdit.getText().toString().trim();
		if (TextUtils.isEmpty(currentQuestion)) {
			ToastUtils.showToast(getApplicationContext(), "审批意见不能为空！");
			return;
		}
		// Resetting to 1 means that if the radio selection never changes while the dialog is open,
		// confirming leads to the transfer path.
		choice = 1;
		View v = LayoutInflater.from(context).inflate(R.layout.shenpi_tongyi_dialog, null);
		agreeRadio = (RadioButton) v.findViewById(R.id.rb_tongyi);
		transferRadio = (RadioButton) v.findViewById(R.id.rb_zhuanjiao);
		functionGroup = (RadioGroup) v.findViewById(R.id.rg_funtion);
		// Maps the checked radio to choice: rb_tongyi gives 0 (end the approval), rb_zhuanjiao
		// gives 1 (transfer).
		functionGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.rb_tongyi:
					choice = 0;
					break;
				case R.id.rb_zhuanjiao:
					choice = 1;
					break;
				default:
					break;
				}
			}
		});
		new MyDialog(context, "请选择", v, new MyDialog.MyDialogListener() {
			
			@Override
			public void onClickListener() {
				// choice 0 submits "PassEnd" at once; choice 1 first needs a target, so it opens
				// the contact picker and the transfer is sent from onActivityResult.
				switch (choice) {
				case 0:
					submitFinalApproval();
					break;
				case 1:
					chooseNextApprover();
					break;
				default:
					break;
				}
			}
		}).show();
	}
	
	/**
	 * Request code 101 makes onActivityResult read "username" from the result and call
	 * submitPassTo.
	 */
	protected void chooseNextApprover() {
		startActivityForResult(new Intent(context, ShenQingShenPiSelectContactsActivity.class), 101);
	}

	/**
	 * 提交审批
	 */
	protected void submitFinalApproval() {
		// Ends the approval with action "PassEnd"; the same opinion and optional signature are
		// sent, with "ok" as the success result.
		String currentQuestion = contentEdit.getText().toString().trim();
		RequestParams params = new RequestParams();
		params.put("action", "PassEnd");
		params.put("login", BaseApplication.getInstance().getCurrentUsername());
		params.put("id", serverInfo.appId);
		params.put("offer", currentQuestion);
		if (!TextUtils.isEmpty(imagePath)) {
			try {
				params.put("file", new File(imagePath));
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
		}
		AsyncHttpClient client = NetworkUtils.getAsyncClient();
		client.post("http://api.example:8090" + getString(R.string.shenpi_jiage),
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
							byte[] responseBody) {
						try {
							String resultStr = new String(responseBody, "UTF-8");
							if (TextUtils.isEmpty(resultStr)) {
								ToastUtils
										.showToast(getApplicationContext(), "提交失败！");
							} else {
								JSONObject object = new JSONObject(resultStr);
								String status = object.getString("result");
								if ("ok".equals(status)) {
									ToastUtils.showToast(getApplicationContext(), "审批成功！");
									setResult(RESULT_OK);
									closeActivity();
								}
								else {
									String message = object.getString("msg");
									ToastUtils.showToast(getApplicationContext(), "" + message);
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						ToastUtils.showToast(getApplicationContext(), "提交失败！"
								+ statusCode);
					}
				});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled paint or contact screen leaves imagePath and approverName unchanged.
		if (resultCode != RESULT_OK) {
			return;
		}
		switch (requestCode) {
		case 100://签字意见
			if (data == null) {
				return;
			}
			// A second signature replaces the path, so only the latest image is attached and later
			// deleted.
			imagePath = data.getStringExtra("path");
			if (!TextUtils.isEmpty(imagePath)) {
				ImageLoader.getInstance().displayImage("file:///" + imagePath,
						attachmentView, this.imageOptions);
				attachmentView.setVisibility(View.VISIBLE);
			}
			break;
		case 101://转交人员选择
			if (data == null) {
				return;
			}
			// With no username returned, nothing is submitted and the user stays on this screen.
			approverName = data.getStringExtra("username");
			if (TextUtils.isEmpty(approverName)) {
				return;
			}
			submitPassTo();
			break;
		}
	}

	/**
	 * 转交提交审批
	 */
	private void submitPassTo() {
		// The opinion is re-read here because this runs after the picker returns, not inside the
		// dialog.
		String currentQuestion = contentEdit.getText().toString().trim();
		RequestParams params = new RequestParams();
		params.put("action", "PassTo");
		params.put("login", BaseApplication.getInstance().getCurrentUsername());
		params.put("id", serverInfo.appId);
		params.put("offer", currentQuestion);
		// Adds the picked username to a "PassTo" request on the shenpi_jiage endpoint; the rest
		// matches the other submissions.
		params.put("approver", approverName);
		if (!TextUtils.isEmpty(imagePath)) {
			try {
				params.put("file", new File(imagePath));
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
		}
		AsyncHttpClient client = NetworkUtils.getAsyncClient();
		client.post("http://api.example:8090" + getString(R.string.shenpi_jiage),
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
							byte[] responseBody) {
						try {
							String resultStr = new String(responseBody, "UTF-8");
							if (TextUtils.isEmpty(resultStr)) {
								ToastUtils
										.showToast(getApplicationContext(), "提交失败！");
							} else {
								JSONObject object = new JSONObject(resultStr);
								String status = object.getString("result");
								if ("ok".equals(status)) {
									ToastUtils.showToast(getApplicationContext(), "审批成功！");
									setResult(RESULT_OK);
									closeActivity();
								}
								else {
									String message = object.getString("msg");
									ToastUtils.showToast(getApplicationContext(), "" + message);
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						ToastUtils.showToast(getApplicationContext(), "提交失败！"
								+ statusCode);
					}
				});
	}

	@Override
	protected void setupDefaults() {
		// The views assigned in bindListeners are used below, so bindListeners must have run
		// before this method.
		serverInfo = (JiaGeShenPiListServerInfo.Info) getIntent().getSerializableExtra("data");
		// Without a record nothing else can work, since every request reads serverInfo.appId, so
		// the screen closes at once.
		if (serverInfo == null) {
			ToastUtils.showToast(getApplicationContext(), "对象未找到！");
			closeActivity();
			return;
		}

		// Only an "untreated" record can be acted on; for any other state the opinion input and
		// buttons stay hidden, and only the detail is shown.
		if ("untreated".equals(serverInfo.state)) {
			contentsLayout.setVisibility(View.VISIBLE);
			buttonsLayout.setVisibility(View.VISIBLE);
		} else {
			contentsLayout.setVisibility(View.GONE);
			buttonsLayout.setVisibility(View.GONE);
		}
		
		String currentFlow = serverInfo.getGdlcmc();
		String flowType = serverInfo.getLclx();
		String flowText = "";
		// An empty flow type is treated as the free flow, so customFlow is false and agreeing
		// opens the dialog.
		if (TextUtils.isEmpty(flowType) || flowType.equals("自由流程")) {
			customFlow = false;
			flowText = "审批流程：自由流程";
		}
		else {
			customFlow = true;
			flowText = "审批流程：" + currentFlow;
		}
		flowView.setText(flowText);
		// The detail request goes out only after the record is known to be present.
		loadDetail();
	}

	/**
	 * 加载审批详情
	 */
	private void loadDetail() {
		RequestParams params = new RequestParams();
		params.put("action", "GetSingleDetail");
		params.put("id", serverInfo.appId);
		// requestData is given the endpoint, the JiageParser and a progress message; its callback
		// receives the parsed object and a result id.
		requestData(new RequestVo(
				getString(R.string.shenqing_jiage), params, new JiageParser()),
				new DataCallback() {

					@Override
					public void processData(Object object, int id) {
						handleResult((JiageShowInfo) object, id);
					}

					private void handleResult(JiageShowInfo data, int id) {
						// Ids 1 and -3 both bind the data when it is non-null; -2 shows a load
						// error; every id dismisses the progress dialog.
						switch (id) {
						case 1:
						case -3:
							if (data != null) {
								bindDetail(data);
							}
							dismissProgress();
							break;
						case -2:
							ToastUtils.showToast(getApplicationContext(), "获取数据失败！");
							dismissProgress();
							break;
						default:
							dismissProgress();
							break;
						}
					}
				}, true, "正在加载数据...");
	}

	/**
	 * 绑定审批详情
	 */
	private void bindDetail(JiageShowInfo data) {
		// Prefixing with "" turns each value into a String, so a null value shows as the text
		// "null".
		nameView.setText("" + data.getProposer());
		deptView.setText("" + data.getProposerDept());
		// The avatar comes from the list record, not from the loaded detail, and its relative path
		// is joined to the server base address.
		String photo = serverInfo.head;
		if (!TextUtils.isEmpty(photo)) {
			ImageLoader.getInstance().displayImage("http://api.example:8090" + photo, avatarView, this.avatarOptions);
		}
		dateView.setText("" + data.getTime());
		// Adapters are created once and then given new data, so a repeated bind updates the lists
		// in place.
		if (detailAdapter == null) {
			detailAdapter = new DetailAdapter(context, data.getDetailInfo());
			contentList.setAdapter(detailAdapter);
		}
		else {
			detailAdapter.setData(data.getDetailInfo());
		}
		customerView.setText("" + data.getCustomer());
		priceTypeView.setText("价格类型：" + data.getPriceType());
		taxView.setText("是否含税：" + data.getIncludeTax());
		// The gist is rendered as HTML, so markup in it is formatted rather than shown as raw
		// tags.
		gistView.setText(Html.fromHtml("" + data.getGist()));
		paymentView.setText("付款方式：" + data.getPaymentMethod());
		if (stateAdapter == null) {
			stateAdapter = new StateInfoAdapter(context, data.getAprlInfo().getStateInfo());
			approvalList.setAdapter(stateAdapter);
		}
		else {
			stateAdapter.setItems(data.getAprlInfo().getStateInfo());
		}
	}

	@Override
	protected void loadData() {
		// The signature, agree and reject controls all go to onClick, which tells them apart by
		// view id.
		signView.setOnClickListener(this);
		agreeButton.setOnClickListener(this);
		rejectButton.setOnClickListener(this);
	}

	@Override
	protected void bindListeners() {
		// Looks up every view; the layout must already be set by initViews, or these lookups
		// return null.
		avatarView = (ImageView) findViewById(R.id.iv_avatar);
		nameView = (TextView) findViewById(R.id.tv_name);
		deptView = (TextView) findViewById(R.id.tv_bm);
		dateView = (TextView) findViewById(R.id.date_tv);
		customerView = (TextView) findViewById(R.id.tv_khmc);
		priceTypeView = (TextView) findViewById(R.id.tv_jglx);
		taxView = (TextView) findViewById(R.id.tv_hs);
		paymentView = (TextView) findViewById(R.id.tv_fkfs);
		contentList = (ExpandListView) findViewById(R.id.listview_content);
		gistView = (TextView) findViewById(R.id.tv_zz);
		flowView = (TextView) findViewById(R.id.tv_splc);
		contentsLayout = (LinearLayout) findViewById(R.id.ll_contents);
		contentEdit = (EditText) findViewById(R.id.content_et);
		attachmentView = (ImageView) findViewById(R.id.image);
		signView = (TextView) findViewById(R.id.btn_qianziyijian);
		buttonsLayout = (LinearLayout) findViewById(R.id.ll_btns);
		agreeButton = (Button) findViewById(R.id.btn_tongyi);
		rejectButton = (Button) findViewById(R.id.btn_bohui);
		approvalList = (ExpandListView) findViewById(R.id.listview);
	}

	@Override
	protected void initViews() {
		// Sets the layout, then builds the two ImageLoader option sets.
		setContentView(R.layout.jiage_shenpi_show_layout);
		// The avatar is drawn with rounded corners of radius 50; RGB_565 uses two bytes per pixel
		// and drops alpha.
		avatarOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.noteice_icon)
				.showImageForEmptyUri(R.drawable.noteice_icon)
				.showImageOnFail(R.drawable.noteice_icon)
				.cacheInMemory(true).cacheOnDisk(true)
				.displayer(new RoundedBitmapDisplayer(50))
				.considerExifParams(true)
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		imageOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.noteice_icon)
				.showImageForEmptyUri(R.drawable.noteice_icon)
				.showImageOnFail(R.drawable.noteice_icon).cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true)
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	@Override
	public void onBackPressed() {
		// Leaving counts as unsaved work when either an opinion has been typed or a signature has
		// been drawn.
		boolean isOperating = false;
		String initialQuestion = contentEdit.getText().toString().trim();
		if (!TextUtils.isEmpty(initialQuestion)
				|| !TextUtils.isEmpty(imagePath)) {
			isOperating = true;
		}
		if (isOperating) {
			MyDialog.MyDialogListener callback = new MyDialog.MyDialogListener() {

				@Override
				public void onClickListener() {
					closeActivity();
				}
			};
			// Confirming the dialog closes through closeActivity, so a drawn signature file is
			// still deleted.
			createMessageDialog("提示",
					"您填写的数据还未提交，确定退出吗?", callback).show();
		} else {
			closeActivity();
		}
	}
}
