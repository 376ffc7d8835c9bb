package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

/**
 * The HTTP download SegmentCache drives: one GET at a time, each on its own thread. request
 * starts it, isBusy is true until it ends, then getResponse is the status code ("200") and
 * getData the body, or both are null when the GET failed or did not answer 200. The body is read
 * in pieces of chunkSize bytes.
 */
final class Downloader implements Runnable {
	private final int chunkSize;
	private boolean opened;
	private volatile boolean busy;
	private String url;
	private String response;
	private byte[] data;

	Downloader(int chunkSize) {
		this.chunkSize = chunkSize;
	}

	/** Requests are refused until open. */
	void open() {
		opened = true;
	}

	boolean isBusy() {
		return busy;
	}

	/** Starts a GET of url; false when not open or a GET is still running. */
	boolean request(String url) {
		if (!opened || busy) {
			return false;
		}
		this.url = url;
		response = null;
		data = null;
		busy = true;
		new Thread(this).start();
		return true;
	}

	String getResponse() {
		return response;
	}

	byte[] getData() {
		return data;
	}

	public void run() {
		HttpConnection c = null;
		InputStream in = null;
		try {
			c = (HttpConnection) Connector.open(url);
			c.setRequestMethod(HttpConnection.GET);
			int code = c.getResponseCode();
			if (code == HttpConnection.HTTP_OK) {
				in = c.openInputStream();
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				byte[] buf = new byte[chunkSize];
				int n;
				while ((n = in.read(buf)) > 0) {
					out.write(buf, 0, n);
				}
				data = out.toByteArray();
				response = String.valueOf(code);
			}
		} catch (Exception e) {
			TimeUtil.log("download failed: " + url + " " + e);
		} finally {
			try {
				if (in != null) {
					in.close();
				}
				if (c != null) {
					c.close();
				}
			} catch (Exception e) {
			}
			busy = false;
		}
	}
}
