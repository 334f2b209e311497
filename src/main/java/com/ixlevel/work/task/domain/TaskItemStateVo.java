package com.ixlevel.work.task.domain;

import java.io.Serializable;

/**
 * 任务项目状态
 */
public class TaskItemStateVo implements Serializable{
	/**
	 * Fixed id keeps serialized copies compatible. Instances travel as an Intent extra, so every
	 * field must stay Serializable.
	 */
	private static final long serialVersionUID = 5905795318424426250L;
	// 任务Id
	public String F_ID;
	// 发起人头像
	public String F_SenderHead;
	/**
	 * Public names are the JSON keys. senderHead and F_SenderHead are separate keys.
	 */
	public String senderHead;
	// 发起人名称
	public String F_SenderName;
	// 接收人ID，当前进度管理处的接收人ID
	public String UserName;
	// 接收人头像
	public String F_ReceiverHead;
	public String receiverHead;
	// 接收人名称
	public String F_ReceiverName;
	// 任务分类名称
	public String CategoryName;
	// 任务状态
	public String F_State;
	// 开始时间
	public String F_Time;
	// 结束时间
	public String F_EndTime;
	// 标题
	public String F_Title;
	// 内容
	public String F_Content;
	// 进度
	public String F_Process;
}
