/*
 * Runs a screen that creates a new work plan or edits one passed in as the "workplan" extra.
 * setupDefaults fills the form either from that plan (edit mode) or from a draft kept in the
 * "sp_plan" preferences. On save, the content and plan date are checked and the plan is written
 * through WorkPlanDao. The request fields are gathered in a map, turned into JSON and queued as a
 * row in the UploadVo provider; on success the plan date goes back to the caller and a reminder,
 * if set, becomes an alarm. The file chooser, camera and calendar screens report back through
 * onActivityResult by request code. A receiver, registered only between onResume and onPause,
 * hands the result back when an upload broadcast reports success.
 */
package com.ixlevel.work.plan;

import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.hyphenate.easeui.R;
import com.hyphenate.util.EMLog;
import com.ixlevel.alarmClock.Alarm;
import com.ixlevel.alarmClock.Alarms;
import com.ixlevel.base.BaseActivity;
import com.ixlevel.base.BaseApplication;
import com.ixlevel.domain.ImageVo;
import com.ixlevel.domain.UploadVo;
import com.ixlevel.utils.CameraLauncher;
import com.ixlevel.utils.DateUtils;
import com.ixlevel.utils.ImageCompressAddTimeWaterHandler;
import com.ixlevel.utils.ImageCompressTask;
import com.ixlevel.utils.LogUtils;
import com.ixlevel.utils.NetworkUtils;
import com.ixlevel.utils.ToastUtils;
import com.ixlevel.utils.UriPathUtils;
import com.ixlevel.widget.CalendarView;
import com.ixlevel.widget.DateTimeDialog;
import com.ixlevel.widget.ExpandGridView;
import com.ixlevel.widget.MyDialog;
import com.ixlevel.work.plan.adapter.WorkPlanImgAdapter;
import com.ixlevel.work.plan.db.WorkPlanDao;
import com.ixlevel.work.plan.domain.WorkPlanImgVo;
import com.ixlevel.work.plan.domain.WorkPlanVo;

import java.io.File;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

/**
 * 添加计划activity
 */
public class AddJhActivity extends BaseActivity {

	/**
	 * Log tag for the EMLog and LogUtils calls in this activity.
	 */
	private static final String className = "com.ixlevel.work.plan.AddJhActivity";

	/**
	 * Kept in a field because the confirm listener created in onClick reads the chosen time back
	 * from it through getDate.
	 */
	private DateTimeDialog remindDialog;

	private LinearLayout backLayout;

	private Button saveButton;

	private ImageButton alarmButton;

	/**
	 * 拍照图片路径
	 */
	private String imagePath="";

	/**
	 * Created empty in setupDefaults and replaced when a draft, saved state or edited plan
	 * supplies images; compressImage relies on it being non-null.
	 */
	private WorkPlanImgAdapter imageAdapter;

	private RadioGroup priorityGroup;
	// 紧急标识:0:不紧急,1:紧急
	private int urgentDegree=0;

	private TextView fileText;
	/**
	 * 上传文件路径
	 */
	private String filePath = "";

	private LinearLayout remindLayout;
	/**
	 * 提醒时间（毫秒）
	 */
	private long remindTime;

	private EditText contentEdit;

	private UploadStateReceiver uploadReceiver;

	/**
	 * Set from request code 2 results and sent as PlanFinishTime for new plans only.
	 */
	private String finishTime = "";

	private TextView alarmText;

	// 工作计划图片地址
	private ArrayList<WorkPlanImgVo> imageVos;

	private SharedPreferences prefs;

	private TextView planDateText;

	// 计划日期
	private String planDate = "";
	// 工作计划是否是任务管理 0:不是,1:是
	private int isTask = 0;

