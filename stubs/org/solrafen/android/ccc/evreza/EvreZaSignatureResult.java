// Stands in for the OPPO CCC digital key SDK: a signature made with a digital key.
package org.solrafen.android.ccc.evreza;

public class EvreZaSignatureResult {
    public byte[] oemAppData;
    public byte[] signatureResponse;
    public byte[] signatureDataFields;
}
