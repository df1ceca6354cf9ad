// Stands in for the Xiaomi wallet (TSM client) digital key SDK: a digital key as the wallet reports it.
package com.miui.tsmclient.digitalkey.ccc.api;

import android.os.Parcel;
import android.os.Parcelable;

public class DigitalKeyData implements Parcelable {
    private final String keyId;
    private final String keyType;
    private final String status;
    private final String vehicleId;
    private final String wcc;

    /** status: dk_active, dk_suspend, dk_terminated, ...; keyType OWNER or SHARED; wcc WCC1 to WCC3. */
    public DigitalKeyData(String keyId, String keyType, String status, String vehicleId, String wcc) {
        this.keyId = keyId;
        this.keyType = keyType;
        this.status = status;
        this.vehicleId = vehicleId;
        this.wcc = wcc;
    }

    /** The key id. */
    public String a() {
        return keyId;
    }

    /** The key type. */
    public String b() {
        return keyType;
    }

    /** The status. */
    public String c() {
        return status;
    }

    /** The vehicle id. */
    public String d() {
        return vehicleId;
    }

    /** The WCC version. */
    public String e() {
        return wcc;
    }

    public String getVehicleId() {
        return vehicleId;
    }

    public String getStatus() {
        return status;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(keyId);
        dest.writeString(keyType);
        dest.writeString(status);
        dest.writeString(vehicleId);
        dest.writeString(wcc);
    }

    public static final Creator<DigitalKeyData> CREATOR = new Creator<DigitalKeyData>() {
        @Override
        public DigitalKeyData createFromParcel(Parcel in) {
            return new DigitalKeyData(in.readString(), in.readString(), in.readString(), in.readString(), in.readString());
        }

        @Override
        public DigitalKeyData[] newArray(int size) {
            return new DigitalKeyData[size];
        }
    };
}
