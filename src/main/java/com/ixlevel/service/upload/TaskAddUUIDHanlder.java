/*
 * Assigns a one-time dataId to a pending upload record and saves it. A record whose formFields
 * already hold a dataId is returned untouched. Otherwise the new id goes into both formFields and
 * params, and the serialized formFields are written back to the upload table row whose _id equals
 * createdAt.
 */
package com.ixlevel.service.upload;

import android.content.ContentValues;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.ixlevel.base.BaseApplication;
import com.ixlevel.domain.UploadVo;
import com.ixlevel.login.TaskHandler;
import com.ixlevel.service.CoreService.DataInfo;
import com.ixlevel.utils.LogUtils;

import java.util.UUID;

public class TaskAddUUIDHanlder implements TaskHandler<DataInfo>{
	private Context context;
	private static final String TAG = TaskAddUUIDHanlder.class.getName();
	
	public TaskAddUUIDHanlder(Context context) {
		this.context = context;
	}
	
	@Override
	public DataInfo execute(DataInfo dataInfo, Handler handler) {
		if (dataInfo == null) {
			return null;
		}
		String strUUID = dataInfo.formFields.get("dataId");//从整个数据集取出唯一编号
		if (!TextUtils.isEmpty(strUUID)) {
			LogUtils.logErrorMessage(TAG, dataInfo.createdAt + "这条数据已经有唯一编号了" + strUUID + "上传地址" + dataInfo.name);
			return dataInfo;
		}
		Gson gson = new Gson();
		UUID uuid = UUID.randomUUID();
		//生成uuid
		String strUnid = BaseApplication.getInstance().getCurrentUsername() + "_" + uuid.toString();
		ContentValues values = new ContentValues();
    	int type = dataInfo.type;
    	// Only types 4 and 6 get an id. For any other type, values stays empty, so the update
    	// below is skipped and the record is returned without a dataId.
    	if (type == 4 || type == 6) {
    		dataInfo.formFields.put("dataId", strUnid);//map中填入生产的uuid
    		dataInfo.params.put("dataId", strUnid);
    		// The whole formFields map is re-serialized so the stored row keeps the new dataId,
    		// and a later run finds it and returns early.
    		values.put("_data", gson.toJson(dataInfo.formFields));//store来更新upload表的嵌套整个数据data
		}
		if (values.size() > 0) {
			int ret = context.getContentResolver().update(UploadVo.Upload.CONTENT_URI, values, "_id = ? ", new String[] {"" + dataInfo.createdAt});
			LogUtils.logErrorMessage(TAG, "更新唯一编号" + ret + "" + dataInfo.createdAt);
		}
		return dataInfo;
	}

}
