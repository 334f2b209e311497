/*
 * Wraps one page of TaskItemStateVo rows with the hasNext flag. It is read only through getters
 * and is Serializable, so a page can be passed whole.
 */
package com.ixlevel.work.task.domain;

import java.io.Serializable;
import java.util.List;

/**
 * 任务（待办事项）列表的一页：data 为本页数据，hasNext 表示是否还有下一页
 */
public class TaskItemStateServerDataVo implements Serializable {

	private static final long serialVersionUID = 1L;

	private List<TaskItemStateVo> data;
	private boolean hasNext;

	public List<TaskItemStateVo> getData() {
		return data;
	}

	public boolean isHasNext() {
		return hasNext;
	}
}
