/*
 * Plain result holder passed between task steps: a TaskState, a message for the user and an
 * optional result object.
 */
package com.ixlevel.login.domain;

import com.ixlevel.login.TaskHandler;

/**
 * 任务执行后的状态
 * 
 */
public class TaskStateVo {

	//状态
	public TaskHandler.TaskState state;
	//任务结果消息
	public String msg;
	//任务结果对象
	public Object obj;
	
	public TaskStateVo() {
		super();
	}
	
	public TaskStateVo(TaskHandler.TaskState state, String msg) {
		super();
		this.state = state;
		this.msg = msg;
	}

}
