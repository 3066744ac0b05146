/*
 * Sends analytics for VIP purchases, sign-in, send-code and pending purchases through
 * AppHolder.trackEvent. Each method builds a fresh parameter map, or passes null when the event
 * has no attributes. The methods keep no state and can be called in any order.
 */
package com.free.iab.vip.data;

import android.text.TextUtils;

import cloud.zentetro.common.app.CommonApplication;

import base.lib.common.util.NetworkUtil;

import com.free.iab.vip.host.AppHolder;

import java.util.HashMap;
import java.util.Map;

public class EventTracker {

  /**
   * A null or empty item is recorded as "unknown", so the Item attribute is never blank. trackFail
   * and trackSuccess apply the same rule.
   */
  public static void trackBuy(String item) {
    if (TextUtils.isEmpty(item)) {
      item = "unknown";
    }

    Map<String, Object> params = new HashMap<>();
    params.put("Type", "On Buy");
    params.put("Item", item);
    AppHolder.getInstance().trackEvent("eVip Buy", params);
  }

  /**
   * Records a failed purchase with the item id, the network type read from the application context
   * at call time, and the error code. NetworkType is sent as a string (1 becomes "1"), while bCode
   * stays an Integer.
   */
  public static void trackFail(String itemName, int ecode) {
    if (TextUtils.isEmpty(itemName)) {
      itemName = "unknown";
    }

    int networkType = NetworkUtil.getNetworkType(CommonApplication.getAppContext());

    HashMap<String, Object> params = new HashMap<>();
    params.put("ItemId", itemName);
    params.put("NetworkType", networkType + "");
    params.put("bCode", ecode);

    AppHolder.getInstance().trackEvent("eVip Fail", params);
  }

  public static void trackSuccess(String item) {
    if (TextUtils.isEmpty(item)) {
      item = "unknown";
    }

    Map<String, Object> params = new HashMap<>();
    params.put("ItemId", item);

    AppHolder.getInstance().trackEvent("eVip Success", params);
  }

  /**
   * The code is stored boxed as an Integer, whereas the send-code and sign-in failures pass their
   * error_code as a String.
   */
  public static void trackReceiptCheck(int code) {
    Map<String, Object> params = new HashMap<>();
    params.put("error_code", code);
    AppHolder.getInstance().trackEvent("receipt_check_result", params);
  }

  public static void trackSendCodeFail(String error_code) {
    Map<String, Object> params = new HashMap<>();
    params.put("error_code", error_code);
    AppHolder.getInstance().trackEvent("e_send_code_fail", params);
  }

  /**
   * Events without attributes pass null instead of an empty map.
   */
  public static void trackSendCodeSuccess() {
    AppHolder.getInstance().trackEvent("e_send_code_success", null);
  }

  /**
   * page is stored as given, with no "unknown" substitution, so a null page goes into the map as a
   * null value.
   */
  public static void trackShowPlan(String page) {
    Map<String, Object> params = new HashMap<>();
    params.put("Type", "Show Plan");
    params.put("Page", page);
    AppHolder.getInstance().trackEvent("eVip Plan", params);
  }

  public static void trackTryOther() {
    AppHolder.getInstance().trackEvent("e_try_other", null);
  }

  public static void trackSignInFail(String error_code) {
    Map<String, Object> params = new HashMap<>();
    params.put("error_code", error_code);
    AppHolder.getInstance().trackEvent("e_sign_in_fail", params);
  }

  public static void trackSignInShow() {
    AppHolder.getInstance().trackEvent("e_sign_in_show", null);
  }

  public static void trackSignInSuccess() {
    AppHolder.getInstance().trackEvent("e_sign_in_success", null);
  }

  public static void trackSendCode() {
    AppHolder.getInstance().trackEvent("e_send_code", null);
  }

  public static void trackSignIn() {
    AppHolder.getInstance().trackEvent("e_sign_in", null);
  }

  public static void trackSignInUpgrade() {
    AppHolder.getInstance().trackEvent("e_sign_in_upgrade", null);
  }

  public static void trackSignUpShow() {
    AppHolder.getInstance().trackEvent("e_sign_up_show", null);
  }

  public static void trackSignUpTap() {
    AppHolder.getInstance().trackEvent("e_sign_up_tap", null);
  }

  public static void trackTryOtherNo() {
    AppHolder.getInstance().trackEvent("e_try_other_no", null);
  }

  public static void trackTryOtherYes() {
    AppHolder.getInstance().trackEvent("e_try_other_yes", null);
  }

  /**
   * The three pending methods share the event name e_vip_pending and differ only in the Type
   * value: show, cancel or check.
   */
  public static void trackPendingShow() {
    Map<String, Object> params = new HashMap<>();
    params.put("Type", "show");
    AppHolder.getInstance().trackEvent("e_vip_pending", params);
  }

  public static void trackPendingCancel() {
    Map<String, Object> params = new HashMap<>();
    params.put("Type", "cancel");
    AppHolder.getInstance().trackEvent("e_vip_pending", params);
  }

  public static void trackPendingCheck() {
    Map<String, Object> params = new HashMap<>();
    params.put("Type", "check");
    AppHolder.getInstance().trackEvent("e_vip_pending", params);
  }

  public static void trackWebOther() {
    AppHolder.getInstance().trackEvent("e_web_other", null);
  }
}
