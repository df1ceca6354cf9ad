// Stand-in for the Tencent Cloud OCR SDK: receives the cloud's answer read into an entity class.
package com.tencent.ocr.sdk.common;

import com.tencent.ocr.sdk.entity.OcrProcessResult;

public interface ISdkOcrEntityResultListener<T> {
    void onProcessSucceed(T result, OcrProcessResult processResult);

    void onProcessFailed(String errorCode, String errorMessage, OcrProcessResult processResult);
}
