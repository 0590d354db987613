package com.umeng.ad.res;

import android.content.Context;

public class Layouts {
	public static int adDetail(Context context) {
		return Drawables.id(context, "ad_detail", "layout");
	}
}
