// Stand-in for the Aliyun short-video SDK (com.aliyun.svideosdk), a native editing and rendering engine: makes crop jobs. No encoder stands behind them: a crop writes the input's bytes as its output.
package com.aliyun.svideosdk.crop.impl;

import android.content.Context;
import com.aliyun.svideosdk.crop.AliyunICrop;
import com.aliyun.svideosdk.crop.CropCallback;
import com.aliyun.svideosdk.crop.CropParam;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public final class AliyunCropCreator {
    /** The code a crop reports when its input can't be read or its output can't be written. */
    public static final int ERROR_FILE = -20003002;

    private AliyunCropCreator() {
    }

    public static AliyunICrop createCropInstance(Context context) {
        return new Crop();
    }

    private static final class Crop implements AliyunICrop {
        private CropParam param;
        private CropCallback callback;
        private boolean disposed;

        @Override
        public void setCropParam(CropParam param) {
            this.param = param;
        }

        @Override
        public void setCropCallback(CropCallback callback) {
            this.callback = callback;
        }

        /** Runs the whole crop before it returns. */
        @Override
        public int startCrop() {
            if (disposed) {
                callback.onCancelComplete();
                return 0;
            }
            File input = new File(param.getInputPath());
            File output = new File(param.getOutputPath());
            try {
                if (!input.isFile()) throw new IOException("No input " + input);
                Files.copy(input.toPath(), output.toPath(), StandardCopyOption.REPLACE_EXISTING);
            } catch (IOException e) {
                callback.onError(ERROR_FILE);
                return ERROR_FILE;
            }
            callback.onProgress(100);
            callback.onComplete(output.length());
            return 0;
        }

        @Override
        public void dispose() {
            disposed = true;
        }
    }
}
