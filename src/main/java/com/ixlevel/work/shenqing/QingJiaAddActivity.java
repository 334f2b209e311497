/*
 * Drives a leave-request form that starts blank, restores a saved draft, edits a passed-in record,
 * or files a renewal of an existing leave, depending on the launching intent's extras. Start and
 * end live in two shared Calendar fields. The date and time pickers, the record and draft loaders,
 * and the submit check all read and change those same two instances. Approval goes either to one
 * person chosen in a contact screen or to a fixed workflow loaded from the server into a spinner.
 * On submit the form is validated, an optional reminder alarm is added and the fields are posted;
 * success clears the stored draft and closes with RESULT_OK, while backing out of a new form saves
 * it as a draft.
 */
package com.ixlevel.work.shenqing;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixlevel.alarmClock.Alarm;
import com.ixlevel.alarmClock.Alarms;
import com.ixlevel.base.BaseActivity;
import com.ixlevel.base.BaseApplication;
import com.ixlevel.base.DataCallback;
import com.ixlevel.chat.domain.User;
import com.ixlevel.domain.RequestVo;
import com.ixlevel.fenjiugongjian.R;
import com.ixlevel.utils.DateUtils;
import com.ixlevel.utils.LogUtils;
import com.ixlevel.utils.NetworkUtils;
import com.ixlevel.utils.ToastUtils;
import com.ixlevel.widget.DateTimeDialog;
import com.ixlevel.widget.MyDialog;
import com.ixlevel.work.shenqing.adapter.GuDingLiuChengAdapter;
import com.ixlevel.work.shenqing.adapter.LeaveTypeAdapter;
import com.ixlevel.work.shenqing.parser.GuDingLiuChengParser;
import com.ixlevel.work.shenqing.domain.GuDingLiuChengVo;
import com.ixlevel.work.shenqing.domain.ShenQingVo;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 新增请假
 */
public class QingJiaAddActivity extends BaseActivity
{
	/**
	 * Log tag used by logDateValues.
	 */
	private final static String	TAG	= QingJiaAddActivity.class.getName();
	private TextView			titleText;
	// 导入
	private LinearLayout		importLayout;
	private Button				importButton;

	private Spinner				typeSpinner;

	private EditText			daysEdit;
	private EditText			contentEdit;
	private Button				startDateButton;
	private Button				startTimeButton;
	private Button				endDateButton;
	private Button				endTimeButton;
	private LinearLayout		selectUserLayout;
	private TextView			userNameText;
	// 选择的联系人
	private User				selectedUser;
	private Button				submitButton;

	/**
	 * Holds the leave type strings; getPosition turns a stored type string back into a spinner
	 * index for the renewal, record and draft loaders.
	 */
	LeaveTypeAdapter			typeAdapter;
	private LinearLayout		reminderLayout;
	private TextView			alarmText;
	/**
	 * Kept in a field so the dialog's own listener can read getDate from this same instance once
	 * the user confirms.
	 */
	private DateTimeDialog		dateTimeDialog;

	/**
	 * Reminder moment in epoch milliseconds; it stays 0 until the reminder dialog accepts a future
	 * time, and scheduleReminder skips 0.
	 */
	private long				alarmTime;

	private TextView			contactLabel;

	/**
	 * Created once in setupDefaults; every loader and picker mutates this instance instead of
	 * replacing it, and submitForm zeroes its time fields in place before comparing.
	 */
	private Calendar			startCalendar;
	private Calendar			endCalendar;
	/**
	 * Draft store for new forms: written by saveDraft, read by restoreDraft, and cleared after any
	 * successful submit.
	 */
	private SharedPreferences	prefs;

	/**
	 * True when the intent carries a record to edit; such forms are not saved as drafts on back.
	 */
	private boolean				isUpdate		= false;
	/**
	 * Read from the "type" extra; 102 switches both the screen setup and the submit path to
	 * renewal, and any other value uses the normal leave path.
	 */
	private int					requestType		= 100;
	/**
	 * Pads month and day to two digits, so a date picked in the third month on the ninth day shows
	 * as 03月09日; the loaders build unpadded text by concatenation instead.
	 */
	private SimpleDateFormat	dateFormat		= new SimpleDateFormat("yyyy年MM月dd日");

	/**
	 * Id of the leave being renewed; only fillRenewalInfo sets it and only the renewal post sends
	 * it.
	 */
	private String				recordId;
	private Gson				gson;

