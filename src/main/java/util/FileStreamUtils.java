/*
 * HTTP transfer helpers. loadFile downloads a URL into a file and appends when the server answers
 * a range request with 206. postFile uploads a file or a JPEG-compressed Bitmap as one
 * multipart/form-data part and returns the response body as a string. Progress goes through
 * DefaultStreamListener, which turns byte counts into a ProgressBar percentage; uploads reach it
 * by wrapping the connection output in ProgressOutputStream. The ProgressBar and String overloads
 * only build the listener or the URL and then delegate.
 */
package util;

import android.graphics.Bitmap;
import android.widget.ProgressBar;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * @Description: 流传输帮助类
 */
public class FileStreamUtils {
	/**
	 * Writes one text field and the boundary that follows it. The caller must already have written
	 * the opening boundary, since only Content-Disposition and the value are emitted here.
	 */
	public static void addPart(OutputStream out, String boundary, String key, String value) throws Exception {

		out.write(("Content-Disposition: form-data; name=\"" + key + "\"\r\n\r\n").getBytes());
		out.write(value.getBytes());
		out.write(("\r\n--" + boundary + "\r\n").getBytes());
	}

	
	public static long loadFile(String urlPath,File targetFile,int startPos,ProgressBar progressBar) throws Exception
	{
		// The listener starts with startPos as its total, but the URL overload replaces it with
		// the content length before any bytes are read.
		return loadFile(urlPath,targetFile,startPos,new DefaultStreamListener(startPos,progressBar));
	}
	
	public static long loadFile(String urlPath,File targetFile,int startPos,DefaultStreamListener listener) throws Exception
	{
		return loadFile(new URL(urlPath),targetFile,startPos,listener);
	}
	
	public static long loadFile(String urlPath,File targetFile,ProgressBar progressBar) throws Exception
	{
		return loadFile(urlPath,targetFile,0,progressBar);
	}
	
	public static long loadFile(URL url,File targetFile,int startPos,DefaultStreamListener listener) throws Exception
	{
		HttpURLConnection conn = null;
		InputStream is = null;
		FileOutputStream fos = null;
		try {
			
			conn = (HttpURLConnection) url.openConnection();
			conn.setRequestProperty("User-Agent", "PacificHttpClient");
			// Asks for bytes from startPos to the end; startPos 1000 sends bytes=1000-.
			if (startPos > 0) {
				conn.setRequestProperty("RANGE", "bytes=" + startPos + "-");
			}
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(20000);
			// For a range reply this is the length of the remaining part, so the percentages cover
			// only the new bytes. HttpURLConnection returns -1 when the length is unknown.
			long totalSize=conn.getContentLength();
			if (conn.getResponseCode() == HttpURLConnection.HTTP_NOT_FOUND) {
				throw new Exception("fail!");
			}
			is = conn.getInputStream();
			// A 206 reply means the server honoured the range, so the file is opened in append
			// mode; any other success rewrites it from the start.
			boolean resume = conn.getResponseCode() == HttpURLConnection.HTTP_PARTIAL;
			// When not resuming, an existing file is deleted and the FileOutputStream below
			// creates it again.
			if (targetFile.exists() && !resume) {
				targetFile.delete();
			} else {
				targetFile.createNewFile();
			}
			fos = new FileOutputStream(targetFile, resume);
			byte[] buffer = new byte[1024 * 4];
			int len = 0;
			long readLen = 0;
			if(listener!=null)
			{
				listener.setTotalSize(totalSize);
				while ((len = is.read(buffer)) > 0) {
					readLen = readLen + len;
					fos.write(buffer, 0, len); 
					listener.onProccess(len);
				}
			}else
				while ((len = is.read(buffer)) > 0) {
					readLen = readLen + len;
					fos.write(buffer, 0, len);
				}
			// Counts only the bytes received in this call, not the full file size when resuming.
			return readLen;
		} finally {
			if (conn != null)
				conn.disconnect();
			if (is != null)
				is.close();
			if (fos != null)
				fos.close();
		}
	}
	public static String postFile(String postUrl,File file, String filePartParamName, String fileName, Bitmap bitmap, int quality) throws Exception {
		return postFile(postUrl, file, filePartParamName, fileName, bitmap, quality,(DefaultStreamListener)null);
	}
	public static String postFile(String postUrl,File file, String filePartParamName, String fileName, Bitmap bitmap, int quality,ProgressBar progressBar) throws Exception {
		return postFile(postUrl, file, filePartParamName, fileName, bitmap, quality,new DefaultStreamListener(0,progressBar));
	}
	
	public static String postFile(String postUrl,File file, String filePartParamName, String fileName, Bitmap bitmap, int quality,DefaultStreamListener listener) throws Exception {
		
		BufferedInputStream bis=null;
		if(fileName==null&&file!=null)
			fileName=file.getName();
		// A bitmap is compressed here only to measure its size for the listener; it is compressed
		// again while the body is streamed.
		long maxSize=0;
		if(bitmap!=null)
		{
			ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
			bitmap.compress(Bitmap.CompressFormat.JPEG, quality, byteArrayOutputStream);
			maxSize=byteArrayOutputStream.size();
		}else
		{
			// file must be non-null whenever bitmap is null.
			maxSize=file.length();
			bis=new BufferedInputStream(new FileInputStream(file));
		}
		if(listener!=null)
			listener.setTotalSize(maxSize);
		try {
			return postFile(new URL(postUrl), filePartParamName, fileName, bis, bitmap, quality,listener);
		} finally {
			if (bis != null)
				bis.close();
		}
	}
	
