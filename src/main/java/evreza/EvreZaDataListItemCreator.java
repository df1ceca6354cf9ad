/*
 * Lets Parcel code rebuild EvreZaDataListItem instances and typed arrays of them. Each read hands
 * the parcel to a two-argument constructor with null as the second argument.
 */
package evreza;

import android.os.Parcel;
import android.os.Parcelable;

import org.solrafen.android.evreza.framework.sdk.EvreZaDataListItem;

/**
 * Parcelable creator that rebuilds EvreZaDataListItem objects from a parcel.
 */
public final class EvreZaDataListItemCreator implements Parcelable.Creator {
    @Override // android.os.Parcelable.Creator
    public final Object createFromParcel(Parcel parcel) {
        return new EvreZaDataListItem(parcel, null);
    }

    @Override // android.os.Parcelable.Creator
    public final Object[] newArray(int i) {
        return new EvreZaDataListItem[i];
    }
}