	/**
	 * Read from the "isgdlc" extra; it decides whether the approver comes from workflowSpinner or
	 * from selectedUser, both on screen and in the posted parameters.
	 */
	private boolean				isWorkflow		= false;																							// 是否是固定流程
	private LinearLayout		workflowLayout;
	private Spinner				workflowSpinner;
	private GuDingLiuChengAdapter workflowAdapter;

	/**
	 * Creates the draft store and Gson before any view is used; the draft methods and the user
	 * JSON handling depend on both being non-null.
	 */
	@Override
	protected void initViews()
	{
		prefs = getSharedPreferences("sp_qing_jia", MODE_PRIVATE);
		gson = new Gson();
		setContentView(R.layout.qingjia_add_layout);
	}

	/**
	 * Works on views found in bindListeners and on prefs from initViews, so both must have run
	 * first. The type adapter is built before any branch because every loader looks up spinner
	 * positions in it. A renewal returns early and never restores a draft, even if the update flag
	 * is also set.
	 */
	@Override
	protected void setupDefaults()
	{
		isWorkflow = getIntent().getBooleanExtra("isgdlc", false);
		if(isWorkflow)
		{// 固定流程
			loadWorkflowOptions(); // 获取审批流程
			selectUserLayout.setVisibility(View.GONE);
			workflowLayout.setVisibility(View.VISIBLE);
		} else
		{// 指定人员
			selectUserLayout.setVisibility(View.VISIBLE);
			workflowLayout.setVisibility(View.GONE);
		}
		startCalendar = Calendar.getInstance();
		endCalendar = Calendar.getInstance();
		typeAdapter = new LeaveTypeAdapter(context, android.R.layout.simple_spinner_item);
		typeSpinner.setAdapter(typeAdapter);
		typeAdapter.setDropDownLayout(android.R.layout.simple_spinner_dropdown_item);
		isUpdate = getIntent().getBooleanExtra("update", false);
		requestType = getIntent().getIntExtra("type", 100);
		if (requestType == 102)
		{// 续假申请
			fillRenewalInfo();
			return;
		}
		if (isUpdate)
		{
			// 获取传递过来的数据
			ShenQingVo vo = (ShenQingVo) getIntent().getSerializableExtra("data");
			// A missing record leaves the calendars at the current time and the fields empty, but
			// the screen stays open.
			if (vo == null)
			{
				ToastUtils.show(getApplicationContext(), "对象未找到！");
				return;
			}
			fillFromRecord(vo);
		} else
		{
			// 初始化组件，主要目的是重新读取上次存储的数据
			restoreDraft();
		}
	}

	/**
	 * Asks the server for the fixed workflows of the leave kind for the current user; the parser
	 * turns the reply into a list of GuDingLiuChengVo that becomes workflowSpinner's adapter.
	 */
	private void loadWorkflowOptions()
	{
		RequestParams params = new RequestParams();
		params.put("login", BaseApplication.getInstance().getCurrentUsername());
		params.put("gdlclx", "leave");
		GuDingLiuChengParser parser = new GuDingLiuChengParser();
		RequestVo requestVo = new RequestVo("/Platform/ApplicationAndApproval/Manager/gdlc/mobile/SendGdlc.aspx", params, parser);
		DataCallback callback = new DataCallback()
		{
			@Override
			@SuppressWarnings("unchecked")
			public void processData(Object result, int resultCode)
			{
				List<GuDingLiuChengVo> list = (List<GuDingLiuChengVo>) result;
				handleOptions(list, resultCode);
			}

			// Code 1 fills the spinner; -4 and -2 show their own message and stop; -3 falls
			// through and still fills the spinner when a list arrived; any other code just stops.
			// Every path calls dismissProgress, and a null list leaves the spinner empty, so
			// submitForm later rejects the missing workflow.
			public void handleOptions(List<GuDingLiuChengVo> list, int code)
			{
				if (code != 1)
				{
					switch (code)
					{
						case -4:
							ToastUtils.show(BaseApplication.getInstance(), "您的手机没有注册，请注册后使用！");
							dismissProgress();
							return;
						case -3:
							break;
						case -2:
							ToastUtils.show(BaseApplication.getInstance(), "获取数据失败！");
							dismissProgress();
							return;
						default:
							dismissProgress();
							return;
					}
				}
				if (list != null)
				{
					workflowAdapter = new GuDingLiuChengAdapter(android.R.layout.simple_spinner_item,
							getHostContext(), list);
					workflowSpinner.setAdapter(workflowAdapter);
					workflowAdapter.setDropDownLayout(android.R.layout.simple_spinner_dropdown_item);
				}
				dismissProgress();
			}
		};
		requestData(requestVo, callback, true, "正在加载数据．．．");
	}

