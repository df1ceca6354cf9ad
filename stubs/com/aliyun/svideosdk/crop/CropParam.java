// Stand-in for the Aliyun short-video SDK (com.aliyun.svideosdk), a native editing and rendering engine: what a crop makes.
package com.aliyun.svideosdk.crop;

import android.graphics.Rect;
import com.aliyun.svideosdk.common.struct.common.VideoDisplayMode;
import com.aliyun.svideosdk.common.struct.common.VideoQuality;
import com.aliyun.svideosdk.common.struct.encoder.VideoCodecs;
import java.util.concurrent.TimeUnit;

public class CropParam {
    private String inputPath, outputPath;
    private int outputWidth, outputHeight, frameRate, gop, crf;
    private Rect cropRect;
    private long startTimeMs, endTimeMs;
    private VideoDisplayMode scaleMode;
    private VideoQuality quality;
    private VideoCodecs videoCodec;

    public String getInputPath() { return inputPath; }
    public void setInputPath(String inputPath) { this.inputPath = inputPath; }
    public String getOutputPath() { return outputPath; }
    public void setOutputPath(String outputPath) { this.outputPath = outputPath; }
    public int getOutputWidth() { return outputWidth; }
    public void setOutputWidth(int outputWidth) { this.outputWidth = outputWidth; }
    public int getOutputHeight() { return outputHeight; }
    public void setOutputHeight(int outputHeight) { this.outputHeight = outputHeight; }
    public Rect getCropRect() { return cropRect; }
    public void setCropRect(Rect cropRect) { this.cropRect = cropRect; }
    public long getStartTime() { return startTimeMs; }
    public void setStartTime(long time, TimeUnit unit) { startTimeMs = unit.toMillis(time); }
    public long getEndTime() { return endTimeMs; }
    public void setEndTime(long time, TimeUnit unit) { endTimeMs = unit.toMillis(time); }
    public VideoDisplayMode getScaleMode() { return scaleMode; }
    public void setScaleMode(VideoDisplayMode scaleMode) { this.scaleMode = scaleMode; }
    public int getFrameRate() { return frameRate; }
    public void setFrameRate(int frameRate) { this.frameRate = frameRate; }
    public int getGop() { return gop; }
    public void setGop(int gop) { this.gop = gop; }
    public VideoQuality getQuality() { return quality; }
    public void setQuality(VideoQuality quality) { this.quality = quality; }
    public VideoCodecs getVideoCodec() { return videoCodec; }
    public void setVideoCodec(VideoCodecs videoCodec) { this.videoCodec = videoCodec; }
    public int getCrf() { return crf; }
    public void setCrf(int crf) { this.crf = crf; }
}
