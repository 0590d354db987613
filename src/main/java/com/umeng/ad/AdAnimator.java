package com.umeng.ad;

import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

public class AdAnimator {
	private Animation[] inAnimations;
	private Animation[] outAnimations;
	private int index;

	/**
	 * Builds the in/out pairs: slide up, slide left, fade.
	 */
	public void init() {
		inAnimations = new Animation[] { slide(0, 1, 0, 0), slide(1, 0, 0, 0), new AlphaAnimation(0, 1) };
		outAnimations = new Animation[] { slide(0, 0, 0, -1), slide(0, 0, -1, 0), new AlphaAnimation(1, 0) };
		for (int i = 0; i < inAnimations.length; i++) {
			inAnimations[i].setDuration(500);
			outAnimations[i].setDuration(500);
		}
		index = 0;
	}

	private static Animation slide(float fromX, float fromY, float toX, float toY) {
		return new TranslateAnimation(Animation.RELATIVE_TO_SELF, fromX, Animation.RELATIVE_TO_SELF, toX,
				Animation.RELATIVE_TO_SELF, fromY, Animation.RELATIVE_TO_SELF, toY);
	}

	public void next() {
		index = (index + 1) % inAnimations.length;
	}

	public Animation getInAnimation() {
		return inAnimations[index];
	}

	public Animation getOutAnimation() {
		return outAnimations[index];
	}
}
