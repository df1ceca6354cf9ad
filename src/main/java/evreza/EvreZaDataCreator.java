package evreza;

import android.os.Parcel;
import android.os.Parcelable;

import org.solrafen.android.evreza.framework.sdk.EvreZaData;

/**
 * Rebuilds EvreZaData from a parcel. newArray returns a typed array.
 */
public final class EvreZaDataCreator implements Parcelable.Creator {
    public EvreZaDataCreator() {
    }

    @Override
    public Object createFromParcel(Parcel parcel) {
        return new EvreZaData(parcel, null);
    }

    @Override
    public Object[] newArray(int i) {
        return new EvreZaData[i];
    }
}
