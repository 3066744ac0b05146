/*
 * Holds one server endpoint's connection settings. Gson fills it from JSON using the serialized
 * names, and it crosses Android component boundaries as a Parcelable. The Parcel constructor must
 * read fields in the same order that writeToParcel writes them, and the copy constructor copies
 * the same nine values, so a field added in one of these three places also needs adding in the
 * other two. The selected flag is kept by none of them, so copied and unparcelled instances always
 * start unselected. unblock and ipv6 are stored as ints, as in the JSON, and read back as
 * booleans.
 */
package cloud.zentetro.common.core.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

public class VPNServer implements Parcelable {
    /**
     * Rebuilds instances through the Parcel constructor; newArray only allocates, leaving each
     * slot null.
     */
    public static final Parcelable.Creator<VPNServer> CREATOR = new Parcelable.Creator<VPNServer>() {
        @Override
        public VPNServer createFromParcel(Parcel in) {
            return new VPNServer(in);
        }

        @Override
        public VPNServer[] newArray(int size) {
            return new VPNServer[size];
        }
    };
    @SerializedName("addr")
    private String address = null;
    @SerializedName("port")
    private int port = 0;
    @SerializedName("pass")
    private String password = null;
    @SerializedName("rank")
    private int rank = 0;

    @SerializedName("ipv6")
    private int ipv6 = 0;

    @SerializedName("method")
    private String encryptMethod = null;
    /**
     * Has no serialized-name annotation, so Gson maps it by its field name; only 1 reads as true
     * through isUnblock.
     */
    private int unblock = 0;

    private boolean selected = false;

    private String remark = null;
    private String location = null;

    public VPNServer() {
    }

    /**
     * Copies through the getters, so a null or empty method on the source is stored as the
     * getEncryptMethod default. setUnblock(isUnblock()) turns any unblock value other than 1 into
     * 0; for example, a source unblock of 2 gives a copy with 0.
     */
    public VPNServer(@NonNull VPNServer server) {
        this.setAddress(server.getAddress());
        this.setPort(server.getPort());
        this.setEncryptMethod(server.getEncryptMethod());
        this.setPassword(server.getPassword());
        this.setRemark(server.getRemark());
        this.setLocation(server.getLocation());
        this.setRank(server.getRank());
        this.setUnblock(server.isUnblock());
        this.setIpv6(server.getIpv6());
    }

    /**
     * Reads address, port, method, password, remark, location, rank, unblock, ipv6 in the order
     * writeToParcel writes them; any mismatch would shift every later value.
     */
    public VPNServer(Parcel in) {
        this.address = in.readString();
        this.port = in.readInt();
        this.encryptMethod = in.readString();
        this.password = in.readString();
        this.remark = in.readString();
        this.location = in.readString();
        this.rank = in.readInt();
        this.unblock = in.readInt();
        this.ipv6 = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.address);
        dest.writeInt(this.port);
        dest.writeString(this.encryptMethod);
        dest.writeString(this.password);
        dest.writeString(this.remark);
        dest.writeString(this.location);
        dest.writeInt(this.rank);
        dest.writeInt(this.unblock);

        dest.writeInt(this.ipv6);
    }

    public String getAddress() {
        return this.address;
    }

    public void setAddress(String addressIn) {
        this.address = addressIn;
    }

    public int getIpv6() {
        return this.ipv6;
    }

    public void setIpv6(int ipv6) {
        this.ipv6 = ipv6;
    }

    /**
     * Only the value 1 counts as true; getUnblock returns the raw number.
     */
    public boolean isUnblock() {
        return this.unblock == 1;
    }

    public void setUnblock(boolean unblock) {
        this.unblock = unblock ? 1 : 0;
    }

    public int getUnblock() {
        return this.unblock;
    }

    /**
     * Falls back to aes-256-gcm when the stored method is null or empty, while the field itself
     * stays unset.
     */
    public String getEncryptMethod() {
        return TextUtils.isEmpty(this.encryptMethod) ? "aes-256-gcm" : this.encryptMethod;
    }

    public void setEncryptMethod(String encryptMethodIn) {
        this.encryptMethod = encryptMethodIn;
    }

    public boolean isSelected() {
        return this.selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public String getPassword() {
        return this.password;
    }

    public void setPassword(String passwordIn) {
        this.password = passwordIn;
    }

    public int getRank() {
        return this.rank;
    }

    public void setRank(int rankIn) {
        this.rank = rankIn;
    }

    public String getRemark() {
        return this.remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getLocation() {
        return this.location;
    }

    public void setLocation(String countryIn) {
        this.location = countryIn;
    }

    public int getPort() {
        return this.port;
    }

    public void setPort(int portIn) {
        this.port = portIn;
    }

    /**
     * Unlike isUnblock, any non-zero value counts as true.
     */
    public boolean isIpv6() {
        return ipv6 != 0;
    }

}
