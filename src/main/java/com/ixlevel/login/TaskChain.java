/*
 * Runs TaskHandler steps in the order they were added, passing each the same param and message
 * handler, and stops at the first result whose state is not SUCCESS.
 */
package com.ixlevel.login;

import android.os.Handler;

import com.ixlevel.login.domain.TaskStateVo;

import java.util.ArrayList;
import java.util.List;

/**
 * 任务链条
 * 
 */
public class TaskChain implements TaskHandler<TaskStateVo> {
	private List<TaskHandler<TaskStateVo>> handlers = new ArrayList<TaskHandler<TaskStateVo>>();
	
	public TaskChain() {
		super();
	}
	
	public TaskChain addHandler(TaskHandler<TaskStateVo> handler) {
		handlers.add(handler);
		// Returns the chain itself so calls can be strung together.
		return this;
	}
	
	@Override
	public TaskStateVo execute(TaskStateVo param, Handler messageHandler) {
		// With no handlers the loop never runs and null is returned; otherwise this holds the last
		// step's result.
		TaskStateVo result = null;
		for (TaskHandler<TaskStateVo> taskHandler : handlers) {
			result = taskHandler.execute(param, messageHandler);
			if (result.state != TaskState.SUCCESS) {
				return result;
			}
		}
		return result;
	}

}
