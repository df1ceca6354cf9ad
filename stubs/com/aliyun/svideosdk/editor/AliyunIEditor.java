// Stand-in for the Aliyun short-video SDK (com.aliyun.svideosdk), a native editing and rendering engine: the editor of one project. Clip times are in milliseconds, play times in microseconds.
package com.aliyun.svideosdk.editor;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.SurfaceView;
import com.aliyun.svideosdk.common.struct.common.VideoDisplayMode;
import com.aliyun.svideosdk.common.struct.effect.TrackAudioStream;
import com.aliyun.svideosdk.common.struct.effect.TrackEffectFilter;
import com.aliyun.svideosdk.common.struct.project.AliyunEditorProject;

public interface AliyunIEditor {
    int init(SurfaceView surfaceView, Context context);

    AliyunPasterManager getPasterManager();

    AliyunSourcePartManager getSourcePartManager();

    AliyunEditorProject getEditorProject();

    PlayerController getPlayerController();

    void setDisplayMode(VideoDisplayMode mode);

    int setVolume(int volume);

    void setFillBackgroundColor(int color);

    int play();

    int pause();

    int replay();

    int seek(long timeUs);

    boolean isPlaying();

    boolean isPaused();

    long getDuration();

    long getCurrentPlayPosition();

    long getClipStartTime(int index);

    int applySourceChange();

    int applyFilter(TrackEffectFilter filter);

    int removeFilter();

    Bitmap getCurrentFrame();

    int applyMusic(TrackAudioStream stream);

    int removeMusic(TrackAudioStream stream);

    int applyMusicWeight(int id, int weight);

    int saveEffectToLocal();

    void onDestroy();

    interface PlayerController {
        /** The length of the timeline in milliseconds. */
        long getStreamDuration();
    }
}
