/*
 * Manages one background music track in the editor, together with the volume weights of the
 * original clips and of the music. It records state changes so they can be reported and replayed
 * as MusicOperate records. applyMusic and removeMusic keep `appliedMusic` and `currentMusic` in
 * step, and the weight setters store a new weight only when the SDK accepts it. takeMusicChange
 * compares these current values with the last reported snapshot. The push methods replay either
 * the primary or the secondary side of an operation, and then resume playback.
 */
package app.caption

import app.editor.effect.EffectOperateType
import app.editor.effect.MusicInfo
import app.editor.effect.MusicOperate
import com.aliyun.svideosdk.common.struct.effect.TrackAudioStream
import com.aliyun.svideosdk.common.struct.project.Source
import com.aliyun.svideosdk.editor.AliyunIEditor
import java.util.concurrent.TimeUnit
import pigeon.VideoEditFlutterApi

class MusicControl(private val editor: AliyunIEditor, private val videoDuration: Long) {
    /**
     * Holds the SDK handle for the applied track, which removeMusic and setMusicWeight need.
     */
    private var appliedMusic: MusicInfo? = null
    private var lastMusic :String? = null
    private var currentMusic :String? = null
    /**
     * The last* fields are the snapshot taken at the most recent reported change. All weights
     * start at 100.
     */
    private var lastClipWeight : Long = 100
    private var lastMusicWeight : Long = 100
    private var clipWeight : Long = 100
    private var musicWeight : Long = 100

    fun applyMusic(music: String?): Boolean {
        // Any existing track is always removed first, so at most one track is applied. Passing
        // null only removes.
        val result = removeMusic()
        if (music == null) {
            return result
        } else {
            val trackAudioStream = TrackAudioStream.Builder()
                .source(Source(music))
                .audioWeight(musicWeight.toInt())
                .streamStartTime(0L, TimeUnit.MILLISECONDS)
                .streamDuration(
                    videoDuration,
                    TimeUnit.MILLISECONDS
                )
                .build()
            val musicId = editor.applyMusic(trackAudioStream)
            appliedMusic = MusicInfo(musicId, trackAudioStream)
            val ret = musicId >= 0
            if(ret){
                currentMusic = music
            }
            return ret
        }
    }

    fun hasMusic(): Boolean = appliedMusic != null

    fun removeMusic(): Boolean {
        // Succeeds if nothing was applied or the SDK returns 0. The state is cleared either way.
        val result = appliedMusic == null || editor.removeMusic(appliedMusic!!.musicStream) == 0
        currentMusic =null
        appliedMusic = null
        return result
    }

    fun setClipWeight(weight: Long): Boolean {
        var ret = true
        for (clip in editor.sourcePartManager.allClips) {
            // Once one clip fails, && skips the SDK call for the remaining clips. An empty clip
            // list returns true and stores the weight.
            ret = ret && editor.applyMusicWeight(clip.id, weight.toInt()) == 0
        }
        if (ret){
            clipWeight = weight
        }
        return ret
    }

    fun setMusicWeight(weight: Long): Boolean {
        // Returns false when no music is applied.
        val ret = appliedMusic != null && editor.applyMusicWeight(appliedMusic!!.musicId, weight.toInt()) == 0
        if (ret){
            musicWeight = weight
        }
        return ret
    }

    fun takeMusicChange():MusicOperate?{
        if (lastMusic==currentMusic && lastMusicWeight ==musicWeight && lastClipWeight == clipWeight){
            return null
        }
        val operateType = when{
            // Identical music means only the weights changed. A null current means removal. Any
            // other case, including a switch from one track to another, counts as an add.
            lastMusic==currentMusic-> EffectOperateType.MUSIC_CHANGE
            currentMusic==null->EffectOperateType.MUSIC_REMOVE
            else->EffectOperateType.MUSIC_ADD
        }
        return MusicOperate(operateType,lastMusic,lastClipWeight,lastMusicWeight,currentMusic,clipWeight,musicWeight)
            .also {
                lastMusic = currentMusic
                lastClipWeight = clipWeight
                lastMusicWeight = musicWeight
            }
    }

    fun pushMusic(operate: MusicOperate,flutterChannel: VideoEditFlutterApi){
        when(operate.operateType){
            EffectOperateType.MUSIC_REMOVE,EffectOperateType.MUSIC_ADD->{
                // ADD and REMOVE both go through applyMusic, which treats null as a removal.
                // CHANGE keeps the track and only reapplies the weights below.
                applyMusic(operate.music)
            }
            else -> {}
        }
        flutterChannel.onUpdateMusic(operate.music.orEmpty(),operate.clipWeight,operate.musicWeight,::ignoreMusicResult)
        setClipWeight(operate.clipWeight)
        // This fails and leaves musicWeight unchanged when no track is applied, for example after
        // a removal.
        setMusicWeight(operate.musicWeight)
        editor.play()
    }
    private fun ignoreMusicResult(result: Result<Unit>) {

    }

    fun pushSecondaryMusic(operate: MusicOperate,flutterChannel: VideoEditFlutterApi){
        when(operate.operateType){
            EffectOperateType.MUSIC_REMOVE,EffectOperateType.MUSIC_ADD->{
                // Mirrors pushMusic, using the secondary fields of the operation.
                applyMusic(operate.secondaryMusic)
            }
            else -> {}
        }
        flutterChannel.onUpdateMusic(operate.secondaryMusic.orEmpty(),operate.secondaryClipWeight,operate.secondaryMusicWeight,::ignoreSecondaryMusicResult)
        setClipWeight(operate.secondaryClipWeight)
        setMusicWeight(operate.secondaryMusicWeight)
        editor.play()
    }
    private fun ignoreSecondaryMusicResult(result: Result<Unit>) {

    }
}
