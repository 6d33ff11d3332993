/*
 * Stand-in for the beacon SDK's Beacon (a device's data), which no package registry here serves:
 * a Parcelable with the proximity UUID, major and minor the app reads.
 */
package com.estimote.sdk;

import android.os.Parcel;
import android.os.Parcelable;

public class Beacon implements Parcelable {

    private final String proximityUUID;
    private final int major;
    private final int minor;

    public Beacon(String proximityUUID, int major, int minor) {
        this.proximityUUID = proximityUUID;
        this.major = major;
        this.minor = minor;
    }

    public String getProximityUUID() {
        return proximityUUID;
    }

    public int getMajor() {
        return major;
    }

    public int getMinor() {
        return minor;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(proximityUUID);
        dest.writeInt(major);
        dest.writeInt(minor);
    }

    public static final Creator<Beacon> CREATOR = new Creator<Beacon>() {
        @Override
        public Beacon createFromParcel(Parcel source) {
            return new Beacon(source.readString(), source.readInt(), source.readInt());
        }

        @Override
        public Beacon[] newArray(int size) {
            return new Beacon[size];
        }
    };
}
