package com.umeng.ad;

import android.os.Handler;
import android.os.Looper;

public class AdTimer {
	private TimeupListener listener;
	private long interval;

	public AdTimer(TimeupListener listener, long interval) {
		this.listener = listener;
		this.interval = interval;
	}

	/**
	 * Calls timeup() once, on the main thread, when the interval has passed.
	 */
	public void start() {
		new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
			public void run() {
				listener.timeup();
			}
		}, interval);
	}
}