	private RadioButton urgentRadio;
	private RadioButton normalRadio;
	private TextView titleText;
	private boolean editMode = false;
	/**
	 * Plan being edited, cast from the "workplan" extra; non-null only in edit mode.
	 */
	private WorkPlanVo workPlan;
	/**
	 * Images removed while editing; the list is created on the first removal, so when non-null it
	 * holds at least one entry.
	 */
	private ArrayList<ImageVo> deletedImageVos;
	private ExpandGridView imageGrid;
	/**
	 * Sent as isDeleteOldFj in submitUpdate.
	 */
	private int deleteOldFiles = 0;

	/**
	 * Hands planDate back to the caller as the "date" extra with RESULT_OK, then calls
	 * closeActivity; used after an upload row is queued and when the upload broadcast reports
	 * success.
	 */
	public void bindViewCallback() {
		setResult(RESULT_OK,new Intent().putExtra("date", planDate));
		closeActivity();
	}

	/**
	 * Writes the new-plan form to the "sp_plan" preferences with commit, so restoreDraft can
	 * refill it the next time the screen opens without a plan to edit.
	 */
	private void saveDraft() {
		SharedPreferences.Editor e = prefs.edit();
		e.putBoolean("sp_zhong_yao_xing", this.urgentDegree == 1);
		e.putString("sp_plan_content", this.contentEdit.getText().toString().trim());
		e.putLong("sp_alarm_date_time", remindTime);
		e.putString("sp_file", this.filePath);
		e.putString("sp_plan_date",this.planDate);
		// Image paths are joined with commas, e.g. /a.jpg and /b.jpg become "/a.jpg,/b.jpg";
		// deleting the trailing comma works because the list is non-empty, and an empty list
		// stores an empty string.
		StringBuilder builder = new StringBuilder();
		if (imageVos != null && !imageVos.isEmpty()) {
			for (WorkPlanImgVo wpiv : imageVos) {
				builder.append(wpiv.getLocalPath()).append(',');
			}
			builder.deleteCharAt(builder.length() - 1);
		}
		e.putString("sp_photos", builder.toString());
		e.commit();
	}

	/**
	 * Reads back the keys written by saveDraft. Missing keys fall back to defaults, so
	 * filePath and planDate may become null; the TextUtils.isEmpty checks here and in the save
	 * path accept null.
	 */
	private void restoreDraft() {
		if (prefs.getBoolean("sp_zhong_yao_xing", false)) {
			urgentRadio.setChecked(true);
			urgentDegree = 1;
		} else {
			urgentDegree = 0;
			normalRadio.setChecked(true);
		}
		String content = prefs.getString("sp_plan_content", "");
		contentEdit.setText(content);
		remindTime = prefs.getLong("sp_alarm_date_time", 0);
		if (remindTime != 0)
			alarmText.setText(DateUtils.formatTime(remindTime));
		filePath = prefs.getString("sp_file", null);
		if (!TextUtils.isEmpty(filePath)) {
			// The last slash-separated segment is shown as the name, e.g. /sdcard/doc/report.pdf
			// shows report.pdf.
			String[] fileNameArr = filePath.split("/");
			fileText.setText("文件名称：" + fileNameArr[fileNameArr.length - 1]);
		}
		planDate = prefs.getString("sp_plan_date", null);
		if (!TextUtils.isEmpty(planDate)) {
			String date = DateUtils.formatDate(planDate);
			planDateText.setText("计划所属日期：" + date);
		}
		String photos = prefs.getString("sp_photos", null);
		if (!TextUtils.isEmpty(photos)) {
			// Reverses the join done in saveDraft; empty segments are skipped, and the adapter is
			// created or refreshed with the rebuilt list.
			String[] arr = photos.split(",");
			if (arr != null) {
				for (String str : arr) {
					if (!TextUtils.isEmpty(str)) {
						WorkPlanImgVo wpiv = new WorkPlanImgVo();
						wpiv.setLocalPath(str);
						if (imageVos == null) {
							imageVos = new ArrayList<WorkPlanImgVo>();
						}
						imageVos.add(wpiv);
					}
				}
				if (imageAdapter == null) {
					imageAdapter = new WorkPlanImgAdapter(context, imageVos,
							false);
					imageGrid.setAdapter(imageAdapter);
				} else
					imageAdapter.setImgs(imageVos);
			}
		}
	}

