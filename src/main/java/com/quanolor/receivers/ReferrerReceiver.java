/*
 * Handles an install referrer broadcast. The "referrer" extra is split into URL-decoded key/value
 * pairs, and a utm_content value, if present, is saved as the referrer id through MusicStore.
 * Whenever a referrer is present, the intent is then passed to the campaign receiver of Google
 * Analytics, even if parsing fails.
 */
package com.quanolor.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import com.quanolor.log.Logger;
import com.quanolor.storage.MusicStore;
import com.quanolor.utils.StringUtils;
import com.google.android.gms.analytics.CampaignTrackingReceiver;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Keeps utm_content as the referrer id, then hands the intent on to Google Analytics' campaign
 * receiver.
 *
 *    @see com.google.android.gms.analytics.CampaignTrackingReceiver
 */

public class ReferrerReceiver extends BroadcastReceiver {

  /**
   * Only these five keys are checked; any other parameter is logged with the map and otherwise
   * ignored.
   */
  private final String[] utmKeys = {"utm_campaign", "utm_source", "utm_medium", "utm_term", "utm_content"};

  @Override
  public void onReceive(Context context, Intent intent) {
    String referrer = intent.getExtras().getString("referrer");
    if (StringUtils.isEmpty(referrer)) {
      return;
    }
    Logger.log("REF", "referrer : " + referrer, 11);
    try {
      final Map<String, String> params = parseReferrer(referrer);
      if (params != null && params.size() != 0) {
        Logger.log("REF", "params : " + params.toString(), 11);
        final SharedPreferences sharedPreferences = context.getSharedPreferences("REF", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        for (String utmKey : utmKeys) {
          String value = params.get(utmKey);
          if (value != null) {
            Logger.log("REF", utmKey + " : " + value, 11);
            if (utmKey.equals("utm_content")) {
              MusicStore.setReferrerId(value);
            }
          }
        }
        editor.commit();
      }
    } catch (UnsupportedEncodingException | IllegalArgumentException e) {
      Log.e("Referrer Error", e.getMessage());
    } finally {
      // This runs in finally, so Analytics still receives the campaign when decoding throws.
      new CampaignTrackingReceiver().onReceive(context, intent);
    }
  }

  /**
   * Example: "utm_source=a&utm_content=x%20y" gives {utm_source=a, utm_content=x y} in input
   * order. A repeated key keeps its last value. A pair with no '=' or with a leading '=' such as
   * "=a" makes the whole result null, which onReceive treats like an empty map.
   */
  public static Map<String, String> parseReferrer(String referrer) throws UnsupportedEncodingException {
    final Map<String, String> params = new LinkedHashMap<>();
    final String[] pairs = referrer.split("&");
    String key;

    for (String pair : pairs) {
      int idxOfEqualityChar = pair.indexOf("=");

      if (idxOfEqualityChar > 0) {
        key = URLDecoder.decode(pair.substring(0, idxOfEqualityChar), "UTF-8");
        params.put(key,
            URLDecoder.decode(pair.substring(idxOfEqualityChar + 1), "UTF-8"));
      } else {
        return null;
      }
    }

    return params;
  }
}
