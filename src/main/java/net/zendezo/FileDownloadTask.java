/*
 * Streams a URL over HttpURLConnection into a file in the public Downloads directory, replacing
 * any existing file. It publishes percent progress and reports through DownloadListener.
 * doInBackground hands the first execute argument to downloadFile. downloadFile returns a message
 * only for a non-200 response and null otherwise. onComplete fires from the finally block whenever
 * the output file was opened, including after a cancel or an error mid-stream. Both listener
 * callbacks run on the background thread.
 */
package net.zendezo;

import android.os.AsyncTask;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import util.file.FileUtils;

/**
 * Saves urls[0] into the public Downloads directory, under fileName or, when that is null, the
 * last URL path segment.
 */
public class FileDownloadTask extends AsyncTask {

	protected int contentLength = 0;
	protected long bytesDownloaded = 0;
	protected String downloadDir, fileName;
	protected DownloadListener listener;

	public FileDownloadTask(DownloadListener listener, String filename) {
		this.listener = listener;
		this.fileName = filename;
		this.downloadDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).toString() + "/";
	}
	
	public int getContentLength() {
		return contentLength;
	}

	protected String downloadFile(String... urls) {
		String result = null;
		InputStream input = null;
		OutputStream output = null;
		HttpURLConnection connection = null;
		
		String filePath = downloadDir + (fileName == null ? FileUtils.getFileName(urls[0]) : fileName);
		
		try {
			URL url = new URL(urls[0]);

			connection = (HttpURLConnection) url.openConnection();
			connection.connect();

			// Returns before any file is opened, so the listener hears neither onError nor
			// onComplete. Only the returned message reports the failure.
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				result = "Server returned HTTP " + connection.getResponseCode()
						+ " " + connection.getResponseMessage();
				return result;
			}

			// This is -1 when the server sends no length, and the progress update below is then
			// skipped.
			contentLength = connection.getContentLength();

			input = connection.getInputStream();
			File file = new File(filePath);
			if (file.exists()) {
				file.delete();
			}
			output = new FileOutputStream(filePath);

			byte data[] = new byte[4096];
			int count;
			bytesDownloaded = 0;
			while ((count = input.read(data)) != -1) {

				if (isCancelled()) {
					input.close();
					// The output stream stays open here, but the finally block closes it and calls
					// onComplete with isCanceled true, leaving the partial file on disk.
					return result;
				}
				bytesDownloaded += count;

				if (contentLength > 0) {
					// The math is done in long before the cast: 262144 of 1048576 bytes gives
					// 262144*100/1048576 = 25.
					publishProgress(new Integer[] { (int) (bytesDownloaded * 100 / contentLength) });
				}

				output.write(data, 0, count);
			}
		} catch (Exception e) {
			// Catches errors from a malformed URL, the connection, or writing. If the file was
			// already opened, onComplete follows in the finally block as well.
			listener.onError(e);
		} finally {
			try {
				if (output != null) {
					output.close();
					listener.onComplete(filePath, isCancelled());
				}
			} catch (IOException e) {
				listener.onError(e);
			}
			if (connection != null) {
				connection.disconnect();
			}
		}
		return result;
	}

	public long getBytesDownloaded() {
		return bytesDownloaded;
	}

	/**
	 * Expects the URL as the first execute argument.
	 */
	@Override
	protected Object doInBackground(Object[] params) {
		return downloadFile((String) params[0]);
	}
	
	public interface DownloadListener {
		public void onError(Exception e);
		public void onComplete(String filePath, boolean isCanceled);
	}
}