	/**
	 * Clears every key in the "sp_plan" file, not only the draft keys; called once a new plan has
	 * been queued.
	 */
	private void clearDraft() {
		SharedPreferences.Editor e = prefs.edit();
		e.clear();
		e.commit();
	}

	@Override
	public void onBackPressed() {
		// Only new plans keep a draft, so leaving an edit never overwrites a pending draft.
		if(!editMode)
			saveDraft();
		super.onBackPressed();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Routed through onBackPressed so the draft is saved just as with the system back key.
		case R.id.btn_back:
			// 返回
			onBackPressed();
			break;
		case com.ixlevel.fenjiugongjian.R.id.ll_xlsj:
		case com.ixlevel.fenjiugongjian.R.id.btn_tx:
			// 提醒时间
			remindDialog = new DateTimeDialog(this, 0, new MyDialog.MyDialogListener() {
				@Override
				public void onClickListener() {
					// A time earlier than now is rejected with a toast and leaves remindTime and
					// its label unchanged.
					long atTime = remindDialog.getDate();
					if (atTime < System.currentTimeMillis()) {
						ToastUtils.showToast(getApplicationContext(), "提醒时间不能小于当前时间！");
						return;
					}
					remindTime = atTime;
					alarmText.setText(DateUtils.formatTime(remindTime));
				}
			});
			remindDialog.show();
			break;
		case com.ixlevel.fenjiugongjian.R.id.file_text:
			// 附件
			openFileChooser();
			break;
		case com.ixlevel.fenjiugongjian.R.id.save:
			// 保存
			String planContent = contentEdit.getText().toString().trim();
			if (TextUtils.isEmpty(planContent)) {
				ToastUtils.showToast(getApplicationContext(), "工作计划内容不能为空");
				return;
			}
			if (TextUtils.isEmpty(planDate)) {
				ToastUtils.showToast(getApplicationContext(), "计划所属时间不能为空");
				return;
			}
			WorkPlanDao dao = new WorkPlanDao(context);
			// Edit mode first updates the local row, then continues to build the map and hands off
			// to submitUpdate. The state records network availability at save time: -1 when
			// available, -2 otherwise.
			if (editMode) {
				workPlan.setContent(planContent);
				workPlan.setUrgentDegree(urgentDegree);
				if (remindTime > 0) {
					// The reminder is stored as text in the device's local time, e.g. a reminder
					// at 9:05 in the morning gives a string ending in 09:05:00.
					SimpleDateFormat sdf = new SimpleDateFormat(
							"yyyy-MM-dd HH:mm:ss");
					String rt = sdf.format(new Date(
							remindTime));
					workPlan.setRemindTime(rt);
				} else
					workPlan.setRemindTime("");
				workPlan.setCreateTime(planDate);
				workPlan.setFile_local_path(filePath);
				if (imageVos != null) {
					workPlan.setImgCount(imageVos.size());
					workPlan.setImgData(imageVos);
				}
				if (NetworkUtils.isNetworkAvailable(context)) {
					workPlan.setState(-1);
				} else
					workPlan.setState(-2);
				dao.update(workPlan);
			}

			// map becomes the JSON request body; values becomes the upload row inserted into the
			// UploadVo provider.
			HashMap<String, String> map = new HashMap<String, String>();
			ContentValues values = new ContentValues();
			map.put("Msid", BaseApplication.getInstance().getCurrentUsername());
			map.put("Content", planContent);
			map.put("UrgentDegree", "" + urgentDegree);
			// workPlan is non-null only in edit mode, so for new plans only the map entry is set.
			if (remindTime > 0) {
				SimpleDateFormat sdf = new SimpleDateFormat(
						"yyyy-MM-dd HH:mm:ss");
				String rt = sdf.format(new Date(remindTime));
				map.put("RemindTime", "" + rt);
				if (workPlan != null) {
					workPlan.setRemindTime(rt);
				}
			} else {
				map.put("RemindTime", "");
				if (workPlan != null) {
					workPlan.setRemindTime("");
				}
			}
			map.put("CreateTime", planDate);

			// Edits leave here, so PlanFinishTime, IsTask and the flags below are set only for new
			// plans.
			if (editMode) {
				submitUpdate(planContent, map);
				return;
			}
			// 任务完成时间
			map.put("PlanFinishTime", finishTime);
			map.put("IsTask", "" + isTask);
			WorkPlanVo vo = new WorkPlanVo();
			vo.setContent(planContent);
			vo.setCreateTime(planDate);
			vo.setUrgentDegree(urgentDegree);
			vo.setIsFinished(0);
			vo.setLy(1);
			if (NetworkUtils.isNetworkAvailable(context)) {
				vo.setState(-1);
			} else
				vo.setState(-2);
			// hasZp is always sent as "0"; hasFj and imgCount start at "0" and are raised when an
			// attachment or images exist.
			map.put("hasZp", "0");
			map.put("hasFj", "0");
			if (!TextUtils.isEmpty(filePath)) {
				vo.setFile_local_path(filePath);
				vo.setFjmc(fileText.getText().toString().trim());
				map.put("hasFj", "1");
			}
			map.put("imgCount", "0");
			if (imageVos != null && imageVos.size() > 0) {
				vo.setImgData(imageVos);
				vo.setImgCount(imageVos.size());
				map.put("imgCount", "" + imageVos.size());
			}

			// The returned local id links the plan to its upload row through info_id and to any
			// alarm.
			Long localId = dao.insert(vo);
			String json = new Gson().toJson(map);
			// 上传工作计划
			values.clear();
			values.put("_url", getString(com.ixlevel.fenjiugongjian.R.string.uploadWorkPlan));
			values.put("_data", json);
			if (!TextUtils.isEmpty(filePath))
				values.put("file_path", filePath);
			// A non-empty image list replaces the single camera path with all image paths joined
			// by commas; the size check guarantees there is a trailing comma to delete.
			if (!TextUtils.isEmpty(imagePath))
				values.put("imagePath", imagePath);
			if (imageVos != null && imageVos.size() > 0) {
				StringBuilder sb = new StringBuilder();
				for (ImageVo wpiv : imageVos) {
					sb.append(wpiv.getLocalPath()).append(",");
				}
				sb.deleteCharAt(sb.length() - 1);
				values.put("imagePath", sb.toString());
			}
			values.put("hash_md5", 1);
			values.put("_type", 1);
			values.put("_state", -1);
			values.put("info_id", localId);

			// If the provider insert returns null, the local row is deleted so the plan is not
			// kept without a queued upload.
			Uri uri = getContentResolver().insert(UploadVo.Upload.CONTENT_URI, values);
			if (uri != null) {
				// On success the draft is cleared so the next new plan opens empty, and a set
				// reminder schedules an alarm.
				bindViewCallback();
				clearDraft();
				if (remindTime > 0) {
					// Hour and minutes come from remindTime in the device time zone, e.g. 18:45
					// gives hour 18 and minutes 45; type 200 with info_id marks the plan's alarm,
					// which submitUpdate looks up later.
					Calendar c = Calendar.getInstance();
					c.setTimeInMillis(remindTime);
					Alarm alarm = new Alarm();
					alarm.enabled = true;
					alarm.hour = c.get(Calendar.HOUR_OF_DAY);
					alarm.label = planContent;
					alarm.minutes = c.get(Calendar.MINUTE);
					alarm.time = remindTime;
					alarm.vibrate = true;
					alarm.type = 200;
					alarm.info_id = localId;
					Alarms.addAlarm(context, alarm);
					String s = DateUtils.formatAlarmTime(
							getApplicationContext(), remindTime);
					ToastUtils.showToast(getApplicationContext(), s);
				}
			} else {
				dao.deleteByLocalId(localId);
			}
			break;
		case com.ixlevel.fenjiugongjian.R.id.tv_jhrq:
			// 设置计划发生时间
			Intent intent = new Intent(context, CalendarView.class);
			startActivityForResult(intent, 3);
			break;
		}
	}

	/**
	 * 提交更新
	 */
	private void submitUpdate(String content, HashMap<String, String> map) {
		// Builds the update request from the Id, attachment flag, deleted image pids and local
		// image paths, then queues it as an upload row of type 8 tied to the plan's local id.
		ContentValues values = new ContentValues();
		map.put("Id", workPlan.getId());
		map.put("hasFj", "0");
		if (!TextUtils.isEmpty(filePath)) {
			map.put("hasFj", "1");
		}
		map.put("isDeleteOldFj", "" + deleteOldFiles);
		StringBuilder result = new StringBuilder();
		// Pids of removed images are joined with commas, e.g. 12 and 15 give "12,15";
		// deletedImageVos only exists once it has an entry, so the trailing comma is always there
		// to delete.
		if (deletedImageVos != null) {
			for (ImageVo im : deletedImageVos) {
				result.append(im.getPid()).append(',');
			}
			result.deleteCharAt(result.length() - 1);
		}
		map.put("pids", result.toString());
		int count = 0;
		// Only images with a local path are uploaded and counted, e.g. three images where one has
		// no local path give imgCount "2"; the length check covers the case where every entry is
		// skipped.
		if (imageVos != null && imageVos.size() > 0) {
			StringBuilder sb = new StringBuilder();
			for (ImageVo wpiv : imageVos) {
				if (TextUtils.isEmpty(wpiv.getLocalPath())) {
					continue;
				}
				sb.append(wpiv.getLocalPath()).append(",");
				count++;
			}
			if (sb.length() > 0)
				sb.deleteCharAt(sb.length() - 1);
			values.put("imagePath", sb.toString());
		}
		map.put("imgCount", "" + count);
		String json = new Gson().toJson(map);
		values.put("_url", getString(com.ixlevel.fenjiugongjian.R.string.update_gzjh));
		values.put("_data", json);
		values.put("hash_md5", 1);
		if (!TextUtils.isEmpty(filePath))
			values.put("file_path", filePath);
		values.put("_type", 8);
		values.put("_state", -1);
		values.put("info_id", workPlan.getLocal_id());

		Uri uri = getContentResolver().insert(UploadVo.Upload.CONTENT_URI, values);
		// A null uri leaves the screen open and the alarms unchanged.
		if (uri != null) {
			bindViewCallback();
			if (remindTime > 0) {
				Calendar c = Calendar.getInstance();
				c.setTimeInMillis(remindTime);
				Alarm alarm = new Alarm();
				alarm.enabled = true;
				alarm.hour = c.get(Calendar.HOUR_OF_DAY);
				alarm.label = content;
				alarm.minutes = c.get(Calendar.MINUTE);
				alarm.time = remindTime;
				alarm.vibrate = true;
				alarm.type = 200;
				alarm.info_id = workPlan.getLocal_id();
				// An alarm already stored for this plan (type 200, same local id) is passed to
				// setAlarm with its id reused instead of a second one being added.
				Alarm exist = Alarms.hashAlarm(getContentResolver(),
						200, workPlan.getLocal_id());
				if (exist == null)
					Alarms.addAlarm(context, alarm);
				else {
					alarm.id = exist.id;
					Alarms.setAlarm(context, alarm);
				}
				String s = DateUtils.formatAlarmTime(getApplicationContext(),
						remindTime);
				ToastUtils.showToast(getApplicationContext(), s);
			}
		}
	}

	/**
	 * 打开摄像机
	 */
	public void openCamera() {
		// Uses request code 1; the result path comes back through onActivityResult.
		CameraLauncher.startCamera(this, 1);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled camera clears its path, so stale values are not sent on save. A cancelled
		// chooser keeps the chosen file.
		if (resultCode != RESULT_OK) {
			switch (requestCode) {
			case 1:
				imagePath = "";
				break;
			}
			return;
		}
		// Each request code matches one result: 0 the file chooser, 1 the camera, 2 the finish
		// time, 3 the calendar.
		switch (requestCode) {
		case 0:	//选择文件
			// The new path replaces any earlier one; if it resolves empty, a toast is shown and
			// the save sends no attachment.
			filePath = UriPathUtils.getPathFromUri(this, data.getData());
			if (TextUtils.isEmpty(filePath)) {
				ToastUtils.showToast(getApplicationContext(), "文件不存在！");
				return;
			}
			File file = new File(filePath);
			EMLog.i(className, "文件路径"+filePath+","+file.length()+",最大20971520");
			String[] fileNameArr = filePath.split("/");
			fileText.setText("附件名称：" + fileNameArr[fileNameArr.length - 1]);
			break;
		case 1:	//拍照回调
			// A null result intent keeps the previous imagePath; a non-empty path is compressed
			// and then added to the image list.
			if (data!=null) {
				imagePath = data.getStringExtra("path");
			}
			if (!TextUtils.isEmpty(imagePath)) {
				compressImage(imagePath);
			}
			break;
		case 2:
			finishTime = data.getStringExtra("date");
			break;
		case 3:
			planDate = data.getStringExtra("date");
			String date = DateUtils.formatDate(planDate);
			planDateText.setText("计划所属日期：" + date);
			break;
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
		LogUtils.logErrorMessage(className, "屏幕旋转了");
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Only one of the two keys is written: the full image list when it has entries, otherwise
		// a pending camera path.
		super.onSaveInstanceState(outState);
		if (imageVos != null && !imageVos.isEmpty()) {
			String[] imgs = new String[imageVos.size()];
			for (int i = 0; i < imageVos.size(); i++) {
				WorkPlanImgVo ivo = imageVos.get(i);
				imgs[i] = ivo.getLocalPath();
			}
			outState.putStringArray("imgs", imgs);
		} else if(!TextUtils.isEmpty(imagePath)) {
			outState.putString("imgPath", imagePath);
		}
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		if (savedInstanceState == null) {
			return;
		}
		boolean hasImgs = savedInstanceState.containsKey("imgs");
		if(savedInstanceState.containsKey("imgPath")) {
			imagePath = savedInstanceState.getString("imgPath");
		}
		// Restored paths not already in the list are appended to it rather than replacing it.
		if(hasImgs) {
			String[] imgs = savedInstanceState.getStringArray("imgs");
			// The list is created first because containsPath iterates it and needs it non-null.
			if(imageVos == null) {
				imageVos = new ArrayList<WorkPlanImgVo>();
			}
			for (int i = 0; i < imgs.length; i++) {
				if (containsPath(imgs[i])) {
					continue;
				}
				WorkPlanImgVo wpiv=new WorkPlanImgVo();
				wpiv.setLocalPath(imgs[i]);
				imageVos.add(wpiv);
			}
			if (imageAdapter == null) {
				imageAdapter = new WorkPlanImgAdapter(context, imageVos,false);
				imageGrid.setAdapter(imageAdapter);
			} else {
				imageAdapter.setImgs(imageVos);
			}
		} 
	}

	/**
	 * Compares with TextUtils.equals, so two null paths also count as a match; imageVos must be
	 * non-null.
	 */
	private boolean containsPath(String path) {
		for (WorkPlanImgVo vo : imageVos) {
			if (TextUtils.equals(vo.getLocalPath(), path)) {
				return true;
			}
		}
		return false;
	}

	// 压缩图片
	public void compressImage(String sourcePath) {
		// The builder compresses the source with a time watermark; onComplete receives the
		// compressed file's path, adds it to the list and refreshes the grid, but is ignored once
		// the activity is finishing.
		showProgress("正在处理图片...");
		new ImageCompressAddTimeWaterHandler.Builder(this).setAddTime(true).setTag(sourcePath).setHeader(sourcePath).setListener(new ImageCompressTask.OnCompleteListener() {
			@Override
			public void onComplete(String filepath) {
				if (isFinishing())
					return;
				WorkPlanImgVo wpiv = new WorkPlanImgVo();
				wpiv.setLocalPath(filepath);
				if (imageVos == null) {
					imageVos = new ArrayList<WorkPlanImgVo>();
				}
				imageVos.add(wpiv);
				imageAdapter.setImgs(imageVos);
				dismissProgress();
			}
		}).start();
	}

	/**
	 * 文件选择器
	 */
	private void openFileChooser() {
		// Any openable file of any MIME type is accepted; request code 0 returns the chosen Uri to
		// onActivityResult, and with no app to handle it a toast asks for a file manager.
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.setType("*/*");
		intent.addCategory(Intent.CATEGORY_OPENABLE);
		try {
			startActivityForResult(Intent.createChooser(intent, "请选择"), 0);
		} catch (ActivityNotFoundException ex) {
			ToastUtils.showToast(getApplicationContext(), "请安装一个文件管理器");
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// A new receiver is registered on every resume and unregistered on every pause, so the two
		// calls must stay paired; it only hears broadcasts while the screen is in front.
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.ixlevel.fenjiugongjian.uploadReceiver");
		filter.setPriority(Integer.MAX_VALUE);
		uploadReceiver = new UploadStateReceiver();
		registerReceiver(uploadReceiver, filter);
	}

	@Override
	protected void onPause() {
		super.onPause();
		unregisterReceiver(uploadReceiver);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Only a "success" state with type 1, the same value given as _type to new-plan upload rows,
	 * returns the result to the caller; other states and types are ignored.
	 */
	private class UploadStateReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getStringExtra("state");
			int type = intent.getIntExtra("type", 0);

			if (action.equals("success")) {
				if (type == 1) {
					bindViewCallback();
				}
			}

		}
	}

	@Override
	protected void setupDefaults() {
		// An empty adapter is set first so compressImage always has one. Without a "workplan"
		// extra the screen stays in new mode and refills from the draft; otherwise it switches to
		// edit mode and loads the plan's fields.
		imageAdapter = new WorkPlanImgAdapter(this, null, false);
		imageGrid.setAdapter(imageAdapter);
		Serializable s = getIntent().getSerializableExtra("workplan");
		if(s == null) {
			restoreDraft();
			return;
		}
		editMode = true;
		titleText.setText("修改计划");
		workPlan = (WorkPlanVo) s;
		contentEdit.setText(workPlan.getContent());
		urgentDegree = workPlan.getUrgentDegree();
		if(urgentDegree==1) {
			urgentRadio.setChecked(true);
		} else {
			normalRadio.setChecked(true);
		}
		// When fujian is set, the label shows fjmc or, if that is empty, the last segment of
		// fujian, e.g. files/plan/a.docx shows a.docx.
		String fujian = workPlan.getFujian();
		if(!TextUtils.isEmpty(workPlan.getFile_local_path()) && !TextUtils.isEmpty(fujian)) {
			String fjmc = workPlan.getFjmc();
			if(TextUtils.isEmpty(fjmc)) {
				String[] parts = fujian.split("/");
				fjmc = parts[parts.length-1];
			} 
			fileText.setText(fjmc);
		} else if(!TextUtils.isEmpty(fujian)) {
			String fjmc = workPlan.getFjmc();
			if(TextUtils.isEmpty(fjmc)) {
				String[] parts = fujian.split("/");
				fjmc = parts[parts.length-1];
			} 
			fileText.setText(fjmc);
		}
		// Images replace the list only when the plan reports a positive count; this is the list
		// that removeImage later edits.
		if(workPlan.getImgCount() > 0) {
			imageVos = workPlan.getImgData();
			imageAdapter = new WorkPlanImgAdapter(context, imageVos, false);
			imageGrid.setAdapter(imageAdapter);
		}
		alarmText.setText(""+workPlan.getRemindTime());
		// remindTime is parsed back from the stored text, so a later save keeps the reminder
		// unless it is changed.
		remindTime = DateUtils.parseToMillis(workPlan.getRemindTime());
		String date = DateUtils.formatDate(workPlan.getCreateTime());
		planDateText.setText("计划所属日期：" + date);
		// planDate keeps the plan's create time, which save sends as CreateTime.
		planDate = workPlan.getCreateTime();
	}

	@Override
	protected void loadData() {
		// Sends clicks to onClick using the views found in bindListeners.
		remindLayout.setOnClickListener(this);
		fileText.setOnClickListener(this);
		planDateText.setOnClickListener(this);
		backLayout.setOnClickListener(this);
		saveButton.setOnClickListener(this);
		alarmButton.setOnClickListener(this);

		// The checked button sets urgentDegree: jj_rg gives 1, any other choice gives 0.
		priorityGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				int id = group.getCheckedRadioButtonId();
				//紧急
				if (id == com.ixlevel.fenjiugongjian.R.id.jj_rg) {
					urgentDegree = 1;
				} else {
					urgentDegree = 0;
				}
			}
		});
	}

	@Override
	protected void bindListeners() {
		// Finds every view, so the layout from initViews must already be set; findViewById returns
		// null before setContentView.
		backLayout = (LinearLayout) findViewById(R.id.btn_back);
		saveButton = (Button) findViewById(com.ixlevel.fenjiugongjian.R.id.save);
		alarmButton = (ImageButton) findViewById(com.ixlevel.fenjiugongjian.R.id.btn_tx);
		priorityGroup = (RadioGroup) findViewById(com.ixlevel.fenjiugongjian.R.id.jjcd_rg);
		contentEdit = (EditText) findViewById(com.ixlevel.fenjiugongjian.R.id.gzjh_et);
		planDateText = (TextView) findViewById(com.ixlevel.fenjiugongjian.R.id.tv_jhrq);
		urgentRadio = (RadioButton) findViewById(com.ixlevel.fenjiugongjian.R.id.jj_rg);
		normalRadio = (RadioButton) findViewById(com.ixlevel.fenjiugongjian.R.id.bjj_rg);
		imageGrid = (ExpandGridView) findViewById(com.ixlevel.fenjiugongjian.R.id.img_list_GV);
		fileText = (TextView) findViewById(com.ixlevel.fenjiugongjian.R.id.file_text);
		alarmText = (TextView) findViewById(com.ixlevel.fenjiugongjian.R.id.alarm_text);
		titleText = (TextView) findViewById(com.ixlevel.fenjiugongjian.R.id.title_tv);
		remindLayout = (LinearLayout) findViewById(com.ixlevel.fenjiugongjian.R.id.ll_xlsj);
	}

	@Override
	protected void initViews() {
		// Opens the private "sp_plan" file used by the draft methods before the layout is set.
		prefs = getSharedPreferences("sp_plan", MODE_PRIVATE);
		setContentView(com.ixlevel.fenjiugongjian.R.layout.save_update_jh_activity);
	}

	@Override
	public void back(View v) {
		// Closes without saving a draft, unlike onBackPressed.
		closeActivity();
	}

	/**
	 * 移除图片；修改计划时记录该图片，以便在服务器上一并删除
	 */
	public void removeImage(ImageVo vo) {
		// Removal matches by the element's equals; in edit mode each removed image is also kept so
		// its pid goes into the "pids" field of the update.
		if(this.imageVos != null) {
			this.imageVos.remove(vo);
			if(editMode) {
				if(this.deletedImageVos == null)
					this.deletedImageVos = new ArrayList<ImageVo>();
				this.deletedImageVos.add(vo);
			}
				
		}
	}


}
