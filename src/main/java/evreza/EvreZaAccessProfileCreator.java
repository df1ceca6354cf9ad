package evreza;

import android.os.Parcel;
import android.os.Parcelable;

import org.solrafen.android.evreza.framework.sdk.EvreZaAccessProfile;

/**
 * Rebuilds EvreZaAccessProfile from a parcel. newArray returns a typed array so that typed
 * array reads work.
 */
public final class EvreZaAccessProfileCreator implements Parcelable.Creator {
    public EvreZaAccessProfileCreator() {
    }

    @Override
    public Object createFromParcel(Parcel parcel) {
        return new EvreZaAccessProfile(parcel);
    }

    @Override
    public Object[] newArray(int i) {
        return new EvreZaAccessProfile[i];
    }
}
