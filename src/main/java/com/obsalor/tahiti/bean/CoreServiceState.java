/*
 * Holds a service status snapshot of state, error code and progress, which Gson can fill from JSON
 * and which crosses process boundaries as a Parcelable. The Parcel constructor reads the three
 * ints in the same order that writeToParcel writes them.
 */
package com.obsalor.tahiti.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import app.core.shared.net.CoreDefaults;

public class CoreServiceState  implements Parcelable {
    /**
     * Starts at 1, and the error code starts at CoreDefaults.E_NONE, so a no-arg instance, or JSON
     * that lacks these keys, keeps these values.
     */
    @SerializedName("state")
    public int state = 1;

    @SerializedName("error_code")
    public int errorCode = CoreDefaults.E_NONE;

    @SerializedName("progress")
    public int progress = 0;

    public CoreServiceState() {
    }

    public int getErrorCode() {
        return errorCode;
    }

    public int getProgress() {
        return progress;
    }

    public int getState() {
        return state;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public void setState(int state) {
        this.state = state;
    }

    public static final Creator<CoreServiceState> CREATOR = new Creator<CoreServiceState>() {
        @Override
        public CoreServiceState createFromParcel(Parcel parcel) {
            return new CoreServiceState(parcel);
        }

        @Override
        public CoreServiceState[] newArray(int i) {
            return new CoreServiceState[i];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // The order state, errorCode, progress is the wire format; the Parcel constructor must
        // read the same sequence, or values land in the wrong fields.
        parcel.writeInt(state);
        parcel.writeInt(errorCode);
        parcel.writeInt(progress);
    }

    public CoreServiceState(int state, int errorCode, int progress) {
        this.state = state;
        this.errorCode = errorCode;
        this.progress = progress;
    }

    public CoreServiceState(Parcel in) {
        this.state = in.readInt();
        this.errorCode = in.readInt();
        this.progress = in.readInt();
    }
}
