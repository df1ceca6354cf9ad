// Stand-in for the Aliyun short-video SDK (com.aliyun.svideosdk), a native editing and rendering engine: an export of a saved project. No encoder stands behind it: the output holds the first clip's bytes.
package com.aliyun.svideosdk.editor.impl;

import android.content.Context;
import com.aliyun.svideosdk.editor.AliyunIComposeCallBack;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AliyunVodCompose {
    /** The code an export reports when the project has no readable clip or the output can't be written. */
    public static final int ERROR_COMPOSE = -20008001;
    private boolean released;

    public int init(Context context) {
        released = false;
        return 0;
    }

    /** Runs the whole export before it returns, with progress after each clip. */
    public int compose(String projectPath, String outputPath, AliyunIComposeCallBack callBack) {
        try {
            JSONArray clips = new JSONObject(AliyunEditorFactory.read(new File(projectPath))).getJSONArray("clips");
            if (clips.length() == 0) throw new IOException("No clips in " + projectPath);
            for (int i = 0; i < clips.length() && !released; i++) {
                File clip = new File(clips.getJSONObject(i).getString("source"));
                if (!clip.isFile()) throw new IOException("No clip " + clip);
                if (i == 0) Files.copy(clip.toPath(), new File(outputPath).toPath(), StandardCopyOption.REPLACE_EXISTING);
                callBack.onComposeProgress((i + 1) * 100 / clips.length());
            }
        } catch (IOException | JSONException e) {
            callBack.onComposeError(ERROR_COMPOSE);
            return ERROR_COMPOSE;
        }
        if (!released) callBack.onComposeCompleted();
        return 0;
    }

    public int release() {
        released = true;
        return 0;
    }
}
