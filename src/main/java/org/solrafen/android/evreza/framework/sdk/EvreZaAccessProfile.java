/*
 * Holds a digital key's access profile and carries it through a Parcel. writeToParcel writes type,
 * version and the byte array in that order, and the Parcel constructor reads them back in the same
 * order, so the two must change together. CREATOR is supplied by a creator class in another
 * package.
 */
package org.solrafen.android.evreza.framework.sdk;

import android.os.Parcel;
import android.os.Parcelable;

import evreza.EvreZaAccessProfileCreator;

/**
 * The access profile of a digital key: its type, version and proprietary profile bytes.
 */
public class EvreZaAccessProfile implements Parcelable {
    private final int type;
    private final int version;
    private final byte[] proprietaryAccessProfile;

    public EvreZaAccessProfile(int type, int version, byte[] proprietaryAccessProfile) {
        this.type = type;
        this.version = version;
        // The array is stored as given and getProprietaryAccessProfile returns that same array, so
        // changes made through any reference show in this profile and in what it writes to a
        // parcel.
        this.proprietaryAccessProfile = proprietaryAccessProfile;
    }

    public EvreZaAccessProfile(Parcel in) {
        this(in.readInt(), in.readInt(), in.createByteArray());
    }

    public int getType() {
        return type;
    }

    public int getVersion() {
        return version;
    }

    public byte[] getProprietaryAccessProfile() {
        return proprietaryAccessProfile;
    }

    public static final Creator<EvreZaAccessProfile> CREATOR = new EvreZaAccessProfileCreator();

    @Override
    public int describeContents() {
        // Zero: none of these fields carries a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(type);
        dest.writeInt(version);
        dest.writeByteArray(proprietaryAccessProfile);
    }
}
