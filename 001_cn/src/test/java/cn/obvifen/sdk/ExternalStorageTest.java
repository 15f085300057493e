/*
 * Robolectric tests of what CheckInterface and FileHelper write under the shadow external storage
 * root. They cover the interface-check log with its 14 keys and how its marks and toasts work, and
 * FileHelper's naming, saving, overwriting and lookup of files. The last test shows that with
 * storage not mounted nothing is written and the helpers return null or false.
 */
package cn.obvifen.sdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Environment;

import cn.obvifen.sdk.login.utils.FileHelper;

import com.obvifen.commonsdk.CheckInterface;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.Iterator;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** What the integration checker and FileHelper keep on external storage. */
@RunWith(RobolectricTestRunner.class)
public class ExternalStorageTest {

	/**
	 * Resolves a relative path under the external storage directory, as the code under test writes
	 * there.
	 */
	private static File onStorage(String path) {
		return new File(Environment.getExternalStorageDirectory(), path);
	}

	@Test
	public void checkerWritesEveryInterfaceUnmarkedMarksOneAndToastsTheOthers() throws Exception {
		// Storage must be reported as mounted, or setPackName writes nothing, as the last test
		// shows.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// setPackName writes the log file with 14 interface keys, each set to "0".
		CheckInterface.setPackName(activity, activity);
		File log = onStorage("Android/data/cn.obvifen.sdk/checkinterface.log");
		JSONObject marks = new JSONObject(new String(Files.readAllBytes(log.toPath()), "UTF-8"));
		assertEquals(14, marks.length());
		for (Iterator<String> keys = marks.keys(); keys.hasNext();) {
			assertEquals("0", marks.getString(keys.next()));
		}

		// Marking the login interface rewrites the file: only that key becomes "1" and the init
		// key stays "0".
		CheckInterface.putIntefaceSign(CheckInterface.LOGIN_INTERFACE);
		marks = new JSONObject(new String(Files.readAllBytes(log.toPath()), "UTF-8"));
		assertEquals("1", marks.getString(CheckInterface.LOGIN_INTERFACE));
		assertEquals("0", marks.getString(CheckInterface.INIT_TNTERFACE));

		// One toast per unmarked interface: 14 keys minus the 1 marked login key gives 13 toasts.
		CheckInterface.CheckToast();
		assertEquals(13, ShadowToast.shownToastCount());
		assertTrue(ShadowToast.showedToast("Action_Qd_Init 没有进行接入"));
		assertFalse(ShadowToast.showedToast("Action_Qd_Open_Common_Login 没有进行接入"));
	}

	@Test
	public void fileHelperNamesSavesAndOpensFilesOnStorage() throws Exception {
		// The file name is the last path segment of a URL; a string that is not a URL gives null.
		assertEquals("game.apk", FileHelper.getFileNameFromUrl("http://sdk.service.example/down/game.apk"));
		assertNull(FileHelper.getFileNameFromUrl("no url"));

		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		byte[] data = "apk bytes".getBytes("UTF-8");
		File saved = FileHelper.saveFileToSdcard(new ByteArrayInputStream(data), "/obvifen/down", "game.apk");
		assertArrayEquals(data, Files.readAllBytes(saved.toPath()));
		assertTrue(FileHelper.isFileSaved("/obvifen/down", "game.apk"));
		assertFalse(FileHelper.isFileSaved("/obvifen/down", "other.apk"));

		// The stream opened for an existing file overwrites it, so after writing one byte the file
		// holds only {1}.
		OutputStream out = FileHelper.getOutputStreamFromSdcard("/obvifen/down", "game.apk");
		out.write(1);
		out.close();
		assertArrayEquals(new byte[] { 1 }, Files.readAllBytes(saved.toPath()));
	}

	@Test
	public void nothingIsWrittenWhenStorageIsNotMounted() throws Exception {
		// No storage state is set here, so the test relies on the default state not being mounted.
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		CheckInterface.setPackName(activity, activity);
		assertFalse(onStorage("Android/data/cn.obvifen.sdk/checkinterface.log").exists());
		assertNull(FileHelper.saveFileToSdcard(new ByteArrayInputStream(new byte[1]), "/obvifen/down", "game.apk"));
		assertNull(FileHelper.getOutputStreamFromSdcard("/obvifen/down", "game.apk"));
		assertFalse(FileHelper.isFileSaved("/obvifen/down", "game.apk"));
	}
}
