package org.solrafen.android.evreza.framework.sdk;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

import evreza.SubscribeFunctionRangeCreator;
import evreza.TypeUtils;

import java.util.Arrays;

/**
 * Represents a range of function ids for a subscription.
 */
@Keep
public class SubscribeFunctionRange implements Parcelable {

    private byte[] from;
    private byte[] to;

    /**
     * Constructor of the class.
     * @param from - first function id in the range.
     * @param to - last function id in the range.
     */
    public SubscribeFunctionRange(int from, int to) {
        // The ints are stored in encoded form. Equality and hashing compare these bytes, not the
        // original ints.
        this.from = TypeUtils.shortToBytes(from);
        this.to = TypeUtils.shortToBytes(to);
    }

    private SubscribeFunctionRange(Parcel in) {
        readFromParcel(in);
    }

    /**
     * Reads the object from a parcel; used by the creator, which lives in another package.
     * @param in - source parcel.
     * @param creator - the calling creator.
     */
    public SubscribeFunctionRange(Parcel in, SubscribeFunctionRangeCreator creator) {
        this(in);
    }

    /**
     * Constructor from already encoded function ids.
     * @param from - first function id in the range.
     * @param to - last function id in the range.
     */
    public SubscribeFunctionRange(byte[] from, byte[] to) {
        // The arrays are stored as given, not copied or checked. A range built here equals an
        // int-built one only when the bytes match what shortToBytes produces.
        this.from = from;
        this.to = to;
    }

    /**
     * Returns first function id in the range.
     * @return byte array.
     */
    public byte[] getFrom() {
        return from;
    }

    /**
     * Returns last function id in the range.
     * @return byte array.
     */
    public byte[] getTo() {
        return to;
    }

    /**
     * The read order must match writeToParcel: from, then to. A null array written there comes
     * back as null.
     */
    private void readFromParcel(Parcel in) {
        this.from = in.createByteArray();
        this.to = in.createByteArray();
    }

    public static final Creator<SubscribeFunctionRange> CREATOR =
          new SubscribeFunctionRangeCreator();

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        SubscribeFunctionRange that = (SubscribeFunctionRange) obj;
        // The two ends are compared by content, so separately encoded equal ids still match.
        return Arrays.equals(from, that.from) && Arrays.equals(to, that.to);
    }

    @Override
    public int hashCode() {
        int result = Arrays.hashCode(from);
        result = 31 * result + Arrays.hashCode(to);
        return result;
    }

    @Override
    public String toString() {
        return "FunctionRange{"
              + "from=" + Arrays.toString(from)
              + ", to=" + Arrays.toString(to)
              + '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByteArray(from);
        dest.writeByteArray(to);
    }
}
