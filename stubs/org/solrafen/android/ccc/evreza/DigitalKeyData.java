// Stands in for the OPPO CCC digital key SDK: the key that the wallet's pairing screen created.
package org.solrafen.android.ccc.evreza;

import android.os.Parcel;
import android.os.Parcelable;

public class DigitalKeyData implements Parcelable {
    /** The key id. */
    public final String e;
    private final String vehicleId;
    private final String status;

    public DigitalKeyData(String keyId, String vehicleId, String status) {
        this.e = keyId;
        this.vehicleId = vehicleId;
        this.status = status;
    }

    public String getVehicleId() {
        return vehicleId;
    }

    /** STATUS_ACTIVE, STATUS_SUSPENDED, ... */
    public String getStatus() {
        return status;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(e);
        dest.writeString(vehicleId);
        dest.writeString(status);
    }

    public static final Creator<DigitalKeyData> CREATOR = new Creator<DigitalKeyData>() {
        @Override
        public DigitalKeyData createFromParcel(Parcel in) {
            return new DigitalKeyData(in.readString(), in.readString(), in.readString());
        }

        @Override
        public DigitalKeyData[] newArray(int size) {
            return new DigitalKeyData[size];
        }
    };
}
