package com.umeng.common.util;

import android.content.Context;

public class DisplayUtil {
	private static float density = 1.0F;

	public static void init(Context context) {
		density = context.getResources().getDisplayMetrics().density;
	}

	public static int dipToPx(float dip) {
		return (int) (dip * density + 0.5F);
	}
}
