package com.umeng.ad;

import android.content.Context;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * Image ad: one picture over the whole banner.
 */
public class ImageAdSlot extends AdSlot {
	public ImageView imageView;

	public ImageAdSlot(Context context, AdClickListener listener) {
		super(context, listener);
		imageView = new ImageView(context);
		view.addView(imageView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT));
	}
}
