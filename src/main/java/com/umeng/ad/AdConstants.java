package com.umeng.ad;

public class AdConstants {
	/**
	 * Intent extra: the page that AdDetailActivity loads.
	 */
	public final static String URL = "url";

	/**
	 * Ad source.
	 */
	public final static int UYUN_AD = 1;

	public final static boolean TESTMODE = false;

	/**
	 * Base address of the ad server; a host app may set it.
	 */
	public static String SERVER = "http://127.0.0.1:8080/";

	/**
	 * Animation of AdDetailActivity; a host app may set it.
	 */
	public final static int ANIM_NONE = 0;
	public final static int ANIM_UP = 1;
	public final static int ANIM_DOWN = 2;
	public static int AnimationType = ANIM_NONE;

	public static boolean UserExit = true;
}
