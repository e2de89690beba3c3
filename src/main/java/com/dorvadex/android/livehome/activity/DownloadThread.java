/*
 * Downloads the upgrade file when external storage is mounted, writing 1 KB chunks to the download
 * directory over any file of the same name. After each read it posts the progress, and at end of
 * stream it posts the install message. The loop stops early when the cancel flag is set, and the
 * progress dialog is dismissed whatever happens.
 */
package com.dorvadex.android.livehome.activity;

import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

class DownloadThread extends Thread {

	final UpgradeDownloader owner;
	
	DownloadThread(UpgradeDownloader owner) {
		this.owner=owner;
	}
	
	@Override
	public void run() {
		try {
			// 判断SD卡是否存在
			if (Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {
				URL url = new URL(owner.downloadUrl);
				// 打开连接
				HttpURLConnection conn = (HttpURLConnection) url
						.openConnection();
				conn.connect();
				// 获取文件大小
				int length = conn.getContentLength();
				// 下载输入流
				InputStream is = conn.getInputStream();
				try {

				File file = new File(owner.downloadDir);
				if (!file.exists()) {
					// mkdir creates only the last directory level.
					file.mkdir();
				}
				//覆盖同名文件
				File apkFile = new File(owner.downloadDir, owner.fileName);
				FileOutputStream fos = new FileOutputStream(apkFile);
				try {
				int count = 0;
				byte buf[] = new byte[1024];
				do {
					// 循环读取
					int numread = is.read(buf);
					//更新下载总字节数
					count += Math.max(numread, 0);
					// 计算进度条位置
					if (length > 0) owner.progress = (int) (((float) count / length) * 100);
					// 更新进度
					owner.handler.sendEmptyMessage(1);
					if (numread <= 0) {
						// 下载完成
						owner.handler.sendEmptyMessage(2);
						break;
					}
					//写入文件
					fos.write(buf, 0, numread);
				} while (!owner.cancelled);// 点击取消就停止下载.
				} finally {
				fos.close();
				}
				} finally {
				is.close();
				conn.disconnect();
				}
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		//无论成功与否都取消下载框
		owner.progressDialog.dismiss();		
	}
}
