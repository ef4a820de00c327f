/*
 * Copies the app's RENQIN database file to external storage in the background while a progress
 * dialog is shown, then reports the result in a toast. onPreExecute shows the dialog,
 * doInBackground checks the storage state and copies through copyFile, and onPostExecute dismisses
 * the dialog and shows the returned message. The dialog is built in the constructor from the given
 * Context.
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

public class ExportDatabaseTask extends AsyncTask {

	private Context mContext = null;
	private ProgressDialog dialog = null;

	public ExportDatabaseTask(Context ctx) {
		mContext = ctx;
		dialog = new ProgressDialog(mContext);
	}

	@Override
	protected void onPreExecute() {
		dialog.setMessage("正在导出数据库文件至SD卡，请稍候...");
		dialog.show();
	}

	@Override
	protected Object doInBackground(Object... params) {
		// This failure text is returned whenever an IOException is caught, since the catch block
		// below leaves it unchanged.
		String resultString = "导出失败!";
		String state = Environment.getExternalStorageState();
		if (!Environment.MEDIA_MOUNTED.equals(state)) {
			resultString = "未找到SD卡";
		} else {
			File currentFile = new File(Environment.getDataDirectory()
					+ "/data/com.zw.renqin/databases/RENQIN");
			File sdFile = new File(Environment.getExternalStorageDirectory(),
					"external_sd/RENQIN");
			try {
				// createNewFile throws IOException if the external_sd folder is absent; if the
				// file already exists it returns false, and the copy overwrites it anyway.
				sdFile.createNewFile();
				copyFile(currentFile, sdFile);
				resultString = "成功导出数据库文件至SD卡!";
			} catch (IOException e) {
			}
		}
		return resultString;
	}

	@Override
	protected void onPostExecute(Object result) {
		// Dismissing only while showing avoids calling dismiss on a dialog that is already gone.
		if (dialog.isShowing())
			dialog.dismiss();
		Toast.makeText(mContext, result.toString(), Toast.LENGTH_SHORT).show();
	}

	private void copyFile(File src, File dst) throws IOException {
		// A missing source makes this line throw before the try, so neither channel needs closing
		// in that case.
		FileChannel inChannel = new FileInputStream(src).getChannel();
		FileChannel outChannel = null;
		try {
			outChannel = new FileOutputStream(dst).getChannel();
			inChannel.transferTo(0, inChannel.size(), outChannel);
		} finally {
			// Closing each channel also closes the stream it came from.
			if (inChannel != null)
				inChannel.close();
			if (outChannel != null)
				outChannel.close();
		}
	}
}
