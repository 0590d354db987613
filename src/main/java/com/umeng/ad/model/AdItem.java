package com.umeng.ad.model;

import android.graphics.drawable.Drawable;

import org.json.JSONObject;

import java.io.InputStream;

/**
 * One ad of the ad list, filled from its JSON object, whose keys are the field names.
 */
public class AdItem {
	/**
	 * type % 10: 0 text, 1 image, 2 icon-text, 3 GIF; 10 and above are baidu ads.
	 */
	public int type;
	public int action;
	public String title;
	public String text;
	public String iconUrl;
	public String imageUrl;
	public String clickUrl;
	public String packageName;
	public String urlScheme;
	public String appName;
	public String downloadUrl;
	public int downloadPrompt;
	public int promotionMode;
	public String reportInfo;

	/**
	 * Index of this ad's baidu ad object in AdManager.baiduAds.
	 */
	public int baiduIndex;
	public Drawable drawable;
	public InputStream gifStream;

	public AdItem(JSONObject json) {
		type = json.optInt("type");
		action = json.optInt("action");
		title = json.optString("title");
		text = json.optString("text");
		iconUrl = json.optString("iconUrl");
		imageUrl = json.optString("imageUrl");
		clickUrl = json.optString("clickUrl");
		packageName = json.optString("packageName");
		urlScheme = json.optString("urlScheme", null);
		appName = json.optString("appName");
		downloadUrl = json.optString("downloadUrl");
		downloadPrompt = json.optInt("downloadPrompt");
		promotionMode = json.optInt("promotionMode");
		reportInfo = json.optString("reportInfo");
	}
}
