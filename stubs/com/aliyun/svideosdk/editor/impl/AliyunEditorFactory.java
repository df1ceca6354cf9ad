// Stand-in for the Aliyun short-video SDK (com.aliyun.svideosdk), a native editing and rendering engine: opens the editor of a project file. No renderer stands behind it: the editor keeps the timeline, the
// filter, the music and the stickers, plays by a clock on the main thread and shows a frame in the filter's tint.
package com.aliyun.svideosdk.editor.impl;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceView;
import com.aliyun.svideosdk.common.struct.common.AliyunVideoClip;
import com.aliyun.svideosdk.common.struct.common.VideoDisplayMode;
import com.aliyun.svideosdk.common.struct.effect.TrackAudioStream;
import com.aliyun.svideosdk.common.struct.effect.TrackEffectFilter;
import com.aliyun.svideosdk.common.struct.project.AliyunEditorProject;
import com.aliyun.svideosdk.editor.AliyunIEditor;
import com.aliyun.svideosdk.editor.AliyunPasterManager;
import com.aliyun.svideosdk.editor.AliyunSourcePartManager;
import com.aliyun.svideosdk.editor.EditorCallBack;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class AliyunEditorFactory {
    private AliyunEditorFactory() {
    }

    /** Opens the project file that the importer wrote; its clips become the timeline. */
    public static AliyunIEditor creatAliyunEditor(Uri projectUri, EditorCallBack callBack) {
        return new Editor(new File(projectUri.getPath()), callBack);
    }

    static String read(File file) throws IOException {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    private static final class Editor implements AliyunIEditor {
        /** The player's clock: one frame at 25 frames a second. */
        private static final long FRAME_US = 40_000;
        private static final int NOT_FOUND = -1;
        private final AliyunEditorProject project;
        private final EditorCallBack callBack;
        private final AliyunSourcePartManager parts = new AliyunSourcePartManager();
        private final AliyunPasterManager pasters = new AliyunPasterManager();
        private final Map<Integer, TrackAudioStream> music = new LinkedHashMap<>();
        private final Map<Integer, Integer> weights = new HashMap<>();
        private final Handler clock = new Handler(Looper.getMainLooper());
        private final Runnable tick = this::tick;
        private List<AliyunVideoClip> timeline = new ArrayList<>();
        private JSONObject video = new JSONObject();
        private TrackEffectFilter filter;
        private int tint = Color.GRAY;
        private boolean playing, paused;
        private long positionUs;

        Editor(File projectFile, EditorCallBack callBack) {
            this.project = new AliyunEditorProject(projectFile);
            this.callBack = callBack;
            try {
                JSONObject json = new JSONObject(read(projectFile));
                video = json.optJSONObject("video") == null ? video : json.getJSONObject("video");
                JSONArray clips = json.getJSONArray("clips");
                for (int i = 0; i < clips.length(); i++) {
                    JSONObject clip = clips.getJSONObject(i);
                    parts.addMediaClip(new AliyunVideoClip.Builder().source(clip.getString("source"))
                            .startTime(clip.getLong("startTime")).endTime(clip.getLong("endTime"))
                            .duration(clip.getLong("duration")).build());
                }
            } catch (IOException | JSONException e) {
                callBack.onError(NOT_FOUND);
            }
            timeline = parts.getAllClips();
        }

        @Override public int init(SurfaceView surfaceView, Context context) { callBack.onDataReady(); return 0; }
        @Override public AliyunPasterManager getPasterManager() { return pasters; }
        @Override public AliyunSourcePartManager getSourcePartManager() { return parts; }
        @Override public AliyunEditorProject getEditorProject() { return project; }
        @Override public PlayerController getPlayerController() { return () -> getDuration() / 1000; }
        /**
         * The mode is ignored in this stub, unlike the SDK, where it sets how the video is scaled
         * within the preview.
         */
        @Override public void setDisplayMode(VideoDisplayMode mode) { }
        /**
         * The volume is ignored and 0 is reported in this stub, unlike the SDK, which sets the
         * preview's playback volume.
         */
        @Override public int setVolume(int volume) { return 0; }
        /**
         * Nothing happens in this stub, unlike the SDK, which fills the preview area around the
         * video with this color.
         */
        @Override public void setFillBackgroundColor(int color) { }
        @Override public boolean isPlaying() { return playing; }
        @Override public boolean isPaused() { return paused; }
        @Override public long getCurrentPlayPosition() { return positionUs; }

        @Override
        public int play() {
            if (!playing) clock.postDelayed(tick, FRAME_US / 1000);
            playing = true;
            paused = false;
            return 0;
        }

        @Override
        public int pause() {
            clock.removeCallbacks(tick);
            playing = false;
            paused = true;
            return 0;
        }

        @Override
        public int replay() {
            positionUs = 0;
            return play();
        }

        @Override
        public int seek(long timeUs) {
            positionUs = Math.max(0, Math.min(timeUs, getDuration()));
            return 0;
        }

        private void tick() {
            if (!playing) return;
            positionUs = Math.min(positionUs + FRAME_US, getDuration());
            callBack.onPlayProgress(positionUs, positionUs);
            if (positionUs >= getDuration()) {
                playing = false;
                callBack.onEnd(0);
            } else {
                clock.postDelayed(tick, FRAME_US / 1000);
            }
        }

        /** The length of the timeline: the clips' durations (ms) added up, in microseconds. */
        @Override
        public long getDuration() {
            return getClipStartTime(timeline.size());
        }

        @Override
        public long getClipStartTime(int index) {
            long ms = 0;
            for (int i = 0; i < index && i < timeline.size(); i++) ms += timeline.get(i).getDuration();
            return ms * 1000;
        }

        @Override
        public int applySourceChange() {
            timeline = parts.getAllClips();
            positionUs = Math.min(positionUs, getDuration());
            return 0;
        }

        /** A filter is a folder with a config.json that gives its tint as "color" (#RRGGBB). */
        @Override
        public int applyFilter(TrackEffectFilter filter) {
            File config = new File(filter.getSource().getPath(), "config.json");
            try {
                tint = Color.parseColor(new JSONObject(read(config)).getString("color"));
            } catch (IOException | JSONException | IllegalArgumentException e) {
                return NOT_FOUND;
            }
            this.filter = filter;
            return 0;
        }

        @Override
        public int removeFilter() {
            filter = null;
            tint = Color.GRAY;
            return 0;
        }

        /** A small frame in the project's proportions, in the tint of the filter (grey without one). */
        @Override
        public Bitmap getCurrentFrame() {
            int width = Math.max(1, video.optInt("outputWidth", 64)), height = Math.max(1, video.optInt("outputHeight", 64));
            float scale = 64f / Math.max(width, height);
            Bitmap frame = Bitmap.createBitmap(Math.max(1, Math.round(width * scale)), Math.max(1, Math.round(height * scale)),
                    Bitmap.Config.ARGB_8888);
            frame.eraseColor(tint);
            return frame;
        }

        /** The id of the new track, or -1 when its file can't be read. */
        @Override
        public int applyMusic(TrackAudioStream stream) {
            if (!new File(stream.getSource().getPath()).isFile()) return NOT_FOUND;
            int id = AliyunVideoClip.IDS.getAndIncrement();
            music.put(id, stream);
            weights.put(id, stream.getAudioWeight());
            return id;
        }

        @Override
        public int removeMusic(TrackAudioStream stream) {
            for (Map.Entry<Integer, TrackAudioStream> e : music.entrySet()) {
                if (e.getValue() == stream) {
                    music.remove(e.getKey());
                    weights.remove(e.getKey());
                    return 0;
                }
            }
            return NOT_FOUND;
        }

        /** Sets the volume weight of a music track or of a clip on the timeline. */
        @Override
        public int applyMusicWeight(int id, int weight) {
            boolean known = music.containsKey(id);
            for (AliyunVideoClip clip : timeline) known |= clip.getId() == id;
            if (!known) return NOT_FOUND;
            weights.put(id, weight);
            return 0;
        }

        /** Writes the timeline and its effects to the project file, which an export reads. */
        @Override
        public int saveEffectToLocal() {
            try {
                JSONArray clips = new JSONArray();
                for (AliyunVideoClip clip : timeline) {
                    clips.put(new JSONObject().put("source", clip.getSource()).put("startTime", clip.getStartTime())
                            .put("endTime", clip.getEndTime()).put("duration", clip.getDuration())
                            .put("weight", weights.containsKey(clip.getId()) ? weights.get(clip.getId()) : 100));
                }
                JSONArray tracks = new JSONArray();
                for (Map.Entry<Integer, TrackAudioStream> e : music.entrySet()) {
                    tracks.put(new JSONObject().put("source", e.getValue().getSource().getPath()).put("weight", weights.get(e.getKey()))
                            .put("durationMs", e.getValue().getStreamDurationMs()));
                }
                JSONArray overlays = new JSONArray();
                for (AliyunPasterManager.Paster paster : pasters.getPasters()) overlays.put(paster.toJson());
                JSONObject json = new JSONObject().put("video", video).put("clips", clips).put("music", tracks).put("pasters", overlays)
                        .put("filter", filter == null ? JSONObject.NULL : filter.getSource().getPath())
                        .put("bitrate", project.getConfig().getBitrate());
                Files.write(project.getProjectFile().toPath(), json.toString(2).getBytes(StandardCharsets.UTF_8));
                return 0;
            } catch (IOException | JSONException e) {
                return NOT_FOUND;
            }
        }

        @Override
        public void onDestroy() {
            clock.removeCallbacks(tick);
            playing = false;
        }
    }
}
