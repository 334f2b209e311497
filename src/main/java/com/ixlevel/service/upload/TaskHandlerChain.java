/*
 * Runs the added DataInfo handlers in the order they were added, passing each one's result to the
 * next; the chain is itself a handler, so it can be used wherever a single handler is expected.
 */
package com.ixlevel.service.upload;

import android.os.Handler;

import com.ixlevel.login.TaskHandler;
import com.ixlevel.service.CoreService.DataInfo;

import java.util.ArrayList;

/**
 * 一个类似拦截器的类似，可以更方便的设置修改上传文件逻辑
 * 
 *
 */
public class TaskHandlerChain implements TaskHandler<DataInfo>{
	
	private ArrayList<TaskHandler<DataInfo>> handlers = new ArrayList<TaskHandler<DataInfo>>();
	
	public TaskHandlerChain addHandler(TaskHandler<DataInfo> handler) {
		handlers.add(handler);
		return this;
	}

	@Override
	public DataInfo execute(DataInfo info, Handler handler) {
		for (TaskHandler<DataInfo> h : handlers) {
			info = h.execute(info, handler);
			if (info == null) {
				return null;
			}
			// A paused info skips the remaining handlers but is still returned, whereas a null
			// result ends the chain with null.
			if (info.paused) {
				break;
			}
		}
		return info;
	}

}
