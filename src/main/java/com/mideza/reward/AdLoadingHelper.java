/*
 * Shows a loading indicator on the home screen, asks AdManager to load one kind of ad, and clears
 * the indicator when the ad call reports a result. The public request methods check for a live
 * HomeActivity and an available SDK, show the indicator, and post a message code to a main-thread
 * Handler. The handler maps each code to a show method, and every show method's callback ends in
 * onAdFinished. If either check fails, no indicator is shown and no ad is requested.
 */
package com.mideza.reward;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import cloud.zentetro.common.activity.BaseActivity;

import com.mideza.home.HomeActivity;
import com.mideza.vpnspace.zentetro.R;
import com.free.iab.vip.ad.AdShowCallback;
import com.free.iab.vip.sdk.AdManager;

import lib.vpn.base.util.Logger;

public class AdLoadingHelper {

    /**
     * 3600 * 3 / 4 is 2700 ms, the timeout passed for the connected, disconnected and
     * loadFakeAppOpenAd requests.
     */
    private static final int LOAD_TIMEOUT_MS = 3600 * 3 / 4;
    private static final int SHORT_DELAY_MS = 300;

    /**
     * The handler is bound to the main looper, so the show methods and their AdManager calls run
     * on the UI thread whichever thread made the request.
     */
    private static Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 5001:
                    onConnectedAdMessage();
                    break;
                case 5002:
                    showDisconnectedAd();
                    break;
                case 5003:
                    onStubMessage();
                    break;
                case 5004:
                    showTestConnectionAd();
                    break;
                case 5005:
                    showAddTimeAd();
                    break;
                case 5006:
                    showFakeAppOpenAd();
                    break;
                // Codes without a case are ignored, and the indicator shown for them stays up.
                default:
                    break;
            }
        }
    };

    static void onConnectedAdMessage() {
        showConnectedAd();
    }

    static void onStubMessage() {
        logUnsupported();
        onAdFinished();
    }

    static void onAdFinished() {
        dismissLoading();
    }

    /**
     * HomeActivity.getInstance returns null when no home screen is registered, and then there is
     * no indicator to cancel.
     */
    private static void dismissLoading() {
        BaseActivity activity = HomeActivity.getInstance();
        if (activity != null) {
            activity.cancelLoading();
        }
    }

    private static void showLoadingThenSend(int msgId) {
        Activity activity = HomeActivity.getInstance();
        if (activity == null) {
            return;
        }
        AdManager adManager = AdManager.getInstance();
        if (!adManager.isSdkAvailable()) {
            return;
        }
        showLoadingMessage(activity.getString(R.string.common_loading), false);
        // The code is posted SHORT_DELAY_MS (300 ms) later, so the ad request starts after the
        // indicator has been asked to show.
        handler.sendEmptyMessageDelayed(msgId, SHORT_DELAY_MS);
    }

    public static void requestAddTimeAdWithLoading() {
        showLoadingThenSend(5005);
    }

    private static void showAddTimeAd() {
        AdManager adManager = AdManager.getInstance();
        AdShowCallback callback = new AdShowCallback() {
            @Override
            public void onResult(boolean result) {
                // Both true and false results clear the indicator, so a failed load does not leave
                // it on screen.
                super.onResult(result);
                onAdFinished();
            }
        };
        // Passes 5400 rather than LOAD_TIMEOUT_MS, as showTestConnectionAd also does.
        adManager.loadAddTimeAd(callback, 5400);
    }

    public static void requestConnectedAdWithLoading() {
        showLoadingThenSend(5001);
    }

    private static void showConnectedAd() {
        AdManager adManager = AdManager.getInstance();
        AdShowCallback callback = new AdShowCallback() {
            @Override
            public void onResult(boolean result) {
                super.onResult(result);
                onAdFinished();
            }
        };
        adManager.loadConnectedAd(callback, LOAD_TIMEOUT_MS);
    }

    public static void requestDisconnectedAdNowWithLoading() {
        Activity activity = HomeActivity.getInstance();
        if (activity == null) {
            return;
        }
        AdManager adManager = AdManager.getInstance();
        if (!adManager.isSdkAvailable()) {
            return;
        }
        showLoadingMessage(activity.getString(R.string.common_loading), false);
        // Unlike the other requests, this one posts its code with no delay.
        handler.sendEmptyMessage(5002);
    }

    private static void showDisconnectedAd() {
        AdManager adManager = AdManager.getInstance();
        AdShowCallback callback = new AdShowCallback() {
            @Override
            public void onResult(boolean result) {
                super.onResult(result);
                onAdFinished();
            }
        };
        adManager.loadDisconnectedAd(callback, LOAD_TIMEOUT_MS);
    }

    public static void requestFakeAppOpenAdWithLoading() {
        showLoadingThenSend(5006);
    }

    private static void showFakeAppOpenAd() {
        AdManager adManager = AdManager.getInstance();
        AdShowCallback callback = new AdShowCallback() {
            @Override
            public void onResult(boolean result) {
                super.onResult(result);
                onAdFinished();
            }
        };
        adManager.loadFakeAppOpenAd(callback, LOAD_TIMEOUT_MS);
    }

    private static void showLoadingMessage(String msg, boolean cancelable) {
        // Exceptions from showLoading are swallowed, so the ad request still goes ahead without an
        // indicator.
        try {
            BaseActivity activity = HomeActivity.getInstance();
            if (activity != null) {
                activity.showLoading(msg, cancelable);
            }
        } catch (Exception ignore) {
        }

    }

    public static void requestTestConnectionAdWithLoading() {
        showLoadingThenSend(5004);
    }

    private static void showTestConnectionAd() {
        AdManager adManager = AdManager.getInstance();
        AdShowCallback callback = new AdShowCallback() {
            @Override
            public void onResult(boolean result) {
                super.onResult(result);
                onAdFinished();
            }
        };
        adManager.loadTestConnectionAd(callback, 5400);
    }

    /**
     * Code 5003 loads no ad. Its handler only writes a debug log and clears the indicator.
     */
    public static void requestStubWithLoading() {
        showLoadingThenSend(5003);
    }

    private static void logUnsupported() {
        Logger.debug("not support");
    }

}
