package app.net.api.model;

import com.google.gson.annotations.SerializedName;

/**
 * Envelope of every API reply; code 0 means OK.
 */
public class ApiResponse {
    @SerializedName("code")
    private int code = 0;

    public int getCode() {
        return code;
    }
}
