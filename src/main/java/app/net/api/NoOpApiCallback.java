/*
 * Raw-typed ApiCallback that ignores every outcome, for callers that need a non-null callback.
 */
package app.net.api;

import app.net.api.model.ApiResponse;

public class NoOpApiCallback implements ApiCallback {
    @Override
    public void onSuccess(ApiResponse data) {
    }

    @Override
    public void onError(int errCode) {
    }

    @Override
    public void onCancel() {
    }
}
