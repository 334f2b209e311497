/*
 * Shows one spot-check tracking record together with its plan details, and lets an approver pass
 * or reject it with a written opinion and an optional hand-drawn signature image. The record, the
 * plan type and a mode flag arrive through the intent that startApplication or startApproval
 * builds. setupDefaults first requests the plan detail. When that callback fires, it requests the
 * check rows, choosing the v2 or the older request by the record's Bbh value. The plan type picks
 * the server endpoint for every request and submission. The signature path that
 * ShenPiPaintActivity returns is kept in imagePath and uploaded with the pass or reject request; a
 * successful submission sets RESULT_OK and closes the screen.
 */
package com.ixlevel.work.fangandengji.gongjian;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixlevel.activity.ImageDetailActivity;
import com.ixlevel.base.BaseActivity;
import com.ixlevel.base.BaseApplication;
import com.ixlevel.base.DataCallback;
import com.ixlevel.base.OnCompleteListener;
import com.ixlevel.chat.domain.User;
import com.ixlevel.domain.RequestVo;
import com.ixlevel.fenjiugongjian.R;
import com.ixlevel.utils.AppUtils;
import com.ixlevel.utils.DateUtils;
import com.ixlevel.utils.NetworkUtils;
import com.ixlevel.utils.ToastUtils;
import com.ixlevel.widget.JTitleBar;
import com.ixlevel.work.fangandengji.adapter.DisplayHolder;
import com.ixlevel.work.fangandengji.domain.ChouChaResultDetailVo;
import com.ixlevel.work.fangandengji.domain.GenZongJiLuVo;
import com.ixlevel.work.fangandengji.domain.GongJianFangAnDetailVo;
import com.ixlevel.work.fangandengji.domain.v2.ChouChaResultDetailVoV2;
import com.ixlevel.work.fangandengji.parser.ChouChaResultDetailParser;
import com.ixlevel.work.fangandengji.parser.ChouChaResultDetailV2Parser;
import com.ixlevel.work.fangandengji.parser.GongJianFangAnDetailParser;
import com.ixlevel.work.shenpi.ShenPiPaintActivity;
import com.ixlevel.work.shenpi.ShenPiShowActivity;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.io.File;
import java.io.FileNotFoundException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * Every view field is bound in findViews, which bindListeners calls, so bindListeners must run
 * before setupDefaults touches approvalContainer and before any load callback writes text.
 */
public class ChouChaDetailActivity extends BaseActivity {
	// 是否申请
	private boolean isApplication = false;
	// 是否审批
	private boolean isApproval = false;

	/**
	 * The tracking record from the "data" extra. Its id, plan id, Bbh, hasJcrqJzxhgsl flag and
	 * images drive every request and every piece of text built below.
	 */
	private GenZongJiLuVo.DataBean record;

	/**
	 * Local file path of the drawn signature, set only by onActivityResult for request code 100.
	 * When it is non-empty it is sent as track_img1 with a pass or reject submission.
	 */
	private String imagePath;

	private JTitleBar titleBar;

	private TextView planNumberText;
	private TextView planNameText;
	private TextView planLeaderText;
	private TextView planContentText;
	private TextView regionText;
	private TextView plateText;
	private TextView terminalTypeText;
	private TextView agentText;
	private TextView completionRateText;
	private TextView activityTimeText;
	private TextView planStateText;

	private LinearLayout displayContainer;
	private LinearLayout executionContainer;
	private TextView executionStatusText;
	private TextView executionCustomerText;
	private TextView executionTotalText;
	private TextView executionStartDateText;
	private TextView executionEndDateText;
	private TextView executionTimeText;

	private TextView recordContentText;
	private LinearLayout signatureContainer;

	private ImageView signatureImage1;

	private ImageView signatureImage2;

	private LinearLayout approvalContainer;
	private EditText opinionEdit;

	private ImageView pictureView;

	private TextView signButton;

	private Button agreeButton;

	private Button rejectButton;

	/**
	 * Options for the local signature preview in pictureView, built once in initViews.
	 */
	private DisplayImageOptions thumbnailOptions;

	/**
	 * Options for server-hosted record images. Each show method rebuilds them before it loads the
	 * images.
	 */
	protected DisplayImageOptions attachmentOptions;

	/**
	 * Holds the last non-null plan detail passed to showDetail.
	 */
	private GongJianFangAnDetailVo planDetail;

	// 方案计划类型
	private int planType = 100;
	/**
	 * Heading above displayContainer. showDetail sets it to a v2 label, a display-type label or a
	 * stack-type label, depending on Bbh and planType.
	 */
	private TextView titleText;
	private TextView remarkText;

	/**
	 * Opens the screen in application mode with a plain startActivity, so the result set after a
	 * submission never reaches the caller.
	 */
	public static void startApplication(Context context, GenZongJiLuVo.DataBean record, int planType) {
		Intent intent = new Intent(context, ChouChaDetailActivity.class);
		intent.putExtra("isShenQing", true);
		intent.putExtra("data", record);
		intent.putExtra("type", planType);
		context.startActivity(intent);
	}

	/**
	 * Opens the screen in approval mode for a result, so a successful pass or reject delivers
	 * RESULT_OK to the caller under requestCode.
	 */
	public static void startApproval(Activity activity, GenZongJiLuVo.DataBean record, int requestCode,
			int planType) {
		Intent intent = new Intent(activity, ChouChaDetailActivity.class);
		intent.putExtra("isShenPi", true);
		intent.putExtra("data", record);
		intent.putExtra("type", planType);
		activity.startActivityForResult(intent, requestCode);
	}

	@Override
	protected void setupDefaults() {
		// Falls back to 100 when the extra is missing, which selects the first endpoint set in
		// every URL table below.
		planType = getIntent().getIntExtra("type", 100);
		record = (GenZongJiLuVo.DataBean) getIntent().getSerializableExtra("data");
		isApplication = getIntent().getBooleanExtra("isShenQing", false);
		isApproval = getIntent().getBooleanExtra("isShenPi", false);

		// Every later step dereferences record, so a missing extra ends the screen before any
		// request is made.
		if (record == null) {
			ToastUtils.showToast(getApplicationContext(), "对象未找到！");
			closeActivity();
			return;
		}

		// startApplication sets only isShenQing and startApproval sets only isShenPi. With neither
		// flag set, the container keeps the visibility the layout gives it.
		if (isApplication) {
			approvalContainer.setVisibility(View.GONE);
		}

		if (isApproval) {
			approvalContainer.setVisibility(View.VISIBLE);
		}

		// 加载方案数据
		loadDetail(loaded -> {
			// Runs whatever the loaded flag says, so check rows are still requested when the plan
			// detail failed to load.
			loadListByVersion(loaded);
		});
	}

