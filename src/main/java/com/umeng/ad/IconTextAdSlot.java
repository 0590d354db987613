package com.umeng.ad;

import android.content.Context;

/**
 * Icon-text ad: title, text and action icon.
 */
public class IconTextAdSlot extends AdSlot {
	public IconTextAdSlot(Context context, AdClickListener listener) {
		super(context, listener);
		addText(context);
	}
}
