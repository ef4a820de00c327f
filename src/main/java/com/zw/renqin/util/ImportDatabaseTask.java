/*
 * Restores the app's RENQIN database by copying external_sd/RENQIN from external storage over the
 * app's database file, the reverse of the export task. A progress dialog shows while the work
 * runs, and a toast reports the outcome. doInBackground returns the message string, which
 * onPostExecute shows after dismissing the dialog.
 */
package com.zw.renqin.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;

/**
 * 导入数据库文件的异步类
 */
public class ImportDatabaseTask extends AsyncTask {

	private Context mContext = null;
	private ProgressDialog dialog = null;

	public ImportDatabaseTask(Context ctx) {
		mContext = ctx;
		dialog = new ProgressDialog(mContext);
	}

	@Override
	protected void onPreExecute() {
		dialog.setMessage("正在导入数据库文件，请稍候...");
		dialog.show();
	}

	@Override
	protected Object doInBackground(Object... params) {
		// The failure text stays as the result when an IOException is caught, because the empty
		// catch block does not change it.
		String resultString = "导入失败!";
		String state = Environment.getExternalStorageState();
		if (!Environment.MEDIA_MOUNTED.equals(state)) {
			resultString = "未找到SD卡";
		} else {
			// The source is the same external path that the export task writes to, so an exported
			// file can be imported back.
			File sdFile = new File(Environment.getExternalStorageDirectory(),
					"external_sd/RENQIN");
			File currentFile = new File(Environment.getDataDirectory()
					+ "/data/com.zw.renqin/databases/RENQIN");
			try {
				// If the database file already exists, createNewFile returns false;
				// FileOutputStream then truncates the file before the copy.
				currentFile.createNewFile();
				copyFile(sdFile, currentFile);
				resultString = "成功导入数据库文件!";
			} catch (IOException e) {
			}
		}
		return resultString;
	}

	@Override
	protected void onPostExecute(Object result) {
		// The isShowing check prevents dismissing a dialog that is no longer displayed.
		if (dialog.isShowing())
			dialog.dismiss();
		Toast.makeText(mContext, result.toString(), Toast.LENGTH_SHORT).show();
	}

	// 将文件从源头复制到指定路径
	private void copyFile(File src, File dst) throws IOException {
		// If the file on external storage is missing, FileNotFoundException is thrown here, before
		// the try, and the caller reports failure.
		FileChannel inChannel = new FileInputStream(src).getChannel();
		FileChannel outChannel = null;
		try {
			outChannel = new FileOutputStream(dst).getChannel();
			// A single transferTo call copies from position 0 for the source's size at the time of
			// the call.
			inChannel.transferTo(0, inChannel.size(), outChannel);
		} finally {
			if (inChannel != null)
				inChannel.close();
			if (outChannel != null)
				outChannel.close();
		}
	}
}
