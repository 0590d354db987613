package com.umeng.ad.res;

import android.content.Context;

public class Ids {
	public static int contentLayout(Context context) {
		return Drawables.id(context, "ad_content_layout", "id");
	}

	public static int progressBar(Context context) {
		return Drawables.id(context, "ad_progress_bar", "id");
	}

	public static int loadingLayout(Context context) {
		return Drawables.id(context, "ad_loading_layout", "id");
	}

	public static int webView(Context context) {
		return Drawables.id(context, "ad_web_view", "id");
	}

	public static int closeButton(Context context) {
		return Drawables.id(context, "ad_close_button", "id");
	}

	public static int refreshButton(Context context) {
		return Drawables.id(context, "ad_refresh_button", "id");
	}

	public static int backButton(Context context) {
		return Drawables.id(context, "ad_back_button", "id");
	}

	public static int forwardButton(Context context) {
		return Drawables.id(context, "ad_forward_button", "id");
	}
}
