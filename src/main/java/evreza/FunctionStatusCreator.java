/*
 * Rebuilds FunctionStatus through its Parcel constructor with null as the second argument.
 */
package evreza;

import android.os.Parcel;
import android.os.Parcelable;

import org.solrafen.android.evreza.framework.sdk.FunctionStatus;

/**
 * Parcelable creator that rebuilds FunctionStatus objects from a parcel.
 */
public final class FunctionStatusCreator implements Parcelable.Creator {
    @Override
    public Object createFromParcel(Parcel source) {
        return new FunctionStatus(source, null);
    }

    @Override
    public Object[] newArray(int size) {
        // A FunctionStatus array, so typed array casts hold.
        return new FunctionStatus[size];
    }
}