	/**
	 * 如果是续假申请，填充数据
	 */
	private void fillRenewalInfo()
	{
		// Renewal needs the id, start date and leave type extras; if any is empty a message is
		// shown and the screen closes before any field is changed.
		String startDate = getIntent().getStringExtra("startDate");
		recordId = getIntent().getStringExtra("id");
		String qjType = getIntent().getStringExtra("qjType");
		if (TextUtils.isEmpty(recordId))
		{
			ToastUtils.show(getApplicationContext(), "续假对象不能为空！");
			closeActivity();
			return;
		}
		if (TextUtils.isEmpty(startDate))
		{
			ToastUtils.show(getApplicationContext(), "开始时间不能为空！");
			closeActivity();
			return;
		}
		if (TextUtils.isEmpty(qjType))
		{
			ToastUtils.show(getApplicationContext(), "请假类型不能为空！");
			closeActivity();
			return;
		}
		// Relabels the form for renewal and locks the type spinner on the original leave type, so
		// the posted renewal cannot change it.
		contactLabel.setText("续假天数");
		daysEdit.setHint("请输入续假天数");
		contentEdit.setHint("请输入续假理由(2000字内)");
		int index = typeAdapter.getPosition(qjType);
		typeSpinner.setSelection(index);
		typeSpinner.setEnabled(false);

		// 开始时间,结束时间
		long startDateTime = DateUtils.parseDateMillis(startDate);
		startCalendar.setTimeInMillis(startDateTime);
		Date startTime = startCalendar.getTime();
		String startTimeStr = dateFormat.format(startTime);
		startDateButton.setText(startTimeStr);
		// Import is hidden and the start date is locked to the original leave's start, so only the
		// end date, days and reason are editable.
		importLayout.setVisibility(View.GONE);

		// 开始时间设定为请假的开始时间并且不可修改
		startDateButton.setEnabled(false);
		titleText.setText("续假申请");

		// 结束时间
		endCalendar.setTime(startCalendar.getTime());
		// End begins equal to start and stays editable; since both share a day, the
		// end-before-start check passes until an earlier end is picked.
		endDateButton.setText(startTimeStr);
	}

	/**
	 * 用申请对象填充表单
	 */
	private void fillFromRecord(ShenQingVo recordVo)
	{
		// Used by the edit path and by the import result; a null record leaves the form as it is.
		if (recordVo == null)
		{
			return;
		}
		String qjType = recordVo.getType();
		if (!TextUtils.isEmpty(qjType))
		{
			int index = typeAdapter.getPosition(qjType);
			typeSpinner.setSelection(index);
		}
		contentEdit.setText(recordVo.getReason());
		daysEdit.setText(recordVo.getDays());
		// Record times use year-month-day with unpadded month and day and a 24-hour clock; slashes
		// are turned into dashes first so either separator parses with this local format, which
		// shadows the field.
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-M-d HH:mm:ss");
		String startTimeStr = recordVo.getStartTime();
		if (!TextUtils.isEmpty(startTimeStr))
		{
			startTimeStr = startTimeStr.replaceAll("/", "-");
		}

		// A parse failure is only printed, so the calendar keeps what it held before, the current
		// time on a fresh screen.
		try
		{
			Date startTime = dateFormat.parse(startTimeStr);
			startCalendar.setTime(startTime);
		} catch (ParseException e)
		{
			e.printStackTrace();
		}
		int startYear = startCalendar.get(Calendar.YEAR);
		int startMonth = startCalendar.get(Calendar.MONTH);
		int startDayOfMonth = startCalendar.get(Calendar.DAY_OF_MONTH);
		// Calendar.MONTH counts from zero, hence the +1: index 2 shows as 3月.
		startDateButton.setText(startYear + "年" + (startMonth + 1) + "月" + startDayOfMonth
				+ "日");
		int startHourOfDay = startCalendar.get(Calendar.HOUR_OF_DAY);
		int startMinute = startCalendar.get(Calendar.MINUTE);
		// Minutes are not padded, so 09:05 shows as 9:5.
		startTimeButton.setText(startHourOfDay + ":" + startMinute);
		String endTimeStr = recordVo.getEndTime();
		if (!TextUtils.isEmpty(endTimeStr))
		{
			endTimeStr = endTimeStr.replaceAll("/", "-");
		}
		try
		{
			Date endTime = dateFormat.parse(endTimeStr);
			endCalendar.setTime(endTime);
		} catch (ParseException e)
		{
			e.printStackTrace();
		}
		int endYear = endCalendar.get(Calendar.YEAR);
		int endMonth = endCalendar.get(Calendar.MONTH);
		int endDayOfMonth = endCalendar.get(Calendar.DAY_OF_MONTH);
		endDateButton.setText(endYear + "年" + (endMonth + 1) + "月" + endDayOfMonth + "日");
		int endHourOfDay = endCalendar.get(Calendar.HOUR_OF_DAY);
		int endMinute = endCalendar.get(Calendar.MINUTE);
		endTimeButton.setText(endHourOfDay + ":" + endMinute);
	}

