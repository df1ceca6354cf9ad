package org.solrafen.android.evreza.framework.sdk;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

import evreza.VehicleStatusCreator;

import java.util.Arrays;
import java.util.Objects;

/**
 * Raw status of a vehicle function: encoded function id, optional action id and status,
 * and optional arbitrary data.
 */
@Keep
public class VehicleStatus implements Parcelable {

    private byte[] functionId;
    /**
     * These are boxed so that a missing action id or status can be null. FunctionStatus turns such
     * a null into -1.
     */
    private Byte actionId;
    private Byte status;
    private byte[] arbitraryData;

    /**
     * Constructor for building a plain VehicleStatus object.
     * @param functionId byte array encoding of functionId.
     * @param actionId Byte representing actionId.
     * @param status Byte representing status.
     * @param arbitraryData byte array representing the optional data from the payload.
     */
    public VehicleStatus(
          byte[] functionId, Byte actionId, Byte status, byte[] arbitraryData) {
        // The arrays are stored as given, not copied. Later changes made by the caller show up in
        // this object.
        this.functionId = functionId;
        this.actionId = actionId;
        this.status = status;
        this.arbitraryData = arbitraryData;
    }

    private VehicleStatus(Parcel in) {
        readFromParcel(in);
    }

    /**
     * Reads the object from a parcel; used by the creator, which lives in another package.
     * @param in source parcel.
     * @param creator the calling creator.
     */
    public VehicleStatus(Parcel in, VehicleStatusCreator creator) {
        this(in);
    }

    /**
     * Returns functionId.
     * @return byte array encoding of functionId.
     */
    public byte[] getFunctionId() {
        return functionId;
    }

    /**
     * Returns actionId.
     * @return Byte representing actionId.
     */
    public Byte getActionId() {
        return actionId;
    }

    /**
     * Returns status.
     * @return Byte representing status.
     */
    public Byte getStatus() {
        return status;
    }

    /**
     * Returns raw arbitrary data.
     * @return byte array representing the optional data from the payload.
     */
    public byte[] getArbitraryData() {
        return arbitraryData;
    }

    private void readFromParcel(Parcel in) {
        functionId = in.createByteArray();
        // readValue reads the type tag that writeValue stored, so a null Byte comes back as null.
        // A plain readByte could not carry that.
        actionId = (Byte) in.readValue(Byte.class.getClassLoader());
        status = (Byte) in.readValue(Byte.class.getClassLoader());
        arbitraryData = in.createByteArray();
    }

    public static final Creator<VehicleStatus> CREATOR =
          new VehicleStatusCreator();

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        VehicleStatus that = (VehicleStatus) obj;
        return Arrays.equals(functionId, that.functionId)
              && Objects.equals(actionId, that.actionId)
              && Objects.equals(status, that.status)
              && Arrays.equals(arbitraryData, that.arbitraryData);
    }

    @Override
    public int hashCode() {
        // The fields are combined in a different order than in equals but cover the same fields.
        // Equal objects therefore still hash alike.
        int result = Objects.hash(actionId, status);
        result = 31 * result + Arrays.hashCode(functionId);
        result = 31 * result + Arrays.hashCode(arbitraryData);
        return result;
    }

    @Override
    public String toString() {
        return "VehicleStatus{"
              + "functionId=" + Arrays.toString(functionId)
              + ", actionId=" + actionId
              + ", status=" + status
              + ", arbitraryData=" + Arrays.toString(arbitraryData)
              + '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByteArray(functionId);
        // writeValue stores a type tag before the value, so these two fields must be read with
        // readValue, not readByte. The order must match readFromParcel.
        dest.writeValue(actionId);
        dest.writeValue(status);
        dest.writeByteArray(arbitraryData);
    }
}
