package com.free.iab.vip.ad;

/**
 * Hooks for the events of one ad show. Every hook does nothing by default; subclasses override the
 * ones they need and call super.
 *
 * The ad code and its callers name the same six events differently (a presenter calls onResult, a
 * caller overrides onAdShown(boolean); an adapter calls onRewarded, a caller overrides
 * onAdRewarded...). Each event's names form one group: whichever name is called, the base
 * implementation calls the other names of its group once, so every override hears it exactly once.
 * <ul>
 * <li>show result (boolean): onResult, onShowResult, onDisplayed, onAdShown, onAdLoaded</li>
 * <li>ad on screen: onShown, onAdShown()</li>
 * <li>closed: onClosed, onAdClosed</li>
 * <li>reward earned: onRewarded, onRewardEarned, onAdRewarded</li>
 * <li>show failed (String): onShowFailed, onFailed, onAdFailed</li>
 * <li>ad opened or its action taken: onOpened, onAction, onFinished</li>
 * </ul>
 */
public class AdShowCallback {
    private static final int RESULT = 1;
    private static final int SHOWN = 2;
    private static final int CLOSED = 4;
    private static final int REWARD = 8;
    private static final int FAILED = 16;
    private static final int ACTION = 32;

    /**
     * Groups now being forwarded; a name called from inside its own group's forwarding is a hook
     * call and forwards nothing.
     */
    private int forwarding = 0;

    private boolean enter(int group) {
        if ((forwarding & group) != 0) {
            return false;
        }
        forwarding |= group;
        return true;
    }

    private void exit(int group) {
        forwarding &= ~group;
    }

    // show result

    public void onResult(boolean shown) {
        result(0, shown);
    }

    public void onShowResult(boolean shown) {
        result(1, shown);
    }

    public void onDisplayed(boolean shown) {
        result(2, shown);
    }

    public void onAdShown(boolean shown) {
        result(3, shown);
    }

    public void onAdLoaded(boolean shown) {
        result(4, shown);
    }

    private void result(int from, boolean shown) {
        if (!enter(RESULT)) return;
        try {
            if (from != 0) onResult(shown);
            if (from != 1) onShowResult(shown);
            if (from != 2) onDisplayed(shown);
            if (from != 3) onAdShown(shown);
            if (from != 4) onAdLoaded(shown);
        } finally {
            exit(RESULT);
        }
    }

    // ad on screen

    public void onShown() {
        shown(0);
    }

    public void onAdShown() {
        shown(1);
    }

    private void shown(int from) {
        if (!enter(SHOWN)) return;
        try {
            if (from != 0) onShown();
            if (from != 1) onAdShown();
        } finally {
            exit(SHOWN);
        }
    }

    // closed

    public void onClosed() {
        closed(0);
    }

    public void onAdClosed() {
        closed(1);
    }

    private void closed(int from) {
        if (!enter(CLOSED)) return;
        try {
            if (from != 0) onClosed();
            if (from != 1) onAdClosed();
        } finally {
            exit(CLOSED);
        }
    }

    // reward earned

    public void onRewarded() {
        rewarded(0);
    }

    public void onRewardEarned() {
        rewarded(1);
    }

    public void onAdRewarded() {
        rewarded(2);
    }

    private void rewarded(int from) {
        if (!enter(REWARD)) return;
        try {
            if (from != 0) onRewarded();
            if (from != 1) onRewardEarned();
            if (from != 2) onAdRewarded();
        } finally {
            exit(REWARD);
        }
    }

    // show failed

    public void onShowFailed(String error) {
        failed(0, error);
    }

    public void onFailed(String error) {
        failed(1, error);
    }

    public void onAdFailed(String error) {
        failed(2, error);
    }

    private void failed(int from, String error) {
        if (!enter(FAILED)) return;
        try {
            if (from != 0) onShowFailed(error);
            if (from != 1) onFailed(error);
            if (from != 2) onAdFailed(error);
        } finally {
            exit(FAILED);
        }
    }

    // ad opened or its action taken

    public void onOpened() {
        action(0);
    }

    public void onAction() {
        action(1);
    }

    public void onFinished() {
        action(2);
    }

    private void action(int from) {
        if (!enter(ACTION)) return;
        try {
            if (from != 0) onOpened();
            if (from != 1) onAction();
            if (from != 2) onFinished();
        } finally {
            exit(ACTION);
        }
    }
}
