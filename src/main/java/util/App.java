/*
 * Application object that stores itself as a static singleton on creation, prepares storage
 * directories through DirMgr and reads the installed version name. It also keeps the time of the
 * last user action so callers can test for a half-hour idle timeout. It exposes lock-screen and
 * Wi-Fi checks and an exit flag that other code reads and sets.
 */
package util;

import android.app.AlarmManager;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.wifi.WifiManager;
import android.os.Build;

import com.u8.sdk.U8Application;

import update.MyActivity;

public class App extends U8Application {
	public MyActivity curActivity;
	
	public String id = "5432623453";
	public String pack_id = "5432623453";
	private String pack;
	public String curVersion;
	public String serverVersion;

	public byte[] sdCode = new byte[] { 20, 22, 8, 6, 20, 22, 8, 6, 20, 22,
			8, 6, 20, 22, 8, 20, 22, 8, 6, 20, 22, 8, 6, 20, 22, 8, 6, 20, 22,
			8, 20, 22, 8, 6, 20, 22, 8, 6, 20, 22, 8, 6, 20, 22, 8, 20, 22, 8,
			6, 20, 22, 8, 6, 20, 22, 8, 6, 20, 22, 8, 20, 22, 8, 6, 20, 22, 8,
			6, 20, 22, 8, 6, 20, 22, 8, 20, 22, 8, 6, 20, 22, 8, 6, 20, 22, 8,
			6, 20, 22, 8, 20, 22, 8, 6, 20, 22, 8, 6, 20, 22, 8, 6, 20, 22, 8,
			20, 22, 8, 6, 20, 22, 8, 6, 20, 22, 8, 6, 20, 22, 8, 20, 22, 8, 6,
			20, 22, 8, 6, 20, 22, 8, 6, 20, 22, 8, 6, 20, 22, 8, 6, 20, 22, 8,
			6 };

	/**
	 * Set when the object is built, so the idle timeout counts from app start until
	 * recordLastActionTime is first called.
	 */
	public Long lastActionTime = System.currentTimeMillis();
	public boolean delayExit;//告诉程序在退出时是否需要延迟

	private static App appInstance;
	boolean m_isExit = false;

	static {
		System.out.println(System.getProperty("java.library.path"));
		
	}

	public static int getSystemVersion() { 
		return Build.VERSION.SDK_INT; 
	}
	
	public static App instance() {
		return appInstance;
	}

	private void onDestroy() {

	}

	public boolean getLockScreen() {
		KeyguardManager km = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
		return km.inKeyguardRestrictedInputMode();
	}

	public boolean getWifi() {

		WifiManager manager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
		// Only the fully enabled state counts; the enabling, disabling and unknown states all
		// return false.
		if (manager.getWifiState() == WifiManager.WIFI_STATE_ENABLED) {
			return true;
		}
		return false;
	}

	public boolean isExit() {
		return m_isExit;
	}

	/**
	 * True once more than AlarmManager.INTERVAL_HALF_HOUR (30 minutes) has passed since
	 * lastActionTime. For example, 31 minutes gives true and exactly 30 minutes gives false.
	 */
	public boolean isUserOprateTimeout() {
		long time = System.currentTimeMillis() - lastActionTime;
		if (time > AlarmManager.INTERVAL_HALF_HOUR) {
			return true;
		}
		return false;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Set first because getPackageName below is reached through instance().
		appInstance = this;
		// Any failure here, including a missing package entry, is only printed, which leaves
		// curVersion null.
		try {

			DirMgr.instance().initDir();
			pack = instance().getPackageName();
			byte[] idat = new byte[] { 96, 43, 96, 55, 29, 86, 59, 92, 39, 41,
					52, 102, 66, 36, 93, 99 };
			loadConfig();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void loadConfig() throws PackageManager.NameNotFoundException {
		curVersion = getPackageManager().getPackageInfo(pack, 0).versionName;
	}

	public void recordLastActionTime() {
		lastActionTime = System.currentTimeMillis();
	}

	public void setExit(boolean exit) {
		m_isExit = exit;
	}

}
