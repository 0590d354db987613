package com.umeng.ad;

public interface AdDataCallback {
	/**
	 * @param ret 1 when ads arrived, 0 when none came or the request failed.
	 */
	void onResult(int ret);
}
