/*
 * Describes one selectable region as Gson reads it from JSON: its ids and names, the VIP and
 * unblock flags as 0/1 ints, and the list of servers it offers. It has no logic beyond mapping
 * those ints to booleans and a toString for logging.
 */
package cloud.zentetro.common.core.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class VPNServerCountry {
    @SerializedName("ugid")
    private String regionUuid = null;
    @SerializedName("gname")
    private String regionName = null; // 地址名称
    @SerializedName("cc")
    private String regionCode = null; // 国家代码
    @SerializedName("co")
    private String country = null; // 具体的国家
    @SerializedName("vip")
    private int vip = 0; // 是否Vip专用(0:否，1:是)
    @SerializedName("hosts")
    private List<VPNServer> hosts = null; // 地址集合
    /**
     * Read through isNeedUnblock, where only 1 counts as true.
     */
    @SerializedName("need_unblock")
    private int needUnblock = 0;

    public VPNServerCountry() {
    }

    public String getRegionName() {
        return this.regionName;
    }

    public void setRegionName(String regionNameIn) {
        this.regionName = regionNameIn;
    }

    public int getVip() {
        return this.vip;
    }

    public void setVip(int vipIn) {
        this.vip = vipIn;
    }

    public boolean isNeedUnblock() {
        return this.needUnblock == 1;
    }

    public void setNeedUnblock(boolean need) {
        this.needUnblock = need ? 1 : 0;
    }

    public String getRegionCode() {
        return this.regionCode;
    }

    public void setRegionCode(String uuidIn) {
        this.regionCode = uuidIn;
    }

    public String getRegionUuid() {
        return this.regionUuid;
    }

    public void setRegionUuid(String regionUUID) {
        this.regionUuid = regionUUID;
    }

    /**
     * Stays null when the JSON has no hosts key, since the field starts as null.
     */
    public List<VPNServer> getHosts() {
        return this.hosts;
    }

    public void setHosts(List<VPNServer> hostsIn) {
        this.hosts = hostsIn;
    }

    /**
     * Only 1 counts as VIP; any other value, such as 2, does not.
     */
    public boolean isVip() {
        return this.vip == 1;
    }

    /**
     * A VIP-only region, which needs going pro (or an unlock) on a free account.
     */
    public boolean isVipNeedGoPro() {
        // Gives the same result as isVip.
        return isVip();
    }

    @Override
    public String toString() {
        // Leaves out the region name, the country, the hosts and the unblock flag.
        return "VPNServerCountry{mRegionUUID='" + this.regionUuid + '\'' + ", mRegionCode='" + this.regionCode + '\'' + ", mIsVip=" + this.vip + '}';
    }
}
