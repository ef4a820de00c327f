/*
 * Runs the database export and import tasks against a Robolectric activity and reads each outcome
 * from the latest toast. A temporary folder stands in for the phone's data directory, with a
 * symbolic link to the app's real data directory. The order matters. Both tasks first fail without
 * a mounted card. Import then fails because nothing has been exported yet. Export runs after
 * contacts exist, the contacts are deleted locally, and import must bring them back.
 */
package com.zw.renqin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Environment;

import com.zw.renqin.db.DBHelper;
import com.zw.renqin.db.RQLinkman;
import com.zw.renqin.db.RQUser;
import com.zw.renqin.service.RQUserServiceImpl;
import com.zw.renqin.util.ExportDatabaseTask;
import com.zw.renqin.util.ImportDatabaseTask;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The database file copied to the card and back, with the data directory laid out as on a phone. */
@RunWith(AppRunner.class)
@Config(shadows = ShadowDataDirectory.class)
public class DatabaseFileTest {

	/**
	 * JUnit creates this folder fresh for each test and deletes it afterwards, so no exported file
	 * or link carries over between runs.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void exportAndImportCopyTheDatabase() throws Exception {
		// newFolder("data", "data") makes folder/data/data, and its parent, folder/data, is handed
		// to the shadow as the data directory.
		File apps = folder.newFolder("data", "data");
		ShadowDataDirectory.dataDirectory = apps.getParentFile();
		// The link is named after the package and points at the application's own dataDir, so a
		// path built as data/data/com.zw.renqin reaches the same database file the app writes.
		Files.createSymbolicLink(new File(apps, "com.zw.renqin").toPath(),
				new File(RuntimeEnvironment.getApplication().getApplicationInfo().dataDir).toPath());
		Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
		// No external storage state has been set yet, and the test expects both tasks to report
		// the missing-card toast.
		assertEquals("未找到SD卡", run(new ExportDatabaseTask(screen)));
		assertEquals("未找到SD卡", run(new ImportDatabaseTask(screen)));
		// Even after failing, the last dialog the tasks opened must be closed.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());

		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		new File(Environment.getExternalStorageDirectory(), "external_sd").mkdirs();
		// With the card mounted and the external_sd folder present, import still fails because no
		// exported copy exists yet.
		assertEquals("导入失败!", run(new ImportDatabaseTask(screen)));
		RQUser user = AppHost.signIn("db");
		AppHost.addContacts(user, "张三", "李四");
		DBHelper local = new DBHelper(screen);
		assertEquals("成功导出数据库文件至SD卡!", run(new ExportDatabaseTask(screen)));
		// Deletes through the local helper the contacts the service lists for the user. The zero
		// count below proves the later import, not leftover rows, restores them.
		local.delSynchronizedLinkmans(new RQUserServiceImpl().getLinkMans(user.getRquserId())); // 同联系人页的删除
		assertEquals(0, local.queryLinkmans(user.getRquserId()).size());
		assertEquals("成功导入数据库文件!", run(new ImportDatabaseTask(screen)));
		assertEquals("张三 李四", names(local.queryLinkmans(user.getRquserId())));
	}

	private static String names(List<RQLinkman> linkmans) {
		List<String> names = new ArrayList<String>();
		for (RQLinkman linkman : linkmans) {
			names.add(linkman.getRqlikemanUsername());
		}
		// Names are joined with single spaces in query order, so an empty list gives "" and a
		// wrong order fails the comparison.
		return String.join(" ", names);
	}

	/**
	 * Returns whatever toast came last, so a task that shows no toast would be judged by an
	 * earlier one.
	 */
	private static String run(AsyncTask<?, ?, ?> task) throws Exception {
		task.execute();
		// The task runs off the main thread, so this polls its status instead of reading the toast
		// straight away.
		AppHost.waitUntil(() -> task.getStatus() == AsyncTask.Status.FINISHED);
		return ShadowToast.getTextOfLatestToast();
	}
}
