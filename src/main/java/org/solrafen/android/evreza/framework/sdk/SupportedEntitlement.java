package org.solrafen.android.evreza.framework.sdk;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import evreza.SupportedEntitlementCreator;

import java.util.Objects;

/**
 * Supported entitlement: an access profile with a short and a long description.
 */
@Keep
public class SupportedEntitlement implements Parcelable {

    private EvreZaAccessProfile accessProfile;

    private String description = "";

    private String longDescription;

    /**
     * Constructor.
     * @param accessProfile access profile.
     * @param description short description.
     * @param longDescription string with description.
     */
    public SupportedEntitlement(
          EvreZaAccessProfile accessProfile, String description,
          String longDescription) {
        // The values are stored as given, and any of them may be null. Equality and hashing handle
        // nulls through Objects.
        this.accessProfile = accessProfile;
        this.description = description;
        this.longDescription = longDescription;
    }

    private SupportedEntitlement(Parcel in) {
        readFromParcel(in);
    }

    /**
     * Reads the object from a parcel; used by the creator, which lives in another package.
     * @param in source parcel.
     * @param creator the calling creator.
     */
    public SupportedEntitlement(Parcel in, SupportedEntitlementCreator creator) {
        this(in);
    }

    private void readFromParcel(Parcel in) {
        // The profile's class loader is needed to resolve its Parcelable class. This read must
        // stay first, matching writeToParcel.
        this.accessProfile = in.readParcelable(EvreZaAccessProfile.class.getClassLoader());
        this.description = in.readString();
        this.longDescription = in.readString();
    }

    /**
     * Returns the access profile.
     * @return EvreZaAccessProfile.
     */
    public EvreZaAccessProfile getAccessProfile() {
        return accessProfile;
    }


    /**
     * Returns short description.
     * @return string.
     */
    public String getDescription() {
        return description;
    }


    /**
     * Returns long description.
     * @return string.
     */
    public String getLongDescription() {
        return this.longDescription;
    }

    public static final Creator<SupportedEntitlement> CREATOR =
          new SupportedEntitlementCreator();

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        SupportedEntitlement that = (SupportedEntitlement) obj;
        // Objects.equals treats two nulls as equal. For the profile it relies on
        // EvreZaAccessProfile's own equals.
        return Objects.equals(accessProfile, that.accessProfile)
              && Objects.equals(description, that.description)
              && Objects.equals(longDescription, that.longDescription);
    }

    @Override
    public int hashCode() {
        // The fields are the same ones used in equals, so equal entitlements always hash alike. A
        // null field adds a fixed hash.
        return Objects.hash(accessProfile, description, longDescription);
    }

    @NonNull
    @Override
    public String toString() {
        return "EvreZaData{"
              + ", accessProfile=" + accessProfile
              + ", description='" + description
              + '\''
              + ", longDescription='" + longDescription
              + '\''
              + '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order is profile, description, long description. readFromParcel depends on
        // this order.
        dest.writeParcelable(accessProfile, flags);
        dest.writeString(description);
        dest.writeString(longDescription);
    }
}
