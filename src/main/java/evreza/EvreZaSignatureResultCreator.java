/*
 * Lets Parcel code rebuild EvreZaSignatureResult instances and typed arrays of them. Each read
 * hands the parcel to a two-argument constructor with null as the second argument.
 */
package evreza;

import android.os.Parcel;
import android.os.Parcelable;

import org.solrafen.android.evreza.framework.sdk.EvreZaSignatureResult;

/**
 * Parcelable creator that rebuilds EvreZaSignatureResult objects from a parcel.
 */
public final class EvreZaSignatureResultCreator implements Parcelable.Creator {
    @Override // android.os.Parcelable.Creator
    public final Object createFromParcel(Parcel parcel) {
        return new EvreZaSignatureResult(parcel, null);
    }

    @Override // android.os.Parcelable.Creator
    public final Object[] newArray(int i) {
        return new EvreZaSignatureResult[i];
    }
}
