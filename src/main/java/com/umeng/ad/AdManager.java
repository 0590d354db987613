package com.umeng.ad;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.baidu.ReportUrlBuilder;
import com.umeng.ad.model.AdItem;
import com.umeng.common.Log;
import com.umeng.common.net.ImageLoader;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Talks to the ad server: the ad list, the reports and the enter page.
 */
public class AdManager {
	private final static String TAG = AdManager.class.getName();

	/**
	 * The ads of the last successful request.
	 */
	public static List<AdItem> ads = new ArrayList<AdItem>();

	/**
	 * The baidu ad objects of the ads of type 10 and above, at their baiduIndex.
	 */
	public static List<JSONObject> baiduAds = new ArrayList<JSONObject>();

	/**
	 * Refresh interval in milliseconds.
	 */
	public static long refreshInterval = 15000;

	/**
	 * Asks the ad server for the ads of an app's slot, off the main thread, with
	 * their pictures and GIFs, and calls back on the main thread.
	 */
	public void requestAds(Context context, final String appId, final String slotId, int source,
			final AdDataCallback callback) {
		new Thread() {
			@Override
			public void run() {
				final List<AdItem> items = new ArrayList<AdItem>();
				final List<JSONObject> baiduItems = new ArrayList<JSONObject>();
				long interval = refreshInterval;
				try {
					JSONObject json = new JSONObject(new String(ImageLoader.fetch(AdConstants.SERVER + "ads?app="
							+ Uri.encode(appId) + "&slot=" + Uri.encode(slotId)), "UTF-8"));
					interval = json.optLong("refreshInterval", interval);
					JSONArray list = json.getJSONArray("ads");
					for (int i = 0; i < list.length(); i++) {
						AdItem adItem = new AdItem(list.getJSONObject(i));
						if (adItem.type >= 10) {
							adItem.baiduIndex = baiduItems.size();
							baiduItems.add(list.getJSONObject(i).getJSONObject("baidu"));
						}
						if (adItem.type % 10 == 1) {
							adItem.drawable = ImageLoader.fetchDrawable(adItem.imageUrl);
						} else if (adItem.type == 3) {
							try {
								adItem.gifStream = new ByteArrayInputStream(ImageLoader.fetch(adItem.imageUrl));
							} catch (Exception e) {
								Log.error(TAG, "can't load " + adItem.imageUrl, e);
							}
						}
						items.add(adItem);
					}
				} catch (Exception e) {
					Log.error(TAG, "ad request failed", e);
					items.clear();
				}
				final long newInterval = interval;
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					public void run() {
						if (!items.isEmpty()) {
							ads = items;
							baiduAds = baiduItems;
							refreshInterval = newInterval;
						}
						callback.onResult(items.isEmpty() ? 0 : 1);
					}
				});
			}
		}.start();
	}

	public static boolean hasAds(int source) {
		return !ads.isEmpty();
	}

	public static String getEnterUrl(Context context, String appId, String slotId) {
		return AdConstants.SERVER + "enter.html?app=" + Uri.encode(appId) + "&slot=" + Uri.encode(slotId);
	}

	/**
	 * One URL-safe value carrying the app, the slot and the ad's report info.
	 */
	public static String buildClickParam(String appId, String slotId, AdItem adItem) {
		return Uri.encode(appId + "|" + slotId + "|" + adItem.reportInfo);
	}

	public static void reportImpression(String appId, String slotId, AdItem adItem) {
		report("impression", appId, slotId, adItem);
	}

	public static void reportClick(String appId, String slotId, AdItem adItem) {
		report("click", appId, slotId, adItem);
	}

	public static void reportAppOpen(String appId, String slotId, AdItem adItem) {
		report("open", appId, slotId, adItem);
	}

	public static void reportDownloadConfirm(String appId, String slotId, AdItem adItem) {
		report("download_confirm", appId, slotId, adItem);
	}

	public static void reportDownloadCancel(String appId, String slotId, AdItem adItem) {
		report("download_cancel", appId, slotId, adItem);
	}

	public static void reportDownloadFailure(String appId, String slotId, AdItem adItem) {
		report("download_failure", appId, slotId, adItem);
	}

	public static void reportBaiduClick(String appId, String slotId, AdItem adItem) {
		try {
			get(ReportUrlBuilder.build(baiduAds.get(adItem.baiduIndex), 0, 1, 0, 0));
		} catch (Exception e) {
			Log.error(TAG, "baidu click report failed", e);
		}
	}

	private static void report(String event, String appId, String slotId, AdItem adItem) {
		get(AdConstants.SERVER + "report?event=" + event + "&param=" + buildClickParam(appId, slotId, adItem));
	}

	/**
	 * GETs url off the main thread; a failure is logged.
	 */
	private static void get(final String url) {
		new Thread() {
			@Override
			public void run() {
				try {
					ImageLoader.fetch(url);
				} catch (Exception e) {
					Log.error(TAG, "report failed: " + url, e);
				}
			}
		}.start();
	}
}
