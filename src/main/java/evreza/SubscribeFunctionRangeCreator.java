/*
 * Lets Parcel code rebuild SubscribeFunctionRange instances and typed arrays of them, passing the
 * parcel and null to a two-argument constructor.
 */
package evreza;

import android.os.Parcel;
import android.os.Parcelable;

import org.solrafen.android.evreza.framework.sdk.SubscribeFunctionRange;

public final class SubscribeFunctionRangeCreator implements Parcelable.Creator {
    @Override // android.os.Parcelable.Creator
    public final Object createFromParcel(Parcel parcel) {
        return new SubscribeFunctionRange(parcel, null);
    }

    @Override // android.os.Parcelable.Creator
    public final Object[] newArray(int i) {
        return new SubscribeFunctionRange[i];
    }
}
