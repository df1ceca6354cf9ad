// Stand-in for the Tencent Cloud OCR SDK: the VIN the cloud reads.
package com.tencent.ocr.sdk.entity;

public final class VinOcrResult {
    private String vin, requestId;

    public String getVin() { return vin; }
    public String getRequestId() { return requestId; }
}
