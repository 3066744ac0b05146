/*
 * Carries one traffic sample, or a sum of them, across processes as a Parcelable. add builds a new
 * sample from field-wise sums and leaves both inputs unchanged. The many getters read the same
 * four fields under different names. CREATOR and writeToParcel move the four longs in one fixed
 * order.
 */
package com.obsalor.tahiti.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Traffic of a connection: rates in bytes per second and totals in bytes. rx is download, tx is
 * upload.
 */
public class TrafficStats implements Parcelable {
    /**
     * All four start at zero, so a default instance is a neutral starting point for add.
     */
    public long txRate = 0L;
    public long rxRate = 0L;
    public long txTotal = 0L;
    public long rxTotal = 0L;

    public TrafficStats() {
    }

    public TrafficStats(long txRate, long rxRate, long txTotal, long rxTotal) {
        this.txRate = txRate;
        this.rxRate = rxRate;
        this.txTotal = txTotal;
        this.rxTotal = rxTotal;
    }

    /**
     * Example: txRate 100 and 50 bytes per second give 150 in the result; the other three fields
     * add the same way.
     */
    public TrafficStats add(TrafficStats other) {
        return new TrafficStats(txRate + other.txRate, rxRate + other.rxRate,
                txTotal + other.txTotal, rxTotal + other.rxTotal);
    }

    public long rxTotal() {
        return rxTotal;
    }

    public long txTotal() {
        return txTotal;
    }

    public long getRxRate() {
        return rxRate;
    }

    public long getTxRate() {
        return txRate;
    }

    public long getRxTotal() {
        return rxTotal;
    }

    public long getTxTotal() {
        return txTotal;
    }

    public long getDownloadSpeed() {
        return rxRate;
    }

    public long getUploadSpeed() {
        return txRate;
    }

    public long getDownloadTotal() {
        return rxTotal;
    }

    public long getUploadTotal() {
        return txTotal;
    }

    public static final Creator<TrafficStats> CREATOR = new Creator<TrafficStats>() {
        @Override
        public TrafficStats createFromParcel(Parcel in) {
            // Java evaluates arguments left to right, so the reads fill txRate, rxRate, txTotal
            // and rxTotal in that order.
            return new TrafficStats(in.readLong(), in.readLong(), in.readLong(), in.readLong());
        }

        @Override
        public TrafficStats[] newArray(int size) {
            return new TrafficStats[size];
        }
    };

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // Same order as the constructor CREATOR calls.
        parcel.writeLong(txRate);
        parcel.writeLong(rxRate);
        parcel.writeLong(txTotal);
        parcel.writeLong(rxTotal);
    }
}
