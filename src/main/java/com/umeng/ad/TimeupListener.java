package com.umeng.ad;

public interface TimeupListener {
	void timeup();
}
