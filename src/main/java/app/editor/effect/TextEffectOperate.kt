/*
 * Collects the text edits of one operation, starting from an empty list.
 */
package app.editor.effect

data class TextEffectOperate(val list: MutableList<TextEffectItem> = mutableListOf()) :
    EffectOperate
