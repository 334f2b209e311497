/*
 * Provides one process-wide cached thread pool, in which each task starts at once on an idle or
 * new thread with no upper limit on thread count.
 */
package com.ixlevel.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 共用的后台线程池
 */
public class ThreadPoolManager {

	public static final ThreadPoolManager instance = new ThreadPoolManager();

	private final ExecutorService executor = Executors.newCachedThreadPool();

	private ThreadPoolManager() {
	}

	public void execute(Runnable task) {
		executor.execute(task);
	}
}
