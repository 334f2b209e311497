/*
 * Attaches each listed file path that exists on disk to the request params as "Fujian0", "Fujian1"
 * and so on, and adds one to retries for each such file.
 */
package com.ixlevel.service.upload;

import android.content.Context;
import android.os.Handler;

import com.ixlevel.login.TaskHandler;
import com.ixlevel.service.CoreService.DataInfo;

import java.io.File;
import java.io.FileNotFoundException;

public class TaskFileHandler implements TaskHandler<DataInfo> {
	private Context context;
	private DataInfo dataInfo;

	public TaskFileHandler(Context context) {
		this.context = context;
	}

	@Override
	public DataInfo execute(DataInfo dataInfo, Handler handler) {
		this.dataInfo = dataInfo;

		// values holds file paths; when it is null the record is returned unchanged.
		String[] strFiles = dataInfo.values;
		if (strFiles != null) {
			int i = 0;
			for (String strPath : strFiles) {
				File file = new File(strPath);
				if (file.exists()) {
					try {
						// i only advances on a successful put, so keys stay consecutive: with
						// paths [a, missing, b] the keys are Fujian0 and Fujian1.
						dataInfo.params.put("Fujian" + i, file, "file");
						i++;
					} catch (FileNotFoundException e) {
						e.printStackTrace();

					}
					// This runs for every existing file, even when put threw, and adds to whatever
					// retries already held.
					dataInfo.retries++;
				}
			}
		}

		return this.dataInfo;
	}
}
