/*
 * Shows one approval request, either an item request or a leave request, and sends the current
 * user's decision to the server. Setup reads the request object and the mode from the launching
 * intent and fills the header views. It also lists any attachments, each with its own download,
 * pause and open controls, and then loads the approval history and any leave-extension entries.
 * The approver types an opinion and may attach a signature image drawn on a separate screen. They
 * can then pass, end the flow, hand it to a chosen next approver, or reject; each choice posts a
 * multipart form and, on a "success" reply, returns RESULT_OK and closes. Shared fields steer
 * these requests: approvalType, hasXuJia and xuJiaId pick the endpoint and ids, freeFlow picks a
 * direct pass or the choice dialog, and filePath holds the signature that is uploaded and deleted
 * on close.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daimajia.numberprogressbar.NumberProgressBar;
import com.ixlevel.base.BaseApplication;
import com.ixlevel.base.DataCallback;
import com.ixlevel.domain.RequestVo;
import com.ixlevel.im.ui.ChatActivity;
import com.ixlevel.utils.AppUtils;
import com.ixlevel.utils.DateUtils;
import com.ixlevel.utils.FileOpenUtils;
import com.ixlevel.utils.NetworkUtils;
import com.ixlevel.utils.ToastUtils;
import com.ixlevel.widget.ExpandListView;
import com.ixlevel.widget.MyDialog;
import com.ixlevel.work.shenpi.domain.ShenPiVo;
import com.ixlevel.work.shenqing.ShenQingShenPiSelectContactsActivity;
import com.ixlevel.work.shenqing.adapter.StateInfoAdapter;
import com.ixlevel.work.shenqing.parser.ShenQingProgressParser;
import com.ixlevel.work.shenqing.domain.ShenQingProgressVo;
import com.ixlevel.work.shenqing.domain.StateInfo;
import com.ixlevel.work.shenqing.domain.XuJiaInfo;
import com.ixlevel.work.shenqing.domain.XuJiaProgressInfo;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.util.FileDownloadUtils;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.io.File;
import java.io.FileNotFoundException;
import java.net.URI;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * Relies on the base class hooks initViews, bindListeners, setupDefaults and loadData, and serves
 * as the click listener for its own buttons.
 */
public class ShenPiShowActivity extends com.ixlevel.base.BaseActivity
{

	private ImageView avatarView;
	/**
	 * Header views for the applicant and the request. reasonLabelView changes its label between
	 * content and reason depending on approvalType.
	 */
	private TextView nameView, deptView, dateView, typeView, leaveTimeView, reasonView, reasonLabelView;;
	private EditText contentEdit;
	private Button agreeButton, rejectButton;
	private ExpandListView listView;
	private RelativeLayout chatLayout;
	private ImageView pictureView;
	private TextView titleView;
	private TextView splcView;
	private TextView flowTipView;
	private LinearLayout buttonsLayout;

	private LinearLayout xuJiaContentLayout, xuJiaProgressLayout;

	private DisplayImageOptions avatarOptions, pictureOptions;
	private ShenPiVo shenPiVo;
	private int approvalType;// 审批类型，0：事项审批，1：请假审批
	/**
	 * Server action used to fetch the approval history. setupDefaults sets it to the item key or
	 * the leave key; for any other type it stays null.
	 */
	private String stateDataKey;
	/**
	 * Display size recorded just before the signature screen opens. The fields are static, so they
	 * can be read without a reference to this activity.
	 */
	public static int screenWidth;
	public static int screenHeight;
	/**
	 * Local path of the signature image returned by the drawing screen. When it is non-empty,
	 * every submission attaches the file, and closeActivity deletes it.
	 */
	private String filePath;
	/**
	 * Choice made in the agree dialog: 0 ends the flow and 1 hands it to a next approver.
	 * showAgreeDialog resets it to 1 each time the dialog opens.
	 */
	private int selectedMode = 1;
	/**
	 * Comes from the isfinish extra. When true, the screen is view-only: the opinion field, the
	 * signature control and the action buttons are hidden.
	 */
	private boolean finishOnly = false;
	/**
	 * Login of the next approver picked on the contacts screen; the transfer requests send it.
	 */
	private String approverName;
	private StateInfoAdapter approvalAdapter;
	/**
	 * Id of the leave extension to act on. showXuJiaInfo overwrites it for each entry, so when
	 * there are several extensions the last one is used.
	 */
	private String xuJiaId;
	/**
	 * Set only when the history callback runs. Before that it is false, so pass, reject and
	 * transfer go to the leave or item endpoints instead of the extension ones.
	 */
	private boolean hasXuJia = false;
	/**
	 * When true, the agree button posts a pass directly; when false, it opens the dialog that
	 * offers ending or transferring. setupDefaults sets it, and each extension entry sets it
	 * again.
	 */
	private boolean freeFlow = false;
	private LinearLayout fileListLayout;

