/*
 * Settings block carried inside a reload response under "cfg". It holds the rank delay, test
 * connection and read timeouts, update values, an update link and a list of fallback servers. The
 * class has an implicit no-arg constructor, so Gson keeps the field initializers for any key
 * missing from the JSON.
 */
package app.cloud.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ServerConfig {
    @SerializedName("rank_delay")
    private int rankDelay = 500;

    @SerializedName("test_conn_timeout")
    private int testConnTimeout = 8000;

    @SerializedName("test_read_timeout")
    private int testReadTimeout = 8000;

    @SerializedName("up_suggest")
    private int upSuggest = 0;

    @SerializedName("up_force")
    private int upForce = 0;

    @SerializedName("servs")
    private List<String> servers = null;

    @SerializedName("up_link")
    private String upLink = null;

    public List<String> getServers() {
        return servers;
    }

    public int getRankDelay() {
        return rankDelay;
    }

    public int getTestConnTimeout() {
        return testConnTimeout;
    }

    public int getTestReadTimeout() {
        return testReadTimeout;
    }

    public int getUpForce() {
        return upForce;
    }

    public String getUpLink() {
        return upLink;
    }

    public int getUpSuggest() {
        return upSuggest;
    }

    public void setServers(List<String> servers) {
        this.servers = servers;
    }

    public void setRankDelay(int rankDelay) {
        this.rankDelay = rankDelay;
    }

    public void setTestConnTimeout(int timeout) {
        this.testConnTimeout = timeout;
    }

    public void setTestReadTimeout(int timeout) {
        this.testReadTimeout = timeout;
    }

    public void setUpForce(int upForce) {
        this.upForce = upForce;
    }

    public void setUpLink(String upLink) {
        this.upLink = upLink;
    }

    public void setUpSuggest(int upSuggest) {
        this.upSuggest = upSuggest;
    }
}
