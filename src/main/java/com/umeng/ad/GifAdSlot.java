package com.umeng.ad;

import android.content.Context;
import android.graphics.ImageDecoder;
import android.graphics.drawable.AnimatedImageDrawable;
import android.graphics.drawable.Drawable;

import com.umeng.common.Log;
import com.umeng.common.net.ImageLoader;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

/**
 * GIF animation ad.
 */
public class GifAdSlot extends ImageAdSlot {
	public GifAdSlot(Context context, AdClickListener listener) {
		super(context, listener);
	}

	/**
	 * Plays the GIF while the ad view still shows a GIF ad; shows the still
	 * picture when the animation can't be decoded.
	 */
	public void play(AdView adView, InputStream gifStream, InputStream stillStream) {
		if (!adView.isGif)
			return;
		try {
			Drawable drawable = ImageDecoder.decodeDrawable(ImageDecoder.createSource(
					ByteBuffer.wrap(ImageLoader.read(gifStream))));
			imageView.setImageDrawable(drawable);
			if (drawable instanceof AnimatedImageDrawable) {
				((AnimatedImageDrawable) drawable).start();
				Log.debug(GifAdSlot.class.getName(), "playing GIF");
			}
		} catch (IOException e) {
			imageView.setImageDrawable(Drawable.createFromStream(stillStream, null));
		}
	}
}
