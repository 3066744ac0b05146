/*
 * Models one VPN endpoint that Gson reads from JSON and that is passed between processes as a
 * Parcelable. Fields are public and also reachable through getters and setters. getMethod
 * substitutes a default cipher name, and the copy constructor builds a new instance field by field
 * through those getters.
 */
package com.obsalor.tahiti.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

/**
 * VPN服务器
 */
public class VPNServer implements Parcelable {
    @SerializedName("addr")
    public String address = null;

    @SerializedName("port")
    public int port = 0;

    @SerializedName("method")
    public String method = null;

    @SerializedName("pass")
    public String password = null;

    @SerializedName("region_code")
    public String regionCode = null;

    @SerializedName("region_uuid")
    public String regionUuid = null;

    @SerializedName("name")
    public String name = null;

    @SerializedName("rank")
    public int rank = 0;

    @SerializedName("vip")
    public int vip = 0;

    public String getAddress() {
        return address;
    }

    public boolean isVip() {
        // Only the exact value 1 counts as VIP; 0, 2 or any other number returns false.
        return vip == 1;
    }

    public String getMethod() {
        // A null or empty method yields "aes-256-gcm"; the stored field itself stays unchanged.
        if (android.text.TextUtils.isEmpty(method)) {
            //给个默认值
            return "aes-256-gcm";
        }

        return method;
    }

    public String getPassword() {
        return password;
    }

    public int getRank() {
        return rank;
    }

    public String getRegionCode() {
        return regionCode;
    }

    public String getName() {
        return name;
    }

    public String getRegionUuid() {
        return regionUuid;
    }

    public int getPort() {
        return port;
    }

    public int getVip() { return vip; }

    public boolean isPort8000() {
        return port == 8000;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public void setRegionCode(String regionCode) {
        this.regionCode = regionCode;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setRegionUuid(String regionUuid) {
        this.regionUuid = regionUuid;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public void setVip(int vip) { this.vip = vip; }

    @Override
    public String toString() {
        // Shows only the address, e.g. "{a}"; toLabel below adds region code and region uuid
        // before it, e.g. "{DE r1 a}".
        return "{" + address + "}";
    }

    public String toLabel() {
        return "{" + regionCode + " " + regionUuid + " " + address + "}";
    }

    public static final Creator<VPNServer> CREATOR = new Creator<VPNServer>() {
        @Override
        public VPNServer createFromParcel(Parcel parcel) {
            return new VPNServer(parcel);
        }

        @Override
        public VPNServer[] newArray(int i) {
            return new VPNServer[i];
        }
    };

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel parcel, int i) {
        // Writes the nine fields in a fixed order (address, port, method, password, regionCode,
        // regionUuid, name, rank, vip), and the Parcel constructor reads them back in that same
        // order, so both must change together. The raw method field is written, so a null or empty
        // method stays that way across the parcel.
        parcel.writeString(address);
        parcel.writeInt(port);
        parcel.writeString(method);
        parcel.writeString(password);
        parcel.writeString(regionCode);
        parcel.writeString(regionUuid);
        parcel.writeString(name);
        parcel.writeInt(rank);
        parcel.writeInt(vip);
    }

    public VPNServer(Parcel in) {
        address = in.readString();
        port = in.readInt();
        method = in.readString();
        password = in.readString();
        regionCode = in.readString();
        regionUuid = in.readString();
        name = in.readString();
        rank = in.readInt();
        vip = in.readInt();
    }

    public VPNServer() { }

    public VPNServer(@NonNull VPNServer other) {
        // Reads through getters, so a null or empty method in other becomes "aes-256-gcm" in the
        // copy; every other field is copied as is, strings by reference, and other must not be
        // null.
        setAddress(other.getAddress());
        setPort(other.getPort());
        setMethod(other.getMethod());
        setPassword(other.getPassword());
        setRegionCode(other.getRegionCode());
        setRegionUuid(other.getRegionUuid());
        setName(other.getName());
        setRank(other.getRank());
        setVip(other.getVip());
    }
}
