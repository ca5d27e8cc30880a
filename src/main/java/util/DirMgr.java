/*
 * Singleton that decides where the app keeps its cache, image and voice files. initDir logs the
 * standard roots, checks whether external storage is mounted, then picks a shesheFight folder on
 * external storage or, if that cannot be created, under the internal files directory. The chosen
 * path becomes cacheDir, is saved in SharedPreferences, and the image and voice subfolders are
 * derived from it. Until initDir runs, the getters return empty strings, or null for cacheDir.
 */
package util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;

import com.u8.sdk.U8Application;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.io.File;

public class DirMgr {
	private static final Logger log = LoggerFactory.getLogger(DirMgr.class);
	private static DirMgr mInstance = new DirMgr();

	public static DirMgr instance() {
		return mInstance;
	}

	private DirMgr() {
	}

	public String getCacheDir() {
		return cacheDir;
	}

	public String rootPathSDCard = "";
	public String rootPathAppData = "";
	public String cacheDir;

	public void init() {
	}
	
	/**
	 * Static, so the instance setters below change this value for every caller.
	 */
	static public String strImgDir = "";
	public static String strVoiceDir = "";

	public String getImgDir() {
		return strImgDir;
	}

	public String getVoiceDir() {
		return strVoiceDir;
	}

	public boolean hasSDcard;

	public void initDir() {
		{
			// These assignments only feed debug logs; rootPathAppData is the only value kept.
			String rootPath = Environment.getDataDirectory().getAbsolutePath();
			log.debug("data根目录:" + rootPath);

			rootPath = Environment.getExternalStorageDirectory()
					.getAbsolutePath();
			log.debug("SD卡存储根目录:" + rootPath);

			rootPath = U8Application.instance().getCacheDir().getAbsolutePath();
			log.debug("/data/data/   /cache目录:" + rootPath);

			rootPath = U8Application.instance().getFilesDir()
					.getAbsolutePath();
			log.debug("/data/data/   /file目录:" + rootPath);

			rootPathAppData = U8Application.instance().getFilesDir()
					.getAbsolutePath(); // 应用中的目录
		}

		log.debug("----------------------initDir---------------------------");
		if (!Environment.MEDIA_MOUNTED.equals(Environment
				.getExternalStorageState())) {
			log.debug("没有 SDcard cannot use!");
			hasSDcard = false;
			rootPathSDCard = "";
		} else {
			log.debug("SDcard  可用!");
			hasSDcard = true;
		}

		File file;
		SharedPreferences sp = U8Application.instance().getSharedPreferences(
				"DrawSomebody", Context.MODE_PRIVATE);
		{

			// A stored path is adopted only if it still exists on disk.
			String str = sp.getString("cacheDir", null);
			if (str != null) {
				if (new File(str).exists()) {
					cacheDir = str;
					log.debug("配置表中的 cacheDir 可用!  cacheDir:" + str);
				}
			}
		}

		File path = Environment.getExternalStorageDirectory();
		file = new File(path.getAbsolutePath() + "/shesheFight/");
		// External storage is used when the folder exists or can be created, even if the mounted
		// check above failed. Otherwise hasSDcard is cleared and the folder is placed under
		// internal files.
		if (null != file && (file.exists() || file.mkdirs())) {
			rootPathSDCard = file.getAbsolutePath();
		} else {

			instance().hasSDcard = false;
			
			log.debug("目录不存在" + path.getAbsolutePath() + "改用" + U8Application.instance().getFilesDir().getAbsolutePath());
			File filesDir =  U8Application.instance().getFilesDir();
			String fallbackPath = filesDir.getAbsolutePath() + "/shesheFight/";
			file = new File(fallbackPath);
			if (null != file && !(file.exists() || file.mkdirs())) {
				log.error("创建目录出错" + fallbackPath +  "没有可用的SD 目录" );
			}
		}

		// Taken from whichever folder was chosen, even if creating the internal folder failed, and
		// saved with a synchronous commit.
		cacheDir = file.getAbsolutePath();
		sp.edit().putString("cacheDir", cacheDir).commit();

		// Without external storage, images share cacheDir and strVoiceDir keeps its previous
		// value.
		if (hasSDcard) {
			strImgDir = cacheDir + "/" + "imgPath";
			file = new File(strImgDir);
			if (null != file && !(file.exists() || file.mkdirs())) {
				log.debug("创建ImagPath目录出错" + strImgDir);
			}
			strVoiceDir = cacheDir + "/" + "VoicePath";
			file = new File(strVoiceDir);
			if (null != file && !(file.exists() || file.mkdirs())) {
				log.debug("创建VoicePath目录出错" + strVoiceDir);
			}

		} else {
			strImgDir = cacheDir;
		}
	}

	public void setImgDir(String strImgDir) {
		this.strImgDir = strImgDir;
	}
	
	public void setVoiceDir(String strVoiceDir) {
		this.strVoiceDir = strVoiceDir;
	}
}
