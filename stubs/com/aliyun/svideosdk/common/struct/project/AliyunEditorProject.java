// Stand-in for the Aliyun short-video SDK (com.aliyun.svideosdk), a native editing and rendering engine: a project: its file and its export settings.
package com.aliyun.svideosdk.common.struct.project;

import java.io.File;

public class AliyunEditorProject {
    private final File projectFile;
    private final Config config = new Config();

    public AliyunEditorProject(File projectFile) {
        this.projectFile = projectFile;
    }

    public File getProjectFile() {
        return projectFile;
    }

    public Config getConfig() {
        return config;
    }

    /** Audio is mono at 44.1 kHz; the bitrate is in kbps, 0 until set. */
    public static class Config {
        private int bitrate;

        public int getAudioSampleRate() {
            return 44100;
        }

        public int getAudioChannel() {
            return 1;
        }

        public int getBitrate() {
            return bitrate;
        }

        public void setBitrate(int bitrate) {
            this.bitrate = bitrate;
        }
    }
}
