// Stands in for the vivo digital key SDK: a digital key as the wallet reports it.
package com.vivo.digitalkey.ccc.api;

import android.os.Parcel;
import android.os.Parcelable;

public class DigitalKeyData implements Parcelable {
    private final String evreZaId;
    private final String vehicleId;
    private final String status;
    private final String wcc;
    private final String keyType;

    /** status: STATUS_ACTIVE, ...; wcc: WCC1 to WCC3; keyType: OWNER or SHARED. */
    public DigitalKeyData(String evreZaId, String vehicleId, String status, String wcc, String keyType) {
        this.evreZaId = evreZaId;
        this.vehicleId = vehicleId;
        this.status = status;
        this.wcc = wcc;
        this.keyType = keyType;
    }

    public String getEvreZaId() {
        return evreZaId;
    }

    public String getVehicleId() {
        return vehicleId;
    }

    public String getStatus() {
        return status;
    }

    public String getWcc() {
        return wcc;
    }

    public String getKeyType() {
        return keyType;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(evreZaId);
        dest.writeString(vehicleId);
        dest.writeString(status);
        dest.writeString(wcc);
        dest.writeString(keyType);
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
