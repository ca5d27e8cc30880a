/*
 * Shared constants: a log tag, server endpoints built by joining strings, and helpers that build
 * storage paths.
 */
package util;

import android.os.Environment;

import java.io.File;

public class Constant {
	public static final String TAG = "kuaizuo";
	public static final boolean isDebug = false;
	
	public static final String APP = "/hua-service/";
	public static final String SERVER = "192.168.1.102:8080";
	/**
	 * DEFAULT_URL appends the APP path to this base, and every endpoint below adds a suffix to
	 * DEFAULT_URL; for example, UPDATE_VERSION ends in client/upgrade.
	 */
	public static final String HTPP_ADDRESS = "https://"+ SERVER ;
	public static final String DEFAULT_URL_PRE = HTPP_ADDRESS;
	public static final String DEFAULT_URL = HTPP_ADDRESS + APP;
	public static final String SUBMIT_PARAM_NAME = "jsonString";

	public static final String DEFAULT_DOWNLOAD_URL = DEFAULT_URL + "android_1.0.apk";
	/**
	 * Not final, so it can be changed at runtime; it starts equal to DEFAULT_DOWNLOAD_URL.
	 */
	public static String DOWNLOAD_URL = DEFAULT_DOWNLOAD_URL;
	public static final String UPDATE_VERSION = DEFAULT_URL +"client/upgrade";

	public static final String[] UPDATE_VERSION_PARAMS_KEY = new String[0];
	public static final String FILE_SERVER_URL = DEFAULT_URL+"files/upload.json";

	/**
	 * Returns the TAG folder on external storage and creates it with its parents if missing. A
	 * failed mkdirs is ignored and the path is still returned.
	 */
	public static String TMP_DIR()
	{
		File tmpDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + TAG + File.separator);
		if(!tmpDir.exists())
			tmpDir.mkdirs();
		
		return tmpDir.getAbsolutePath();
	}
	
	/**
	 * Builds data/<packageName>/databases under the data directory, with a trailing separator;
	 * nothing is created on disk.
	 */
	public static String DEFAULT_DATABASE_PATH(String packageName){
		return new StringBuilder(Environment.getDataDirectory().getAbsolutePath()).append(File.separator)
				.append("data").append(File.separator).append(packageName).append(File.separator)
				.append("databases").append(File.separator).toString();
	}
	public static String BACKUP_DATABASE_PATH(){
		return new StringBuilder(Environment.getExternalStorageDirectory().getAbsolutePath()).append(File.separator)
				.append("smarthome").append(File.separator)
				.append("dbbackup").append(File.separator).toString();
	}
}
