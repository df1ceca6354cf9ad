package org.solrafen.android.evreza.framework.sdk;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import evreza.SharedKeyDataCreator;

import java.util.Objects;

/**
 * Info about a shared digital key.
 */
@Keep
public class SharedEvreZaData implements Parcelable {

    private String evreZaId = "";

    private String status;
    private EvreZaAccessProfile accessProfile;
    private String friendlyName;
    private String notBeforeTime;
    private String notAfterTime;

    /**
     * Constructor of the class.
     * @param evreZaId - digital key ID.
     * @param status - status of the key.
     * @param accessProfile - complex object
     * type EvreZaAccessProfile with its info.
     * @param friendlyName - friendly name.
     * @param notBeforeTime - start date.
     * @param notAfterTime - end date.
     */
    public SharedEvreZaData(
          @NonNull String evreZaId, String status, EvreZaAccessProfile accessProfile,
          String friendlyName, String notBeforeTime, String notAfterTime) {
        // Only evreZaId is marked non-null. The other values may be null and are stored as
        // given.
        this.evreZaId = evreZaId;
        this.status = status;
        this.accessProfile = accessProfile;
        this.friendlyName = friendlyName;
        this.notBeforeTime = notBeforeTime;
        this.notAfterTime = notAfterTime;
    }

    private SharedEvreZaData(Parcel in) {
        readFromParcel(in);
    }

    /**
     * Reads the object from a parcel; used by the creator, which lives in another package.
     * @param in - source parcel.
     * @param creator - the calling creator.
     */
    public SharedEvreZaData(Parcel in, SharedKeyDataCreator creator) {
        this(in);
    }

    private void readFromParcel(Parcel in) {
        // This fails with NullPointerException if the parcel holds a null string at this position.
        // That keeps getEvreZaId non-null for parcelled copies too.
        this.evreZaId = Objects.requireNonNull(in.readString());
        this.status = in.readString();
        // The profile's own class loader is passed so its Parcelable class can be resolved while
        // reading. This read must stay second, matching the write order.
        this.accessProfile = in.readParcelable(EvreZaAccessProfile.class.getClassLoader());
        this.friendlyName = in.readString();
        this.notBeforeTime = in.readString();
        this.notAfterTime = in.readString();
    }

    /**
     * Returns notAfterTime.
     * @return notAfterTime.
     */
    public String getNotAfterTime() {
        return notAfterTime;
    }


    /**
     * Returns notBeforeTime.
     * @return notBeforeTime.
     */
    public String getNotBeforeTime() {
        return notBeforeTime;
    }


    /**
     * Returns friendlyName.
     * @return friendlyName.
     */
    public String getFriendlyName() {
        return friendlyName;
    }

    /**
     * Returns status of the key.
     * @return status of the key.
     */
    public String getStatus() {
        return status;
    }

    /**
     * Gets access profile object for digital key.
     * @return EvreZaAccessProfile.
     */
    public EvreZaAccessProfile getAccessProfile() {
        return accessProfile;
    }

    /**
     * Gets the digital key id.
     * @return String evreZaId.
     */
    @NonNull
    public String getEvreZaId() {
        return evreZaId;
    }

    /**
     * Android finds this public static field by name. The creator lives in another package and
     * reaches the private parcel constructor through the public one above.
     */
    public static final Creator<SharedEvreZaData> CREATOR =
          new SharedKeyDataCreator();

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        SharedEvreZaData that = (SharedEvreZaData) obj;
        return Objects.equals(evreZaId, that.evreZaId)
              && Objects.equals(status, that.status)
              && Objects.equals(accessProfile, that.accessProfile)
              && Objects.equals(friendlyName, that.friendlyName)
              && Objects.equals(notBeforeTime, that.notBeforeTime)
              && Objects.equals(notAfterTime, that.notAfterTime);
    }


    @Override
    public int hashCode() {
        return Objects.hash(evreZaId, status, accessProfile, friendlyName, notBeforeTime,
              notAfterTime);
    }

    @NonNull
    @Override
    public String toString() {
        return "SharedEvreZaData{"
              + "evreZaId='" + evreZaId + '\''
              + ", status='" + status + '\''
              + ", accessProfile=" + accessProfile
              + ", friendlyName='" + friendlyName + '\''
              + ", notBeforeTime='" + notBeforeTime + '\''
              + ", notAfterTime='" + notAfterTime + '\''
              + '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order is the read order in readFromParcel. Changing one without the other
        // shifts every later field.
        dest.writeString(evreZaId);
        dest.writeString(status);
        // The flags are passed on so the nested profile is written under the same parcel flags as
        // this object.
        dest.writeParcelable(accessProfile, flags);
        dest.writeString(friendlyName);
        dest.writeString(notBeforeTime);
        dest.writeString(notAfterTime);
    }
}
