package com.umeng.ad;

public interface AdListener {
	void onRequestSuccess(AdView adView);

	void onRequestFail(AdView adView);
}