	/**
	 * Dismisses the dialog left by the detail request, then starts the second request. A record
	 * whose Bbh is "2" uses the v2 row request; any other value, null included, uses the older
	 * one.
	 */
	private void loadListByVersion(boolean loaded) {
		dismissProgress();

		if ("2".equals(record.getBbh())) {
			// 加载陈列数据
			loadJcmxListV2(loaded1 -> onDetailLoaded(loaded1));
		} else {
			// 加载陈列数据
			loadJcmxList(loaded1 -> onListLoaded(loaded1));
		}
	}

	/**
	 * Both completion handlers only dismiss the progress dialog and ignore the loaded flag.
	 */
	private void onDetailLoaded(boolean loaded) {
		dismissProgress();
	}

	private void onListLoaded(boolean loaded) {
		dismissProgress();
	}

	@Override
	protected void loadData() {
		// Connects the title bar and the three buttons. The empty onClick override below is not
		// used for them.
		titleBar.setLeftClickListener(view -> onBackClick(view));

		signButton.setOnClickListener(view -> onPaintClick(view));
		agreeButton.setOnClickListener(view -> onAgreeClick(view));
		rejectButton.setOnClickListener(view -> onRejectClick(view));
	}

	/**
	 * Reads the current display size in pixels and stores it in static fields of
	 * ShenPiShowActivity before starting the paint screen.
	 */
	private void onPaintClick(View view) {
		// 获取屏幕的分辨率
		DisplayMetrics dm = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenWidth = dm.widthPixels;
		int screenHeight = dm.heightPixels;

		ShenPiShowActivity.screenWidth = screenWidth;
		ShenPiShowActivity.screenHeight = screenHeight;

		Intent intent = new Intent(context, ShenPiPaintActivity.class);
		// Request code 100 is the value onActivityResult matches to pick up the drawn image path.
		// It is unrelated to the planType value 100.
		startActivityForResult(intent, 100);
	}

	private void onAgreeClick(View view) {
		// 防止手指快速点击按钮，导致重复提交
		if (!AppUtils.shouldAllowClick()) {
			return;
		}

		submitPass();
	}

	private void onRejectClick(View view) {
		// 防止手指快速点击按钮，导致重复提交
		if (!AppUtils.shouldAllowClick()) {
			return;
		}

		submitReject();
	}

	private void onBackClick(View view) {
		closeActivity();
	}

	/**
	 * Sends a pass decision for this record. The opinion text is required; the signature file is
	 * optional.
	 */
	private void submitPass() {
		String content = opinionEdit.getText().toString().trim();
		// A blank or whitespace-only opinion shows a toast and sends nothing.
		if (TextUtils.isEmpty(content)) {
			ToastUtils.showToast(getApplicationContext(), "审批建议不能为空！");
			return;
		}

		RequestParams params = new RequestParams();
		params.put("action", "pass_request");
		params.put("msid", BaseApplication.getInstance().getCurrentUsername());
		params.put("proposal", content);
		// The server identifies the record by its id under the key track_id.
		params.put("track_id", record.getId());
		// A signature is attached only if one was drawn in this session.
		if (!TextUtils.isEmpty(imagePath)) {
			File file = new File(imagePath);
			// If the drawn file no longer exists, the method returns silently and no request is
			// sent.
			if (!file.exists()) {
				return;
			}

			// If the put still throws, the stack trace is printed and the request goes out without
			// the image.
			try {
				params.put("track_img1", file);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
		}

		// The endpoint comes from getActionUrl, so the plan type decides which server handler
		// receives the decision.
		NetworkUtils.getAsyncClient().post(
				"http://app.example:8090" + getActionUrl(), params,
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
						// An empty body counts as failure. Otherwise the body must be JSON whose
						// result field is "success".
						try {
							String response = new String(responseBody, "UTF-8");
							if (TextUtils.isEmpty(response)) {
								ToastUtils.showToast(getApplicationContext(), "提交失败！");
								return;
							}

							JSONObject result = new JSONObject(response);
							// RESULT_OK is set before closing so that a caller which used
							// startApproval can refresh.
							if ("success".equals(result.getString("result"))) {
								ToastUtils.showToast(getApplicationContext(), "审批成功！");

								setResult(RESULT_OK);
								closeActivity();
							} else {
								// Any other result shows the server's msg text as the toast.
								String error = result.getString("msg");
								ToastUtils.showToast(getApplicationContext(), ""
										+ error);
							}
						} catch (Exception e) {
							// A body that is not JSON, or that lacks the result or msg key, is
							// only printed; the user sees no message.
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						// Transport or HTTP errors show the failure text with the status code
						// appended, for example "提交失败！500".
						ToastUtils.showToast(getApplicationContext(), "提交失败！"
								+ statusCode);
					}
				});
	}

	// 获取动作请求链接
	private String getActionUrl() {
		// Maps the plan type to the handler used for submissions. For example, planType 103
		// selects the dtfa path. loadJcmxList and loadJcmxListV2 repeat this table, while
		// loadDetail uses a separate set of .aspx pages.
		if (planType == 100) {
			return "/Platform/clfa/mobile/DdgzMobileGjfa.ashx";
		} else if (planType == 103) {
			return "/Platform/dtfa/mobile/DT_Mobile_Interface.ashx";
		} else if (planType == 102) {
			return "/Platform/qhc/mobile/QHC_Mobile_Interface.ashx";
		} else if (planType == 101) {
			return "/Platform/weihu/mobile/WH_Mobile_Interface.ashx";
		} else if(planType == 104){
			return "/Platform/qh25fa/mobile/Qh25faDdgzMobile.ashx";
		} else if(planType == 105){
			return "/Platform/cyfa/mobile/CyfaDdgzMobile.ashx";
		}

		return null;
	}

