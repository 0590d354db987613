package com.umeng.common.net;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.umeng.common.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads a file, off the main thread, into a folder of the app's own files;
 * the callback is called on the main thread.
 */
public class Downloader extends Thread {
	private Context context;
	private String folder;
	private String name;
	private String url;
	private DownloadCallback callback;
	private Handler handler = new Handler(Looper.getMainLooper());

	public Downloader(Context context, String folder, String name, String url, DownloadCallback callback) {
		this.context = context;
		this.folder = folder;
		this.name = name;
		this.url = url;
		this.callback = callback;
	}

	@Override
	public void run() {
		handler.post(new Runnable() {
			public void run() {
				callback.onStart();
			}
		});
		String path = null;
		try {
			File dir = new File(context.getFilesDir(), folder);
			dir.mkdirs();
			File file = new File(dir, name);
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(20000);
			try {
				long length = conn.getContentLength();
				InputStream in = conn.getInputStream();
				OutputStream out = new FileOutputStream(file);
				byte[] buf = new byte[8192];
				long done = 0;
				int percent = -1;
				for (int n; (n = in.read(buf)) > 0;) {
					out.write(buf, 0, n);
					done += n;
					if (length > 0 && done * 100 / length != percent) {
						percent = (int) (done * 100 / length);
						final int p = percent;
						handler.post(new Runnable() {
							public void run() {
								callback.onProgressUpdate(p);
							}
						});
					}
				}
				out.close();
			} finally {
				conn.disconnect();
			}
			path = file.getPath();
		} catch (Exception e) {
			Log.error(Downloader.class.getName(), "download failed: " + url, e);
		}
		final String result = path;
		handler.post(new Runnable() {
			public void run() {
				callback.onEnd(result == null ? 0 : 1, result);
			}
		});
	}
}
