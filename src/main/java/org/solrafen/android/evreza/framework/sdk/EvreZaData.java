/*
 * Holds one digital key as the framework reports it and moves it between processes as a Parcel.
 * writeToParcel and the Parcel constructor handle seventeen fields in the same order, from the id
 * to the supported functions; a mismatch would shift every later read. The main constructor turns
 * null lists into empty ones, so the two list getters never return null. Other fields keep
 * whatever they are given, though the Parcel constructor requires a non-null id. The protected
 * copy constructor lets a subclass wrap an existing key's data.
 */
package org.solrafen.android.evreza.framework.sdk;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import evreza.EvreZaDataCreator;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * A digital key as the framework reports it: its identity and state, its shared keys, access
 * profile and entitlements, validity, the vehicle and its brand, and the functions it supports.
 */
public class EvreZaData implements Parcelable {
    private final String evreZaId;
    private final String status;
    private final String keyType;
    private final List<SharedEvreZaData> sharedEvreZaDataList;
    private final EvreZaAccessProfile accessProfile;
    private final List<SupportedEntitlement> supportedEntitlements;
    private final String friendlyName;
    private final String notBeforeTime;
    private final String notAfterTime;
    private final String vehicleId;
    private final String userAuthenticationPolicy;
    private final String sessionId;
    private final String brandId;
    private final String brandHexId;
    private final String brandName;
    private final String modelName;
    private final int[] supportedFunctions;

    public EvreZaData(@NonNull String evreZaId, String status, String keyType, List<SharedEvreZaData> sharedEvreZaDataList,
            EvreZaAccessProfile accessProfile, List<SupportedEntitlement> supportedEntitlements, String friendlyName,
            String notBeforeTime, String notAfterTime, String vehicleId, String userAuthenticationPolicy, String sessionId,
            String brandId, String brandHexId, String brandName, String modelName, int[] supportedFunctions) {
        this.evreZaId = evreZaId;
        this.status = status;
        this.keyType = keyType;
        // A null list is replaced by a new empty ArrayList, and the entitlements get the same
        // treatment on the next lines. writeTypedList below therefore always receives a list. A
        // non-null list is kept as the same instance, not copied.
        this.sharedEvreZaDataList = sharedEvreZaDataList == null ? new ArrayList<>() : sharedEvreZaDataList;
        this.accessProfile = accessProfile;
        this.supportedEntitlements = supportedEntitlements == null ? new ArrayList<>() : supportedEntitlements;
        this.friendlyName = friendlyName;
        this.notBeforeTime = notBeforeTime;
        this.notAfterTime = notAfterTime;
        this.vehicleId = vehicleId;
        this.userAuthenticationPolicy = userAuthenticationPolicy;
        this.sessionId = sessionId;
        this.brandId = brandId;
        this.brandHexId = brandHexId;
        this.brandName = brandName;
        this.modelName = modelName;
        // Kept as given and possibly null. writeIntArray and createIntArray carry a null array
        // through a parcel and give back null.
        this.supportedFunctions = supportedFunctions;
    }

    /**
     * Reads the fields in {@link #writeToParcel} order; used by the creator, which lives in another
     * package.
     */
    public EvreZaData(Parcel in, EvreZaDataCreator creator) {
        // requireNonNull throws NullPointerException when the parcel holds a null string at the id
        // position. A parcel without an id therefore cannot be read back into a key.
        this(Objects.requireNonNull(in.readString()), in.readString(), in.readString(),
                in.createTypedArrayList(SharedEvreZaData.CREATOR),
                in.readParcelable(EvreZaAccessProfile.class.getClassLoader()),
                in.createTypedArrayList(SupportedEntitlement.CREATOR),
                in.readString(), in.readString(), in.readString(), in.readString(), in.readString(), in.readString(),
                in.readString(), in.readString(), in.readString(), in.readString(), in.createIntArray());
    }

    /** Copies another key's data. */
    protected EvreZaData(EvreZaData other) {
        // Because the other key's lists are non-null, the main constructor keeps them as they are.
        // The copy and the original therefore share the same list and array objects.
        this(other.evreZaId, other.status, other.keyType, other.sharedEvreZaDataList, other.accessProfile,
                other.supportedEntitlements, other.friendlyName, other.notBeforeTime, other.notAfterTime, other.vehicleId,
                other.userAuthenticationPolicy, other.sessionId, other.brandId, other.brandHexId, other.brandName,
                other.modelName, other.supportedFunctions);
    }

    @NonNull
    public String getEvreZaId() {
        return evreZaId;
    }

    /** ACTIVE, UNTRACKED, TRACKED_INACTIVE, SUSPENDED or TERMINATED. */
    public String getStatus() {
        return status;
    }

    /** OWNR or FRND. */
    public String getKeyType() {
        return keyType;
    }

    public List<SharedEvreZaData> getSharedEvreZaDataList() {
        return sharedEvreZaDataList;
    }

    public EvreZaAccessProfile getAccessProfile() {
        return accessProfile;
    }

    public List<SupportedEntitlement> getSupportedEntitlements() {
        return supportedEntitlements;
    }

    public String getFriendlyName() {
        return friendlyName;
    }

    public String getNotBeforeTime() {
        return notBeforeTime;
    }

    public String getNotAfterTime() {
        return notAfterTime;
    }

    public String getVehicleId() {
        return vehicleId;
    }

    public String getUserAuthenticationPolicy() {
        return userAuthenticationPolicy;
    }

    public String getSessionId() {
        return sessionId;
    }

    public String getBrandId() {
        return brandId;
    }

    public String getBrandHexId() {
        return brandHexId;
    }

    public String getBrandName() {
        return brandName;
    }

    public String getModelName() {
        return modelName;
    }

    public int[] getSupportedFunctions() {
        return supportedFunctions;
    }

    /**
     * Android finds this field by its name when it unparcels, so it has to stay public, static and
     * named CREATOR.
     */
    public static final Creator<EvreZaData> CREATOR = new EvreZaDataCreator();

    @Override
    public int describeContents() {
        // Zero: none of these fields carries a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(evreZaId);
        dest.writeString(status);
        dest.writeString(keyType);
        // The lists are never null here, so an empty list is written with size zero and is read
        // back as an empty list.
        dest.writeTypedList(sharedEvreZaDataList);
        // accessProfile may be null. writeParcelable then writes a null marker, and readParcelable
        // in the Parcel constructor returns null for it.
        dest.writeParcelable(accessProfile, flags);
        dest.writeTypedList(supportedEntitlements);
        dest.writeString(friendlyName);
        dest.writeString(notBeforeTime);
        dest.writeString(notAfterTime);
        dest.writeString(vehicleId);
        dest.writeString(userAuthenticationPolicy);
        dest.writeString(sessionId);
        dest.writeString(brandId);
        dest.writeString(brandHexId);
        dest.writeString(brandName);
        dest.writeString(modelName);
        dest.writeIntArray(supportedFunctions);
    }

    @Override
    public String toString() {
        // Prints only the id, status, key type, vehicle id and brand id. Names, validity times,
        // session and profile data stay out of the string.
        return "EvreZaData(evreZaId=" + evreZaId + ", status=" + status + ", keyType=" + keyType + ", vehicleId="
                + vehicleId + ", brandId=" + brandId + ")";
    }
}
