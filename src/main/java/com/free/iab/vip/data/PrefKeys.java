package com.free.iab.vip.data;


/**
 * Preference key names. Changing a value leaves data saved under the old key unread.
 */
public class PrefKeys extends app.common.PrefKeys {

  public static final String currentUserUuid = "vip_auth_current_user_uuid";
  public static final String paypalPurchase = "vip_paypal_purchase";

  public static final String actuallyVip = "vip_actually_vip";

  /**
   * Indicate to show vip dot or not.
   */
  public static final String showVipDot = "vip_show_vip_dot";



  public static final String connectedTime = "connected_time";

  public static final String disconnectedTime = "disconnected_time";

  /**
   * adClickCount, adClickTime and skuPriceStr are prefixes joined directly to a screen or SKU in
   * UserPrefs. For example, "ad_click_count" + "home" gives "ad_click_counthome".
   */
  public static final String skuPriceStr = "sku_price_str";

  /**
   * Times of ad that clicked by user.
   */
  public static final String adClickCount = "ad_click_count";
  /**
   * Last time when ad clicked
   */
  public static final String adClickTime = "ad_click_time";
  /**
   * Last time when unblock notify shown.
   */
  public static final String unblockNotifyTime = "unblock_notify_time";

  /**
   * Each list value is stored under its own key, separately from its matching Iv entry, and read
   * back with separate getters.
   */
  public static final String subscriptionListData = "subscription_list_data";
  public static final String subscriptionListIv = "subscription_list_iv";

  public static final String buyCheckDecodedStr = "vip_buy_check_decoded_str";
  public static final String buyCheckIvStr = "vip_buy_check_iv_str";
}
