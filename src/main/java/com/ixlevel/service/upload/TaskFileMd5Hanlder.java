/*
 * Runs a fixed chain of image handlers over one upload record, then marks the record processed
 * when it has files. Each handler gets the record returned by the one before, in the order the
 * constructor adds them, and the same Handler is passed along. After the chain, a record whose
 * uploaded flag is already set is returned as is. Otherwise a positive retries count writes the
 * hash_md5 column of the upload row with _id equal to createdAt, and uploaded is set so later runs
 * skip that write.
 */
package com.ixlevel.service.upload;

import android.content.ContentValues;
import android.content.Context;
import android.os.Handler;

import com.ixlevel.domain.UploadVo;
import com.ixlevel.login.TaskHandler;
import com.ixlevel.service.CoreService.DataInfo;
import com.ixlevel.service.upload.imagehandler.TaskBaiFangImageHandler;
import com.ixlevel.service.upload.imagehandler.TaskBaiFangYuanSuImageHandler;
import com.ixlevel.service.upload.imagehandler.TaskDisplayV1ImageHandler;
import com.ixlevel.service.upload.imagehandler.TaskDisplayV2ImageHandler;
import com.ixlevel.service.upload.imagehandler.TaskDisplayV3ImageHandler;
import com.ixlevel.service.upload.imagehandler.TaskDuiTouV1ImageHandler;
import com.ixlevel.service.upload.imagehandler.TaskDuiTouV2ImageHandler;
import com.ixlevel.service.upload.imagehandler.TaskImageHandler;
import com.ixlevel.service.upload.imagehandler.TaskJinHuoTongJiImageHandlerV1;
import com.ixlevel.service.upload.imagehandler.TaskQingHua25ChenLieImageHandler;
import com.ixlevel.service.upload.imagehandler.TaskQingHuaChenLieImageHandler;
import com.ixlevel.service.upload.imagehandler.TaskShouJuImageHandler;
import com.ixlevel.service.upload.imagehandler.TaskXieYiImageHandlerV1;
import com.ixlevel.service.upload.imagehandler.TaskXieYiV3ImageHandler;
import com.ixlevel.utils.LogUtils;

import java.util.ArrayList;

public class TaskFileMd5Hanlder implements TaskHandler<DataInfo> {
	private Context context;
	private DataInfo dataInfo;
	private static final String TAG = TaskFileMd5Hanlder.class.getName();
	// 写入hash_md5列的值
	private int md5 = 0;

	/**
	 * Built once per instance, and list order is execution order, so moving an add changes which
	 * handler sees which other handler's output.
	 */
	private ArrayList<TaskHandler<DataInfo>> handlers = new ArrayList<TaskHandler<DataInfo>>();
	
	public TaskFileMd5Hanlder(Context context) {
		this.context = context;
		// 处理单张拜访图片
		TaskHandler<DataInfo> displayV1 = new TaskDisplayV1ImageHandler(context);
		TaskHandler<DataInfo> displayV2 = new TaskDisplayV2ImageHandler(context);
		// 协议图片
		TaskHandler<DataInfo> xieyiV1 = new TaskXieYiImageHandlerV1(context);
		TaskHandler<DataInfo> xieyiV3 = new TaskXieYiV3ImageHandler(context);
		// 进货图片
		TaskHandler<DataInfo> jinhuoTongJiV1 = new TaskJinHuoTongJiImageHandlerV1(context);
		// 堆头拜访
		TaskHandler<DataInfo> duiTouV1 = new TaskDuiTouV1ImageHandler(context);
		// 终端拜访新界面
		TaskHandler<DataInfo> taskDisplayV3 = new TaskDisplayV3ImageHandler(context);
		// 信息收集
		TaskHandler<DataInfo> taskShouJuHandler = new TaskShouJuImageHandler(context);
		// 处理堆头
		TaskHandler<DataInfo> duiTouV2 = new TaskDuiTouV2ImageHandler(context);
		//处理陈列图片
		TaskHandler<DataInfo> baiFangImageHandler = new TaskBaiFangImageHandler(context);
		//处理陈列图片
		TaskHandler<DataInfo> qingHuaImageHandler = new TaskQingHuaChenLieImageHandler(context);
		//处理25陈列图片
		TaskHandler<DataInfo> qingHua25ImageHandler =  new TaskQingHua25ChenLieImageHandler(context);
		//处理图元素
		TaskHandler<DataInfo> baiFangYuanSuImageHandler =  new TaskBaiFangYuanSuImageHandler(context);
		//单个文件
		handlers.add(new TaskImageHandler(context));
		// Only the add order below counts; it differs from the order in which the handlers are
		// created above.
		handlers.add(displayV1);
		handlers.add(displayV2);
		handlers.add(taskDisplayV3);
		handlers.add(xieyiV1);
		handlers.add(xieyiV3);
		handlers.add(jinhuoTongJiV1);
		handlers.add(duiTouV1);
		handlers.add(taskShouJuHandler);
		handlers.add(duiTouV2);
		handlers.add(baiFangImageHandler);
		handlers.add(qingHuaImageHandler);
		handlers.add(qingHua25ImageHandler);
		handlers.add(baiFangYuanSuImageHandler);
	}
	
	@Override
	public DataInfo execute(DataInfo dataInfo, Handler handler) {
		if (dataInfo == null) {
			return dataInfo;
		}
		
		// Each result replaces dataInfo, so a handler may hand back a different record; uploaded
		// is read right after the loop, so the chain relies on every handler returning a non-null
		// record.
		for (TaskHandler<DataInfo> taskHandler : handlers) {
			dataInfo = taskHandler.execute(dataInfo, handler);
		}
		
		this.dataInfo = dataInfo;

		// Records already flagged skip the database write, so running the task again on the same
		// record does not update the row a second time.
		if (dataInfo.uploaded) {
			LogUtils.logErrorMessage(TAG, dataInfo.createdAt + "数据已经MD5了" + dataInfo.name);
			return dataInfo;
		}

		ContentValues values = new ContentValues();
		// With retries 0 or less, values stays empty and no update runs.
		if (dataInfo.retries > 0) {
			values.put("hash_md5", md5);
		}

		// A negative count would also set the flag, even though no row update happened because the
		// check above needs retries > 0.
		dataInfo.uploaded = dataInfo.retries != 0;// 有文件时标记为已处理
		// 更新其他值
		if (values.size() > 0) {
			// The row is matched on _id = createdAt, the same key the dataId step uses.
			context.getContentResolver().update(UploadVo.Upload.CONTENT_URI,
					values, "_id = ? ",
					new String[] { "" + dataInfo.createdAt });
			LogUtils.logErrorMessage(TAG, "更新数据MD5" + dataInfo.retries
										+ "条" + dataInfo.createdAt);
		}

		return this.dataInfo;
	}
}
