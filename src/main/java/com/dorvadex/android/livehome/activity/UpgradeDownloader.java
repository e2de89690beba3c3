/*
 * Drives an app upgrade download: showProgressDialog builds a cancellable progress dialog and
 * starts a DownloadThread, which shares this object's URL, file name, progress, cancel flag,
 * dialog and handler. Progress and completion come back through the handler, and completion opens
 * the downloaded package with the system installer. The URL and fileName are read by the thread,
 * so set them before showProgressDialog.
 */
package com.dorvadex.android.livehome.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;

import com.oem.android.ecold.R;

import java.io.File;

public class UpgradeDownloader {
	private Context context;
	String downloadDir;
	String downloadUrl = "";
	// 安装包文件名: the one the version reply gives (UpgradeActivity hands it on)
	String fileName = "";
	ProgressBar progressBar;
	int progress;
	Dialog progressDialog;
	boolean cancelled = false;
	/**
	 * Handler() binds to the constructing thread's looper, which is where the progress and install
	 * steps run.
	 */
	Handler handler = new DownloadProgressHandler(this);

	public UpgradeDownloader(Context context) {
		this.context = context;
		downloadDir = getDownloadDir();
	}

	public static String getDownloadDir() {
		// The result is the external storage root plus "/Download/", trailing slash included.
		String sdCard = Environment.getExternalStorageDirectory() + "/";
		String downloadDir = sdCard + "Download/";
		return downloadDir;
	}

	// 开始下载
	private void startDownload() {
		Thread downLoadThread = new DownloadThread(this);
		downLoadThread.start();
	}

	// 安装
	final void openInstaller() {
		File file = new File(downloadDir, fileName);
		if (file.exists()) {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setDataAndType(
					Uri.parse("file://" + file.toString()),
					"application/vnd.android.package-archive");
			// NEW_TASK lets startActivity work from a context that is not an Activity.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		}
	}

	public void setDownloadUrl(String url) {
		downloadUrl = url;
	}

	// 显示更新进度
	public void showProgressDialog() {
		cancelled = false;
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		LayoutInflater inflater = LayoutInflater.from(context);
		View v = inflater.inflate(R.layout.upgrade_progress, null);
		progressBar = (ProgressBar) v.findViewById(R.id.update_progress);
		builder.setView(v);
		builder.setNegativeButton(R.string.exmine_cancel,
				new CancelDownloadListener(this));
		progressDialog = builder.create();
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.show();
		startDownload();
	}

}
