/*
 * Ad show callback that, after the base onFinished handling, asks its owning DialogPresenter to
 * refresh the ad in the same container.
 */
package app.compat.ad;

import com.free.iab.vip.ad.AdShowCallback;

class RefreshingAdListener extends AdShowCallback {
    final DialogPresenter owner;

    RefreshingAdListener(DialogPresenter owner) {
        this.owner = owner;
    }

    @Override
    public void onFinished() {
        super.onFinished();
        this.owner.refreshAd();
    }
}
