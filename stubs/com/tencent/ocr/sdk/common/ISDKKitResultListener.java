// Stand-in for the Tencent Cloud OCR SDK: receives the cloud's answer as JSON text.
package com.tencent.ocr.sdk.common;

import com.tencent.ocr.sdk.entity.OcrProcessResult;

public interface ISDKKitResultListener {
    void onProcessSucceed(String response, OcrProcessResult result);

    void onProcessFailed(String errorCode, String errorMessage, OcrProcessResult result);
}
