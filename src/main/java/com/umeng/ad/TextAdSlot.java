package com.umeng.ad;

import android.content.Context;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.umeng.common.util.DisplayUtil;

/**
 * Text ad: the app's icon, title, text and action icon.
 */
public class TextAdSlot extends AdSlot {
	public ImageView iconView;

	public TextAdSlot(Context context, AdClickListener listener) {
		super(context, listener);
		iconView = new ImageView(context);
		int size = DisplayUtil.dipToPx(40);
		view.addView(iconView, new LinearLayout.LayoutParams(size, size));
		addText(context);
	}
}
