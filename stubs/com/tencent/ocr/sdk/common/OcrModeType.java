// Stand-in for the Tencent Cloud OCR SDK: how the picture is taken.
package com.tencent.ocr.sdk.common;

public enum OcrModeType {
    OCR_DETECT_MANUAL, OCR_DETECT_AUTO_MANUAL
}
