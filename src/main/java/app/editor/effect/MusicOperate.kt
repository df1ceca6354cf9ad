package app.editor.effect

/**
 * A music change: the track and weights before (music, clipWeight, musicWeight) and after (the secondary ones).
 */
data class MusicOperate(
    val operateType: EffectOperateType,
    val music: String?,
    val clipWeight: Long,
    val musicWeight: Long,
    val secondaryMusic: String?,
    val secondaryClipWeight: Long,
    val secondaryMusicWeight: Long
) : EffectOperate
