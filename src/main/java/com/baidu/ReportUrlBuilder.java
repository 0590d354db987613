package com.baidu;

import android.net.Uri;

import org.json.JSONException;
import org.json.JSONObject;

public class ReportUrlBuilder {
  /**
   * The ad's own report address with the shows, clicks, third-party and
   * download counts.
   */
  public static String build(JSONObject ad, int shows, int clicks, int third, int downloads)
      throws JSONException {
    return Uri.parse(ad.getString("reportUrl")).buildUpon()
        .appendQueryParameter("show", String.valueOf(shows))
        .appendQueryParameter("click", String.valueOf(clicks))
        .appendQueryParameter("third", String.valueOf(third))
        .appendQueryParameter("download", String.valueOf(downloads))
        .build().toString();
  }
}
