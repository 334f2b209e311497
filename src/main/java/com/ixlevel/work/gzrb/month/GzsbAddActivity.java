/*
 * Lets the user write or edit a weekly or monthly work report (summary, plan, remark and photos)
 * and posts it to the matching report service. setupDefaults reads the "isUpdate" and "type"
 * extras. A new report fetches the work-item list and builds one summary box per item. An edit
 * rebuilds those boxes from the serialized entities passed in. Photos go from a choice dialog to
 * the camera or gallery, come back through onActivityResult, and are decoded on a background task
 * before landing in the plan or summary grid that imageTarget selects. submit checks the boxes,
 * packs the text as JSON plus image files, and closes the screen only when the server answers
 * "success".
 */
package com.ixlevel.work.gzrb.month;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.support.v4.content.FileProvider;

import com.google.gson.Gson;
import com.ixlevel.adapter.ImageGridAdapter;
import com.ixlevel.base.BaseActivity;
import com.ixlevel.base.BaseApplication;
import com.ixlevel.domain.ImageVo;
import com.ixlevel.fenjiugongjian.R;
import com.ixlevel.utils.AppUtils;
import com.ixlevel.utils.BitmapUtils;
import com.ixlevel.utils.CameraLauncher;
import com.ixlevel.utils.DateUtils;
import com.ixlevel.utils.FileOpenUtils;
import com.ixlevel.utils.LogUtils;
import com.ixlevel.utils.NetworkUtils;
import com.ixlevel.utils.ToastUtils;
import com.ixlevel.widget.CalendarView;
import com.ixlevel.widget.ExpandGridView;
import com.ixlevel.widget.MyDialog;
import com.ixlevel.work.gzrb.GzrbAddActivity;
import com.ixlevel.work.gzrb.domain.GzRbItemV2Entity;
import com.ixlevel.work.gzrb.domain.GzRbItemV2Entity_work_summaryItems;
import com.ixlevel.work.gzrb.domain.GzRbListResponse;
import com.ixlevel.work.gzrb.domain.GzrbCustomContentResponse;
import com.ixlevel.work.gzrb.domain.IGzrbContent;
import com.ixlevel.work.gzrb.parser.GzrbCustomContentListParser;
import com.ixlevel.work.plan.domain.WorkPlanImgVo;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发表工作总结
 * 
 */
public class GzsbAddActivity extends BaseActivity {
	private LinearLayout planDateLayout;
	private LinearLayout addSummaryLayout;
	private LinearLayout summaryExtraContainer;
	private LinearLayout planExtraContainer;
	private TextView summaryLabel;// 本周总结，本月总结
	private TextView planTitle;// 工作计划
	private TextView addSummaryButton;// 增加业务员总结
	private TextView addPlanButton;// 增加工作计划文本框
	private EditText remarkEdit;// 备注
	/**
	 * Set only in edit mode, from the "GzrbListVo" extra; its id is sent as "rbid" when updating.
	 */
	private GzRbListResponse.GzrbListVo listVo;
	/**
	 * Set only in edit mode, from the "GzRbItemV2Entity" extra; it fills the form and supplies
	 * summaryDate for updates.
	 */
	private GzRbItemV2Entity workItem;
	private TextView titleView;// 标题
	private Button addButton;// 添加按钮
	private LinearLayout addPlanLayout;// 增加计划布局
	private LinearLayout planContainer;
	private LinearLayout summaryContainer;
	private TextView planTipView;// 工作计划 提示
	private TextView summaryTipView;// 工作总结 提示
	/**
	 * Per-item plan boxes indexed like their source list. When null, submit instead requires the
	 * single plan field to be non-empty.
	 */
	private EditText[] planTexts;
	/**
	 * One box per work item, sized in addSummaryRows. Each box is tagged with its IGzrbContent so
	 * submit can send the item id. Null means the plain summary field is used.
	 */
	private EditText[] summaryTexts;
	private TextView summaryPhotoButton;// 工作总结-拍照按钮

	private ExpandGridView summaryImageGrid;// 图片列表
	/**
	 * Created lazily by addImageToGrid, so it is still null if no summary photo was added before
	 * submit.
	 */
	private List<ImageVo> summaryImages;
	private ImageGridAdapter summaryAdapter;

	/**
	 * 计划日期
	 */
	private String planDate;
	/**
	 * Shows planDate with the "计划日期：" prefix; tapping it opens the calendar picker with request
	 * code 0.
	 */
	private TextView dateView;// 计划日期
	private TextView planPhotoButton;// 工作计划拍照
	private ExpandGridView planImageGrid;// 图片列表
	/**
	 * Created lazily like summaryImages, on the first photo taken while imageTarget is 101.
	 */
	private List<ImageVo> planImages;
	private ImageGridAdapter planAdapter;

