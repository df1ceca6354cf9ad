package app.editor.effect

/**
 * A filter change: filterName was applied before, coverName after; null is no filter.
 */
data class FilterOperate(val filterName: String?, val coverName: String?) : EffectOperate
