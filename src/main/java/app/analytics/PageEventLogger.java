/*
 * Builds page-interaction events as Bundles and logs them through
 * AnalyticsEvents.logEventWithBundle. Each page event carries an item, an action code and the
 * current page state. The state is kept in a static field that setPageState updates when the
 * connection changes.
 */
package app.analytics;

import android.os.Bundle;

public class PageEventLogger {

    /**
     * Stays 0 until setPageState is first called, so events logged before then carry a state that
     * matches neither page-type constant.
     */
    private static int pageState = 0;

    public static void logPageItem(int  item) {
        Bundle bundle = new Bundle();
        bundle.putInt(AnalyticsEvents.KEY_PAGE_ITEM, item);
        // The state is read here, on the caller's thread when the event is built, not later when
        // the background task sends it.
        bundle.putInt(AnalyticsEvents.KEY_PAGE_STATE, pageState); // current page state
        bundle.putInt(AnalyticsEvents.KEY_ITEM_ACTION, AnalyticsEvents.ACTION_TYPE_SHOW);

        AnalyticsEvents.logEventWithBundle(AnalyticsEvents.EVENT_PAGE, bundle);
    }

    public static void logPageItemAction(int item, int action) {
        Bundle bundle = new Bundle();
        bundle.putInt(AnalyticsEvents.KEY_PAGE_ITEM, item);
        bundle.putInt(AnalyticsEvents.KEY_PAGE_STATE, pageState); // current page state
        bundle.putInt(AnalyticsEvents.KEY_ITEM_ACTION, action);

        AnalyticsEvents.logEventWithBundle(AnalyticsEvents.EVENT_PAGE, bundle);
    }

    public static void logPageItemClick(int item) {
        Bundle bundle = new Bundle();
        bundle.putInt(AnalyticsEvents.KEY_PAGE_ITEM, item);
        bundle.putInt(AnalyticsEvents.KEY_PAGE_STATE, pageState); // current page state
        bundle.putInt(AnalyticsEvents.KEY_ITEM_ACTION, AnalyticsEvents.ACTION_TYPE_CLICK);

        AnalyticsEvents.logEventWithBundle(AnalyticsEvents.EVENT_PAGE, bundle);
    }

    /**
     * The action argument goes into the item key and the value goes into the action key, so
     * logPageAction(5, 2) sends item 5 with action 2.
     */
    public static void logPageAction(int action, int value) {
        Bundle bundle = new Bundle();
        bundle.putInt(AnalyticsEvents.KEY_PAGE_ITEM, action);
        bundle.putInt(AnalyticsEvents.KEY_PAGE_STATE, pageState); // current page state
        bundle.putInt(AnalyticsEvents.KEY_ITEM_ACTION, value);

        AnalyticsEvents.logEventWithBundle(AnalyticsEvents.EVENT_PAGE, bundle);
    }

    public static void logLanguageSelected(String lang) {
        Bundle bundle = new Bundle();
        bundle.putString(AnalyticsEvents.KEY_FOR_S, lang);

        AnalyticsEvents.logEventWithBundle(AnalyticsEvents.EVENT_LANGUAGE_SELECTOR, bundle);
    }

    public static void setPageState(boolean vpnConnected) {
        if (vpnConnected) {
            pageState = AnalyticsEvents.PAGE_TYPE_VPN_CONNECT;
        } else {
            pageState = AnalyticsEvents.PAGE_TYPE_VPN_DISCONNECT;
        }

    }
}