	/**
	 * Registers this activity as click handler for every tappable view; onClick routes by view id,
	 * so the views must already be bound.
	 */
	@Override
	protected void loadData()
	{
		selectUserLayout.setOnClickListener(this);
		submitButton.setOnClickListener(this);
		startDateButton.setOnClickListener(this);
		startTimeButton.setOnClickListener(this);
		endDateButton.setOnClickListener(this);
		endTimeButton.setOnClickListener(this);
		importButton.setOnClickListener(this);
		reminderLayout.setOnClickListener(this);
	}

	/**
	 * Looks up every view the other methods use; nothing here attaches listeners.
	 */
	@Override
	protected void bindListeners()
	{
		titleText = (TextView) findViewById(R.id.tv_title);
		importLayout = (LinearLayout) findViewById(R.id.ll_import);
		daysEdit = (EditText) findViewById(R.id.et_qing_jia_tian_shu);
		submitButton = (Button) findViewById(R.id.btn_submit);
		contentEdit = (EditText) findViewById(R.id.content_et);
		startDateButton = (Button) findViewById(R.id.btn_start_date);
		startTimeButton = (Button) findViewById(R.id.btn_start_time);
		endDateButton = (Button) findViewById(R.id.btn_end_date);
		endTimeButton = (Button) findViewById(R.id.btn_end_time);
		importButton = (Button) findViewById(R.id.btn_import);
		selectUserLayout = (LinearLayout) findViewById(R.id.ll_selected_user);
		userNameText = (TextView) findViewById(R.id.tv_user);
		typeSpinner = (Spinner) findViewById(R.id.spinner);

		reminderLayout = (LinearLayout) findViewById(R.id.ll_xlsj);
		alarmText = (TextView) findViewById(R.id.alarm_text);
		contactLabel = (TextView) findViewById(R.id.lxr_tv);

		workflowLayout = (LinearLayout) findViewById(R.id.ll_shenpi_liu_cheng);
		workflowSpinner = (Spinner) findViewById(R.id.splclx_spinner);
	}

