/*
 * Exercises FileStreamUtils downloads and multipart uploads end to end against an in-process HTTP
 * server on a loopback port. startServer builds a fresh server before each test, and stopServer
 * shuts it down afterwards. The server offers a 10,000-byte block of 'x' with optional RANGE
 * resume, a 404 path and an upload sink. Handlers store the RANGE header and upload body in
 * fields, which the tests inspect to see what the client sent.
 */
package util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.widget.ProgressBar;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FileStreamUtilsTest {
	private HttpServer server;
	private String url;
	/**
	 * Every /file body, filled with 'x'; its length is the full download size.
	 */
	private final byte[] served = new byte[10000];
	private String range;
	private byte[] posted;

	@Before
	public void startServer() throws Exception {
		Arrays.fill(served, (byte) 'x');
		// Port 0 lets the OS pick a free port, which is read back into url.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/file", ex -> {
			range = ex.getRequestHeaders().getFirst("RANGE");
			// substring(6, length - 1) strips "bytes=" and the trailing dash, so "bytes=5-" gives
			// offset 5.
			int from = range == null ? 0 : Integer.parseInt(range.substring(6, range.length() - 1));
			// Offset 5 yields 206 with 9,995 bytes; no offset yields 200 with all 10,000.
			ex.sendResponseHeaders(from == 0 ? 200 : 206, served.length - from);
			ex.getResponseBody().write(served, from, served.length - from);
			ex.close();
		});
		server.createContext("/missing", ex -> {
			ex.sendResponseHeaders(404, -1);
			ex.close();
		});
		server.createContext("/upload", ex -> {
			posted = ex.getRequestBody().readAllBytes();
			ex.sendResponseHeaders(200, 2);
			ex.getResponseBody().write("ok".getBytes());
			ex.close();
		});
		server.start();
		url = "http://127.0.0.1:" + server.getAddress().getPort();
	}

	@After
	public void stopServer() {
		server.stop(0);
	}

	private ProgressBar horizontalBar() {
		// A horizontal bar is determinate, so its progress can be checked to reach 100.
		return new ProgressBar(App.instance(), null, android.R.attr.progressBarStyleHorizontal);
	}

	@Test
	public void loadFileDownloads() throws Exception {
		File file = new File(App.instance().getFilesDir(), "down.bin");
		ProgressBar bar = horizontalBar();
		assertEquals(served.length, FileStreamUtils.loadFile(url + "/file", file, bar));
		assertArrayEquals(served, Files.readAllBytes(file.toPath()));
		assertEquals(100, bar.getProgress());
		assertEquals(null, range);

		Files.write(file.toPath(), Arrays.copyOf(served, 5));
		// Resume must request "bytes=5-", return 9,995 and append, leaving the full file on disk.
		assertEquals(served.length - 5, FileStreamUtils.loadFile(url + "/file", file, 5, bar));
		assertEquals("bytes=5-", range);
		assertArrayEquals(served, Files.readAllBytes(file.toPath()));

		Exception e = assertThrows(Exception.class, () -> FileStreamUtils.loadFile(url + "/missing", file, bar));
		assertEquals("fail!", e.getMessage());
	}

	@Test
	public void postFileUploads() throws Exception {
		File file = new File(App.instance().getFilesDir(), "up.txt");
		try (FileOutputStream out = new FileOutputStream(file)) {
			out.write(served);
		}
		ProgressBar bar = horizontalBar();
		assertEquals("ok", FileStreamUtils.postFile(url + "/upload", file, "file", null, null, 0, bar));
		// ISO-8859-1 maps each byte to one char, so the binary payload survives as searchable
		// text.
		String body = new String(posted, StandardCharsets.ISO_8859_1);
		assertTrue(body.contains("filename=\"up.txt\""));
		assertTrue(body.contains("binary\r\n\r\n" + new String(served, StandardCharsets.ISO_8859_1) + "\r\n"));
		assertEquals(100, bar.getProgress());
	}

	@Test
	public void postBitmapSendsJpeg() throws Exception {
		Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
		assertEquals("ok", FileStreamUtils.postFile(url + "/upload", null, "file", "a.jpg", bitmap, 80));
		// Adding 10, the length of "binary\r\n\r\n", lands on the first payload byte.
		int start = new String(posted, StandardCharsets.ISO_8859_1).indexOf("binary\r\n\r\n") + 10;
		// 0xFF 0xD8 is the JPEG start-of-image marker, so the bitmap was sent JPEG-compressed.
		assertEquals((byte) 0xFF, posted[start]);
		assertEquals((byte) 0xD8, posted[start + 1]);
	}

	@Test
	public void addPartWritesFieldAndBoundary() throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		FileStreamUtils.addPart(out, "B", "key", "value");
		// Expected output is the disposition header, a blank line, the value, then the next "--"
		// boundary line.
		assertEquals("Content-Disposition: form-data; name=\"key\"\r\n\r\nvalue\r\n--B\r\n", out.toString());
	}
}
