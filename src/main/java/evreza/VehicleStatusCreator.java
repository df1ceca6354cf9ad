/*
 * Parcelable creator that rebuilds VehicleStatus objects from a Parcel, passing null as the
 * constructor's second argument, and allocates VehicleStatus arrays of the requested size.
 */
package evreza;

import android.os.Parcel;
import android.os.Parcelable;

import org.solrafen.android.evreza.framework.sdk.VehicleStatus;

public final class VehicleStatusCreator implements Parcelable.Creator {
    @Override
    public Object createFromParcel(Parcel source) {
        return new VehicleStatus(source, null);
    }

    @Override
    public Object[] newArray(int size) {
        return new VehicleStatus[size];
    }
}
