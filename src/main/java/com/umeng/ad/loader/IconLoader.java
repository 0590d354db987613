package com.umeng.ad.loader;

import android.content.Context;
import android.widget.ImageView;

import com.umeng.ad.model.AdItem;
import com.umeng.common.net.ImageLoader;

/**
 * Loads the app icon of a text ad.
 */
public class IconLoader {
	private ImageView iconView;
	private String url;
	private Context context;

	public IconLoader(ImageView iconView, AdItem adItem, String url, Context context) {
		this.iconView = iconView;
		this.url = url;
		this.context = context;
	}

	public void start() {
		ImageLoader.load(context, iconView, url, false);
	}
}
