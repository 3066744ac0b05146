package app.net.api;

import app.net.api.model.ApiResponse;

public interface ResultCallback<T extends ApiResponse> {
    /**
     * 结果返回
     *
     * @param success 是否成功
     * @param errCode 错误码
     * @param data    返回
     * @param dataStr 加密返回数据
     * @param enciv   解码因子
     */
    void onResult(boolean success, int errCode, T data, String dataStr, String enciv);
}
