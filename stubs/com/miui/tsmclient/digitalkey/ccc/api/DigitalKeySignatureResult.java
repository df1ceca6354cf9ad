// Stands in for the Xiaomi wallet (TSM client) digital key SDK: a signature made with a digital key.
package com.miui.tsmclient.digitalkey.ccc.api;

import android.os.Parcel;
import android.os.Parcelable;

public class DigitalKeySignatureResult implements Parcelable {
    private final byte[] oemAppData;
    private final byte[] signatureDataFields;
    private final byte[] signatureResponse;

    public DigitalKeySignatureResult(byte[] oemAppData, byte[] signatureDataFields, byte[] signatureResponse) {
        this.oemAppData = oemAppData;
        this.signatureDataFields = signatureDataFields;
        this.signatureResponse = signatureResponse;
    }

    /** The OEM app data. */
    public byte[] a() {
        return oemAppData;
    }

    /** The signed data fields. */
    public byte[] b() {
        return signatureDataFields;
    }

    /** The signature response. */
    public byte[] c() {
        return signatureResponse;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByteArray(oemAppData);
        dest.writeByteArray(signatureDataFields);
        dest.writeByteArray(signatureResponse);
    }

    public static final Creator<DigitalKeySignatureResult> CREATOR = new Creator<DigitalKeySignatureResult>() {
        @Override
        public DigitalKeySignatureResult createFromParcel(Parcel in) {
            return new DigitalKeySignatureResult(in.createByteArray(), in.createByteArray(), in.createByteArray());
        }

        @Override
        public DigitalKeySignatureResult[] newArray(int size) {
            return new DigitalKeySignatureResult[size];
        }
    };
}
