// Stands in for the Honor CCC digital key SDK: the sender of a key sharing session.
package com.hihonor.cccapi;

import android.os.Parcel;
import android.os.Parcelable;

public class f implements Parcelable {
    public String name;

    public f() {
    }

    protected f(Parcel in) {
        name = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
    }

    public static final Creator<f> CREATOR = new Creator<f>() {
        @Override
        public f createFromParcel(Parcel in) {
            return new f(in);
        }

        @Override
        public f[] newArray(int size) {
            return new f[size];
        }
    };
}
