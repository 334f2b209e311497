/*
 * Singleton that posts tasks to the main looper. execute, submit, runOnUiThread and both executors
 * all end in the same Handler.post. Tasks therefore run later on the main thread in posting order,
 * even when called from the main thread.
 */
package com.ixlevel.utils;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

/**
 * 把任务投递到主线程执行，后台线程的回调经由这里更新界面
 */
public class BackgroundTasks {

	private static final BackgroundTasks instance = new BackgroundTasks();

	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	/**
	 * The executor is a method reference to post, so it keeps the handler's ordering.
	 */
	private final Executor mainExecutor = this::post;

	public static BackgroundTasks getInstance() {
		return instance;
	}

	public void post(Runnable task) {
		mainHandler.post(task);
	}

	public void execute(Runnable task) {
		post(task);
	}

	public void submit(Runnable task) {
		post(task);
	}

	public void runOnUiThread(Runnable task) {
		post(task);
	}

	public Executor getExecutor() {
		return mainExecutor;
	}

	public Executor getMainExecutor() {
		return mainExecutor;
	}
}
