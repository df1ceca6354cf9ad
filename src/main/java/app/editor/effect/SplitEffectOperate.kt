/*
 * Records a split edit as the clip segment lists before and after.
 */
package app.editor.effect

data class SplitEffectOperate(val last: List<ClipSegment>, val current: List<ClipSegment>) :
    EffectOperate