	/**
	 * Same flow as submitPass, but with action reject_request. The same success toast and
	 * RESULT_OK are used on success.
	 */
	private void submitReject() {
		String content = opinionEdit.getText().toString().trim();
		if (TextUtils.isEmpty(content)) {
			ToastUtils.showToast(getApplicationContext(), "意见不能为空！");
			return;
		}

		RequestParams params = new RequestParams();
		params.put("action", "reject_request");
		params.put("msid", BaseApplication.getInstance().getCurrentUsername());
		params.put("track_id", record.getId());
		params.put("proposal", content);

		if (!TextUtils.isEmpty(imagePath)) {
			File file = new File(imagePath);
			if (!file.exists()) {
				return;
			}

			try {
				params.put("track_img1", file);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
		}

		NetworkUtils.getAsyncClient().post(
				"http://app.example:8090" + getActionUrl(), params,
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
							String response = new String(responseBody, "UTF-8");
							if (TextUtils.isEmpty(response)) {
								ToastUtils.showToast(getApplicationContext(), "提交失败！");
								return;
							}

							JSONObject result = new JSONObject(response);
							if ("success".equals(result.getString("result"))) {
								ToastUtils.showToast(getApplicationContext(), "审批成功！");

								setResult(RESULT_OK);
								closeActivity();
							} else {
								String error = result.getString("msg");
								ToastUtils.showToast(getApplicationContext(), ""
										+ error);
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
	protected void bindListeners() {
		// View lookup happens here, not in initViews, so it follows setContentView.
		findViews();
	}

	private void findViews() {
		titleBar = (JTitleBar) findViewById(R.id.title_bar);

		planNumberText = (TextView) findViewById(R.id.tv_fah);
		planNameText = (TextView) findViewById(R.id.tv_famc);
		planLeaderText = (TextView) findViewById(R.id.tv_fafzr);
		planContentText = (TextView) findViewById(R.id.tv_fanr);
		regionText = (TextView) findViewById(R.id.tv_qy);
		plateText = (TextView) findViewById(R.id.tv_bk);
		terminalTypeText = (TextView) findViewById(R.id.tv_zdlx);
		agentText = (TextView) findViewById(R.id.tv_jxs);
		completionRateText = (TextView) findViewById(R.id.tv_wcbl);
		activityTimeText = (TextView) findViewById(R.id.tv_hdsjShow);

		displayContainer = (LinearLayout) findViewById(R.id.ll_display_content);

		executionContainer = (LinearLayout) findViewById(R.id.ll_zhixing_content);
		executionStatusText = (TextView) findViewById(R.id.tv_zxzt);
		executionCustomerText = (TextView) findViewById(R.id.tv_zxkehu);
		executionTotalText = (TextView) findViewById(R.id.tv_zx_zongjine);
		executionStartDateText = (TextView) findViewById(R.id.tv_zx_ksrq);
		executionEndDateText = (TextView) findViewById(R.id.tv_zx_jsrq);
		executionTimeText = (TextView) findViewById(R.id.tv_zx_date);

		recordContentText = (TextView) findViewById(R.id.tv_ddjlbnr);
		signatureImage1 = (ImageView) findViewById(R.id.iv_qm1);
		signatureImage2 = (ImageView) findViewById(R.id.iv_qm2);

		approvalContainer = (LinearLayout) findViewById(R.id.ll_shen_pi_content);
		opinionEdit = (EditText) findViewById(R.id.content_et);
		pictureView = (ImageView) findViewById(org.litepal.R.id.image);
		signButton = (TextView) findViewById(R.id.btn_qianziyijian);
		agreeButton = (Button) findViewById(R.id.btn_tongyi);
		rejectButton = (Button) findViewById(R.id.btn_bohui);

		signatureContainer = (LinearLayout) findViewById(R.id.ll_qm);
		planStateText = (TextView) findViewById(R.id.tv_state);
		titleText = (TextView) findViewById(R.id.tv_display_title);
		remarkText = (TextView) findViewById(R.id.tv_bz);
	}

	@Override
	protected void initViews() {
		// Inflates the layout before findViews runs. Thumbnail options use RGB_565, exact scaling
		// and both memory and disk caches.
		setContentView(R.layout.fang_an_chou_cha_detail_layout);

		thumbnailOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.noteice_icon)
				.showImageForEmptyUri(R.drawable.noteice_icon).showImageOnFail(R.drawable.noteice_icon).cacheInMemory(true).cacheOnDisk(true)
				.considerExifParams(true).imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	/**
	 * The v2 row request identifies the record only by gzjlbid, which is set to the record id. The
	 * older request also sends plan_id.
	 */
	private void loadJcmxListV2(OnCompleteListener listener) {
		RequestParams params = new RequestParams();
		params.put("action", "get_jcmx_list_v2");
		params.put("msid", BaseApplication.getInstance().getCurrentUsername());
		params.put("gzjlbid", record.getId());

		String url = null;
		if (planType == 100) {
			url = "/Platform/clfa/mobile/DdgzMobileGjfa.ashx";
		} else if (planType == 103) {
			url = "/Platform/dtfa/mobile/DT_Mobile_Interface.ashx";
		} else if (planType == 102) {
			url = "/Platform/qhc/mobile/QHC_Mobile_Interface.ashx";
		} else if (planType == 101) {
			url = "/Platform/weihu/mobile/WH_Mobile_Interface.ashx";
		} else if(planType == 104){
			url = "/Platform/qh25fa/mobile/Qh25faDdgzMobile.ashx";
		} else if(planType == 105){
			url = "/Platform/cyfa/mobile/CyfaDdgzMobile.ashx";
		}
		ChouChaResultDetailV2Parser resultParser = ChouChaResultDetailV2Parser.getInstance();
		RequestVo requestVo = new RequestVo(url, params, resultParser);
		// The list parsed by ChouChaResultDetailV2Parser is passed, with a status code, to
		// handleJcmxListV2Result.
		requestData(requestVo, (DataCallback<List<ChouChaResultDetailVoV2>>) (list, status) -> {
			handleJcmxListV2Result(listener, list, status);
		}, true, "正在加载数据...");
	}

	private void handleJcmxListV2Result(OnCompleteListener listener, List<ChouChaResultDetailVoV2> list, int status) {
		switch (status) {
			// Statuses 1 and -3 both count as data. A null list reports false and returns before
			// the rows are drawn.
			case 1:
			case -3:
				if (list == null) {
					if (listener != null) {
						listener.onComplete(false);
					}
					return;
				}

				showJcmxListV2(list);

				break;
			// Status -4 shows the phone-not-registered toast.
			case -4:
				ToastUtils.showToast(getApplicationContext(), "您的手机没有注册，请注册后使用！");
				if (listener != null) {
					listener.onComplete(false);
				}

				break;
			case -2:
				ToastUtils.showToast(getApplicationContext(), "获取数据失败！");
				if (listener != null) {
					listener.onComplete(false);
				}

				break;
		}

		// Status values not listed in the switch skip it and reach this call, which reports true.
		if (listener != null) {
			listener.onComplete(true);
		}
	}

	/**
	 * Older row request keyed by plan_id and table_id, where table_id is the record id. Results go
	 * to handleJcmxListResult.
	 */
	private void loadJcmxList(OnCompleteListener listener) {
		RequestParams params = new RequestParams();
		params.put("action", "get_jcmx_list");
		params.put("msid", BaseApplication.getInstance().getCurrentUsername());
		params.put("plan_id", record.getPlan_id());
		params.put("table_id", record.getId());

		String url = null;
		if (planType == 100) {
			url = "/Platform/clfa/mobile/DdgzMobileGjfa.ashx";
		} else if (planType == 103) {
			url = "/Platform/dtfa/mobile/DT_Mobile_Interface.ashx";
		} else if (planType == 102) {
			url = "/Platform/qhc/mobile/QHC_Mobile_Interface.ashx";
		} else if (planType == 101) {
			url = "/Platform/weihu/mobile/WH_Mobile_Interface.ashx";
		} else if(planType == 104){
			url = "/Platform/qh25fa/mobile/Qh25faDdgzMobile.ashx";
		} else if(planType == 105){
			url = "/Platform/cyfa/mobile/CyfaDdgzMobile.ashx";
		}
		ChouChaResultDetailParser resultParser = ChouChaResultDetailParser.getInstance();
		RequestVo requestVo = new RequestVo(url, params, resultParser);
		requestData(requestVo, (DataCallback<List<ChouChaResultDetailVo>>) (list, status) -> {
			handleJcmxListResult(listener, list, status);
		}, true, "正在加载数据...");
	}

	/**
	 * Same status handling as handleJcmxListV2Result, but it draws with showJcmxList.
	 */
	private void handleJcmxListResult(OnCompleteListener listener, List<ChouChaResultDetailVo> list, int status) {
		switch (status) {
			case 1:
			case -3:
				if (list == null) {
					if (listener != null) {
						listener.onComplete(false);
					}
					return;
				}

				showJcmxList(list);

				break;
			case -4:
				ToastUtils.showToast(getApplicationContext(), "您的手机没有注册，请注册后使用！");
				if (listener != null) {
					listener.onComplete(false);
				}

				break;
			case -2:
				ToastUtils.showToast(getApplicationContext(), "获取数据失败！");
				if (listener != null) {
					listener.onComplete(false);
				}

				break;
		}

		if (listener != null) {
			listener.onComplete(true);
		}
	}

	/**
	 * Replaces null or empty text with the unknown label, so no formatted line shows "null" or an
	 * empty value.
	 */
	private String valueOrUnknown(String value) {
		if (TextUtils.isEmpty(value)) {
			return "未知";
		} else {
			return value;
		}
	}

	/**
	 * Draws one card per v2 display item into displayContainer, then builds the narrative text for
	 * recordContentText from buildSummaryText plus a paragraph per item. After that it adds the
	 * remark/signature block and the record images.
	 */
	private void showJcmxListV2(List<ChouChaResultDetailVoV2> list) {
		// The remark is shown before the null check, so it appears even when no rows came back.
		remarkText.setText(toHtmlText(String.format("备注：<font color='#999999'>%s</font>", valueOrUnknown(record.getBz()))));
		remarkText.setVisibility(View.VISIBLE);

		if (list == null) {
			return;
		}

		StringBuilder resultBuilder = new StringBuilder();

		// Only the first card is inflated without a parent. Android then ignores the root layout
		// params in the item XML for that card, while later cards keep them.
		int newTypeIndex = 0;
		for (Iterator<ChouChaResultDetailVoV2> iterator = list.iterator();
			 iterator.hasNext(); ) {
			ChouChaResultDetailVoV2 item = iterator.next();

			View view = null;
			if (newTypeIndex == 0) {
				view = getLayoutInflater().inflate(R.layout.gen_zong_ji_lu_display_item_layout_v2, null);
			} else {
				view = getLayoutInflater().inflate(R.layout.gen_zong_ji_lu_display_item_layout_v2, displayContainer, false);
			}

			DisplayHolder holder = new DisplayHolder(view);
			holder.getType().setText(toHtmlText(String.format("陈列类型：<font color='#999999'>%s</font>", valueOrUnknown(item.getCllxmc()))));
			holder.getDate().setText(toHtmlText(String.format("陈列时间：<font color='#999999'>%s</font>", valueOrUnknown(item.getClnyShow()))));
			holder.getProductName().setText(toHtmlText(String.format("陈列产品：<font color='#999999'>%s</font>", valueOrUnknown(item.getClcpmc()))));
			holder.getPrice().setText(toHtmlText(String.format("陈列费用：<font color='#999999'>%s</font>", valueOrUnknown(item.getClfy()))));
			holder.getProcessedQty().setText(toHtmlText(String.format("实际陈列数量：<font color='#999999'>%s %s</font>", valueOrUnknown(item.getSjclsl()), item.getSjclsl_unit())));
			displayContainer.addView(view);
			newTypeIndex++;

			// Each item starts with a blank line, which also separates the first item from the
			// summary sentence.
			resultBuilder.append('\n');
			resultBuilder.append('\n');
			resultBuilder.append("陈列类型：");
			resultBuilder.append(item.getCllxmc());
			resultBuilder.append(" ");

			resultBuilder.append('\n');
			resultBuilder.append("陈列产品：");
			resultBuilder.append(item.getClcpmc());
			resultBuilder.append(" ");

			List<ChouChaResultDetailVoV2.JcmxDataBean> jcmxData = item.getJcmxData();
			// Items without check entries add only their type and product lines, and the loop
			// moves to the next item.
			if (jcmxData == null || jcmxData.isEmpty()) {
				continue;
			}

			// The last entry ends with "元。" and the others with "元；". With two entries, the first
			// gets "；" and the second gets "。".
			int detailSize = jcmxData.size();
			int detailIndex = 0;

			for (ChouChaResultDetailVoV2.JcmxDataBean subItem : jcmxData) {
				resultBuilder.append('\n');
				resultBuilder.append(subItem.getJcnyShow());
				resultBuilder.append(" 上传九州行合格 ");
				resultBuilder.append(subItem.getScjzxhgsl());
				resultBuilder.append(" ");
				resultBuilder.append(subItem.getScjzxhgsl_unit());
				resultBuilder.append("，现场抽查 ");
				resultBuilder.append(subItem.getXcccsl());
				resultBuilder.append(" ");
				resultBuilder.append(subItem.getXcccsl_unit());
				resultBuilder.append("，");
				resultBuilder.append(subItem.getHgsl());
				resultBuilder.append(" ");
				resultBuilder.append(subItem.getHgsl_unit());
				resultBuilder.append(" 合格，费用 ");

				resultBuilder.append(subItem.getClfy());
				detailIndex++;
				if (detailIndex == detailSize) {
					resultBuilder.append("元。");
				} else {
					resultBuilder.append("元；");
				}
			}
		}

		// A missing suggested amount is printed as 0 rather than left blank.
		String amount = record.getSuggestionAmount();
		if (TextUtils.isEmpty(amount)) {
			amount = "0";
		}

		resultBuilder.append("\n\n")
				.append("建议核报金额 ").append(amount).append(" 元。");

		// The summary is placed in front of the per-item text, so the narrative reads as one
		// paragraph followed by the item blocks.
		String summaryText = buildSummaryText();
		recordContentText.setText(summaryText + resultBuilder);

		// Stays null unless the screen is in application mode and the record has a remark. Only
		// then does a view exist to hold non-track images.
		ImageView imageView = null;
		if (isApplication) {
			String remark = record.getRemark();
			if (!TextUtils.isEmpty(remark)) {
				View view = getLayoutInflater().inflate(R.layout.chou_cha_qian_zi_display_layout, null);
				TextView remarkText = (TextView) view.findViewById(R.id.tv_qianzi_content);
				TextView stateText = (TextView) view.findViewById(R.id.tv_chou_cha_state);

				String state = record.getState();
				// Only the exact rejected state string turns red; every other state, null
				// included, is grey.
				if ("已拒绝".equals(state)) {
					stateText.setText(toHtmlText(String.format("<font color='#FF0000'>%s</font>", state)));
				} else {
					stateText.setText(toHtmlText(String.format("<font color='#999999'>%s</font>", state)));
				}

				remarkText.setText(toHtmlText(String.format("<font color='#999999'>%s</font>", remark)));
				signatureContainer.addView(view);

				imageView = (ImageView) view.findViewById(R.id.iv_zrqz);
			}
		}

		// Without an image list, the method stops here and the signature image views keep their
		// layout visibility.
		List<GenZongJiLuVo.DataBean.ImgsBean> imgs = record.getImgs();
		if (imgs == null) {
			return;
		}

		attachmentOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.url_image_loading)
				.showImageForEmptyUri(R.drawable.url_image_loading).showImageOnFail(R.drawable.url_image_failed)
				.imageScaleType(ImageScaleType.EXACTLY).cacheInMemory(true).cacheOnDisk(true)
				.considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565).build();

		// The first image marked "True" goes to signatureImage1. Every later one goes to
		// signatureImage2, so with three track images the third replaces the second.
		int trackCount = 0;
		for (GenZongJiLuVo.DataBean.ImgsBean imgInfo : imgs) {
			if ("True".equals(imgInfo.getIs_track())) {
				if (trackCount == 0) {
					signatureImage1.setVisibility(View.VISIBLE);
					ImageLoader.getInstance().displayImage("http://app.example:8090" + imgInfo.getUrl(), signatureImage1, attachmentOptions);
					trackCount++;
				} else {
					signatureImage2.setVisibility(View.VISIBLE);
					ImageLoader.getInstance().displayImage("http://app.example:8090" + imgInfo.getUrl(), signatureImage2, attachmentOptions);
				}
			} else {
				// Non-track images need the remark block's image view and are skipped when it was
				// not created.
				if (imageView == null) {
					continue;
				}

				// Each non-track image loads into the same view and replaces its click listener,
				// so the last such image is the one shown and opened.
				if (isApplication) {
					ImageLoader.getInstance().displayImage("http://app.example:8090" + imgInfo.getUrl(), imageView, attachmentOptions);
					imageView.setOnClickListener(view -> onV2ImageClick(imgInfo, view));
				}
			}
		}
	}

	/**
	 * Opens the tapped v2 image full screen by its server URL.
	 */
	private void onV2ImageClick(GenZongJiLuVo.DataBean.ImgsBean image, View view) {
		openImagePreview("http://app.example:8090" + image.getUrl());
	}

	/**
	 * Fills a fixed sentence with record fields. Any empty field keeps its underscore placeholder,
	 * so with an empty Ddyxm2 the third slot reads "___".
	 */
	private String buildSummaryText() {
		String ddryzw1 = record.getDdyxm1();
		String ddryzw2 = record.getDdyxm2();
		String ccqy = record.getCcqy();
		String ccfa = record.getCcfa();

		String hdlx = record.getHdlx();
		String fagj = record.getFagj();
		String fagj_unit = record.getFagj_unit();

		Object[] args = new Object[]{
				"____年__月__日",
				"___",
				"___",
				"___",
				"___",
				"___",
				"___",
				"___"};

		// The date slot is always replaced by the formatted Jcrq, so its placeholder text never
		// appears.
		args[0] = DateUtils.formatDate(record.getJcrq());

		if (!TextUtils.isEmpty(ddryzw1)) {
			args[1] = ddryzw1;
		}

		if (!TextUtils.isEmpty(ddryzw2)) {
			args[2] = ddryzw2;
		}

		if (!TextUtils.isEmpty(ccqy)) {
			args[3] = ccqy;
		}

		if (!TextUtils.isEmpty(ccfa)) {
			args[4] = ccfa;
		}

		// Slots 5 and 6 are filled out of order: slot 5 gets hdlx and slot 6 gets fagj, followed
		// by its unit in slot 7. For example, fagj 12 with unit 家 gives "方案共计 12 家".
		if (!TextUtils.isEmpty(fagj)) {
			args[6] = fagj;
		}

		if (!TextUtils.isEmpty(hdlx)) {
			args[5] = hdlx;
		}

		if (!TextUtils.isEmpty(fagj_unit)) {
			args[7] = fagj_unit;
		}

		String format = "%s ，督导员 %s，%s 根据《市场营销费用督导实施细则》要求，对 %s 区域 %s 汾酒 %s 活动方案以现场检查的形式进行抽查，方案共计 %s %s 。";

		String result = String.format(format, args);

		return result;
	}

	/**
	 * Builds the older narrative text: an opening sentence, a paragraph per display type with its
	 * check entries, and the suggested amount. It then adds the same remark and image handling as
	 * the v2 path.
	 */
	private void showJcmxList(List<ChouChaResultDetailVo> list) {
		// The submit date is converted to milliseconds and reformatted as a year-month-day string.
		// Only the branch where hasJcrqJzxhgsl is not "1" uses it.
		long subDateTime = DateUtils.toMillis(record.getSubDate());
		SimpleDateFormat f = new SimpleDateFormat("yyyy年MM月dd日");
		String formatDate = f.format(new Date(subDateTime));

		StringBuilder resultBuilder = new StringBuilder();

		// The applicant's display name is looked up in the user cache by the raw applicant value.
		// If there is no cached user or no name, the raw value is printed.
		String strTruename = record.getApplicant();
		User applicant = (User) BaseApplication.getInstance().getUserCache().get(strTruename);
		if (applicant != null) {
			if (!TextUtils.isEmpty(applicant.getName())) {
				strTruename = applicant.getName();
			}
		}

		String hasJcrqJzxhgsl = record.getHasJcrqJzxhgsl();
		// When the flag is "1", the sentence uses the Jcrq date and omits the total count.
		// Otherwise it uses the submit date and appends check_sum with the 家 unit.
		if ("1".equals(hasJcrqJzxhgsl)) {
			resultBuilder.append(DateUtils.formatDate(record.getJcrq()));
			resultBuilder.append("，");
			resultBuilder.append("督导员 ");
			resultBuilder.append(strTruename);
			resultBuilder.append(" 根据《市场督导工作手册》要求，对 ");
			resultBuilder.append(record.getPlan_name());
			resultBuilder.append(" 方案以现场检查的形式进行核查。");
		} else {
			resultBuilder.append(formatDate);
			resultBuilder.append("，");
			resultBuilder.append("督导员 ");
			resultBuilder.append(strTruename);
			resultBuilder.append(" 根据《市场督导工作手册》要求，对 ");
			resultBuilder.append(record.getPlan_name());
			resultBuilder.append(" 方案以现场检查的形式进行核查， ");
			resultBuilder.append("方案共计 ");
			resultBuilder.append(record.getCheck_sum());
			resultBuilder.append(" 家。 ");
		}

		// A null list produces only the opening sentence, with no type paragraphs and no amount
		// line.
		if (list != null) {
			for (ChouChaResultDetailVo itemType : list) {
				List<ChouChaResultDetailVo.Detail> detailList = itemType.getJcmx_list();
				if (detailList == null || detailList.isEmpty()) {
					continue;
				}

				resultBuilder.append('\n');
				resultBuilder.append('\n');
				// Plan type 103 labels its groups as stack types; all other plan types use display
				// types.
				if (planType == 103) {
					resultBuilder.append("堆头类型：");
				} else {
					resultBuilder.append("陈列类型：");
				}

				resultBuilder.append(itemType.getCllxname());
				resultBuilder.append(" ");

				int detailSize = detailList.size();
				// Here the index starts at 1 and is incremented after the check. With three
				// entries, the first two end with "；" and the third with "。".
				int detailIndex = 1;
				for (ChouChaResultDetailVo.Detail detail : detailList) {
					// The flag also chooses the qualified count source: scjzxhgsl when the flag is
					// "1", and zdd_sum otherwise.
					if ("1".equals(hasJcrqJzxhgsl)) {
						resultBuilder.append(detail.getCheck_time());
						resultBuilder.append(" 上传九州行合格 ");
						resultBuilder.append(detail.getScjzxhgsl());
						resultBuilder.append(" 家，");
						resultBuilder.append(" 现场抽查 ");
						resultBuilder.append(detail.getActual_count());
						resultBuilder.append(" 家，");
						resultBuilder.append(" ");
						resultBuilder.append(detail.getQualified_count());
						resultBuilder.append(" 家合格");
					} else {
						resultBuilder.append(detail.getCheck_time());
						resultBuilder.append(" 上传九州行合格 ");
						resultBuilder.append(detail.getZdd_sum());
						resultBuilder.append(" 家，");
						resultBuilder.append(" 现场抽查 ");
						resultBuilder.append(detail.getActual_count());
						resultBuilder.append(" 家，");
						resultBuilder.append(" ");
						resultBuilder.append(detail.getQualified_count());
						resultBuilder.append(" 家合格");
					}

					if (detailIndex == detailSize) {
						resultBuilder.append(" 。");
					} else {
						resultBuilder.append(" ； ");
					}
					detailIndex++;
				}
			}

			String amount = record.getSuggestionAmount();
			if (TextUtils.isEmpty(amount)) {
				amount = "0";
			}

			resultBuilder.append("\n");
			resultBuilder.append("\n");
			resultBuilder.append("建议核报金额 ");
			resultBuilder.append(amount);
			resultBuilder.append(" 元。");
		}

		recordContentText.setText(resultBuilder.toString());

		String remark = null;
		ImageView imageView = null;

		// Same remark block and image placement as in showJcmxListV2, but taps open the image
		// through onDetailImageClick.
		if (isApplication) {
			remark = record.getRemark();

			if (!TextUtils.isEmpty(remark)) {
				View view = getLayoutInflater().inflate(R.layout.chou_cha_qian_zi_display_layout, null);
				TextView remarkText = (TextView) view.findViewById(R.id.tv_qianzi_content);
				TextView stateText = (TextView) view.findViewById(R.id.tv_chou_cha_state);

				String state = record.getState();
				if ("已拒绝".equals(state)) {
					stateText.setText(toHtmlText(String.format("<font color='#FF0000'>%s</font>", state)));
				} else {
					stateText.setText(toHtmlText(String.format("<font color='#999999'>%s</font>", state)));
				}

				remarkText.setText(toHtmlText(String.format("<font color='#999999'>%s</font>", remark)));
				signatureContainer.addView(view);

				imageView = (ImageView) view.findViewById(R.id.iv_zrqz);
			}
		}

		List<GenZongJiLuVo.DataBean.ImgsBean> imgs = record.getImgs();
		if (imgs == null) {
			return;
		}

		attachmentOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.url_image_loading)
				.showImageForEmptyUri(R.drawable.url_image_loading).showImageOnFail(R.drawable.url_image_failed)
				.imageScaleType(ImageScaleType.EXACTLY).cacheInMemory(true).cacheOnDisk(true)
				.considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565).build();

		// As in the v2 path, the first track image fills signatureImage1 and later ones overwrite
		// signatureImage2.
		int trackCount = 0;
		for (GenZongJiLuVo.DataBean.ImgsBean imgInfo : imgs) {
			if ("True".equals(imgInfo.getIs_track())) {
				if (trackCount == 0) {
					signatureImage1.setVisibility(View.VISIBLE);
					ImageLoader.getInstance().displayImage("http://app.example:8090" + imgInfo.getUrl(), signatureImage1, attachmentOptions);
					trackCount++;
				} else {
					signatureImage2.setVisibility(View.VISIBLE);
					ImageLoader.getInstance().displayImage("http://app.example:8090" + imgInfo.getUrl(), signatureImage2, attachmentOptions);
				}
			} else {
				if (imageView == null) {
					continue;
				}

				if (isApplication) {
					ImageLoader.getInstance().displayImage("http://app.example:8090" + imgInfo.getUrl(), imageView, attachmentOptions);
					imageView.setOnClickListener(view -> onDetailImageClick(imgInfo, view));
				}
			}
		}
	}

