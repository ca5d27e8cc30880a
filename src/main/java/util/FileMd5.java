/*
 * Computes the MD5 of a file's contents as a hex string, reading 8 KB chunks into one shared
 * static MessageDigest. A missing path returns an empty string, while an open or read failure
 * returns null.
 */
package util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class FileMd5 {
	static MessageDigest MD5 = null;

	static {
		try {
			MD5 = MessageDigest.getInstance("MD5");
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
	}

	public static String getFileMD5(String path) {
		File f = new File(path);
		if (!f.exists()) {
			return "";
		} else {
			return getMD5(f);
		}
	}

	public static String getMD5(File f) {
		String valueString = null;
		FileInputStream in = null;
		try {
			in = new FileInputStream(f);
			// Clears any state left in the shared static digest by an earlier call.
			MD5.reset();

			byte[] buffer = new byte[8192];

			int len;

			while ((len = in.read(buffer)) != -1) {

				MD5.update(buffer, 0, len);

			}

			valueString = StringUtills.toHexString(MD5.digest(), "");

		} catch (FileNotFoundException e) {

			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {

			try {

				if (in != null) {

					in.close();

				}

			} catch (IOException e) {
				e.printStackTrace();
			}

		}

		return valueString;
	}
	
}
