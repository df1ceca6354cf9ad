package org.solrafen.android.evreza.framework.sdk;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

import evreza.EvreZaSignatureResultCreator;

import java.util.Arrays;

/**
 * Result of a digital key signing operation.
 * getOemAppData - OEM application data.
 * getSignatureResponse - the raw signature response.
 * getSignatureDataFields - additional signature data fields.
 */

@Keep
public class EvreZaSignatureResult implements Parcelable {

    /** OEM application data. */
    private byte[] oemAppData;

    /** Main signature response. */
    private byte[] signatureResponse;

    /** Signature fields list.  */
    private byte[] signatureDataFields;

    /**
     * Android finds this public static field by name to rebuild instances. The creator lives in
     * another package, so it must go through the public (Parcel, creator) constructor.
     */
    public static final Creator<EvreZaSignatureResult> CREATOR =
          new EvreZaSignatureResultCreator();

    /**
     * Constructor of the class.
     * @param oemAppData - OEM application data
     * @param signatureResponse - signature response
     * @param signatureDataFields - additional fields
     */
    public EvreZaSignatureResult(
          byte[] oemAppData, byte[] signatureResponse, byte[] signatureDataFields) {
        // The arrays are stored as given, not copied. Later changes made by the caller show up
        // here and in what the getters return.
        this.oemAppData = oemAppData;
        this.signatureResponse = signatureResponse;
        this.signatureDataFields = signatureDataFields;
    }

    private EvreZaSignatureResult(Parcel in) {
        readFromParcel(in);
    }

    /**
     * Reads the object from a parcel; used by the creator, which lives in another package.
     * @param in - source parcel
     * @param creator - the calling creator
     */
    public EvreZaSignatureResult(Parcel in, EvreZaSignatureResultCreator creator) {
        this(in);
    }

    /**
     * Returns OEM application data.
     * @return byte array.
     */
    public byte[] getOemAppData() {
        return oemAppData;
    }

    /**
     * Returns the raw signature response.
     * @return byte array.
     */
    public byte[] getSignatureResponse() {
        return signatureResponse;
    }

    /**
     * Returns additional signature data fields.
     * @return byte array.
     */
    public byte[] getSignatureDataFields() {
        return signatureDataFields;
    }


    /**
     * The read order must match writeToParcel exactly. A null array written there comes back as
     * null.
     */
    private void readFromParcel(Parcel in) {
        this.oemAppData = in.createByteArray();
        this.signatureResponse = in.createByteArray();
        this.signatureDataFields = in.createByteArray();
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        EvreZaSignatureResult that = (EvreZaSignatureResult) obj;
        // Arrays are compared by content, so two results holding equal bytes are equal even when
        // the arrays are different instances.
        return Arrays.equals(oemAppData, that.oemAppData)
              && Arrays.equals(signatureResponse, that.signatureResponse)
              && Arrays.equals(signatureDataFields, that.signatureDataFields);
    }

    @Override
    public int hashCode() {
        // Content hashes keep this consistent with equals. Equal byte contents always give the
        // same hash.
        int result = Arrays.hashCode(oemAppData);
        result = 31 * result + Arrays.hashCode(signatureResponse);
        result = 31 * result + Arrays.hashCode(signatureDataFields);
        return result;
    }

    @Override
    public String toString() {
        return "EvreZaSignatureResult{"
              + "oemAppData=" + Arrays.toString(oemAppData)
              + ", signatureResponse=" + Arrays.toString(signatureResponse)
              + ", signatureDataFields=" + Arrays.toString(signatureDataFields)
              + '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByteArray(oemAppData);
        dest.writeByteArray(signatureResponse);
        dest.writeByteArray(signatureDataFields);
    }
}