	/**
	 * Each id maps to one action; ids not listed are ignored.
	 */
	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.btn_submit:
			submitForm();
			break;
		// Request code 0 pairs with the contact branch in onActivityResult, which reads username
		// and nick extras.
		case R.id.ll_selected_user:
			// 选人
			startActivityForResult(new Intent(context, ShenQingShenPiSelectContactsActivity.class),
					0);
			break;
		case R.id.btn_start_date:
			showDatePicker(R.id.btn_start_date, "请选择开始日期");
			break;
		case R.id.btn_start_time:
			showTimePicker(R.id.btn_start_time);
			break;
		case R.id.btn_end_date:
			showDatePicker(R.id.btn_end_date, "请选择结束日期");
			break;
		case R.id.btn_end_time:
			showTimePicker(R.id.btn_end_time);
			break;
		case R.id.btn_import:// 导入
			startImport();
			break;
		// A time earlier than now is rejected and the previous alarmTime kept; an accepted time is
		// only stored here and becomes an alarm on submit.
		case R.id.ll_xlsj:
			// 选择提醒时间
			dateTimeDialog = new DateTimeDialog(this, 0, new MyDialog.MyDialogListener()
			{
				@Override
				public void onClickListener()
				{
					long timeInMillis = dateTimeDialog.getDate();
					if (timeInMillis < System.currentTimeMillis())
					{
						ToastUtils.show(getApplicationContext(), "提醒时间不能小于当前时间！");
						return;
					}
					alarmTime = timeInMillis;
					alarmText.setText(DateUtils.formatDateTime(alarmTime));
				}
			});
			dateTimeDialog.show();
			break;
		}
	}

	/**
	 * 导入已有申请
	 */
	private void startImport()
	{
		// Opens the leave list in import mode under request code 1; the returned record fills the
		// form, but isUpdate stays false, so imported values still go to the draft on back.
		Intent intent = new Intent(context, FenjiuQingJiaMainActivity.class);
		intent.putExtra("type", 0);
		intent.putExtra("import", true);
		startActivityForResult(intent, 1);
	}

	/**
	 * Saves before the parent handles back; edits of an existing record skip the draft.
	 */
	@Override
	public void onBackPressed()
	{
		if (!isUpdate)
		{// 添加时需要存储数据，更新时不需要存储
			saveDraft();
		}
		super.onBackPressed();
	}

	/**
	 * 保存草稿
	 */
	private void saveDraft()
	{
		// Stores the type text, trimmed reason and days, both moments as epoch milliseconds, and
		// the approver as Gson JSON. commit writes synchronously, so the draft is stored before
		// the screen closes. Renewals also save, since isUpdate is false for them.
		SharedPreferences.Editor edit = prefs.edit();
		// 请假类型
		edit.putString("sp_type", (String) typeSpinner.getSelectedItem());
		// 请假内容
		edit.putString("sp_content", contentEdit.getText().toString().trim());
		// 请假天数
		edit.putString("sp_qing_jia_tian_shu", daysEdit.getText().toString().trim());
		// 开始时间
		if (startCalendar != null)
		{
			edit.putLong("sp_start_time", startCalendar.getTimeInMillis());
		}
		// 结束时间
		if (endCalendar != null)
		{
			edit.putLong("sp_end_time", endCalendar.getTimeInMillis());
		}
		// 用户
		if (selectedUser != null)
		{
			edit.putString("sp_user", gson.toJson(selectedUser));
		} else
		{
			// Putting null removes the key, so restoreDraft finds no user and keeps selectedUser
			// null.
			edit.putString("sp_user", null);
		}
		edit.commit();
	}

	/**
	 * 从上次保存的草稿还原组件的值
	 */
	private void restoreDraft()
	{
		// 请假或续假类型
		String typeStr = prefs.getString("sp_type", null);
		// An empty or missing type keeps the spinner's default selection; missing reason and days
		// set the fields to empty text.
		if (!TextUtils.isEmpty(typeStr))
		{
			int index = typeAdapter.getPosition(typeStr);
			typeSpinner.setSelection(index);
		}
		// 请假或续假内容
		String leaveReason = prefs.getString("sp_content", null);
		contentEdit.setText(leaveReason);
		// 请假或续假天数
		String leaveDays = prefs.getString("sp_qing_jia_tian_shu", null);
		daysEdit.setText(leaveDays);
		// 开始时间
		long startTime = prefs.getLong("sp_start_time", System.currentTimeMillis());
		// Without a stored value both calendars fall back to now, so a first run shows today and
		// the current clock time.
		startCalendar.setTimeInMillis(startTime);
		// 结束时间
		long endTime = prefs.getLong("sp_end_time", System.currentTimeMillis());
		endCalendar.setTimeInMillis(endTime);

		// 开始日期
		int startYear = startCalendar.get(Calendar.YEAR);
		int startMonth = startCalendar.get(Calendar.MONTH);
		int startDayOfMonth = startCalendar.get(Calendar.DAY_OF_MONTH);
		// Built by concatenation, so month and day are unpadded here, unlike the picker's padded
		// format.
		startDateButton
				.setText(startYear + "年" + ((startMonth + 1) + "月" + startDayOfMonth + "日"));

		// 结束日期
		int endYear = endCalendar.get(Calendar.YEAR);
		int endMonth = endCalendar.get(Calendar.MONTH);
		int endDayOfMonth = endCalendar.get(Calendar.DAY_OF_MONTH);
		endDateButton.setText(endYear + "年" + ((endMonth + 1) + "月" + endDayOfMonth + "日"));

		// 开始时间
		int hourOfDay = startCalendar.get(Calendar.HOUR_OF_DAY);
		int minute = startCalendar.get(Calendar.MINUTE);
		startTimeButton.setText(hourOfDay + ":" + minute);

		// 结束时间
		int endHourOfDay = endCalendar.get(Calendar.HOUR_OF_DAY);
		int endMinute = endCalendar.get(Calendar.MINUTE);
		endTimeButton.setText(endHourOfDay + ":" + endMinute);

		// 联系人
		String userStr = prefs.getString("sp_user", null);
		if (!TextUtils.isEmpty(userStr))
		{
			// Rebuilds the User from the JSON written by saveDraft; only nick is shown, while
			// username is what submitForm checks.
			selectedUser = gson.fromJson(userStr, new TypeToken<User>()
			{
			}.getType());
			if (selectedUser != null)
			{
				userNameText.setText(selectedUser.getNick());
			}
		}
	}

	/**
	 * 表单提交
	 */
	private void submitForm()
	{
		// Checks run in a fixed order and stop at the first failure: days, reason, workflow or
		// approver, dates, then network. Only after all pass is the reminder added and the request
		// sent.
		String days = daysEdit.getText().toString().trim();
		if (TextUtils.isEmpty(days))
		{
			if (requestType == 102)
			{
				ToastUtils.show(getApplicationContext(), "续假天数不能为空！");
			} else
			{
				ToastUtils.show(getApplicationContext(), "请假天数不能为空！");
			}
			return;
		}
		String content = contentEdit.getText().toString().trim();
		if (TextUtils.isEmpty(content))
		{
			ToastUtils.show(getApplicationContext(), "内容不能为空！");
			return;
		}
		// Read in both modes but only cast and posted when isWorkflow; the cast relies on the
		// adapter holding GuDingLiuChengVo items.
		Object workflowItem = workflowSpinner.getSelectedItem(); // 审批流程
		if (isWorkflow)
		{
			if (workflowItem == null)
			{
				ToastUtils.show(getApplicationContext(), "审批流程不能为空！");
				return;
			}
		} else
		{
			if (selectedUser == null || TextUtils.isEmpty(selectedUser.getUsername()))
			{
				ToastUtils.show(getApplicationContext(), "审批人不能为空！");
				return;
			}
		}
		// After zeroing, checks compare whole days: a start at 09:00 today against now at 15:00
		// becomes midnight against midnight, compareTo gives 0 and it passes. The shared calendars
		// are changed in place and keep midnight afterwards.
		Calendar date = Calendar.getInstance();
		logDateValues(date, startCalendar, endCalendar);
		resetTimeOfDay(date);
		resetTimeOfDay(startCalendar);
		resetTimeOfDay(endCalendar);
		logDateValues(date, startCalendar, endCalendar);
		if (startCalendar.compareTo(date) < 0)
		{
			ToastUtils.show(getApplicationContext(), "起始时间不能小于当前时间！");
			return;
		}
		if (startCalendar.compareTo(endCalendar) > 0)
		{
			ToastUtils.show(getApplicationContext(), "结束时间不能小于起始时间！");
			return;
		}
		// 检测网络状态
		if (!NetworkUtils.isNetworkAvailable(getApplicationContext()))
		{
			ToastUtils.show(getApplicationContext(), com.hyphenate.easeui.R.string.network_unavailable);
			return;
		}
		// The alarm is added before the post, so it exists even if the request later fails.
		scheduleReminder();

		// Dates go out without the time of day and with unpadded month and day.
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-M-d");
		// Renewal posts the original leave id, the new end date and the approver under sprLogin,
		// then hands off to postRenewal; no start date or type is sent.
		if (requestType == 102)
		{
			RequestParams params = new RequestParams();
			params.put("login", BaseApplication.getInstance().getCurrentUsername());
			params.put("qjsqId", recordId);
			params.put("reason", content);
			params.put("days", days);
			String endTime = dateFormat.format(endCalendar.getTime());
			params.put("endTime", endTime);
			if (isWorkflow)
			{
				params.put("gdlcId", ((GuDingLiuChengVo) workflowItem).getGdlcId());
			} else
			{
				params.put("sprLogin", selectedUser.getUsername());
			}
			postRenewal(params);
			return;
		}
		// The normal leave post sends the spinner's type text and both dates, with the approver
		// under approver.
		String type = (String) typeSpinner.getSelectedItem();
		RequestParams params = new RequestParams();
		params.put("action", "l_send");
		params.put("msid", BaseApplication.getInstance().getCurrentUsername());
		params.put("reason", content);
		params.put("days", days);
		params.put("type", type);
		String startTime = dateFormat.format(startCalendar.getTime());
		String endTime = dateFormat.format(endCalendar.getTime());
		params.put("startTime", startTime);
		params.put("endTime", endTime);
		if (isWorkflow)
		{
			params.put("gdlcId", ((GuDingLiuChengVo) workflowItem).getGdlcId());
		} else
		{
			params.put("approver", selectedUser.getUsername());
		}
		// The endpoint path comes from the shenqing_shenpi string resource; progress shows in
		// onStart and is hidden in onFinish, which runs after either success or failure.
		NetworkUtils.getAsyncClient().post("http://api.example:8090" + getString(R.string.shenqing_shenpi),
				params, new AsyncHttpResponseHandler()
				{
					@Override
					public void onStart()
					{
						super.onStart();
						showProgress("正在提交数据...");
					}

					@Override
					public void onFinish()
					{
						super.onFinish();
						dismissProgress();
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers, byte[] responseBody)
					{
						try
						{
							String response = new String(responseBody, "UTF-8");
							JSONObject json = new JSONObject(response);
							// The reply must be JSON whose result field equals success; the draft
							// is then cleared so the next new form starts empty, and RESULT_OK
							// goes back to the launching screen. Otherwise msg is shown. A reply
							// that is not JSON or lacks these fields throws and is only printed,
							// so the user sees no message.
							if ("success".equals(json.getString("result")))
							{
								ToastUtils.show(getApplicationContext(), "提交成功！");
								SharedPreferences.Editor edit = prefs.edit();
								edit.clear();
								edit.commit();
								setResult(RESULT_OK);
								closeActivity();
							} else
							{
								String msg = json.getString("msg");
								ToastUtils.show(getApplicationContext(), "" + msg);
							}
						} catch (Exception e)
						{
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
							Throwable error)
					{
						// Failure shows the HTTP status code after the failure text.
						error.printStackTrace();
						ToastUtils.show(getApplicationContext(), "提交失败！" + statusCode);
					}
				});
	}

	/**
	 * Expects a plain text body instead of JSON: exactly success closes the screen like the leave
	 * path, fail_commitSelf means the renewal was sent to the applicant, and any other text is
	 * shown as an error code.
	 */
	private void postRenewal(RequestParams params)
	{
		NetworkUtils.getAsyncClient().post("http://api.example:8090" + getString(R.string.xujia_shenqing),
				params, new AsyncHttpResponseHandler()
				{
					@Override
					public void onStart()
					{
						super.onStart();
						showProgress("正在提交数据...");
					}

					@Override
					public void onFinish()
					{
						super.onFinish();
						dismissProgress();
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers, byte[] responseBody)
					{
						try
						{
							String response = new String(responseBody, "UTF-8");
							if ("success".equals(response))
							{
								ToastUtils.show(getApplicationContext(), "提交成功！");
								SharedPreferences.Editor edit = prefs.edit();
								edit.clear();
								edit.commit();
								setResult(RESULT_OK);
								closeActivity();
							} else if ("fail_commitSelf".equals(response))
							{
								ToastUtils.show(getApplicationContext(), "续假申请失败，续假申请不能提交给申请人自己");
							} else
							{
								ToastUtils.show(getApplicationContext(), "提交失败,错误代码：" + response);
							}
						} catch (Exception e)
						{
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
							Throwable error)
					{
						error.printStackTrace();
						ToastUtils.show(getApplicationContext(), "提交失败！" + statusCode);
					}
				});
	}

	/**
	 * 设置提醒事件
	 */
	private void scheduleReminder()
	{
		// Does nothing while alarmTime is 0. The alarm takes hour and minutes from alarmTime in
		// the device time zone as well as the full moment, and after Alarms.addAlarm a toast shows
		// DateUtils.formatAlarmTip's text for that moment.
		if (alarmTime > 0)
		{
			Calendar c = Calendar.getInstance();
			c.setTimeInMillis(alarmTime);
			Alarm alarm = new Alarm();
			alarm.enabled = true;
			alarm.hour = c.get(Calendar.HOUR_OF_DAY);
			String notification = "您该销假了";
			alarm.label = notification;
			alarm.minutes = c.get(Calendar.MINUTE);
			alarm.time = alarmTime;
			alarm.vibrate = true;
			alarm.type = 206;
			alarm.info_id = 0;
			Alarms.addAlarm(context, alarm);
			String dataStr = DateUtils.formatAlarmTip(getApplicationContext(), alarmTime);
			ToastUtils.show(getApplicationContext(), dataStr);
		}
	}

	/**
	 * 打印时间日志
	 */
	private void logDateValues(Calendar date, Calendar start, Calendar end)
	{
		// Writes now, start and end to the second through LogUtils; submitForm calls it before and
		// after the reset, so the log shows both the picked and the zeroed times.
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String dateText = dateFormat.format(date.getTime());
		String startText = dateFormat.format(start.getTime());
		String endText = dateFormat.format(end.getTime());
		LogUtils.logErrorMessage(TAG, dateText);
		LogUtils.logErrorMessage(TAG, startText);
		LogUtils.logErrorMessage(TAG, endText);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Canceled results are ignored for both request codes.
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode != RESULT_OK)
		{
			return;
		}
		switch (requestCode)
		{
		case 0:// 选人
			if (data == null)
			{
				return;
			}
			// An existing selectedUser is reused and both its fields overwritten by the returned
			// extras.
			String username = data.getStringExtra("username");
			String nick = data.getStringExtra("nick");
			if (selectedUser == null)
			{
				selectedUser = new User();
			}
			selectedUser.setUsername(username);
			selectedUser.setNick(nick);
			userNameText.setText(nick);
			break;

		case 1:
			if (data != null)
			{
				// Only a result whose update flag is true carries a record; it goes through
				// fillFromRecord, which ignores null.
				boolean updated = data.getBooleanExtra("update", false);
				if (updated)
				{
					ShenQingVo vo = (ShenQingVo) data.getSerializableExtra("data");
					fillFromRecord(vo);
				}
			}
			break;
		}
	}

	/**
	 * 日期选择器
	 */
	private void showDatePicker(final int id, String title)
	{
		// Chooses which shared calendar seeds the dialog; only the two date button ids are
		// handled.
		Calendar date = null;
		switch (id)
		{
		case R.id.btn_end_date:
			date = endCalendar;
			break;
		case R.id.btn_start_date:
			date = startCalendar;
			break;
		}
		int year = date.get(Calendar.YEAR);
		int month = date.get(Calendar.MONTH);
		int day = date.get(Calendar.DAY_OF_MONTH);
		final DatePickerDialog datePickerDialog = new DatePickerDialog(this,
				new DatePickerDialog.OnDateSetListener()
				{
					// Left empty: the date is applied only through the negative-slot button below.
					@Override
					public void onDateSet(DatePicker view, int year, int monthOfYear,
							int dayOfMonth)
					{
					}
				}, year, month, day);
		datePickerDialog.setTitle(title);
		// The negative slot carries the confirm label and applies the date; the positive slot
		// carries the cancel label and only dismisses. Only year, month and day change, so the
		// time of day stays.
		datePickerDialog.setButton(DatePickerDialog.BUTTON_NEGATIVE, "确定",
				new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						DatePicker dp = datePickerDialog.getDatePicker();

						int year = dp.getYear();
						int dayOfMonth = dp.getDayOfMonth();
						int month = dp.getMonth();

						switch (id)
						{
						case R.id.btn_end_date:
							endCalendar.set(Calendar.YEAR, year);
							endCalendar.set(Calendar.MONTH, month);
							endCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
							// Shown with the padded field format.
							endDateButton.setText(dateFormat.format(endCalendar.getTime()));
							break;
						case R.id.btn_start_date:
							startCalendar.set(Calendar.YEAR, year);
							startCalendar.set(Calendar.MONTH, month);
							startCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
							startDateButton.setText(dateFormat.format(startCalendar.getTime()));
							break;

						}

					}
				});
		datePickerDialog.setButton(DatePickerDialog.BUTTON_POSITIVE, "取消",
				new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						dialog.dismiss();
					}
				});
		datePickerDialog.show();
	}

	/**
	 * Opens a 24-hour dialog seeded from the matching calendar; on set only hour and minute
	 * change, the date and seconds stay, and the button gets the same unpadded text the loaders
	 * use.
	 */
	private void showTimePicker(final int id)
	{
		Calendar date = null;
		switch (id)
		{
		case R.id.btn_end_time:
			date = endCalendar;
			break;
		case R.id.btn_start_time:
			date = startCalendar;
			break;
		}
		int hourOfDay = date.get(Calendar.HOUR_OF_DAY);
		int minute = date.get(Calendar.MINUTE);
		TimePickerDialog timePickerDialog = new TimePickerDialog(this,
				new TimePickerDialog.OnTimeSetListener()
				{
					@Override
					public void onTimeSet(TimePicker view, int hourOfDay, int minute)
					{
						switch (id)
						{
						case R.id.btn_end_time:
							endCalendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
							endCalendar.set(Calendar.MINUTE, minute);
							endTimeButton.setText(hourOfDay + ":" + minute);
							break;
						case R.id.btn_start_time:
							startCalendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
							startCalendar.set(Calendar.MINUTE, minute);
							startTimeButton.setText(hourOfDay + ":" + minute);
							break;
						}
					}
				}, hourOfDay, minute, true);
		timePickerDialog.show();
	}

	/**
	 * 重置时分秒毫秒
	 */
	private void resetTimeOfDay(Calendar c)
	{
		// Changes the passed calendar in place rather than returning a copy; HOUR_OF_DAY 0 means
		// midnight regardless of AM/PM.
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
	}
}
