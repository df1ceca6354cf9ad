// Stand-in for the Aliyun short-video SDK (com.aliyun.svideosdk), a native editing and rendering engine: builds a project from clips and writes its file.
package com.aliyun.svideosdk.importer;

import com.aliyun.svideosdk.common.struct.common.AliyunVideoClip;
import com.aliyun.svideosdk.common.struct.common.AliyunVideoParam;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AliyunIImport {
    private final File projectDir;
    private final List<AliyunVideoClip> clips = new ArrayList<>();
    private AliyunVideoParam param = new AliyunVideoParam();

    public AliyunIImport(File projectDir) {
        this.projectDir = projectDir;
    }

    /**
     * Answers 0 for every clip and checks nothing about it, where the SDK's int answer can report
     * a failure.
     */
    public int addMediaClip(AliyunVideoClip clip) {
        clips.add(clip);
        return 0;
    }

    public void setVideoParam(AliyunVideoParam param) {
        this.param = param;
    }

    /** Writes the project file and answers its path, or null when it can't be written. */
    public String generateProjectConfigure() {
        try {
            JSONArray list = new JSONArray();
            for (AliyunVideoClip clip : clips) {
                list.put(new JSONObject().put("source", clip.getSource()).put("startTime", clip.getStartTime())
                        .put("endTime", clip.getEndTime()).put("duration", clip.getDuration()));
            }
            JSONObject video = new JSONObject().put("outputWidth", param.outputWidth).put("outputHeight", param.outputHeight)
                    .put("gop", param.gop).put("frameRate", param.frameRate).put("quality", String.valueOf(param.videoQuality))
                    .put("codec", String.valueOf(param.videoCodec)).put("scaleMode", String.valueOf(param.scaleMode));
            File file = new File(projectDir, "project.json");
            Files.createDirectories(projectDir.toPath());
            Files.write(file.toPath(), new JSONObject().put("video", video).put("clips", list).toString(2).getBytes(StandardCharsets.UTF_8));
            return file.getAbsolutePath();
        } catch (IOException | JSONException e) {
            return null;
        }
    }

    /**
     * Only empties the clip list; the video parameter stays set, and any project folder already
     * written stays on disk.
     */
    public void release() {
        clips.clear();
    }
}