	private SharedPreferences prefs;
	/**
	 * File the camera writes into; set by bindViewCallback and read back by onActivityResult for
	 * request code 2.
	 */
	private String photoPath;
	private RadioGroup photoTypeGroup;
	private RadioButton takePhotoRadio;
	private RadioButton selectPhotoRadio;
	/**
	 * Records the radio choice in the photo dialog and is reset to take-photo each time the dialog
	 * opens; it decides whether the camera or the gallery is launched.
	 */
	private int checkedPhotoId = R.id.rb_take_img;
	/**
	 * Written by showPhotoDialog before the camera or gallery starts, and read much later in
	 * addImageToGrid when the processed image returns. Any value other than 101 sends the image to
	 * the summary grid.
	 */
	private int imageTarget = 100;// 100总结 101计划

	/**
	 * Holds two EditTexts per extra row (the name box and the text box), added and removed as a
	 * pair by that row's delete icon.
	 */
	private List<EditText> summaryExtraTextList = new ArrayList<EditText>();
	private List<EditText> planExtraTextList = new ArrayList<EditText>();

	/**
	 * Time of the last accepted submit tap, in epoch milliseconds, used to drop taps that come
	 * within one second of it.
	 */
	private long lastSubmitTime = 0;// 上次点击时间
	private boolean isUpdate = false;// 是否是修改

	private List<ImageView> planDeleteIcons = new ArrayList<ImageView>();
	private List<ImageView> summaryDeleteIcons = new ArrayList<ImageView>();

