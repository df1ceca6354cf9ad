// Stand-in for the Tencent Cloud OCR SDK: the kit's settings.
package com.tencent.ocr.sdk.common;

public final class OcrSDKConfig {
    public OcrType ocrType;
    public LanguageStyle languageStyle = LanguageStyle.AUTO;
    public OcrModeType modeType = OcrModeType.OCR_DETECT_MANUAL;
    public int autoTimeout;
    public boolean reflectWarn, reshootWarn, copyWarn, borderCheckWarn, supportOnlyAlbumMode, useSystemClip;

    private OcrSDKConfig() {
    }

    /** The three arguments are the secret id, key and token; updateFederationToken may set them later. */
    public static Builder newBuilder(String secretId, String secretKey, String token) {
        // The three arguments are dropped, unlike the SDK, whose builder keeps them as the
        // credentials; OcrSDKKit signs only with what updateFederationToken gave it.
        return new Builder();
    }

    public static final class Builder {
        private final OcrSDKConfig config = new OcrSDKConfig();

        public Builder setOcrType(OcrType type) { config.ocrType = type; return this; }
        public Builder setLanguageStyle(LanguageStyle style) { config.languageStyle = style; return this; }
        public Builder setModeType(OcrModeType type) { config.modeType = type; return this; }
        public Builder setReflectWarn(boolean warn) { config.reflectWarn = warn; return this; }
        public Builder setAutoTimeout(int millis) { config.autoTimeout = millis; return this; }
        public Builder setReshootWarn(boolean warn) { config.reshootWarn = warn; return this; }
        public Builder setCopyWarn(boolean warn) { config.copyWarn = warn; return this; }
        public Builder setBorderCheckWarn(boolean warn) { config.borderCheckWarn = warn; return this; }
        public Builder setSupportOnlyAlbumMode(boolean only) { config.supportOnlyAlbumMode = only; return this; }
        public Builder setIsUseSystemClip(boolean use) { config.useSystemClip = use; return this; }
        public OcrSDKConfig build() { return config; }
    }
}
