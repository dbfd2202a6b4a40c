/*
 * Turns the download task's message codes into calls on the owner: 1 copies its progress into the
 * progress bar, 2 calls installApk, 3 calls downloadFailed, and others are ignored.
 */
package com.lanbebex.dragonsanguo.logic;

import android.os.Handler;
import android.os.Message;

final class DownloadProgressHandler extends Handler {
	private AppUpdater owner;
	DownloadProgressHandler(AppUpdater appUpdater) {
		this.owner = appUpdater;
	}
	
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			owner.progressBar.setProgress(owner.progress);
			break;
		case 2:
			AppUpdater.installApk(owner);
			break;
		case 3:
			AppUpdater.downloadFailed(owner);
			break;
		default:
			break;
		}
	}
}
