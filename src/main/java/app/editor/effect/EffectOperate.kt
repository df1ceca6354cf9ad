package app.editor.effect

/**
 * One entry of the editor's undo/redo history: a clip, filter, music, sticker or text change.
 */
interface EffectOperate
