/*
 * Shows a confirm dialog with a native ad slot and runs the ad cycle for it. showDialog registers
 * loadedObserver on the presenter's loaded state, builds and shows the dialog, takes its ad
 * container and asks the presenter to load. Each loaded-state emission then shows the ad into that
 * container, and when a shown ad finishes RefreshingAdListener calls refreshAd, which loads again.
 * Dismissing the dialog runs resetState, which unhooks the observer, empties the container and
 * forgets the callback and dialog. The active flag, cleared by deactivate and set by setContainer
 * and attachDialog, decides whether emissions are acted on.
 */
package app.compat.ad;

import android.content.DialogInterface;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Observer;

import lib.vpn.base.util.Logger;

import cloud.zentetro.compat.dialog.CommonConfirmDialog;

import com.free.iab.vip.ad.AdTracker;
import com.free.iab.vip.ad.presenter.NativePresenter;
import com.free.iab.vip.sdk.AdManager;

public class DialogPresenter {
    private CommonConfirmDialog dialog;
    private DialogInterface.OnDismissListener dismissListener;
    private AppCompatActivity activity = null;
    private ViewGroup container = null;
    private NativePresenter presenter = null;
    private ResultCallback resultCallback = null;
    private boolean active = true;
    /**
     * Runs on each emission of the loaded state. The Boolean itself is not read, so any emission
     * while active, with both an activity and a container, attempts a show. The callback receives
     * whether showNativeAd reported success.
     */
    private Observer<Boolean> loadedObserver = (Boolean loaded) -> {
        if (!active) return;
        if (activity != null && (container != null)) {
            final boolean shown = presenter.showNativeAd(container,new RefreshingAdListener(this));
            if (resultCallback != null) {
                resultCallback.onResult(shown);
            }
        }
    };

    /**
     * Takes the native presenter once from AdManager; when it is null, the presenter-dependent
     * methods below skip their work.
     */
    public DialogPresenter(AppCompatActivity activity) {
        this.activity = activity;
        this.presenter = AdManager.getInstance().getNativePresenter();
    }

    /**
     * Runs from the dialog's dismiss listener, or from destroy when no dialog is open. The
     * presenter is rebound to the container before the container is cleared and nulled, since
     * afterwards bindContainer would only receive null. The outside dismiss listener is called
     * with a null dialog argument and stays set for later dialogs.
     */
    private void resetState() {
        if (presenter != null) {
            presenter.getLoadedState().removeObserver(loadedObserver);
            presenter.bindContainer(container);
        }

        if (dismissListener != null) {
            dismissListener.onDismiss(null);
        }

        if (container != null) {
            container.removeAllViews();
            container = null;
        }

        // A destroyed activity is dropped; a live one stays so this instance can show again.
        if (activity != null && activity.isDestroyed()) {
            activity = null;
        }
        resultCallback = null;
        dialog = null;
    }

    /**
     * Called after show(). It points the ad slot at the dialog's container, re-arms active and
     * starts a load whose emission the observer turns into a show.
     */
    private void attachDialog(CommonConfirmDialog dialog) {
        this.container = dialog.getAdContainer();
        this.active = true;
        if (presenter != null) {
            this.presenter.loadWraps(null);
        }
    }

    public void destroy() {
        // An open dialog is dismissed, and its dismiss listener runs resetState.
        if (dialog != null) {
            dialog.dismiss();
        } else {
            resetState();
        }
    }

    public void dismissDialog() {
        if (this.dialog == null) return;
        this.dialog.dismiss();
    }

    /**
     * Still starts a load, but with active false the observer ignores the emission, so no ad is
     * placed until setContainer or attachDialog sets active again.
     */
    public void deactivate() {
        this.active = false;
        if (presenter != null) {
            this.presenter.loadWraps(null);
        }
    }

    /**
     * Records an ad show for the placement only when the SDK reports itself available and a
     * presenter exists.
     */
    public void trackShow(String placementId) {
        if (AdManager.getInstance().isSdkAvailable()) {
            if (presenter != null) {
                AdTracker.trackShow(placementId);
            }
        }
    }

    public void setResultCallback(ResultCallback resultCallback) {
        this.resultCallback = resultCallback;
    }

    public void setDismissListener(DialogInterface.OnDismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    /**
     * Resets the presenter's loaded state and observes it with the activity as lifecycle owner, so
     * delivery follows that activity's lifecycle.
     */
    public void attachObserver() {
        if (presenter != null) {
            presenter.initLoadedState();
            presenter.getLoadedState().observe(this.activity, this.loadedObserver);
        }
    }

    public void setContainer(ViewGroup container) {
        this.container = container;
        this.active = true;
        if (presenter != null) {
            presenter.loadWraps(null);
        }
    }

    public void showConfirmDialog(final String message, final int positiveText, final int negativeText, final int neutralText, final cloud.zentetro.common.dialog.CommonConfirmDialog.ConfirmListener listener, final boolean isCancelable) {
        showDialog(null, message, positiveText, negativeText, neutralText, listener, isCancelable);
    }

    /**
     * Order matters: the observer is attached before attachDialog starts the load, so it is in
     * place for the first emission. Each call replaces dialog with a new instance.
     */
    public void showDialog(final String title, final String message, final int positiveText, final int negativeText, final int neutralText, final cloud.zentetro.common.dialog.CommonConfirmDialog.ConfirmListener listener, final boolean isCancelable) {
        attachObserver();
        this.dialog = new CommonConfirmDialog(this.activity);
        this.dialog.setTitleText(title);
        this.dialog.setMessageText(message);
        this.dialog.setPositiveTextRes(positiveText);
        this.dialog.setNegativeTextRes(negativeText);
        this.dialog.setNeutralTextRes(neutralText);
        // Dismissal by any route, including destroy and dismissDialog, ends in resetState.
        this.dialog.setOnDismissListener(dialog -> {
            Logger.log("confirmDialog on dismiss");
            resetState();
        });
        this.dialog.setCancelable(isCancelable);
        this.dialog.setListener(listener);
        this.dialog.show();
        attachDialog(dialog);
        trackShow("disconnect_native");
    }

    /**
     * Called when a shown ad finishes. Rebinding the same container and calling setContainer
     * starts another load, so the slot keeps cycling ads while active.
     */
    public void refreshAd() {
        if (presenter != null) {
            presenter.bindContainer(container);
            setContainer(container);
        }
    }

    /**
     * Changes an already shown dialog in place and does nothing when none is open. applyTexts runs
     * last, after every setter.
     */
    public void updateDialog(final String title, final String message, final int positiveText, final int negativeText, final int neutralText, final cloud.zentetro.common.dialog.CommonConfirmDialog.ConfirmListener listener, final boolean cancelable) {
        if (this.dialog == null) return;
        this.dialog.setTitleText(title);
        this.dialog.setMessageText(message);
        this.dialog.setNegativeTextRes(negativeText);
        this.dialog.setPositiveTextRes(positiveText);
        this.dialog.setNeutralTextRes(neutralText);

        this.dialog.setCancelable(cancelable);
        this.dialog.setListener(listener);
        this.dialog.applyTexts();
    }


    public void setProgressVisible(boolean visible) {
        if (this.dialog == null) return;
        this.dialog.setLoading(visible);
    }

    /**
     * Receives whether showNativeAd reported the ad as shown, once for each loaded-state emission
     * that is handled.
     */
    public interface ResultCallback {

        void onResult(boolean result);
    }
}
