/*
 * Renders bytes as lowercase two-digit hex joined by a separator, so {10, -1} with ":" gives
 * "0a:ff" because the mask turns -1 into 255.
 */
package util;

public class StringUtills {
	public static String toHexString(byte[] bytes, String separator) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < bytes.length; i++) {
			if (i > 0)
				sb.append(separator);
			sb.append(String.format("%02x", bytes[i] & 0xff));
		}
		return sb.toString();
	}
}
