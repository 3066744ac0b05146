/*
 * Describes one group of VPN servers in a country, filled by Gson from the short JSON keys cc,
 * ugid, gname, hosts and vip, with plain getters and setters over public fields.
 */
package com.obsalor.tahiti.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ServerGroup {
    /**
     * 所在国家
     */
    @SerializedName("cc")
    public String countryCode;

    /**
     * 组id
     */
    @SerializedName("ugid")
    public String groupId;

    /**
     * 组名
     */
    @SerializedName("gname")
    public String groupName;

    /**
     * 服务器列表
     */
    @SerializedName("hosts")
    public List<VPNServer> hosts;

    /**
     * 是否为vip专享：1 为vip, 0为非
     */
    @SerializedName("vip")
    public int vip = 0;

    public String getCountryCode() {
        return countryCode;
    }

    public String getGroupName() {
        return groupName;
    }

    public String getGroupId() {
        return groupId;
    }

    public List<VPNServer> getHosts() {
        return hosts;
    }

    public int getVip() {
        return vip;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public void setHosts(List<VPNServer> hosts) {
        this.hosts = hosts;
    }

    public void setVip(int vip) {
        this.vip = vip;
    }

    @Override
    public String toString() {
        // Prints country code, group id, host count and the list, whose entries use
        // VPNServer.toString; for example code US, id g1 and hosts with addresses a and b give
        // "{US g1 size =2\n[{a}, {b}]}\n".
        return "{" + countryCode + " " + groupId + " size ="+
                hosts.size() + "\n" + hosts + "}\n";
    }
}