	/**
	 * Builds one row per attachment from the pipe-separated path string held by the request. Each
	 * row is tied to a remote URL and a cache file derived from it. The downloader's stored status
	 * for that pair decides whether the row starts in the open state or the download state. For
	 * example, "/f/a.pdf|/f/b.doc" gives two rows, named a.pdf and b.doc.
	 */
	private void addFileViews() {
		String fjPath = shenPiVo.getFjPath();
		fileListLayout = (LinearLayout) findViewById(com.ixlevel.fenjiugongjian.R.id.file_ll);
		// With no attachments, the whole list area is hidden and no rows are added.
		if (TextUtils.isEmpty(fjPath)) {
			fileListLayout.setVisibility(View.GONE);
			return;
		}

		fileListLayout.setVisibility(View.VISIBLE);
		// The pipe is escaped because split takes a regular expression. Empty pieces, which come
		// from a leading, trailing or doubled pipe, are skipped in the loop.
		String[] paths = fjPath.split("\\|");

		for (String path : paths) {
			if (TextUtils.isEmpty(path))
				continue;
			// The row is inflated against fileListLayout so it gets matching layout params, but it
			// is not attached yet. It is added only after its buttons are wired.
			View itemView = getLayoutInflater().inflate(com.ixlevel.fenjiugongjian.R.layout.files_item_layout02, fileListLayout,
					false);
			TextView nameView = (TextView) itemView.findViewById(com.ixlevel.fenjiugongjian.R.id.file_tv);
			Button downBtn = (Button) itemView.findViewById(com.ixlevel.fenjiugongjian.R.id.file_down_btn_progress);
			Button pauseBtn = (Button) itemView.findViewById(com.ixlevel.fenjiugongjian.R.id.file_pause_btn_progress);
			Button openBtn = (Button) itemView.findViewById(com.ixlevel.fenjiugongjian.R.id.file_open_btn_progress);
			LinearLayout progressLayout = (LinearLayout) itemView.findViewById(com.ixlevel.fenjiugongjian.R.id.progress_LL);
			final NumberProgressBar progressBar = (NumberProgressBar) itemView.findViewById(com.ixlevel.fenjiugongjian.R.id.file_down_progress_item);
			// The display name is the text after the last slash: "/up/2/report.docx" shows
			// "report.docx".
			String[] segements = path.split("/");
			String fileName = segements[segements.length - 1];
			nameView.setText(fileName);
			String cachePath = AppUtils.getCacheDirPath();
			// 转换为ASCII形式的URI
			String absPath = "http://approval.example:8090" + path;
			// The server base is prefixed to the relative path. toASCIIString percent-encodes
			// non-ASCII characters, so a file name in Chinese becomes an escaped URL the
			// downloader can request.
			URI uri = URI.create(absPath);
			absPath = uri.toASCIIString();

			// 根据URL生成本地缓存文件路径
			int cutIndex = absPath.lastIndexOf(".");
			// The cache name keeps the file's extension so the opener can choose an app by file
			// type. For ".../a.PDF", the text after the last dot is lowercased to "pdf" and
			// becomes ".pdf".
			String subfill=absPath.substring(cutIndex+1).toLowerCase();
			if(!TextUtils.isEmpty(subfill)){
				subfill="."+subfill;
			}
			// The cache file is the cache directory plus a name the downloader derives from the
			// URL. The same attachment therefore maps to the same local file each time, and a
			// finished download is still found when the screen is reopened.
			String tarPath = cachePath+ FileDownloadUtils.generateFileName(absPath)+subfill;
			final String finalTarPath = tarPath;
			final String finalAbsPath = absPath;
			// The downloader's id for this URL and target pair. It is used to read the stored
			// status and the byte counts of an earlier or running download.
			final int downloadId = FileDownloadUtils.generateId(absPath, tarPath);
			final byte status = FileDownloader.getImpl().getStatus(downloadId, finalTarPath);
			// Each listener captures its own row's buttons and progress bar, so a click only
			// changes the controls of that row.
			openBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					openDownloadedFile(finalTarPath, openBtn, pauseBtn, downBtn, progressLayout, v);
				}


			});

			pauseBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					pauseDownload(finalAbsPath, openBtn, pauseBtn, downBtn, v);
				}


			});
			downBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					startDownload(openBtn, pauseBtn, downBtn, finalAbsPath, finalTarPath, progressBar, v);
				}


			});

			// -3：下载已完成
			if(status==-3){
				// The file is already downloaded, so only the open button is shown and the
				// progress area is hidden.
				openBtn.setVisibility(View.VISIBLE);
				pauseBtn.setVisibility(View.GONE);
				downBtn.setVisibility(View.GONE);
				progressLayout.setVisibility(View.GONE);
			}else{

				// The download is not finished, so the bar shows the bytes an earlier or paused
				// download reached, and a new download continues visibly from there. Both counts
				// are cast to int for the bar.
				long total = FileDownloader.getImpl().getTotal(downloadId);
				long current = FileDownloader.getImpl().getSoFar(downloadId);

				progressBar.setMax((int) total);
				progressBar.setProgress((int) current);
			}



			fileListLayout.addView(itemView);
		}
	}
	/**
	 * If the cached file has gone missing, the row switches back to the download state and
	 * performClick runs downBtn's listener, which starts a new download. Otherwise FileOpenUtils
	 * builds an intent for the file; when it returns null, nothing happens.
	 */
	private void openDownloadedFile(String finalTarPath, Button openBtn, Button pauseBtn, Button downBtn, LinearLayout progressLayout, View v) {
		File file = new File(finalTarPath);
		if (!file.exists()) {
			openBtn.setVisibility(View.GONE);
			pauseBtn.setVisibility(View.GONE);
			downBtn.setVisibility(View.VISIBLE);
			progressLayout.setVisibility(View.VISIBLE);
			downBtn.performClick();
			return;
		}
		Intent intent = FileOpenUtils.getOpenIntent(finalTarPath);
		if (intent != null) {
			startActivity(intent);
		}
	}

	/**
	 * Running tasks keyed by absolute URL, so the pause button can find its row's task. Starting
	 * the same URL again replaces the stored entry.
	 */
	private Map<String, BaseDownloadTask> downloadTasks = new HashMap<>();
	/**
	 * If no task exists for the URL, only the buttons are reset to the download state. For a real
	 * pause, the paused callback then updates the bar.
	 */
	private void pauseDownload(String finalAbsPath, Button openBtn, Button pauseBtn, Button downBtn, View v) {
		BaseDownloadTask downloadTask = downloadTasks.get(finalAbsPath);
		if (downloadTask != null) {
			downloadTask.pause();
		}
		openBtn.setVisibility(View.GONE);
		pauseBtn.setVisibility(View.GONE);
		downBtn.setVisibility(View.VISIBLE);
	}

	/**
	 * Creates a download from the row's URL to its cache path, records it for pausing, and starts
	 * it. The listener maps each download event onto the row's buttons and bar.
	 */
	void startDownload(Button openBtn, Button pauseBtn, Button downBtn, String finalAbsPath, String finalTarPath,
							   NumberProgressBar progressBar, View v) {
		openBtn.setVisibility(View.GONE);
		pauseBtn.setVisibility(View.VISIBLE);
		downBtn.setVisibility(View.GONE);

		final BaseDownloadTask task = FileDownloader.getImpl().create(finalAbsPath).setPath(finalTarPath);
		downloadTasks.put(finalAbsPath, task);
		task.setListener(new FileDownloadListener() {
			@Override
			protected void pending(BaseDownloadTask baseTask, int soFarBytes, int totalBytes) {
				// Callbacks for any task other than this row's own are ignored, judged by
				// comparing downloader ids.
				if (task.getId() != baseTask.getId()) {
					return;
				}
				// Before any bytes arrive, the sizes reported so far set the bar.
				progressBar.setMax(totalBytes);
				progressBar.setProgress(soFarBytes);
			}

			@Override
			protected void progress(BaseDownloadTask baseTask, int soFarBytes, int totalBytes) {
				if (task.getId() != baseTask.getId()) {
					return;
				}
				progressBar.setMax(totalBytes);
				progressBar.setProgress(soFarBytes);
			}

			@Override
			protected void completed(BaseDownloadTask baseTask) {
				if (task.getId() != baseTask.getId()) {
					return;
				}
				// The byte counts no longer matter once the download is complete; setting the bar
				// to 1 of 1 simply shows it full.
				progressBar.setMax(1);
				progressBar.setProgress(1);
				openBtn.setVisibility(View.VISIBLE);
				pauseBtn.setVisibility(View.GONE);
				downBtn.setVisibility(View.GONE);
			}

			@Override
			protected void paused(BaseDownloadTask baseTask, int soFarBytes, int totalBytes) {
				if (task.getId() != baseTask.getId()) {
					return;
				}
				// The bar stays at the reached position, so a later start shows progress
				// continuing from there.
				progressBar.setMax(totalBytes);
				progressBar.setProgress(soFarBytes);
			}

			@Override
			protected void error(BaseDownloadTask baseTask, Throwable e) {
				if (task.getId() != baseTask.getId()) {
					return;
				}
				// The row returns to the download state so the user can retry, and a toast shows
				// the error message.
				openBtn.setVisibility(View.GONE);
				pauseBtn.setVisibility(View.GONE);
				downBtn.setVisibility(View.VISIBLE);
				ToastUtils.show(getApplicationContext(), "下载失败！" + e.getMessage());
			}

			@Override
			protected void warn(BaseDownloadTask baseTask) {
				if (task.getId() != baseTask.getId()) {
					return;
				}
				// Handled like an error: the row returns to the download state and a toast asks
				// the user to check the network.
				openBtn.setVisibility(View.GONE);
				pauseBtn.setVisibility(View.GONE);
				downBtn.setVisibility(View.VISIBLE);
				ToastUtils.show(getApplicationContext(), "下载失败！请检查网络连接！");
			}
		});
		// The task starts only after its path, its map entry and its listener are set, so every
		// event reaches this row.
		task.start();
	}


	@Override
	protected void onDestroy() {
		// Pauses every download before the activity is destroyed, so no listener keeps updating
		// this screen's views afterwards.
		FileDownloader.getImpl().pauseAll();
		super.onDestroy();
	}

	@Override
	public void onClick(View v)
	{
		// Handles clicks on the chat row, the signature control and the agree and reject buttons,
		// all registered in loadData.
		switch (v.getId())
		{
			case com.ixlevel.fenjiugongjian.R.id.btn_qianziyijian:
				// 电子签名
				DisplayMetrics dm = new DisplayMetrics();
				// The screen size is stored before the drawing screen opens; its result comes back
				// with request code 100.
				getWindowManager().getDefaultDisplay().getMetrics(dm);
				screenWidth = dm.widthPixels;
				screenHeight = dm.heightPixels;

				Intent PaintActIntenti = new Intent(context, ShenPiPaintActivity.class);
				startActivityForResult(PaintActIntenti, 100);

				break;
			case com.ixlevel.fenjiugongjian.R.id.rl_chat:
				// Opens a chat with the applicant, passing their login as the userId extra.
				Intent intent = new Intent(context, ChatActivity.class);
				intent.putExtra("userId", shenPiVo.getProposerLogin());
				startActivity(intent);
				break;
			case com.ixlevel.fenjiugongjian.R.id.btn_tongyi:
				// When freeFlow is true, a pass is posted straight away; otherwise a dialog asks
				// whether to end the flow or hand it on.
				if (freeFlow)
				{
					onAgreeClick();
				}
				else
				{
					showAgreeDialog();
				}
				break;
			case com.ixlevel.fenjiugongjian.R.id.btn_bohui:
				// A reject always asks for confirmation first, and the opinion is checked before
				// the dialog opens.
				confirmReject();
				break;
			default:
				break;
		}

	}

	/**
	 * Posts a direct pass. Item requests use the item pass. Leave requests use the extension pass
	 * when an extension was loaded, and the leave pass otherwise. Any other type does nothing.
	 */
	private void onAgreeClick()
	{
		switch (approvalType)
		{
			case 0:
				submitItemPass();
				break;
			case 1:
				if (hasXuJia)
				{
					// 如果有续假，将对续假进行审批,否则对请假进行审批
					submitXuJiaPass();
				}
				else
				{
					submitLeavePass();
				}

				break;
		}
	}

	// 续假审批通过
	private void submitXuJiaPass()
	{
		String content = contentEdit.getText().toString().trim();
		if (TextUtils.isEmpty(content))
		{
			ToastUtils.show(getApplicationContext(), "审批意见不能为空！");
			return;
		}
		// The extension id comes from the history load. If it never arrived, the request is not
		// sent and a toast asks the user to retry.
		if (TextUtils.isEmpty(xuJiaId))
		{
			ToastUtils.show(getApplicationContext(), "续假编号未找到，请重试！");
			return;
		}
		showProgress("正在提交数据...");
		RequestParams params = new RequestParams();
		params.put("action", "xuJia_gdlc_pass");
		params.put("msid", BaseApplication.getInstance().getCurrentUsername());
		params.put("sqId", xuJiaId);
		params.put("offer", content);
		// gdlcId may already hold the extension's flow id, because showXuJiaInfo copies it into
		// the request object.
		params.put("gdlcId", shenPiVo.getGdlcId());
		// 判断是否有照片
		if (!TextUtils.isEmpty(filePath))
		{
			// RequestParams.put with a File declares FileNotFoundException. If the file is
			// missing, the exception is only logged and the request goes out without the
			// signature.
			try
			{
				File photo = new File(filePath);
				params.put("file", photo);
			}
			catch (FileNotFoundException e)
			{
				e.printStackTrace();
			}
		}
		// Posts to the server base plus the approval path resource. The JSON reply's result field
		// decides success; on any other result, the msg field is shown.
		NetworkUtils.getAsyncClient().post("http://approval.example:8090" + getString(com.ixlevel.fenjiugongjian.R.string.shenqing_shenpi), params,
				new AsyncHttpResponseHandler()
				{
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
							// A reply that is not JSON, or that lacks result or msg, is caught and
							// only logged. No toast is shown and the screen stays open.
							String responseText = new String(responseBody, "UTF-8");
							JSONObject json = new JSONObject(responseText);
							String result = json.getString("result");
							if ("success".equals(result))
							{
								ToastUtils.show(getApplicationContext(), "提交成功！");
								// RESULT_OK tells the caller the decision was recorded.
								// closeActivity also deletes the signature file.
								setResult(RESULT_OK);
								closeActivity();

							}
							else
							{
								String msg = json.getString("msg");
								ToastUtils.show(getApplicationContext(), "提交失败！" + msg);
							}

						}
						catch (Exception e)
						{
							e.printStackTrace();

						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error)
					{
						// On a network or HTTP failure, only a toast is shown, so the user can
						// retry with the same opinion and signature.
						ToastUtils.show(getApplicationContext(), "提交数据失败！");
					}
				});

	}

	private void submitLeavePass()
	{
		// Works like the extension pass, but uses the leave pass action and the request's
		// application id, and has no extension id to check.
		String content = contentEdit.getText().toString().trim();
		if (TextUtils.isEmpty(content))
		{
			ToastUtils.show(getApplicationContext(), "审批意见不能为空！");
			return;
		}
		showProgress("正在提交数据...");
		RequestParams params = new RequestParams();
		params.put("action", "leave_gdlc_pass");
		params.put("msid", BaseApplication.getInstance().getCurrentUsername());
		params.put("sqId", shenPiVo.getAppId());
		params.put("offer", content);
		params.put("gdlcId", shenPiVo.getGdlcId());
		// 判断是否有照片
		if (!TextUtils.isEmpty(filePath))
		{
			try
			{
				File photo = new File(filePath);
				params.put("file", photo);
			}
			catch (FileNotFoundException e)
			{
				e.printStackTrace();
			}
		}
		NetworkUtils.getAsyncClient().post("http://approval.example:8090" + getString(com.ixlevel.fenjiugongjian.R.string.shenqing_shenpi), params,
				new AsyncHttpResponseHandler()
				{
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
							String responseText = new String(responseBody, "UTF-8");
							JSONObject json = new JSONObject(responseText);
							String result = json.getString("result");
							if ("success".equals(result))
							{
								ToastUtils.show(getApplicationContext(), "提交成功！");
								setResult(RESULT_OK);
								closeActivity();

							}
							else
							{
								String msg = json.getString("msg");
								ToastUtils.show(getApplicationContext(), "提交失败！" + msg);
							}

						}
						catch (Exception e)
						{
							e.printStackTrace();

						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error)
					{
						ToastUtils.show(getApplicationContext(), "提交数据失败！");
					}
				});

	}

	// 提交审查通过
	private void submitItemPass()
	{
		// Identical to the leave pass except for the item pass action name.
		String content = contentEdit.getText().toString().trim();
		if (TextUtils.isEmpty(content))
		{
			ToastUtils.show(getApplicationContext(), "审批意见不能为空！");
			return;
		}
		showProgress("正在提交数据...");
		RequestParams params = new RequestParams();
		params.put("action", "item_gdlc_pass");
		params.put("msid", BaseApplication.getInstance().getCurrentUsername());
		params.put("sqId", shenPiVo.getAppId());
		params.put("offer", content);
		params.put("gdlcId", shenPiVo.getGdlcId());
		// 判断是否有照片
		if (!TextUtils.isEmpty(filePath))
		{
			try
			{
				File photo = new File(filePath);
				params.put("file", photo);
			}
			catch (FileNotFoundException e)
			{
				e.printStackTrace();
			}
		}
		NetworkUtils.getAsyncClient().post("http://approval.example:8090" + getString(com.ixlevel.fenjiugongjian.R.string.shenqing_shenpi), params,
				new AsyncHttpResponseHandler()
				{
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
							String responseText = new String(responseBody, "UTF-8");
							JSONObject json = new JSONObject(responseText);
							String result = json.getString("result");
							if ("success".equals(result))
							{
								ToastUtils.show(getApplicationContext(), "提交成功！");
								setResult(RESULT_OK);
								closeActivity();

							}
							else
							{
								String msg = json.getString("msg");
								ToastUtils.show(getApplicationContext(), "提交失败！" + msg);
							}

						}
						catch (Exception e)
						{
							e.printStackTrace();

						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error)
					{
						ToastUtils.show(getApplicationContext(), "提交数据失败！");
					}
				});

	}

	@Override
	public void onBackPressed()
	{
		// Any typed opinion or attached signature counts as unsaved work, and the user is asked
		// before leaving. With neither, back behaves as usual.
		String content = contentEdit.getText().toString().trim();
		boolean isChanged = !TextUtils.isEmpty(content) || !TextUtils.isEmpty(filePath);
		if (isChanged)
		{
			createMessageDialog("提示", "您填写的数据还未提交，确定退出吗？", new MyDialog.MyDialogListener()
			{

				@Override
				public void onClickListener()
				{
					if (!TextUtils.isEmpty(filePath))
					{
						// The signature is deleted on a background thread. closeActivity, called
						// right after, also tries to delete it through deleteTempFile, so each
						// delete first checks that the file exists.
						new Thread()
						{
							@Override
							public void run()
							{
								super.run();
								File file = new File(filePath);
								if (file.exists())
								{
									file.delete();
								}
							}
						}.start();
					}
					closeActivity();
				}
			}).show();
		}
		else
		{
			super.onBackPressed();
		}
	}

	private void confirmReject()
	{
		// The opinion is checked here, so an empty opinion never reaches the confirm dialog.
		// Confirming calls submitReject.
		String content = contentEdit.getText().toString().trim();
		if (TextUtils.isEmpty(content))
		{
			ToastUtils.show(getApplicationContext(), "审批意见不能为空！");
			return;
		}
		TextView contentView = new TextView(context);
		contentView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		contentView.setText("确定驳回吗？");
		contentView.setTextSize(20);
		new MyDialog(context, "提示", contentView, new MyDialog.MyDialogListener()
		{

			@Override
			public void onClickListener()
			{
				submitReject();
			}
		}).show();
	}

	// 驳回
	private void submitReject()
	{
		// When an extension was loaded, the extension is rejected through its own endpoint;
		// otherwise the item or the leave is rejected by application id.
		if (hasXuJia)
		{
			// 如果有续假，将对续假进行审批
			submitXuJiaReject();
		}
		else
		{
			String content = contentEdit.getText().toString().trim();
			if (TextUtils.isEmpty(content))
			{
				ToastUtils.show(getApplicationContext(), "审批意见不能为空！");
				return;
			}
			RequestParams params = new RequestParams();
			params.put("msid", BaseApplication.getInstance().getCurrentUsername());
			// The action is chosen by request type: item or leave reject. For any other type, no
			// action is put.
			switch (approvalType)
			{
				case 0:
					params.put("action", "i_reject");
					break;
				case 1:
					params.put("action", "l_reject");
					break;

			}
			params.put("id", shenPiVo.getAppId());
			params.put("objection", content);
			// 判断是否有照片
			if (!TextUtils.isEmpty(filePath))
			{
				try
				{
					File photo = new File(filePath);
					params.put("file", photo);
				}
				catch (FileNotFoundException e)
				{
					e.printStackTrace();
				}
			}
			// Unlike the other submissions, this one shows the progress view in the handler's
			// onStart instead of before the call.
			NetworkUtils.getAsyncClient().post("http://approval.example:8090" + getString(com.ixlevel.fenjiugongjian.R.string.shenqing_shenpi), params,
					new AsyncHttpResponseHandler()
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
								String responseText = new String(responseBody, "UTF-8");
								JSONObject json = new JSONObject(responseText);
								String result = json.getString("result");
								if ("success".equals(result))
								{
									ToastUtils.show(getApplicationContext(), "提交成功！");
									setResult(RESULT_OK);
									closeActivity();

								}
								else
								{
									String msg = json.getString("msg");
									ToastUtils.show(getApplicationContext(), "提交失败！" + msg);
								}

							}
							catch (Exception e)
							{
								e.printStackTrace();

							}
						}

						@Override
						public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error)
						{
							ToastUtils.show(getApplicationContext(), "提交失败！");
						}
					});
		}
	}

	// 续假驳回
	private void submitXuJiaReject()
	{
		// Uses the extension's own field names (login, xjsqId, yiJian) and a separate reject
		// endpoint, instead of the action-based approval path.
		String content = contentEdit.getText().toString().trim();
		if (TextUtils.isEmpty(content))
		{
			ToastUtils.show(getApplicationContext(), "审批意见不能为空！");
			return;
		}
		if (TextUtils.isEmpty(xuJiaId))
		{
			ToastUtils.show(getApplicationContext(), "续假编号未找到，请重试！");
			return;
		}
		showProgress("正在提交数据...");
		RequestParams params = new RequestParams();
		params.put("login", BaseApplication.getInstance().getCurrentUsername());
		params.put("xjsqId", xuJiaId);
		params.put("yiJian", content);
		// 判断是否有照片
		if (!TextUtils.isEmpty(filePath))
		{
			try
			{
				File photo = new File(filePath);
				params.put("file", photo);
			}
			catch (FileNotFoundException e)
			{
				e.printStackTrace();
			}
		}
		NetworkUtils.getAsyncClient().post("http://approval.example:8090" + getString(com.ixlevel.fenjiugongjian.R.string.xujia_rejectend), params,
				new AsyncHttpResponseHandler()
				{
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
							String responseText = new String(responseBody, "UTF-8");
							JSONObject json = new JSONObject(responseText);
							String result = json.getString("result");
							if ("success".equals(result))
							{
								ToastUtils.show(getApplicationContext(), "提交成功！");
								setResult(RESULT_OK);
								closeActivity();

							}
							else
							{
								String msg = json.getString("msg");
								ToastUtils.show(getApplicationContext(), "提交失败！" + msg);
							}

						}
						catch (Exception e)
						{
							e.printStackTrace();

						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error)
					{
						ToastUtils.show(getApplicationContext(), "提交数据失败！");
					}
				});

	}

	@Override
	public void closeActivity()
	{
		// Every exit through closeActivity removes the signature file before the base class closes
		// the screen.
		deleteTempFile();
		super.closeActivity();
	}

	private void deleteTempFile()
	{
		// Deletes the file only when a path was recorded and the file still exists.
		if (!TextUtils.isEmpty(filePath))
		{
			File file = new File(filePath);
			if (file.exists())
			{
				file.delete();
			}
		}
	}

	private void showAgreeDialog()
	{
		// Used only when freeFlow is false. The radio group updates selectedMode as the user
		// picks. Confirming ends the flow when the mode is 0, or opens the approver picker when it
		// is 1; the picker's result returns as request 101 and leads to submitPassTo.
		String content = contentEdit.getText().toString().trim();
		if (TextUtils.isEmpty(content))
		{
			ToastUtils.show(getApplicationContext(), "审批意见不能为空！");
			return;
		}
		// Reset each time the dialog opens, so if the user confirms without touching the radios,
		// the flow is transferred.
		selectedMode = 1;
		View contentView = LayoutInflater.from(context).inflate(com.ixlevel.fenjiugongjian.R.layout.shenpi_tongyi_dialog, null);
		agreeRadio = (RadioButton) contentView.findViewById(com.ixlevel.fenjiugongjian.R.id.rb_tongyi);
		transferRadio = (RadioButton) contentView.findViewById(com.ixlevel.fenjiugongjian.R.id.rb_zhuanjiao);
		functionGroup = (RadioGroup) contentView.findViewById(com.ixlevel.fenjiugongjian.R.id.rg_funtion);
		functionGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener()
		{

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId)
			{
				switch (checkedId)
				{
					case com.ixlevel.fenjiugongjian.R.id.rb_tongyi:
						selectedMode = 0;
						break;
					case com.ixlevel.fenjiugongjian.R.id.rb_zhuanjiao:
						selectedMode = 1;
						break;
				}

			}
		});
		new MyDialog(context, "请选择", contentView, new MyDialog.MyDialogListener()
		{

			@Override
			public void onClickListener()
			{
				switch (selectedMode)
				{
					case 0:
						submitPassEnd();
						break;
					case 1:
						selectApprover();
						break;
				}

			}
		}).show();

	}

	// 选择下一级审批人
	protected void selectApprover()
	{
		// Request code 101. onActivityResult reads the chosen login from the username extra.
		Intent intent = new Intent(context, ShenQingShenPiSelectContactsActivity.class);
		startActivityForResult(intent, 101);
	}

	/**
	 * Radio controls of the most recent agree dialog; they are replaced each time the dialog
	 * layout is inflated.
	 */
	private RadioGroup functionGroup;
	private RadioButton agreeRadio, transferRadio;

	// 转交
	protected void submitPassTo()
	{
		// Reached from onActivityResult after an approver is chosen, so approverName is non-empty
		// here. An extension goes to its own transfer endpoint.
		if (hasXuJia)
		{
			// 如果有续假，将对续假进行审批
			submitXuJiaPassTo();
		}
		else
		{
			String content = contentEdit.getText().toString().trim();
			if (TextUtils.isEmpty(content))
			{
				ToastUtils.show(getApplicationContext(), "审批意见不能为空！");
				return;
			}
			showProgress("正在提交数据...");
			RequestParams params = new RequestParams();
			params.put("msid", BaseApplication.getInstance().getCurrentUsername());
			// The action is chosen by request type: item or leave transfer. The chosen approver's
			// login goes in the approver field.
			switch (approvalType)
			{
				case 0:
					params.put("action", "i_pass_to");
					break;
				case 1:
					params.put("action", "l_pass_to");
					break;

			}
			;
			params.put("id", shenPiVo.getAppId());
			params.put("offer", content);
			params.put("approver", approverName);
			// 判断是否有照片
			if (!TextUtils.isEmpty(filePath))
			{
				try
				{
					File photo = new File(filePath);
					params.put("file", photo);
				}
				catch (FileNotFoundException e)
				{
					e.printStackTrace();
				}
			}
			NetworkUtils.getAsyncClient().post("http://approval.example:8090" + getString(com.ixlevel.fenjiugongjian.R.string.shenqing_shenpi), params,
					new AsyncHttpResponseHandler()
					{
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
								String responseText = new String(responseBody, "UTF-8");
								JSONObject json = new JSONObject(responseText);
								String result = json.getString("result");
								if ("success".equals(result))
								{
									ToastUtils.show(getApplicationContext(), "提交成功！");
									setResult(RESULT_OK);
									closeActivity();

								}
								else
								{
									String msg = json.getString("msg");
									ToastUtils.show(getApplicationContext(), "提交失败！" + msg);
								}

							}
							catch (Exception e)
							{
								e.printStackTrace();

							}
						}

						@Override
						public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error)
						{
							// This failure toast also shows the HTTP status code.
							ToastUtils.show(getApplicationContext(), "提交数据失败！" + statusCode);
						}
					});
		}
	}

	// 续假转交
	private void submitXuJiaPassTo()
	{
		// Sends the chosen approver's login as nextSprLogin, along with the extension id and the
		// opinion, to the extension transfer endpoint.
		String content = contentEdit.getText().toString().trim();
		if (TextUtils.isEmpty(content))
		{
			ToastUtils.show(getApplicationContext(), "审批意见不能为空！");
			return;
		}
		showProgress("正在提交数据...");
		RequestParams params = new RequestParams();
		params.put("login", BaseApplication.getInstance().getCurrentUsername());
		params.put("xjsqId", xuJiaId);
		params.put("yiJian", content);
		// 下一级审批人
		params.put("nextSprLogin", approverName);

		// 判断是否有照片
		if (!TextUtils.isEmpty(filePath))
		{
			try
			{
				File photo = new File(filePath);
				params.put("file", photo);
			}
			catch (FileNotFoundException e)
			{
				e.printStackTrace();
			}
		}
		NetworkUtils.getAsyncClient().post("http://approval.example:8090" + getString(com.ixlevel.fenjiugongjian.R.string.xujia_pass_to), params,
				new AsyncHttpResponseHandler()
				{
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
							String responseText = new String(responseBody, "UTF-8");
							JSONObject json = new JSONObject(responseText);
							String result = json.getString("result");
							if ("success".equals(result))
							{
								ToastUtils.show(getApplicationContext(), "提交成功！");
								setResult(RESULT_OK);
								closeActivity();

							}
							else
							{
								String msg = json.getString("msg");
								ToastUtils.show(getApplicationContext(), "提交失败！" + msg);
							}

						}
						catch (Exception e)
						{
							e.printStackTrace();

						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error)
					{
						ToastUtils.show(getApplicationContext(), "提交数据失败！" + statusCode);
					}
				});

	}

	// 审批结束
	protected void submitPassEnd()
	{
		// Ends the flow for this request. When an extension was loaded, the extension's flow is
		// ended; otherwise i_pass_end or l_pass_end is sent, depending on the type.
		if (hasXuJia)
		{
			// 如果有续假，将对续假进行审批
			submitXuJiaPassEnd();
		}
		else
		{
			String content = contentEdit.getText().toString().trim();
			if (TextUtils.isEmpty(content))
			{
				ToastUtils.show(getApplicationContext(), "审批意见不能为空！");
				return;
			}
			showProgress("正在提交数据...");
			RequestParams params = new RequestParams();
			params.put("msid", BaseApplication.getInstance().getCurrentUsername());
			switch (approvalType)
			{
				case 0:
					params.put("action", "i_pass_end");
					break;
				case 1:
					params.put("action", "l_pass_end");
					break;
			}

			params.put("id", shenPiVo.getAppId());
			params.put("offer", content);
			// 判断是否有照片
			if (!TextUtils.isEmpty(filePath))
			{
				try
				{
					File photo = new File(filePath);
					params.put("file", photo);
				}
				catch (FileNotFoundException e)
				{
					e.printStackTrace();
				}
			}
			NetworkUtils.getAsyncClient().post("http://approval.example:8090" + getString(com.ixlevel.fenjiugongjian.R.string.shenqing_shenpi), params,
					new AsyncHttpResponseHandler()
					{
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
								String responseText = new String(responseBody, "UTF-8");
								JSONObject json = new JSONObject(responseText);
								String result = json.getString("result");
								if ("success".equals(result))
								{
									ToastUtils.show(getApplicationContext(), "提交成功！");
									setResult(RESULT_OK);
									closeActivity();
								}
								else
								{
									String msg = json.getString("msg");
									ToastUtils.show(getApplicationContext(), "提交失败！" + msg);
								}

							}
							catch (Exception e)
							{
								e.printStackTrace();

							}
						}

						@Override
						public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error)
						{
							ToastUtils.show(getApplicationContext(), "提交数据失败！");
						}
					});
		}
	}

	// 续假审批结束
	private void submitXuJiaPassEnd()
	{

		// Ends the extension's flow, using its id and the extension end endpoint. The opinion and
		// the extension id must both be present.
		String content = contentEdit.getText().toString().trim();
		if (TextUtils.isEmpty(content))
		{
			ToastUtils.show(getApplicationContext(), "审批意见不能为空！");
			return;
		}
		if (TextUtils.isEmpty(xuJiaId))
		{
			ToastUtils.show(getApplicationContext(), "续假编号未找到，请重试！");
			return;
		}
		showProgress("正在提交数据...");
		RequestParams params = new RequestParams();
		params.put("login", BaseApplication.getInstance().getCurrentUsername());
		params.put("xjsqId", xuJiaId);
		params.put("yiJian", content);
		// 判断是否有照片
		if (!TextUtils.isEmpty(filePath))
		{
			try
			{
				File photo = new File(filePath);
				params.put("file", photo);
			}
			catch (FileNotFoundException e)
			{
				e.printStackTrace();
			}
		}
		NetworkUtils.getAsyncClient().post("http://approval.example:8090" + getString(com.ixlevel.fenjiugongjian.R.string.xujia_passend), params,
				new AsyncHttpResponseHandler()
				{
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
							String responseText = new String(responseBody, "UTF-8");
							JSONObject json = new JSONObject(responseText);
							String result = json.getString("result");
							if ("success".equals(result))
							{
								ToastUtils.show(getApplicationContext(), "提交成功！");
								setResult(RESULT_OK);
								closeActivity();

							}
							else
							{
								String msg = json.getString("msg");
								ToastUtils.show(getApplicationContext(), "提交失败！" + msg);
							}

						}
						catch (Exception e)
						{
							e.printStackTrace();

						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error)
					{
						ToastUtils.show(getApplicationContext(), "提交数据失败！");
					}
				});

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled or failed child screen leaves filePath and approverName unchanged.
		if (resultCode != RESULT_OK)
			return;

		switch (requestCode)
		{
			case 100:
				// 签名返回
				if (data == null)
				{
					return;
				}
				// The new signature path replaces the old one, and the image is loaded from local
				// storage with a file URI and then shown.
				filePath = data.getStringExtra("path");
				if (!TextUtils.isEmpty(filePath))
				{
					// 显示图片
					ImageLoader.getInstance().displayImage("file:///" + filePath, pictureView, pictureOptions);
					pictureView.setVisibility(View.VISIBLE);
				}
				break;
			case 101:
				// 转交选择下一审批人
				if (data == null)
					return;
				// If no approver comes back, nothing is sent, and the user has to press agree
				// again.
				approverName = data.getStringExtra("username");
				if (TextUtils.isEmpty(approverName))
				{
					return;
				}
				submitPassTo();
				break;
			default:
				break;
		}
	}

	@Override
	protected void setupDefaults()
	{
		// Type 0 is an item request and type 1 a leave request. With any other value, the
		// type-specific views and stateDataKey are not set.
		approvalType = getIntent().getIntExtra("type", 0);
		finishOnly = getIntent().getBooleanExtra("isfinish", false);
		// View-only mode hides the controls but still fills in the details and loads the history.
		if (finishOnly)
		{
			contentEdit.setVisibility(View.GONE);
			splcView.setVisibility(View.GONE);
			buttonsLayout.setVisibility(View.GONE);
		}
		shenPiVo = (ShenPiVo) getIntent().getSerializableExtra("data");
		// Without a request object there is nothing to show, so the screen closes before any view
		// is filled.
		if (shenPiVo == null)
		{
			ToastUtils.show(getApplicationContext(), "对象未找到！");
			closeActivity();
			return;
		}

		// 审批流程提示信息
		String gdlcName = shenPiVo.getGdlcmc();


		String gdlcTip;

		String lclx = shenPiVo.getLclx();
		// An empty flow type, or the literal free-flow name, sets freeFlow to false and shows a
		// free-flow tip. Any other type sets freeFlow to true and shows the flow's name.
		if (TextUtils.isEmpty(lclx))
		{// 判断类型，如果是自由流程
			freeFlow = false;
			gdlcTip = "审批流程：自由流程\n";
		}
		else
		{
			if (lclx.equals("自由流程"))
			{
				freeFlow = false;
				gdlcTip = "审批流程：自由流程\n";
			}
			else
			{
				freeFlow = true;
				gdlcTip = "审批流程：" + gdlcName + "\n";
			}
		}

		// Concatenating "" turns a null field into the text "null" instead of throwing.
		nameView.setText(shenPiVo.getProposer() + "");
		deptView.setText(shenPiVo.getDept() + "");
		dateView.setText(shenPiVo.getSendTime() + "");
		switch (approvalType)
		{
			case 0:
				typeView.setText("事项审批");
				reasonView.setText(shenPiVo.getContent() + "");
				leaveTimeView.setVisibility(View.GONE);
				// This key becomes the action of the history request in loadApprovalState.
				stateDataKey = "i_apprval_state_data";
				reasonLabelView.setText("内容:");
				// Only item requests show a title and list attachments.
				titleView.setText(gdlcTip + "标题：" + shenPiVo.getTitle());
				// 添加附件
				addFileViews();

				break;
			case 1:
				typeView.setText("请假审批");
				// The reason is treated as HTML, so markup sent by the server is rendered rather
				// than shown as text.
				reasonView.setText(Html.fromHtml(shenPiVo.getReason() + ""));
				String startTime = DateUtils.formatDate(shenPiVo.getStartTime());
				String endTime = DateUtils.formatDate(shenPiVo.getEndTime());
				String xjTime = "";
				String xjRemark = "";
				// A leave that has been closed out also shows the close time and the closing
				// remark; a missing remark shows an empty label. For example, a 3-day leave shows
				// lines for the day count, start and end, and then the close time and remark when
				// present.
				if (!TextUtils.isEmpty(shenPiVo.getDestroyTime()))
				{
					xjTime = "\n销假时间：" + DateUtils.formatDateTime(shenPiVo.getDestroyTime());
					xjRemark = shenPiVo.getXjbz();
					if (TextUtils.isEmpty(xjRemark))
					{
						xjRemark = "";
					}
					xjRemark = "\n销假备注：" + xjRemark;
				}
				leaveTimeView.setText("请假时间：" + shenPiVo.getDays() + "天\n开始时间：" + startTime + "\n结束时间：" + endTime + xjTime + xjRemark);
				stateDataKey = "l_apprval_state_data";
				reasonLabelView.setText("理由:");
				titleView.setText(gdlcTip + "类型：" + shenPiVo.getType());
				break;
			default:
				break;
		}
		String headUrl = shenPiVo.getHead();
		if (!TextUtils.isEmpty(headUrl))
		{
			// Avatar paths from the server are relative and are prefixed with the server base.
			ImageLoader.getInstance().displayImage("http://approval.example:8090" + headUrl, avatarView, avatarOptions);
		}

		// The history loads last because it needs stateDataKey and the request's id, which are set
		// above.
		loadApprovalState();

	}

	// 加载审批流程
	private void loadApprovalState()
	{
		// Requests the approval history with the type-specific action, the request id and the
		// approver. The parser turns the reply into a progress object that holds history entries
		// and any extension entries.
		RequestParams params = new RequestParams();
		params.put("action", stateDataKey);
		params.put("msid", BaseApplication.getInstance().getCurrentUsername());
		params.put("id", shenPiVo.getAppId());
		params.put("approver", shenPiVo.getApprover());
		RequestVo vo = new RequestVo(getString(com.ixlevel.fenjiugongjian.R.string.shenqing_shenpi), params, new ShenQingProgressParser());
		requestData(vo, new DataCallback()
		{

			@Override
			public void processData(Object object, int total)
			{
				onProgressLoaded((ShenQingProgressVo) object, total);
			}

			public void onProgressLoaded(ShenQingProgressVo list, int total)
			{
				// If the result is null, the list stays empty and hasXuJia keeps its false value.
				if (list != null)
				{
					approvalAdapter = new StateInfoAdapter(context, list.getStateInfo());
					listView.setAdapter(approvalAdapter);
					// 显示续假流程等信息
					showXuJiaInfo(list);
				}
				// The progress view is dismissed whether or not data arrived.
				dismissProgress();
			}
		}, true, "正在加载数据...");
	}

	// 显示续假信息
	protected void showXuJiaInfo(ShenQingProgressVo list)
	{
		// For each extension entry, adds a details card and a separate history list. It also
		// copies the entry's id, flow type and flow id into the shared fields that later
		// submissions read.
		List<XuJiaInfo> xuJiaInfo = list.getXuJiaInfo();
		if (xuJiaInfo == null || xuJiaInfo.isEmpty())
		{
			hasXuJia = false;
			return;
		}
		hasXuJia = true;
		// Each pass overwrites xuJiaId, freeFlow and the request's gdlcId, so with several entries
		// the last one decides how the next submission is made.
		for (XuJiaInfo info : xuJiaInfo)
		{
			xuJiaId = info.getXjsqId();
			// 显示续假信息
			View contentView = getLayoutInflater().inflate(com.ixlevel.fenjiugongjian.R.layout.xujia_content_layout, null);
			TextView xjEndDateView = (TextView) contentView.findViewById(com.ixlevel.fenjiugongjian.R.id.tv_xujia_end_date);
			TextView xjReasonView = (TextView) contentView.findViewById(com.ixlevel.fenjiugongjian.R.id.tv_liyou);
			TextView xjDaysView = (TextView) contentView.findViewById(com.ixlevel.fenjiugongjian.R.id.tv_xujia_days);
			TextView xjStateView = (TextView) contentView.findViewById(com.ixlevel.fenjiugongjian.R.id.tv_state);
			TextView xjSplcView = (TextView) contentView.findViewById(com.ixlevel.fenjiugongjian.R.id.tv_splc);

			// 审批流程提示信息
			String gdlcName = info.getGdlcmc();
			String gdlcTip;

			String lclx = info.getLclx();
			if (TextUtils.isEmpty(lclx))
			{// 判断类型，如果是自由流程
				freeFlow = false;
				gdlcTip = "审批流程：自由流程";
			}
			else
			{
				if (lclx.equals("自由流程"))
				{
					freeFlow = false;
					gdlcTip = "审批流程：自由流程";
				}
				else
				{
					freeFlow = true;
					gdlcTip = "审批流程：" + gdlcName;
				}
			}
			xjSplcView.setText(gdlcTip);

			xjDaysView.setText("续假天数：" + info.getXjDays() + "天");
			xjEndDateView.setText("续假结束时间：" + DateUtils.formatDate(info.getXjEndTime()));
			String xjApprovalState;
			// The state line is set and shown only for a refused extension; otherwise it keeps its
			// default from the layout.
			if ("拒绝".equals(info.getState()))
			{
				xjApprovalState = "审批状态：" + info.getState();
				xjStateView.setText(xjApprovalState);
				xjStateView.setVisibility(View.VISIBLE);
			}
			xjReasonView.setText(info.getXjReason());
			xuJiaContentLayout.addView(contentView);
			shenPiVo.setGdlcId(info.getGdlcId());// 续假的流程id设置为请假流程id

			// 显示续假审批流程
			ExpandListView xjlistView = new ExpandListView(this, null);
			ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			xjlistView.setLayoutParams(params);
			// 将续假流程转换成审批流程
			List<StateInfo> stateInfos = new ArrayList<StateInfo>();
			List<XuJiaProgressInfo> xjsplc = info.getXjsplc();
			if (xjsplc != null && !xjsplc.isEmpty())
			{
				for (XuJiaProgressInfo xuJiaProgressInfo : xjsplc)
				{
					// Each extension step is wrapped as a StateInfo so that the same adapter used
					// for the main history can display it.
					stateInfos.add(new StateInfo(xuJiaProgressInfo));
				}
			}

			StateInfoAdapter stateInfoAdapter = new StateInfoAdapter(context, stateInfos);
			xjlistView.setAdapter(stateInfoAdapter);
			xuJiaProgressLayout.addView(xjlistView);

		}
	}

	@Override
	protected void loadData()
	{
		// Registers this activity as the click handler. splcView is the signature control, so its
		// clicks arrive as the signature case in onClick.
		chatLayout.setOnClickListener(this);
		agreeButton.setOnClickListener(this);
		rejectButton.setOnClickListener(this);
		splcView.setOnClickListener(this);
	}

	@Override
	protected void bindListeners()
	{
		// Looks up every view the other steps use. setupDefaults and loadData use these
		// references, so the lookups must have run before those steps.
		reasonLabelView = (TextView) findViewById(com.ixlevel.fenjiugongjian.R.id.tv_liyou_ts);
		avatarView = (ImageView) findViewById(com.ixlevel.fenjiugongjian.R.id.iv_avatar);
		nameView = (TextView) findViewById(com.ixlevel.fenjiugongjian.R.id.tv_name);
		deptView = (TextView) findViewById(com.ixlevel.fenjiugongjian.R.id.tv_bm);
		dateView = (TextView) findViewById(com.ixlevel.fenjiugongjian.R.id.date_tv);
		typeView = (TextView) findViewById(com.ixlevel.fenjiugongjian.R.id.tv_shenpi_type);
		leaveTimeView = (TextView) findViewById(com.ixlevel.fenjiugongjian.R.id.tv_qingjia_shijian);
		reasonView = (TextView) findViewById(com.ixlevel.fenjiugongjian.R.id.tv_liyou);
		contentEdit = (EditText) findViewById(com.ixlevel.fenjiugongjian.R.id.content_et);
		agreeButton = (Button) findViewById(com.ixlevel.fenjiugongjian.R.id.btn_tongyi);
		rejectButton = (Button) findViewById(com.ixlevel.fenjiugongjian.R.id.btn_bohui);
		listView = (ExpandListView) findViewById(com.ixlevel.fenjiugongjian.R.id.listview);
		chatLayout = (RelativeLayout) findViewById(com.ixlevel.fenjiugongjian.R.id.rl_chat);
		pictureView = (ImageView) findViewById(org.litepal.R.id.image);
		splcView = (TextView) findViewById(com.ixlevel.fenjiugongjian.R.id.btn_qianziyijian);
		buttonsLayout = (LinearLayout) findViewById(com.ixlevel.fenjiugongjian.R.id.ll_btns);
		titleView = (TextView) findViewById(com.ixlevel.fenjiugongjian.R.id.tv_title);
		// 续假相关
		xuJiaContentLayout = (LinearLayout) findViewById(com.ixlevel.fenjiugongjian.R.id.ll_xujia_content);
		xuJiaProgressLayout = (LinearLayout) findViewById(com.ixlevel.fenjiugongjian.R.id.ll_xujia_progress);
		flowTipView = (TextView) findViewById(com.ixlevel.fenjiugongjian.R.id.tv_splc);

	}

	@Override
	protected void initViews()
	{
		// Sets the layout and builds two image option sets. Both use the same placeholder for
		// loading, empty and failed images and decode as RGB_565, which takes half the memory per
		// pixel of ARGB_8888. The avatar options also round the corners with a 50-pixel radius.
		setContentView(com.ixlevel.fenjiugongjian.R.layout.shenpi_show_layout);
		avatarOptions = new DisplayImageOptions.Builder().showImageOnLoading(com.ixlevel.fenjiugongjian.R.drawable.noteice_icon)
				.showImageForEmptyUri(com.ixlevel.fenjiugongjian.R.drawable.noteice_icon).showImageOnFail(com.ixlevel.fenjiugongjian.R.drawable.noteice_icon)
				.cacheInMemory(true).cacheOnDisk(true).displayer(new RoundedBitmapDisplayer(50)).considerExifParams(true)
				.imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565).build();
		pictureOptions = new DisplayImageOptions.Builder().showImageOnLoading(com.ixlevel.fenjiugongjian.R.drawable.noteice_icon)
				.showImageForEmptyUri(com.ixlevel.fenjiugongjian.R.drawable.noteice_icon).showImageOnFail(com.ixlevel.fenjiugongjian.R.drawable.noteice_icon)
				.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
	}

}
