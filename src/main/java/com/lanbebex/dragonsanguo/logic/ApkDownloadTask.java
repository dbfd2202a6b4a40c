/*
 * Downloads the file at the owner's downloadUrl over HTTP to a fixed path under /sdcard, 1 KB at a
 * time. It reports through the owner's handler: message 1 after each read with the progress, 2 at
 * end of stream, and 3 on a malformed URL or I/O error. The owner's cancelled flag is checked
 * after each chunk is written.
 */
package com.lanbebex.dragonsanguo.logic;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

final class ApkDownloadTask implements Runnable {

	private AppUpdater owner;
	ApkDownloadTask(AppUpdater appUpdater) {
		this.owner = appUpdater;
	}
	
	public final void run() {
		try {
			URL url = new URL(owner.downloadUrl);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.connect();
			int length = conn.getContentLength();
			InputStream is = conn.getInputStream();
			File file = new File("/sdcard/updatedemo/");
			if (!file.exists()) {
				file.mkdir();
			}
			File apkFile = new File(
					"/sdcard/updatedemo/UpdateDemoRelease.apk");
			FileOutputStream fos = new FileOutputStream(apkFile);
			int count = 0;
			byte buf[] = new byte[1024];
			do {
				int numread = is.read(buf);
				count += numread;
				// Percent of bytes read so far over the content length, e.g. 3072 of 4096 bytes
				// gives 75.
				owner.progress = (int) (((float) count / length) * 100);
				owner.handler.sendEmptyMessage(1);
				// Message 2 is sent only here at end of stream, so a cancelled download never
				// triggers install.
				if (numread <= 0) {
					owner.handler.sendEmptyMessage(2);
					break;
				}
				fos.write(buf, 0, numread);
			} while (!owner.cancelled);
			fos.close();
			is.close();
		} catch (MalformedURLException e) {
			e.printStackTrace();
			owner.handler.sendEmptyMessage(3);
		} catch (IOException e) {
			e.printStackTrace();
			owner.handler.sendEmptyMessage(3);
		}

	}
}
