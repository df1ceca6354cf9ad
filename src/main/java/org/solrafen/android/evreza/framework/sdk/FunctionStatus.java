package org.solrafen.android.evreza.framework.sdk;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import evreza.FunctionStatusCreator;
import evreza.TypeUtils;

import java.util.Arrays;
import java.util.Objects;

/**
 * Status of a vehicle function: function id, action id, status and optional arbitrary data.
 */
@Keep
public class FunctionStatus implements Parcelable {

    private int functionId;
    private int actionId;
    private int status;
    private byte[] arbitraryData;

    /**
     * Creator of public object to convey a Function Status.
     * @param functionId function id.
     * @param actionId action id.
     * @param status status.
     * @param arbitraryData arbitrary data.
     */
    public FunctionStatus(
          int functionId, int actionId, int status, byte[] arbitraryData) {
        this.functionId = functionId;
        this.actionId = actionId;
        this.status = status;
        this.arbitraryData = arbitraryData;
    }

    /**
     * Converts a VehicleStatus; a missing action id or status becomes -1.
     * @param vehicleStatus source status.
     */
    public FunctionStatus(@NonNull VehicleStatus vehicleStatus) {
        // Both values are boxed and may be null when the vehicle status did not carry them.
        Byte actionId = vehicleStatus.getActionId();
        Byte status = vehicleStatus.getStatus();

        this.functionId = TypeUtils.bytesToShort(vehicleStatus.getFunctionId());
        // The byte is read unsigned, so 0xFF becomes 255 rather than -1. Real values therefore
        // fall in 0 to 255, and -1 can only mean the value was missing.
        this.actionId = (actionId == null) ? -1 : Byte.toUnsignedInt(actionId);
        this.status = (status == null) ? -1 : Byte.toUnsignedInt(status);

        // The array is shared with the source VehicleStatus, not copied.
        this.arbitraryData = vehicleStatus.getArbitraryData();
    }

    private FunctionStatus(Parcel in) {
        readFromParcel(in);
    }

    /**
     * Reads the object from a parcel; used by the creator, which lives in another package.
     * @param in source parcel.
     * @param creator the calling creator.
     */
    public FunctionStatus(Parcel in, FunctionStatusCreator creator) {
        this(in);
    }

    /**
     * Returns functionId.
     * @return integer representing functionId.
     */
    public int getFunctionId() {
        return functionId;
    }

    /**
     * Returns actionId.
     * @return integer representing actionId.
     */
    public int getActionId() {
        return actionId;
    }

    /**
     * Returns status.
     * @return integer representing status.
     */
    public int getStatus() {
        return status;
    }

    /**
     * Returns raw arbitrary data.
     * @return byte array representing the optional data from the payload.
     */
    public byte[] getArbitraryData() {
        return arbitraryData;
    }

    /**
     * The order must match writeToParcel: three ints, then the byte array. Swapping any two reads
     * shifts the values into the wrong fields.
     */
    private void readFromParcel(Parcel in) {
        functionId = in.readInt();
        actionId = in.readInt();
        status = in.readInt();
        arbitraryData = in.createByteArray();
    }

    public static final Creator<FunctionStatus> CREATOR =
          new FunctionStatusCreator();

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        FunctionStatus that = (FunctionStatus) obj;
        // The int fields are boxed for Objects.equals. The arbitrary data is compared by content,
        // not by reference.
        return Objects.equals(functionId, that.functionId)
              && Objects.equals(actionId, that.actionId)
              && Objects.equals(status, that.status)
              && Arrays.equals(arbitraryData, that.arbitraryData);
    }

    @Override
    public int hashCode() {
        // The array's content hash is folded in so that objects equal under equals always hash
        // alike.
        int result = Objects.hash(functionId, actionId, status);
        result = 31 * result + Arrays.hashCode(arbitraryData);
        return result;
    }

    @Override
    public String toString() {
        return "FunctionStatus{"
              + "functionId=" + functionId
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
        dest.writeInt(functionId);
        dest.writeInt(actionId);
        dest.writeInt(status);
        dest.writeByteArray(arbitraryData);
    }
}
