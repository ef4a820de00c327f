package com.zw.renqin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Environment;

import com.zw.renqin.util.ExportDatabaseTask;
import com.zw.renqin.util.ImportDatabaseTask;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Job 23: the database file tasks. Under Robolectric the data directory is the machine's own /data,
 * which holds no app database and must not be written, so with a card mounted both copies fail.
 */
@RunWith(AppRunner.class)
public class DatabaseFileTest {

	@Test
	public void exportAndImportReportTheCardAndTheCopy() throws Exception {
		Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
		assertEquals("未找到SD卡", run(new ExportDatabaseTask(screen)));
		assertEquals("未找到SD卡", run(new ImportDatabaseTask(screen)));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());

		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		File card = new File(Environment.getExternalStorageDirectory(), "external_sd/RENQIN");
		card.getParentFile().mkdirs();
		File app = new File(Environment.getDataDirectory(), "data/com.zw.renqin");
		assertFalse(app.exists());
		assertEquals("导出失败!", run(new ExportDatabaseTask(screen)));
		Files.write(card.toPath(), new byte[] { 1, 2, 3 });
		assertEquals("导入失败!", run(new ImportDatabaseTask(screen)));
		assertFalse(app.exists());
	}

	private static String run(AsyncTask<?, ?, ?> task) throws Exception {
		task.execute();
		AppHost.waitUntil(() -> task.getStatus() == AsyncTask.Status.FINISHED);
		return ShadowToast.getTextOfLatestToast();
	}
}
