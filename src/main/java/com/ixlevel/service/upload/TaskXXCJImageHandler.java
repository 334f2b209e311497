/*
 * Asks the server which attachments it already holds for a record's dataId, then attaches only the
 * missing local images to the record's request params. execute stores the info in the shared
 * dataInfo field and sends a blocking GET, and responseHandler reads and changes that field. When
 * the network is down or dataId is empty, the info is marked paused and no request is sent. A
 * failed request or an error body raises the row's retry_count, broadcasts a FAILURE state and
 * clears dataInfo.
 */
package com.ixlevel.service.upload;

import android.content.ContentValues;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.ixlevel.domain.UploadVo;
import com.ixlevel.fenjiugongjian.R;
import com.ixlevel.login.TaskHandler;
import com.ixlevel.service.CoreService.DataInfo;
import com.ixlevel.utils.NetworkUtils;
import com.welvotec.location.utils.LogUtils;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.SyncHttpClient;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

import xin.lsxjh.baselibrary.utils.GsonUtils;

/**
 * 信息采集对附件上传的处理
 *
 */
public class TaskXXCJImageHandler implements TaskHandler<DataInfo>{
	
	private Context context;
	
	/**
	 * Shared between execute and the response callbacks; the failure paths set it to null.
	 */
	private DataInfo dataInfo;
	
	public TaskXXCJImageHandler(Context context) {
		super();
		this.context = context;
	}


	@Override
	public DataInfo execute(DataInfo info, Handler handler) {
		 
		if(info==null)return null;
		this.dataInfo=info;
		// Pausing makes TaskHandlerChain skip the later handlers while the record stays in the
		// database for a later pass.
		if (!NetworkUtils.isNetworkAvailable(context)) {
			info.paused = true;
			return info;
		}
		LogUtils.logNoTag("判断是否有图片上传完成！");
		SyncHttpClient http=new SyncHttpClient();
		RequestParams params=new RequestParams();
		params.put("action", "getUploadedFiles");
		String dataId = info.formFields.get("dataId");
		if (TextUtils.isEmpty(dataId)) {
			info.paused = true;
			return info;
		}
		params.put("dataId", dataId);
		// SyncHttpClient runs the callbacks before get returns, so the field returned below
		// already reflects the response.
		http.get("http://server.example:8090"+context.getString(R.string.xxcj_yan_zheng), params,responseHandler);
		// Returns the field rather than info, so after a failure this is null and the chain
		// aborts.
		return dataInfo;
	}
	
	/**
	 * Matches by substring, so a local path counts as uploaded when it contains any server path:
	 * "/sdcard/p/b.jpg" contains "b.jpg". A null or empty list yields false, so every existing
	 * file is attached.
	 */
	private boolean isUploaded(List<String> uploadedList,String localPath){
		if (uploadedList == null || uploadedList.isEmpty()) return  false;
		boolean flag= false;
		for (String path: uploadedList) {
			if (localPath.contains(path)) {
				flag = true;
				break;
			}
		}
		return flag;
	}
	
	private AsyncHttpResponseHandler responseHandler=new AsyncHttpResponseHandler(){
		@Override
		public void onStart() {
			super.onStart();
			LogUtils.logNoTag("检查文件图片上传开始onStart");
		}

		@Override
		public void onProgress(long bytesWritten, long totalSize) {
			super.onProgress(bytesWritten, totalSize);
			LogUtils.logNoTag("检查文件图片上传开始onProgress"+bytesWritten+"/"+totalSize);
		}

		@Override
		public void onFinish() {
			super.onFinish();
			LogUtils.logNoTag("检查文件图片结束onFinish");
		}

		@Override
		public void onFailure(int statusCode, Header[] headers,
				byte[] responseBody, Throwable error) {

			// maxRetry holds the row's retry_count as loaded by UploadWorker, so 0 becomes 1;
			// UploadWorker only selects rows below 1, which keeps this row out of later passes
			// until a reset.
			int retryCount = dataInfo.maxRetry + 1;
			ContentValues values = new ContentValues();
			values.put("retry_count", retryCount);
			context.getContentResolver().update(UploadVo.Upload.CONTENT_URI, values, "_id = ? "
					, new String[]{"" + dataInfo.createdAt});
			// Listeners receive a new DataInfo that carries only the row id and the FAILURE state.
			DataInfo info = new DataInfo();
			info.createdAt = dataInfo.createdAt;
			info.state = UploadObserver.State.FAILURE;
			TaskUploadHanlder.notifyStateChanged(info);
			dataInfo=null;
			return;
		}

		@Override  
		public void onSuccess(int statusCode, Header[] headers,	byte[] responseBody) {
			
			try {
				String response=new String(responseBody,"UTF-8");
				LogUtils.logNoTag("检查图片结果"+response);
				List<String> files;
				// Any body containing "result" is read as an error object with a msg field; every
				// other body is read as a JSON array of server paths.
				if(response.contains("result")){
					JSONObject json=new JSONObject(response);
					String msg=json.getString("msg");
					int retryCount = dataInfo.maxRetry + 1;
					ContentValues values = new ContentValues();
					values.put("retry_count", retryCount);
					context.getContentResolver().update(UploadVo.Upload.CONTENT_URI, values, "_id = ? "
							, new String[]{"" + dataInfo.createdAt});
					DataInfo info = new DataInfo();
					info.createdAt = dataInfo.createdAt;
					info.state = UploadObserver.State.FAILURE;
					TaskUploadHanlder.notifyStateChanged(info);
					dataInfo=null;
					LogUtils.logNoTag("有错误！错误信息："+msg);
					return;
				}else{
					if("[]".equals(response)){
						files=new ArrayList<String>();
					}else{
						files = (List<String>) GsonUtils.fromJson(response,new TypeToken<List<String>>() {  
				        }.getType());
					}
				}
				String[] strings = dataInfo.keys;
				if (strings == null) {
					strings = new String[0];
				}
				// Rebuilding params from formFields discards file parts attached earlier, so only
				// the files chosen below are sent.
				dataInfo.params = new RequestParams(dataInfo.formFields);
				LogUtils.logNoTag("原来的图片数量"+strings.length);
				int num=0;
				// The part name keeps the original index: with keys [a, b, c] where b is already
				// on the server, the parts are ImgPath0 and ImgPath2. Local files that no longer
				// exist are skipped.
				for (int i = 0; i < strings.length; i++) {
					if(!isUploaded(files,strings[i])){
						File file=new File(strings[i]);
						if(file.exists()){
							dataInfo.params.put("ImgPath" + i, file, "image/jpeg");
							if (dataInfo.files == null) {
								dataInfo.files = new ArrayList<File>();
							}
							dataInfo.files.add(file);
							num++;
						}
					}
				}
				LogUtils.logNoTag("实际上传的图片数量"+num);
			} catch (Exception e) {
				e.printStackTrace();
			}
					
			
		}
	};

}
