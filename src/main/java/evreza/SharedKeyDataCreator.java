/*
 * A Parcelable.Creator for SharedEvreZaData. createFromParcel hands the whole parcel to that
 * class's constructor with null as its second argument, so the read order is defined in that
 * class.
 */
package evreza;

import android.os.Parcel;
import android.os.Parcelable;

import org.solrafen.android.evreza.framework.sdk.SharedEvreZaData;

/**
 * Rebuilds SharedEvreZaData from a parcel. newArray returns a typed array.
 */
public final class SharedKeyDataCreator implements Parcelable.Creator {
    public SharedKeyDataCreator() {
    }

    @Override
    public Object createFromParcel(Parcel parcel) {
        return new SharedEvreZaData(parcel, null);
    }

    @Override
    public Object[] newArray(int i) {
        return new SharedEvreZaData[i];
    }
}
