/*
 * Downloads an update package on a background thread while a modal dialog with a progress bar is
 * shown, and can open the downloaded file with the system installer. startUpdate records the URL,
 * builds and shows the dialog, then starts a new thread running the download task. The handler,
 * task and cancel listener are each constructed with this instance. The static helpers take the
 * instance as a parameter and act on its shared fields.
 */
package com.lanbebex.dragonsanguo.logic;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.lanbebex.dragonsanguo.R;

import java.io.File;

public final class AppUpdater {
   Handler handler = new DownloadProgressHandler(this);
   ProgressBar progressBar;
   int progress;
   Context context;
   private Dialog dialog;
   private Thread downloadThread;
   String downloadUrl;
   boolean cancelled = false;
   private Runnable downloadTask = new ApkDownloadTask(this);

   public AppUpdater(Context context) {
      this.context = context;
   }

   // Opens the downloaded package with the system installer
   static void installApk(AppUpdater updater) {
      // Only this fixed path is checked; if no file exists there, the method returns without doing
      // anything.
      File file = new File("/sdcard/updatedemo/UpdateDemoRelease.apk");
      if (file.exists()) {
         Intent intent = new Intent("android.intent.action.VIEW");
         intent.setDataAndType(Uri.parse("file://" + file.toString()), "application/vnd.android.package-archive");
         updater.context.startActivity(intent);
      }
   }

   // Closes the progress dialog and tells the user that the download failed
   static void downloadFailed(AppUpdater updater) {
      // The dialog is assigned only in startUpdate, so this must run after that call.
      updater.dialog.dismiss();
      Toast.makeText(updater.context, "更新下载失败，请检查手机网络设置是否正确。", Toast.LENGTH_SHORT).show();
   }

   static void markCancelled(AppUpdater updater) {
      updater.cancelled = true;
   }

   public final void startUpdate(String url) {
      this.downloadUrl = url;
      AlertDialog.Builder builder = new AlertDialog.Builder(this.context);
      builder.setTitle("软件更新中，请勿切换程序");
      View view = LayoutInflater.from(this.context).inflate(R.layout.progress, null);
      this.progressBar = (ProgressBar)view.findViewById(R.id.progress);
      builder.setView(view);
      builder.setNegativeButton("取消", new UpdateCancelListener(this));
      this.dialog = builder.create();
      this.dialog.show();
      // A new Thread is created on each call because a Thread can be started only once.
      this.downloadThread = new Thread(this.downloadTask);
      this.downloadThread.start();
   }
}