	public static String postFile(URL wwwUrl,  String filePartParamName, String fileName, BufferedInputStream fileInputStream, Bitmap bitmap, int quality,DefaultStreamListener listener) throws Exception {
		HttpURLConnection conn = null;
		try {
			final String newLine = "\r\n";
			final String prefix = "--";
			final String boundary = "---------------------------14737809831466499882746641449";
			conn = (HttpURLConnection) wwwUrl.openConnection();
			conn.setDoInput(true);
			conn.setDoOutput(true);
			conn.setUseCaches(false);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Connection", "Keep-Alive");
			conn.setRequestProperty("ENCTYPE", "multipart/form-data");
			conn.setRequestProperty("Content-Type", "multipart/form-data;" + "boundary=" + boundary);
			// The file name is also sent as a request header keyed by filePartParamName, while the
			// body part itself is always named file.
			conn.setRequestProperty(filePartParamName, fileName);
			ProgressOutputStream outnew=new ProgressOutputStream(conn.getOutputStream());
			outnew.setListener(listener);
			DataOutputStream out = new DataOutputStream(outnew);
			out.writeBytes(newLine);
			out.writeBytes(prefix + boundary + newLine);
			out.writeBytes("Content-Disposition: form-data;  name=\"" + "file" + "\"; filename=\"" + fileName + "\"" + newLine);
			out.writeBytes("Content-Type: " + "application/octet-stream" + newLine);
			out.writeBytes("Content-Transfer-Encoding: binary");
			out.writeBytes(newLine);
			out.writeBytes(newLine);
			// The stream is read only when no bitmap is given, which matches the case in which the
			// caller opened it.
			if(bitmap==null)
			{
				byte[] bufOut = new byte[1024];
				int lenOut = 0;
				while ((lenOut = fileInputStream.read(bufOut)) != -1)
					out.write(bufOut, 0, lenOut);
			}else
				bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
			out.writeBytes(newLine);
			// The closing boundary ends with an extra -- to mark the end of the multipart body.
			out.writeBytes(prefix + boundary + prefix + newLine);
			out.flush();
			out.close();
			// The response is read only after the body has been written, and its bytes are decoded
			// with the platform default charset.
			InputStream inStream =conn.getInputStream();
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int len = 0;
			while ((len = inStream.read(buffer)) != -1) {
				bos.write(buffer, 0, len);
			}
			byte[] data = bos.toByteArray();
			bos.close();
			inStream.close();
			return new String(data);
		} finally {
			if (conn != null)
				conn.disconnect();
		}

	}

	public static class DefaultStreamListener implements OnStreamListener {
		private long totalSize;
		private ProgressBar mDefaultProgressBar;
		private int alreadyProcessCount;
		private int alreadyProcessSize;

		public DefaultStreamListener(long totalSize, ProgressBar progressBar) {
			this.totalSize = totalSize;
			this.mDefaultProgressBar = progressBar;
		}

		/**
		 * Adds each chunk and updates the bar only when the percentage is more than two points
		 * above the step counter, which then grows by 2. For example, with a total of 1000 and
		 * 40-byte chunks, 40 bytes gives 4 (4-2 > 0), so the bar shows 4 and the counter becomes
		 * 2. Then 80 bytes gives 8 (6 > 2), so the bar shows 8 and the counter becomes 4.
		 */
		public void onProccess(int size) {
			alreadyProcessSize += size;
			// 以 long 计算百分比，避免大文件时溢出
			int percent = (int) (alreadyProcessSize * 100L / totalSize);
			if (alreadyProcessSize == 0 || percent - 2 > alreadyProcessCount) {
				alreadyProcessCount += 2;
				mDefaultProgressBar.setProgress(percent);
			}
		}
		public void setTotalSize(long totalSize) {
			this.totalSize = totalSize;
		}
		public void setProgressBar(ProgressBar progressBar) {
			this.mDefaultProgressBar = progressBar;
		}
	}

	public interface OnStreamListener {
		public void onProccess(int nout);
	}
	/**
	 * Passes writes through to the wrapped stream and reports the count of each array write to the
	 * listener; single-byte writes are not reported. DataOutputStream.writeBytes writes one byte
	 * at a time, so the multipart header lines do not move the progress.
	 */
	public static class ProgressOutputStream extends OutputStream {

		OutputStream outputStream;
		private OnStreamListener listener;

		public void setListener(OnStreamListener listener) {
			this.listener = listener;
		}

		public ProgressOutputStream(OutputStream outputStream) {
			this.outputStream = outputStream;
		}

		public void write(int oneByte) throws IOException {
			outputStream.write(oneByte);
		}

		public void write(byte[] buffer, int offset, int count) throws IOException {
			outputStream.write(buffer, offset, count);
			if (listener != null) {
				listener.onProccess(count);
			}
		}

	}
}
