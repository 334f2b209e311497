package com.ixlevel.work.task.domain;

import java.io.Serializable;
import java.util.List;

/**
 * One page of tasks (or to-dos): data holds this page's rows, hasNext says whether a further page exists.
 */
public class TaskItemStateServerDataVo implements Serializable {

	private static final long serialVersionUID = 1L;

	private List<TaskItemStateVo> data;
	private boolean hasNext;

	public List<TaskItemStateVo> getData() {
		return data;
	}

	public void setData(List<TaskItemStateVo> data) {
		this.data = data;
	}

	public boolean isHasNext() {
		return hasNext;
	}

	public void setHasNext(boolean hasNext) {
		this.hasNext = hasNext;
	}
}
