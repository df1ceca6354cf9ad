// Stand-in for the Tencent Cloud OCR SDK: the language of the SDK's screens.
package com.tencent.ocr.sdk.common;

public enum LanguageStyle {
    AUTO
}
