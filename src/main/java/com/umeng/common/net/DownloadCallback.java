package com.umeng.common.net;

public interface DownloadCallback {
	void onStart();

	void onProgressUpdate(int percent);

	/**
	 * @param result 1 on success, 0 on failure.
	 * @param file the downloaded file, or null.
	 */
	void onEnd(int result, String file);
}
