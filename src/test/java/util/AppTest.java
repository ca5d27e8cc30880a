/*
 * Robolectric tests that check the directory setup, device-state readers, idle timeout, storage
 * constants and MD5 helper of this package through the App singleton built from the manifest. Each
 * test reads or changes state on that shared singleton and on the shadowed system services it
 * returns.
 */
package util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.KeyguardManager;
import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppTest {

	@Test
	public void startsFromManifest() {
		assertSame(RuntimeEnvironment.getApplication(), App.instance());
		assertEquals("1.0", App.instance().curVersion);
		// The cache directory must already exist from startup alone, before any explicit initDir
		// call.
		assertTrue(new File(DirMgr.instance().getCacheDir()).isDirectory());
	}

	@Test
	public void initDirFollowsExternalStorage() {
		// Storage state is set before each initDir, which is expected to pick the image folder
		// from that state.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		DirMgr.instance().initDir();
		String cacheDir = DirMgr.instance().getCacheDir();
		// Mounted storage gives the cache dir plus "/imgPath", with "VoicePath" created beside it.
		assertEquals(cacheDir + "/imgPath", DirMgr.instance().getImgDir());
		assertTrue(new File(cacheDir, "imgPath").isDirectory());
		assertTrue(new File(cacheDir, "VoicePath").isDirectory());

		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		DirMgr.instance().initDir();
		// Removed storage makes the image folder fall back to the cache dir itself.
		assertEquals(DirMgr.instance().getCacheDir(), DirMgr.instance().getImgDir());
	}

	@Test
	public void deviceState() {
		App app = App.instance();
		WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
		wifi.setWifiEnabled(true);
		assertTrue(app.getWifi());
		wifi.setWifiEnabled(false);
		assertFalse(app.getWifi());

		KeyguardManager km = (KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE);
		// Restricted input mode on the keyguard shadow stands for a locked screen.
		shadowOf(km).setinRestrictedInputMode(true);
		assertTrue(app.getLockScreen());
		shadowOf(km).setinRestrictedInputMode(false);
		assertFalse(app.getLockScreen());
	}

	@Test
	public void userIdleAfterHalfAnHour() {
		App app = App.instance();
		// Half an hour is 1,800,000 ms, so backdating by 1,801,000 ms puts the last action just
		// past the limit.
		app.lastActionTime = System.currentTimeMillis() - AlarmManager.INTERVAL_HALF_HOUR - 1000;
		assertTrue(app.isUserOprateTimeout());
		app.recordLastActionTime();
		assertFalse(app.isUserOprateTimeout());
	}

	@Test
	public void tmpDirUnderExternalStorage() {
		File tmp = new File(Constant.TMP_DIR());
		assertEquals(new File(Environment.getExternalStorageDirectory(), Constant.TAG), tmp);
		assertTrue(tmp.isDirectory());
		assertTrue(Constant.UPDATE_VERSION.startsWith("https://"));
	}

	@Test
	public void fileMd5() throws Exception {
		File f = new File(App.instance().getFilesDir(), "abc.txt");
		try (FileOutputStream out = new FileOutputStream(f)) {
			out.write("abc".getBytes());
		}
		assertEquals("900150983cd24fb0d6963f7d28e17f72", FileMd5.getFileMD5(f.getPath()));
		// A missing file gives an empty string, not an exception.
		assertEquals("", FileMd5.getFileMD5(f.getPath() + ".missing"));
	}
}
