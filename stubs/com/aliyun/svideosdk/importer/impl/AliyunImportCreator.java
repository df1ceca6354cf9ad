// Stand-in for the Aliyun short-video SDK (com.aliyun.svideosdk), a native editing and rendering engine: makes importers; each project gets its own folder in the app's files.
package com.aliyun.svideosdk.importer.impl;

import android.content.Context;
import com.aliyun.svideosdk.importer.AliyunIImport;
import java.io.File;

public final class AliyunImportCreator {
    private AliyunImportCreator() {
    }

    public static AliyunIImport getImportInstance(Context context) {
        return new AliyunIImport(new File(context.getFilesDir(), "svideo_project/" + System.nanoTime()));
    }
}
