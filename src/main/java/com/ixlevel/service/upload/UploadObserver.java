/*
 * Callback interface whose two entry points fan out to synonym methods. Implementers override
 * whichever name they use, and the remaining names stay no-ops.
 */
package com.ixlevel.service.upload;

import com.ixlevel.service.CoreService;

/**
 * 上传观察者：通过 TaskUploadHanlder.registerObserver 注册，接收上传状态和进度的变化。
 * TaskUploadHanlder 调用 onStateChanged / onProgressChanged；各界面实现时用的方法名不一样，
 * 默认实现把通知转给这些同义方法，没实现的就什么也不做。
 */
public interface UploadObserver {

	enum State {WAITING, STARTED, LOADING, SUCCESS, FAILURE, CANCELLED, RETRY}

	/**
	 * All three state synonyms are called in this order. An implementer that overrides more than
	 * one receives the same info more than once.
	 */
	default void onStateChanged(CoreService.DataInfo info) {
		onStateChange(info);
		onUploadStatus(info);
		onUploadStateChanged(info);
	}

	default void onProgressChanged(CoreService.DataInfo info) {
		onProgress(info);
		onUploadProgress(info);
	}

	default void onStateChange(CoreService.DataInfo info) {
	}

	default void onUploadStatus(CoreService.DataInfo info) {
	}

	default void onUploadStateChanged(CoreService.DataInfo info) {
	}

	default void onProgress(CoreService.DataInfo info) {
	}

	default void onUploadProgress(CoreService.DataInfo info) {
	}
}
