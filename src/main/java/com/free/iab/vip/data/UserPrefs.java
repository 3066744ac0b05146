/*
 * A lazily created singleton that reads and writes VIP user settings through PrefsWrapper, bound
 * to the application context on first use. Per-screen and per-SKU values use the base key with the
 * argument appended.
 */
package com.free.iab.vip.data;

import androidx.annotation.Nullable;

import cloud.zentetro.common.app.CommonApplication;

import app.settings.PrefsWrapper;

public class UserPrefs {

  private static UserPrefs instance = null;

  private PrefsWrapper prefs;

  private UserPrefs() {
    prefs = PrefsWrapper.getInstance(CommonApplication.getAppContext());
  }

  /**
   * The synchronized block runs only while instance is still null. The second null check inside
   * the lock stops a thread that waited on the lock from creating another instance.
   */
  public static UserPrefs getInstance() {
    if (instance == null) {
      synchronized (UserPrefs.class) {
        if (instance == null) {
          instance = new UserPrefs();
        }
      }
    }
    return instance;
  }

  /**
   * The key is adClickCount followed by screen, so screen "home" reads "ad_click_counthome". An
   * unset screen returns 0, and getAdClickTime does the same.
   */
  public int getAdClickCount(String screen) {
    return prefs.getInt(PrefKeys.adClickCount + screen, 0);
  }

  public long getAdClickTime(String screen) {
    return prefs.getLong(PrefKeys.adClickTime + screen, 0);
  }

  @Nullable public String getCurrentUserUuid() {
    return prefs.getString(PrefKeys.currentUserUuid, null);
  }

  public long getUnblockNotifyTime() {
    return prefs.getLong(PrefKeys.unblockNotifyTime, 0);
  }

  /**
   * Defaults to true, so the VIP dot shows until setShowVipDot(false) has been stored.
   */
  public boolean isShowVipDot() {
    return prefs.getBoolean(PrefKeys.showVipDot, true);
  }

  /**
   * An unknown sku returns an empty string, not null, unlike the subscription list getters.
   */
  public String getSkuPrice(String sku) {
    return prefs.getString(PrefKeys.skuPriceStr + sku, "");
  }

  public String getSubscriptionListData() {
    return prefs.getString(PrefKeys.subscriptionListData, null);
  }

  public String getSubscriptionListIv() {
    return prefs.getString(PrefKeys.subscriptionListIv, null);
  }

  public boolean isActuallyVip() {
    return prefs.getBoolean(PrefKeys.actuallyVip, false);
  }

  public void setActuallyVip(boolean actuallyVip) {
    prefs.putBoolean(PrefKeys.actuallyVip, actuallyVip);
  }

  public void setAdClickCount(String screen, int count) {
    prefs.putInt(PrefKeys.adClickCount + screen, count);
  }

  public void setAdClickTime(String screen, long time) {
    prefs.putLong(PrefKeys.adClickTime + screen, time);
  }

  public void setCurrentUserUuid(String userUuid) {
    prefs.putString(PrefKeys.currentUserUuid, userUuid);
  }

  public void setShowVipDot(boolean show) {
    prefs.putBoolean(PrefKeys.showVipDot, show);
  }

  public void setSkuPrice(String sku, String formatPrice) {
    prefs.putString(PrefKeys.skuPriceStr + sku, formatPrice);
  }

  public void setSubscriptionListData(String data) {
    prefs.putString(PrefKeys.subscriptionListData, data);
  }

  public void setSubscriptionListIv(String iv) {
    prefs.putString(PrefKeys.subscriptionListIv, iv);
  }

  public void setUnblockNotifyTime(long time) {
    prefs.putLong(PrefKeys.unblockNotifyTime, time);
  }
}