	// 1 周报 2 月报
	private int reportType = 1;
	private LinearLayout tomorrowLayout;
	private EditText tomorrowPlanEdit;
	private LinearLayout todayLayout;
	private EditText todayConclusionEdit;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_date:// 选择计划日期
			// The chosen date comes back in onActivityResult under request code 0.
			Intent intent = new Intent(context, CalendarView.class);
			startActivityForResult(intent, 0);
			break;
		case R.id.btn_zj_pz:// 总结拍照
			showPhotoDialog(R.id.btn_zj_pz);
			break;
		case R.id.btn_jh_pz:// 计划拍照
			showPhotoDialog(R.id.btn_jh_pz);
			break;
		case R.id.tv_addygzj:// 增加业务员总结
			addSummaryItem();
			break;
		case R.id.tv_addygjh:// 增加业务员计划
			addPlanItem();
			break;
		case R.id.btn_add:// 提交数据
			submit();
			break;
		default:
			break;
		}
	}

	/**
	 * 提交数据
	 */
	private void submit() {
		// 防止快速点击多以提交
		long submitTime = System.currentTimeMillis();
		// Drops a tap that comes within 1000 ms of the last accepted one; for example, a tap 600
		// ms later returns at once. The time is stored before validation, so a tap rejected for
		// empty content also restarts the window.
		if (submitTime - lastSubmitTime < 1000) {
			return;
		}
		lastSubmitTime = submitTime;

		// Both trimmed strings are always put into the JSON as jhnr and zjnr, even when per-item
		// boxes are in use.
		String planStr = tomorrowPlanEdit.getText().toString().trim();// 计划内容
		String summaryStr = todayConclusionEdit.getText().toString().trim();// 总结内容

		List<Map<String, String>> summaryList = new ArrayList<Map<String, String>>();// 总结集合

		// With per-item boxes, every box must be non-empty, and the first blank one aborts with a
		// toast before any request is made. For example, with three items and the second left
		// blank, nothing is sent. Without boxes, the plain summary text is required instead.
		if (null != summaryTexts) {// 总结子项集合
			for (EditText editText : summaryTexts) {
				String info = editText.getText().toString().trim();
				if (TextUtils.isEmpty(info)) {
					ToastUtils.show(getApplicationContext(), "总结的内容不能为空！");
					return;
				}

				// The tag was attached in addContentView; its id ties this text to the work item
				// on the server.
				String summaryID = ((IGzrbContent) editText.getTag()).getId();
				Map<String, String> spanMap = new HashMap<String, String>();
				spanMap.put("gzxmId", summaryID);
				spanMap.put("content", info);
				summaryList.add(spanMap);
			}
		} else if (TextUtils.isEmpty(summaryStr)) {
			ToastUtils.show(getApplicationContext(), "总结的内容不能为空！");
			return;
		}

		List<Map<String, String>> planList = new ArrayList<Map<String, String>>();// 计划集合

		// Same rule as the summary loop, but entries are keyed spanId and the plain plan field is
		// the fallback.
		if (null != planTexts) {// 收集计划集合
			for (EditText editText : planTexts) {
				String info = editText.getText().toString().trim();
				if (TextUtils.isEmpty(info)) {
					ToastUtils.show(getApplicationContext(), "计划的内容不能为空！");
					return;
				}

				String spanID = ((IGzrbContent) editText.getTag()).getId();
				Map<String, String> spanMap = new HashMap<String, String>();
				spanMap.put("spanId", spanID);
				spanMap.put("content", info);
				planList.add(spanMap);
			}
		} else if (TextUtils.isEmpty(planStr)) {
			ToastUtils.show(getApplicationContext(), "计划的内容不能为空！");
			return;
		}

		// 上传数据
		Gson gson = new Gson();

		RequestParams params = new RequestParams();
		// Update mode runs only after loadEditData found both extras, so workItem and listVo are
		// set here.
		if (isUpdate) {
			params.put("method", "update");
			params.put("summaryDate", workItem.getWork().getSummaryDate());
			params.put("rbid", listVo.getId());
		} else {
			params.put("method", "Add");
		}

		// Gson turns this map into the "data" parameter. The summaryItems key is left out entirely
		// when no per-item boxes exist.
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("login", BaseApplication.getInstance().getCurrentUsername());
		map.put("remark", remarkEdit.getText().toString().trim());// 备注

		if (!summaryList.isEmpty()) {
			map.put("summaryItems", summaryList);
		}

		map.put("jhnr", planStr);
		map.put("zjnr", summaryStr);

		String json = gson.toJson(map);
		params.put("data", json);
		// 总结、计划的图片作为文件上传
		GzrbAddActivity.putImages(params, "zjzp", summaryImages);
		GzrbAddActivity.putImages(params, "jhzp", planImages);

		String workReportUrl = "/Platform/weekWorkReport/WeekWorkReportService.ashx";
		// Only reportType 2 picks the monthly service; every other value posts to the weekly one.
		if (2 == this.reportType) {
			workReportUrl = "/Platform/monthWorkReport/MonthWorkReportService.ashx";
		}

		LogUtils.logErrorMessage("GzrbAddActivity", "上传的地址是："
				+ "：http://reports.example:8090" + workReportUrl);
		LogUtils.logErrorMessage("GzrbAddActivity", "上传的参数是：" + params.toString());
		NetworkUtils.getAsyncClient().post(
				"http://reports.example:8090" + workReportUrl, params,
				new AsyncHttpResponseHandler() {
					// Progress is shown when the request starts and dismissed in onFinish.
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
							byte[] bytes) {
						// The body is read as UTF-8 and its "result" field picks the outcome.
						// "success" sets RESULT_OK and closes. "fail_notUpdate" gets its own
						// message. Any other value shows the "msg" field. A missing "result" or
						// "msg" raises JSONException, which shows a server-error toast.
						try {
							String result = new String(bytes, "UTF-8");
							if (!TextUtils.isEmpty(result)) {
								try {
									JSONObject root = new JSONObject(result);
									String status = root.getString("result");
									if ("success".equals(status)) {
										ToastUtils.show(getApplicationContext(),
												"提交成功！");
										setResult(RESULT_OK);
										closeActivity();
									} else if ("fail_notUpdate".equals(status)) {
										ToastUtils.show(getApplicationContext(),
												"该总结之能在当天24点之前修改！");
									} else {
										String msg = root.getString("msg");
										ToastUtils.show(getApplicationContext(),
												"提交数据失败" + msg);
									}
								} catch (JSONException e) {
									e.printStackTrace();
									ToastUtils.show(getApplicationContext(),
											"服务器错误！" + e.getMessage());
								}
							} else {
								ToastUtils.show(getApplicationContext(), "提交数据失败");
							}
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						// Called on an HTTP error or a transport failure; the status code is shown
						// in the toast.
						ToastUtils.show(getApplicationContext(), "提交数据失败！错误代码："
								+ statusCode);
					}
				});
	}

	/**
	 * 增加业务员计划
	 */
	private void addPlanItem() {
		// Inflates one extra plan row into planExtraContainer. The delete listener captures this
		// row and its two boxes, so a tap removes exactly them from the lists and the container.
		final View addView = getLayoutInflater().inflate(
				R.layout.gzrb_xsgzzj_content_layout, null);
		final EditText yywyET = (EditText) addView.findViewById(R.id.et_ywy);
		planExtraTextList.add(yywyET);
		final EditText zongjieET = (EditText) addView
				.findViewById(R.id.et_zongjie);
		zongjieET.setHint("输入该业务员的工作计划");
		planExtraTextList.add(zongjieET);
		TextView titleWorkTV = (TextView) addView.findViewById(R.id.tv_name);
		titleWorkTV.setText("工作计划");
		ImageView delIV = (ImageView) addView.findViewById(R.id.iv_del);
		delIV.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				planDeleteIcons.remove(v);
				planExtraTextList.remove(yywyET);
				planExtraTextList.remove(zongjieET);
				planExtraContainer.removeView(addView);
			}
		});
		planDeleteIcons.add(delIV);
		planExtraContainer.addView(addView);
	}

	/**
	 * 增加业务员总结
	 */
	private void addSummaryItem() {
		// Summary counterpart of addPlanItem, using summaryExtraContainer and its own lists with
		// the same pairing rule.
		final View addView = getLayoutInflater().inflate(
				R.layout.gzrb_xsgzzj_content_layout, null);
		final EditText yywyET = (EditText) addView.findViewById(R.id.et_ywy);
		summaryExtraTextList.add(yywyET);
		final EditText zongjieET = (EditText) addView
				.findViewById(R.id.et_zongjie);
		summaryExtraTextList.add(zongjieET);
		ImageView delIV = (ImageView) addView.findViewById(R.id.iv_del);
		summaryDeleteIcons.add(delIV);
		delIV.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				summaryExtraTextList.remove(yywyET);
				summaryExtraTextList.remove(zongjieET);
				summaryDeleteIcons.remove(v);
				summaryExtraContainer.removeView(addView);
			}
		});
		summaryExtraContainer.addView(addView);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Consumes the back key and asks for confirmation. Returning true stops the default
		// finish, so the screen closes only through the dialog's confirm action.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			createMessageDialog("提示", "确定退出吗？", new MyDialog.MyDialogListener() {
				@Override
				public void onClickListener() {
					closeActivity();
				}
			}).show();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	public void bindViewCallback() {
		// The file name is the current epoch millis plus ".jpg" inside the app's external
		// directory, so each capture gets a fresh path.
		photoPath = AppUtils.getExternalDir(
				BaseApplication.getInstance()).getPath()
				+ File.separator
				+ System.currentTimeMillis() + ".jpg";
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// When the CameraLauncher flag is false and the package com.android.camera can be
		// launched, the capture is pinned to that app; otherwise the system picks the handler.
		if (!CameraLauncher.isVivo) {
			PackageManager manager = getPackageManager();
			boolean hasCamera = manager
					.getLaunchIntentForPackage("com.android.camera") != null;
			if (hasCamera) {
				intent.setPackage("com.android.camera");
			}
		}
		// The camera writes the full image to a FileProvider content URI under
		// FileOpenUtils.AUTHORITY. The result returns as request code 2.
		intent.putExtra(MediaStore.EXTRA_OUTPUT,
				FileProvider.getUriForFile(this, FileOpenUtils.AUTHORITY, new File(photoPath)));
		startActivityForResult(intent, 2);
	}

	private void showPhotoDialog(int type) {
		// The summary button targets 100; any other id, in practice the plan button, targets 101.
		if (type == R.id.btn_zj_pz) {
			imageTarget = 100;
		} else {
			imageTarget = 101;
		}
		// Reset so that confirming the dialog without touching the radios takes a photo.
		checkedPhotoId = R.id.rb_take_img;
		LayoutInflater inflater = LayoutInflater
				.from(getApplicationContext());
		View view = inflater.inflate(R.layout.select_photo_layout, null);

		photoTypeGroup = (RadioGroup) view.findViewById(R.id.rg_select_photo);
		takePhotoRadio = (RadioButton) view.findViewById(R.id.rb_take_img);
		selectPhotoRadio = (RadioButton) view.findViewById(R.id.rb_select_img);
		photoTypeGroup
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						checkedPhotoId = checkedId;
					}
				});
		// 选择照片
		MyDialog dialog = new MyDialog(context, "提示", view,
				new MyDialog.MyDialogListener() {
					@Override
					public void onClickListener() {
						// On confirm, rb_select_img opens the gallery (request 1), rb_take_img
						// opens the camera (request 2), and any other id does nothing.
						switch (checkedPhotoId) {
						case R.id.rb_select_img:
							bindEventListener();
							break;
						case R.id.rb_take_img:
							bindViewCallback();
							break;
						default:
							break;
						}
					}
				});
		dialog.show();
	}

	public void bindEventListener() {
		Intent intent;
		// 判断手机版本
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
			intent = new Intent(Intent.ACTION_GET_CONTENT);
			intent.setType("image/*");
		} else {
			intent = new Intent(Intent.ACTION_PICK,
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		}
		startActivityForResult(intent, 1);
	}

	@Override
	protected void setupDefaults() {
		// Reads titleView and summaryLabel, so bindListeners must already have found them. A
		// missing "type" extra means weekly, and any value other than 1 shows the monthly labels.
		isUpdate = getIntent().getBooleanExtra("isUpdate", false);
		reportType = getIntent().getIntExtra("type", 1);
		if (1 == reportType) {
			titleView.setText("工作周报");
			summaryLabel.setText("本周总结");
		} else {
			titleView.setText("工作月报");
			summaryLabel.setText("本月总结");
		}
		planTitle.setText("工作计划");

		// Edit mode fills the form from the passed entities; a new report loads the work items
		// from the server.
		if (isUpdate) {
			loadEditData();
		} else {
			loadGzxmList();
		}
	}

	private void loadGzxmList() {
		// GET request for the user's work items (method getGzxm) against the weekly or monthly
		// service chosen by reportType.
		RequestParams params = new RequestParams();
		params.put("method", "getGzxm");
		params.put("login", BaseApplication.getInstance().getCurrentUsername());

		String workReportUrl = "/Platform/weekWorkReport/WeekWorkReportService.ashx";
		if (2 == this.reportType) {
			workReportUrl = "/Platform/monthWorkReport/MonthWorkReportService.ashx";
		}
		NetworkUtils.getAsyncClient().get("http://reports.example:8090" +
				workReportUrl, params,

		new AsyncHttpResponseHandler() {
			@Override
			public void onStart() {
				super.onStart();
				showProgress("正在加载数据...");
			}

			@Override
			public void onFinish() {
				super.onFinish();
				dismissProgress();
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
				try {
					String result = new String(bytes, "UTF-8");
					if (TextUtils.isEmpty(result)) {
						ToastUtils.show(getApplicationContext(), "获取数据失败！");
						return;
					}
					// A literal "[]" body means there are no work items, so the plain summary
					// field is shown instead of per-item boxes.
					if ("[]".equals(result)) {
						// 没有工作项时使用普通总结输入框
						todayConclusionEdit.setVisibility(View.VISIBLE);
					} else {
						List<GzrbCustomContentResponse> dataList = GzrbCustomContentListParser
								.getInstance().parseCustomContents(result);
						// A null or empty parse result leaves summaryTexts null, and submit then
						// requires the plain summary field.
						if (null != dataList && !dataList.isEmpty()) {
							addSummaryRows(dataList);
						}
					}
				} catch (Exception e) {
					// Any decode or parse exception is only printed, and the form stays as it was.
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				ToastUtils.show(getApplicationContext(), "服务器忙！" + statusCode);
			}
		});
	}

	private void addSummaryRows(List<GzrbCustomContentResponse> dataList) {
		// 为每个工作项生成一个总结输入框
		summaryTexts = new EditText[dataList.size()];
		int index = 0;
		for (GzrbCustomContentResponse vo : dataList) {
			addContentRow(index, vo);
			index++;
		}
	}

	private void loadEditData() {
		// Both extras are required; if either is missing, a toast is shown and the screen closes
		// without filling the form.
		listVo = (GzRbListResponse.GzrbListVo) getIntent().getSerializableExtra(
				"GzrbListVo");
		workItem = (GzRbItemV2Entity) getIntent().getSerializableExtra(
				"GzRbItemV2Entity");
		if (null == listVo || null == workItem) {
			ToastUtils.show(getApplicationContext(), "对象未找到！");
			closeActivity();
		} else {
			fillFormFromData();
		}
	}

	/**
	 * 组装数据
	 */
	private void fillFormFromData() {
		// Copies the stored remark, plan text and summary text into the form fields.
		String remark = workItem.getWork().getRemark();
		remarkEdit.setText(remark);

		String planContent = workItem.getWork().getPlanContent();
		tomorrowPlanEdit.setText(planContent);

		String summaryContent = workItem.getWork().getSummaryContent();
		todayConclusionEdit.setText(summaryContent);

		// The stored plan date replaces the tomorrow default set in bindListeners.
		planDate = workItem.getWork().getPlanDate();
		String showPlanDateStr = DateUtils.formatDisplayDate(planDate);
		dateView.setText("计划日期：" + showPlanDateStr);

		workItem.getWork().getPlanItems();

		// Stored summary items are converted to GzrbCustomContentResponse so the same row builder
		// serves new and edit mode; zjnr becomes the prefilled text. With no stored items, the
		// plain summary field is shown.
		List<GzRbItemV2Entity_work_summaryItems> summaries = workItem.getWork()
				.getSummaryItems();
		if (null != summaries && !summaries.isEmpty()) {
			List<GzrbCustomContentResponse> dataList = new ArrayList<GzrbCustomContentResponse>();
			for (GzRbItemV2Entity_work_summaryItems entity : summaries) {
				GzrbCustomContentResponse vo = new GzrbCustomContentResponse();
				vo.setGzxmId(entity.getGzxmId());
				vo.setGzxmName(entity.getGzxmName());
				vo.setContent(entity.getZjnr());
				dataList.add(vo);
			}
			addSummaryRows(dataList);
		} else {
			todayConclusionEdit.setVisibility(View.VISIBLE);
		}

	}

	/**
	 * Always builds a summary row, never a plan row.
	 */
	private void addContentRow(int index, IGzrbContent obj) {
		addContentView(index, obj, false);
	}

	/**
	 * @param isPlan
	 *            true:计划 false:总结
	 */
	private void addContentView(int index, IGzrbContent obj, boolean isPlan) {
		// The local dateView shadows the field and shows the item's time line inside this row
		// only.
		View contentView = getLayoutInflater().inflate(
				R.layout.gzrb_add_zj_view_layout, null);

		TextView dateView = (TextView) contentView.findViewById(R.id.tv_date);
		dateView.setText(obj.getTimeLine());
		final EditText contentView1 = (EditText) contentView
				.findViewById(R.id.et_content);
		// submit reads the item id back from this tag, so every row box must carry it.
		contentView1.setTag(obj);
		contentView1.setText(obj.getContent());
		// A plan row writes into planTexts, so that array must be allocated with index inside its
		// bounds before the call.
		if (isPlan) {
			planTexts[index] = contentView1;
			planContainer.addView(contentView);
		} else {
			contentView1.setHint("请输入工作总结");
			summaryTexts[index] = contentView1;
			summaryContainer.addView(contentView);
		}
	}

	@Override
	protected void loadData() {
		// Uses views found in bindListeners, so it needs that method to have run first.
		addButton.setOnClickListener(this);
		dateView.setOnClickListener(this);
		summaryPhotoButton.setOnClickListener(this);
		planPhotoButton.setOnClickListener(this);
		addSummaryButton.setOnClickListener(this);
		addPlanButton.setOnClickListener(this);
	}

	@Override
	protected void bindListeners() {
		// Finds the views and hides the add-plan, plan-tip, plan-date, add-summary and summary-tip
		// blocks.
		titleView = (TextView) findViewById(R.id.tv_title);
		summaryLabel = (TextView) findViewById(R.id.text_zj);
		planTitle = (TextView) findViewById(R.id.tv_plan);

		addPlanLayout = (LinearLayout) findViewById(R.id.lltjjh);
		planTipView = (TextView) findViewById(R.id.tvbztxjh);
		planDateLayout = (LinearLayout) findViewById(R.id.lljhsj);

		addSummaryLayout = (LinearLayout) findViewById(R.id.lltjzj);
		summaryTipView = (TextView) findViewById(R.id.tvbztxzj);

		addPlanLayout.setVisibility(View.GONE);
		planTipView.setVisibility(View.GONE);
		planDateLayout.setVisibility(View.GONE);

		addSummaryLayout.setVisibility(View.GONE);
		summaryTipView.setVisibility(View.GONE);

		planContainer = (LinearLayout) findViewById(R.id.ll_plan);
		summaryContainer = (LinearLayout) findViewById(R.id.ll_zj);
		summaryExtraContainer = (LinearLayout) findViewById(R.id.ll_ap);
		planExtraContainer = (LinearLayout) findViewById(R.id.ll_jh);
		remarkEdit = (EditText) findViewById(R.id.et_remark);

		// 业务员总结增加
		final LinearLayout addViewSummary = (LinearLayout) summaryExtraContainer
				.findViewById(R.id.ll_ap_content);
		final EditText yywyET = (EditText) addViewSummary
				.findViewById(R.id.et_ywy);
		summaryExtraTextList.add(yywyET);
		final EditText zongjieET = (EditText) addViewSummary
				.findViewById(R.id.et_zongjie);
		summaryExtraTextList.add(zongjieET);
		ImageView delIV = (ImageView) addViewSummary.findViewById(R.id.iv_del);
		summaryDeleteIcons.add(delIV);
		delIV.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				summaryExtraTextList.remove(yywyET);
				summaryExtraTextList.remove(zongjieET);
				summaryDeleteIcons.remove(v);
				summaryExtraContainer.removeView(addViewSummary);
			}
		});
		// 工作计划增加
		final LinearLayout addViewPlan = (LinearLayout) planExtraContainer
				.findViewById(R.id.ll_ap_content);
		final EditText yywyETPlan = (EditText) addViewPlan
				.findViewById(R.id.et_ywy);
		planExtraTextList.add(yywyETPlan);
		final EditText zongjieETPlan = (EditText) addViewPlan
				.findViewById(R.id.et_zongjie);
		TextView titleWorkTV = (TextView) addViewPlan
				.findViewById(R.id.tv_name);
		titleWorkTV.setText("工作计划");
		zongjieETPlan.setHint("输入该业务员的工作计划");
		planExtraTextList.add(zongjieETPlan);
		ImageView delIVPlan = (ImageView) addViewPlan
				.findViewById(R.id.iv_del);
		planDeleteIcons.add(delIVPlan);
		delIVPlan.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				planExtraTextList.remove(yywyETPlan);
				planExtraTextList.remove(zongjieETPlan);
				planDeleteIcons.remove(v);
				// 移除指定的子View
				planExtraContainer.removeView(addViewPlan);
			}
		});

		addButton = (Button) findViewById(R.id.btn_add);
		todayConclusionEdit = (EditText) findViewById(R.id.et_today_conclusion);
		tomorrowPlanEdit = (EditText) findViewById(R.id.et_tomorrow_workplan);

		dateView = (TextView) findViewById(R.id.tv_date);
		tomorrowLayout = (LinearLayout) findViewById(R.id.ll_tomorrow);
		todayLayout = (LinearLayout) findViewById(R.id.ll_today);

		summaryPhotoButton = (TextView) findViewById(R.id.btn_zj_pz);
		summaryImageGrid = (ExpandGridView) findViewById(R.id.egv_zj_img);
		planPhotoButton = (TextView) findViewById(R.id.btn_jh_pz);
		planImageGrid = (ExpandGridView) findViewById(R.id.egv_jh_img);
		addSummaryButton = (TextView) findViewById(R.id.tv_addygzj);
		addPlanButton = (TextView) findViewById(R.id.tv_addygjh);

		// 默认日期为明天
		Calendar calendar = Calendar.getInstance();
		calendar.add(Calendar.DATE, 1);
		Date date = calendar.getTime();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		planDate = sdf.format(date);

		String showPlanDateStr = DateUtils.formatDisplayDate(planDate);
		dateView.setText("计划日期：" + showPlanDateStr);

		// Shows the plain plan field and hides both extra-row containers.
		tomorrowPlanEdit.setVisibility(View.VISIBLE);
		planExtraContainer.setVisibility(View.GONE);
		summaryExtraContainer.setVisibility(View.GONE);

	}

	@Override
	protected void initViews() {
		// The content view is set here, so any findViewById call in bindListeners depends on this
		// having run first.
		prefs = getSharedPreferences("sp_gzrb", MODE_PRIVATE);
		setContentView(R.layout.gzrb_add_activity_layout);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled results, including a cancelled camera capture, are ignored.
		if (resultCode != RESULT_OK) {
			return;
		}
		switch (requestCode) {
		case 0:
			// 日期选择返回
			String date = data.getStringExtra("date");
			// The picked day becomes its midnight in millis. Midnight of today is already past, so
			// choosing today is also rejected with the same toast as any earlier day.
			// DateUtils.isOutOfRange can reject later days too.
			long dateTime = DateUtils.parseToMillis(date + " 00:00:00");// 选择时间
			Calendar now = Calendar.getInstance();// 当前时间
			Calendar select = Calendar.getInstance();// 选择时间
			select.setTimeInMillis(dateTime);
			if (dateTime < now.getTimeInMillis()) {
				ToastUtils.show(getApplicationContext(), "请选择正确的时间！");
				return;
			} else if (DateUtils.isOutOfRange(now, select)) {
				ToastUtils.show(getApplicationContext(), "请选择正确的时间！");
				return;
			}
			planDate = date;
			String showPlanDateStr = DateUtils.formatDisplayDate(date);
			dateView.setText("计划日期：" + showPlanDateStr);
			break;
		// 相册
		case 1:
			// Gallery result: the URI is resolved to a file path, and the processed copy is
			// written to a new file named by the current millis under BitmapUtils.imageDir.
			if (null == data) {
				break;
			}
			Uri uri = data.getData();
			if (null != uri) {
				String imgPath = resolveImagePath(uri);
				if (TextUtils.isEmpty(imgPath)) {
					ToastUtils.show(getApplicationContext(), "图片不存在！");
					break;
				}
				ImageVo imageVo = new ImageVo();
				imageVo.setLocalPath(imgPath);
				processImage(imgPath, BitmapUtils.imageDir
						+ System.currentTimeMillis() + ".jpg");
			}
			break;
		// 拍照
		case 2:
			// Camera result: the captured file is both the source and the target, so processing
			// rewrites it in place.
			if (!TextUtils.isEmpty(photoPath)) {
				String imgPath = photoPath;
				processImage(imgPath, imgPath);
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		if (null == savedInstanceState) {
			return;
		}
	}

	private void addImageToGrid(ImageVo imgVo) {
		// Lists and adapters are created on first use. The first image attaches a new adapter with
		// edit mode off; later images refresh it through updateData with the same list.
		if (imageTarget == 101) {
			if (null == planImages) {
				planImages = new ArrayList<ImageVo>();
			}
			planImages.add(imgVo);
			if (null == planAdapter) {
				planAdapter = new ImageGridAdapter(context, planImages);
				planAdapter.setEditMode(false);
				planImageGrid.setAdapter(planAdapter);
			} else {
				planAdapter.updateData(planImages);
			}
		} else {
			if (null == summaryImages) {
				summaryImages = new ArrayList<ImageVo>();
			}
			summaryImages.add(imgVo);
			if (null == summaryAdapter) {
				summaryAdapter = new ImageGridAdapter(context, summaryImages);
				summaryAdapter.setEditMode(false);
				summaryImageGrid.setAdapter(summaryAdapter);
			} else {
				summaryAdapter.updateData(summaryImages);
			}
		}
	}

	/**
	 * 对图片进行处理
	 * 
	 * @param oldPath
	 * @param newPath
	 */
	public void processImage(String oldPath, String newPath) {
		// The progress shown here is dismissed in onImageReady, after the background decode
		// finishes.
		showProgress("正在处理图片...");
		new ImageProcessTask().execute(oldPath, newPath);
	}

	/**
	 * The params are a source path and a target path. The decode runs off the main thread, while
	 * onPostExecute adds the result to a grid on the main thread. targetPath carries the path
	 * between those two steps.
	 */
	public class ImageProcessTask extends AsyncTask<String, Void, Bitmap> {

		private String sourcePath = "";
		private String targetPath = "";

		@Override
		protected Bitmap doInBackground(String... params) {
			return decodeImage(params);
		}

		@Override
		protected void onPostExecute(Bitmap result) {
			onImageReady(result);
		}

		protected void onImageReady(Bitmap result) {
			// Pairs the decoded bitmap with the target file path and adds it to the grid that
			// imageTarget currently selects.
			WorkPlanImgVo imageVo = new WorkPlanImgVo();
			imageVo.setSltBitmap(result);
			imageVo.setLocalPath(targetPath);
			addImageToGrid(imageVo);
			dismissProgress();
		}

		protected Bitmap decodeImage(String... params) {
			// Expects exactly two params; fewer would throw ArrayIndexOutOfBoundsException on the
			// background thread.
			sourcePath = params[0];
			targetPath = params[1];
			Bitmap result = BitmapUtils.decodeAndWatermarkFile(sourcePath,
					targetPath, targetPath);
			return result;
		}

	}

	/**
	 * 拼装uri图片路径
	 * 
	 * @param uri
	 * @return
	 */
	private String resolveImagePath(Uri uri) {
		// A content URI is read through the DATA column of the first row. When the query returns
		// no cursor, the URI path is treated as a plain file path. An empty string, after a toast,
		// means the image was not found.
		Cursor cursor = getContentResolver().query(uri, null, null, null, null);
		if (null != cursor) {
			cursor.moveToFirst();
			String path = cursor.getString(cursor
					.getColumnIndex(MediaStore.Images.ImageColumns.DATA));
			cursor.close();
			if (TextUtils.isEmpty(path)) {
				ToastUtils.show(getApplicationContext(), "找不到图片");
				return "";
			}
			return path;
		}
		File file = new File(uri.getPath());
		if (file.exists()) {
			return uri.getPath();
		}
		ToastUtils.show(getApplicationContext(), "找不到图片");
		return "";
	}

}
