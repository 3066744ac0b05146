/*
 * Receives an API call's outcome as a cancel, an error code or a parsed response.
 */
package app.net.api;

import app.net.api.model.ApiResponse;

public interface ApiCallback<T extends ApiResponse> {
    void onCancel();
    void onError(int errCode);
    void onSuccess(T data);
}
