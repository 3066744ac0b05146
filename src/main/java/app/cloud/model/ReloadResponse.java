/*
 * Response model for the reload API. Gson fills the server country list from the "ss" key and the
 * server config from the "cfg" key. Both stay null when their key is absent.
 */
package app.cloud.model;

import com.google.gson.annotations.SerializedName;

import app.net.api.model.ApiResponse;
import cloud.zentetro.common.core.bean.VPNServerCountry;

import java.util.List;

public class ReloadResponse extends ApiResponse {
    @SerializedName("ss")
    private List<VPNServerCountry> nodes = null;
    @SerializedName("cfg")
    private ServerConfig config = null;

    public ServerConfig getConfig() {
        return config;
    }

    public List<VPNServerCountry> getNodes() {
        return nodes;
    }

    public void setConfig(ServerConfig config) {
        this.config = config;
    }

    public void setNodes(List<VPNServerCountry> nodes) {
        this.nodes = nodes;
    }
}
