package com.umeng.ad;

public interface AdClickListener {
	void adClickEvent();
}