	/**
	 * Opens the tapped image full screen by its server URL.
	 */
	private void onDetailImageClick(GenZongJiLuVo.DataBean.ImgsBean image, View view) {
		openImagePreview("http://app.example:8090" + image.getUrl());
	}

	/**
	 * Wraps the single URL in a list under "imgs" and marks it as not local for
	 * ImageDetailActivity.
	 */
	private void openImagePreview(String image) {
		ArrayList<String> images = new ArrayList<>();
		images.add(image);

		Intent intent = new Intent(context, ImageDetailActivity.class);
		intent.putStringArrayListExtra("imgs", images);
		intent.putExtra("isLocal", false);
		context.startActivity(intent);
	}

	/**
	 * Parses the small font-color markup used throughout this screen. API 24 and later use legacy
	 * mode; older versions use the single-argument form.
	 */
	public CharSequence toHtmlText(String s) {
		CharSequence text = null;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			text = Html.fromHtml(s, Html.FROM_HTML_MODE_LEGACY);
		} else {
			text = Html.fromHtml(s);
		}
		return text;
	}

	/**
	 * Requests the plan detail. It sends the user under "login" instead of "msid", and the plan id
	 * key is dtfaid for types 102 and 103 and clfaid for the others.
	 */
	private void loadDetail(OnCompleteListener listener) {
		RequestParams params = new RequestParams();
		params.put("login", BaseApplication.getInstance().getCurrentUsername());
		String url = null;
		if (planType == 100) {
			params.put("clfaid", record.getPlan_id());
			url = "/Platform/clfa/mobile/SendOneGjfa.aspx";
		} else if (planType == 103) {
			params.put("dtfaid", record.getPlan_id());
			url = "/Platform/dtfa/mobile/SendOneDtfa.aspx";
		} else if (planType == 102) {
			params.put("dtfaid", record.getPlan_id());
			url = "/Platform/qhc/mobile/SendOneQhfa.aspx";
		} else if (planType == 101) {
			params.put("clfaid", record.getPlan_id());
			url = "/Platform/weihu/mobile/SendOneWhfa.aspx";
		} else if(planType == 104){
			params.put("clfaid", record.getPlan_id());
			url = "/Platform/qh25fa/mobile/SendOneQh25fa.aspx";
		} else if(planType == 105){
			params.put("clfaid", record.getPlan_id());
			url = "/Platform/cyfa/mobile/SendOneCyfa.aspx";
		}
		GongJianFangAnDetailParser resultParser = GongJianFangAnDetailParser.getInstance();
		RequestVo requestVo = new RequestVo(url, params, resultParser);
		// The lambda's planDetail is the parsed result, which shadows the field. The field is
		// assigned later in showDetail.
		requestData(requestVo, (DataCallback<GongJianFangAnDetailVo>) (planDetail, status) -> {
			handleDetailResult(listener, planDetail, status);
		}, true, "正在加载详细信息...");
	}

	/**
	 * Statuses -4 and -2 report false and return. True is reported after a drawn detail or after
	 * an unlisted status.
	 */
	private void handleDetailResult(OnCompleteListener listener, GongJianFangAnDetailVo planDetail, int status) {
		switch (status) {
			case 1:
			case -3:
				if (planDetail == null) {
					if (listener != null) {
						listener.onComplete(false);
					}
					return;
				}

				showDetail(planDetail);

				break;
			case -4:
				ToastUtils.showToast(getApplicationContext(), "您的手机没有注册，请注册后使用！");
				if (listener != null) {
					listener.onComplete(false);
				}

				return;
			case -2:
				ToastUtils.showToast(getApplicationContext(), "获取数据失败！");
				if (listener != null) {
					listener.onComplete(false);
				}
				return;
		}

		if (listener != null) {
			listener.onComplete(true);
		}
	}

	/**
	 * Fills the plan header, the state, the execution block and, for records that are not v2, one
	 * row per display type.
	 */
	private void showDetail(GongJianFangAnDetailVo d) {
		if (d == null) {
			return;
		}

		planDetail = d;
		planNumberText.setText("方案号：" + d.getFah());
		planNameText.setText("方案名称：" + d.getFamc());
		planLeaderText.setText("方案负责人：" + d.getFafzr());
		planContentText.setText("方案内容：" + d.getFanr());
		regionText.setText("区域：" + d.getQyscmc());
		plateText.setText("板块：" + d.getBkscmcShow());
		terminalTypeText.setText("终端类型：" + d.getKhlxmcShow());
		agentText.setText("经销商：" + d.getAgentNameShow());
		completionRateText.setText("完成比例：" + d.getZdrwwcblShow());
		activityTimeText.setText("活动时间：" + d.getHdsjShow());

		String planState = d.getStateShow();

		// The rejected and returned states are shown in red through HTML; other states are plain
		// text.
		if ("驳回".equals(planState)
				|| "拒绝".equals(planState)) {
			planStateText.setText(toHtmlText(String.format("方案状态：<font color='#FF0000'>%s</font>", planState)));
		} else {
			planStateText.setText("方案状态：" + planState);
		}

		// When hasJcrqJzxhgsl is "1", the whole execution block is hidden and its fields are never
		// filled.
		String hasJcrqJzxhgsl = record.getHasJcrqJzxhgsl();
		if ("1".equals(hasJcrqJzxhgsl)) {
			executionContainer.setVisibility(View.GONE);
		} else {
			String zxzt = d.getZxzt();
			if ("1".equals(zxzt)) {
				executionStatusText.setText("执行状态：已执行");
			} else {
				executionStatusText.setText("执行状态：未执行");
			}

			// For plan type 105 the total amount view is hidden, though its text is still set on
			// the next lines.
			if (planType == 105) {
				executionTotalText.setVisibility(View.GONE);
			}

			executionCustomerText.setText("执行客户总数量：" + executionValueOrUnknown(d.getZx_khsl()));
			executionTotalText.setText("执行总金额：" + executionValueOrUnknown(d.getZx_faje()));
			executionStartDateText.setText("执行开始日期：" + executionValueOrUnknown(d.getZxksrq()));
			executionEndDateText.setText("执行结束日期：" + executionValueOrUnknown(d.getZxjsrq()));
			executionTimeText.setText("执行时间：" + executionValueOrUnknown(d.getZxsj()));
			executionContainer.setVisibility(View.VISIBLE);
		}

		// v2 records only get a heading here, because their cards are added later by
		// showJcmxListV2.
		if ("2".equals(record.getBbh())) {
			titleText.setText("陈列数据：");
			return;
		}

		// An empty or missing type list leaves the heading and container empty.
		List<GongJianFangAnDetailVo.GjcllxDataBean> jcmxList = d.getGjcllxData();
		if (jcmxList == null || jcmxList.isEmpty()) {
			return;
		}

		if (planType == 103) {
			titleText.setText("堆头类型：");
		} else {
			titleText.setText("陈列类型：");
		}

		for (GongJianFangAnDetailVo.GjcllxDataBean item : jcmxList) {
			View view = getLayoutInflater().inflate(R.layout.fangan_deng_ji_chen_lie_item_layout, displayContainer, false);

			TextView typeText = (TextView) view.findViewById(R.id.tv_name);
			TextView countText = (TextView) view.findViewById(R.id.tv_num);
			TextView executeCustomerText = (TextView) view.findViewById(R.id.tv_zxkhsl);
			TextView executeAmountText = (TextView) view.findViewById(R.id.tv_zxje);

			if (planType == 103) {
				typeText.setText("堆头类型：" + item.getCllxNameShow());
			} else {
				typeText.setText("陈列类型：" + item.getCllxNameShow());
			}

			countText.setText("终端家数：" + item.getKhsl());

			// The executed customer count is shown only when it is non-empty and the flag is not
			// "1". The executed amount follows the same rule.
			if (TextUtils.isEmpty(item.getZx_khsl())) {
				executeCustomerText.setVisibility(View.GONE);
			} else {
				String hasJcrqJzxhgsl2 = record.getHasJcrqJzxhgsl();
				if ("1".equals(hasJcrqJzxhgsl2)) {
					executeCustomerText.setVisibility(View.GONE);
				} else {
					executeCustomerText.setVisibility(View.VISIBLE);
					executeCustomerText.setText("执行客户数量：" + item.getZx_khsl());
				}
			}

			if (TextUtils.isEmpty(item.getZxje())) {
				executeAmountText.setVisibility(View.GONE);
			} else {
				String hasJcrqJzxhgsl2 = record.getHasJcrqJzxhgsl();
				if ("1".equals(hasJcrqJzxhgsl2)) {
					executeAmountText.setVisibility(View.GONE);
				} else {
					executeAmountText.setVisibility(View.VISIBLE);
					executeAmountText.setText("执行金额：" + item.getZxje());
				}
			}

			displayContainer.addView(view);
		}
	}

	/**
	 * Same rule as valueOrUnknown: null or empty becomes the unknown label.
	 */
	private String executionValueOrUnknown(String val) {
		if (TextUtils.isEmpty(val)) {
			return "未知";
		}
		return val;
	}

	/**
	 * Clicks are wired with lambdas in loadData, so this override does nothing.
	 */
	@Override
	public void onClick(View view) {

	}

	/**
	 * Handles only the paint screen's result. Cancelled results, other request codes and missing
	 * data leave imagePath unchanged.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode != RESULT_OK) {
			return;
		}

		if (requestCode == 100) {
			if (data == null) {
				return;
			}

			imagePath = data.getStringExtra("path");
			if (!TextUtils.isEmpty(imagePath)) {
				ImageLoader.getInstance().displayImage("file:///" + imagePath, pictureView, thumbnailOptions);
				pictureView.setVisibility(View.VISIBLE);
			}
		}
	}
}
