package com.umeng.ad.res;

import android.content.Context;

/**
 * Drawable ids, looked up by name in the host app's package: the library is a
 * jar with no R of its own, so the host app takes its res/ files.
 */
public class Drawables {
	static int id(Context context, String name, String type) {
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}

	public static int webIcon(Context context) {
		return id(context, "ad_web_icon", "drawable");
	}

	public static int downloadIcon(Context context) {
		return id(context, "ad_download_icon", "drawable");
	}

	public static int detailIcon(Context context) {
		return id(context, "ad_detail_icon", "drawable");
	}

	public static int textAdBackground(Context context) {
		return id(context, "ad_text_background", "drawable");
	}

	public static int backEnabled(Context context) {
		return id(context, "ad_back_enabled", "drawable");
	}

	public static int backDisabled(Context context) {
		return id(context, "ad_back_disabled", "drawable");
	}

	public static int forwardEnabled(Context context) {
		return id(context, "ad_forward_enabled", "drawable");
	}

	public static int forwardDisabled(Context context) {
		return id(context, "ad_forward_disabled", "drawable");
	}
}
