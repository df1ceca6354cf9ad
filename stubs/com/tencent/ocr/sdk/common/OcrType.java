// Stand-in for the Tencent Cloud OCR SDK: what is recognised, with the cloud action and card side it sends.
package com.tencent.ocr.sdk.common;

public enum OcrType {
    BankCardOCR("BankCardOCR", null),
    IDCardOCR_FRONT("IDCardOCR", "FRONT"),
    IDCardOCR_BACK("IDCardOCR", "BACK"),
    VinOCR("VinOCR", null);

    public final String action;
    public final String cardSide;

    OcrType(String action, String cardSide) {
        this.action = action;
        this.cardSide = cardSide;
    }
}
