// Stand-in for the Aliyun short-video SDK (com.aliyun.svideosdk), a native editing and rendering engine: the clip list being edited; the editor takes it up on applySourceChange.
package com.aliyun.svideosdk.editor;

import com.aliyun.svideosdk.common.struct.common.AliyunVideoClip;
import java.util.ArrayList;
import java.util.List;

public class AliyunSourcePartManager {
    private final List<AliyunVideoClip> clips = new ArrayList<>();

    /** Appends the clip; answers the number of clips. */
    public int addMediaClip(AliyunVideoClip clip) {
        clips.add(clip);
        return clips.size();
    }

    public int addMediaClip(int index, AliyunVideoClip clip) {
        clips.add(index, clip);
        return clips.size();
    }

    public int removeMedia(int index) {
        clips.remove(index);
        return 0;
    }

    public int updateMediaClip(int index, AliyunVideoClip clip) {
        clips.set(index, clip);
        return 0;
    }

    public int updateAllClips(List<AliyunVideoClip> all) {
        clips.clear();
        clips.addAll(all);
        return 0;
    }

    public List<AliyunVideoClip> getAllClips() {
        return new ArrayList<>(clips);
    }
}
