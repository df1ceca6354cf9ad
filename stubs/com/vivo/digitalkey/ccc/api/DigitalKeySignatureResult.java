// Stands in for the vivo digital key SDK: a signature made with a digital key.
package com.vivo.digitalkey.ccc.api;

public class DigitalKeySignatureResult {
    private final byte[] oemAppData;
    private final byte[] signatureResponse;
    private final byte[] signatureDataFields;

    public DigitalKeySignatureResult(byte[] oemAppData, byte[] signatureResponse, byte[] signatureDataFields) {
        this.oemAppData = oemAppData;
        this.signatureResponse = signatureResponse;
        this.signatureDataFields = signatureDataFields;
    }

    public byte[] getOemAppData() {
        return oemAppData;
    }

    public byte[] getSignatureResponse() {
        return signatureResponse;
    }

    public byte[] getSignatureDataFields() {
        return signatureDataFields;
    }
}
