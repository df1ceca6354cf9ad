// Stands in for the Honor CCC digital key SDK: a signature made with a digital key.
package com.hihonor.cccapi;

public class EvreZaSignature {
    public byte[] oemAppData;
    public byte[] signatureResponse;
    public byte[] signatureDataFields;
}
