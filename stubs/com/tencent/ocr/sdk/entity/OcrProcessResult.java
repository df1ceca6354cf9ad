// Stand-in for the Tencent Cloud OCR SDK: the picture that was recognised.
package com.tencent.ocr.sdk.entity;

public final class OcrProcessResult {
    public final String imageBase64Str;
    public final String requestId;

    public OcrProcessResult(String imageBase64Str, String requestId) {
        this.imageBase64Str = imageBase64Str;
        this.requestId = requestId;
    }

    public String getImageBase64Str() { return imageBase64Str; }
}
