package com.umeng.common;

public class Log {
	public static void info(String tag, String msg) {
		android.util.Log.i(tag, msg);
	}

	public static void debug(String tag, String msg) {
		android.util.Log.d(tag, msg);
	}

	public static void error(String tag, String msg) {
		android.util.Log.e(tag, msg);
	}

	public static void error(String tag, String msg, Throwable e) {
		android.util.Log.e(tag, msg, e);
	}
}
