package com.umeng.ad.loader;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.umeng.ad.AdSlot;
import com.umeng.ad.AdView;
import com.umeng.ad.GifAdSlot;
import com.umeng.common.Log;
import com.umeng.common.net.ImageLoader;

import java.io.ByteArrayInputStream;
import java.io.IOException;

/**
 * Fetches a GIF off the main thread and plays it in the GIF slot.
 */
public class GifLoader extends Thread {
	private AdSlot slot;
	private AdView adView;
	private String url;

	public GifLoader(AdSlot slot, AdView adView, String url, Context context) {
		this.slot = slot;
		this.adView = adView;
		this.url = url;
	}

	@Override
	public void run() {
		try {
			final byte[] gif = ImageLoader.fetch(url);
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				public void run() {
					((GifAdSlot) slot).play(adView, new ByteArrayInputStream(gif), new ByteArrayInputStream(gif));
				}
			});
		} catch (IOException e) {
			Log.error(GifLoader.class.getName(), "can't load " + url, e);
		}
	}
}
