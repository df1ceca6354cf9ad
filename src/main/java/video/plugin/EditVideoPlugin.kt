/*
 * Receives editor calls from Dart through the host API it sets up on the binding's messenger at
 * construction, and forwards each one to the EditVideoView held in view. Nothing reaches an editor
 * until setView supplies one. Until then every call does nothing, and query methods fall back to
 * fixed defaults such as false, 0.0, an empty list or null. The plugin keeps no editing state of
 * its own, so ordering and validity rules are those of the view.
 */
package video.plugin

import com.torvatec.cn_video_edit_plugin.view.EditVideoView
import io.flutter.embedding.engine.plugins.FlutterPlugin
import pigeon.EditVideoHostApi
import pigeon.SurpriseVideoInfo
import pigeon.VideoTextColor

class EditVideoPlugin(binding: FlutterPlugin.FlutterPluginBinding) : EditVideoHostApi {
    init {
        EditVideoHostApi.setUp(binding.binaryMessenger, this)
    }


    /**
     * This is the target of every forwarded call. It is null until setView runs, and each later
     * setView replaces it.
     */
    private var view: EditVideoView? = null

    /**
     * The callback is handed to the view unchanged; when view is null it is never invoked, so Dart
     * gets no reply.
     */
    override fun loadFilters(filterNames: List<String>, callback: (Result<Map<String, ByteArray>>) -> Unit) {

        view?.loadFilters(filterNames,callback)
    }

    override fun takeFilter() {

        view?.takeFilter()
    }

    override fun takeMusic() {

        view?.takeMusic()
    }

    /**
     * Dart's creation notice is answered by asking the view to refresh.
     */
    override fun onCreated() {

        view?.refresh()
    }


    override fun initWithPath(path: String) {
        view?.initWithPath(path)
    }


    override fun clearStickers() {
        view?.clearStickers()
    }

    override fun resetStickers() {
        view?.resetStickers()
    }

    override fun clearClipList() {
        view?.clearClipList()
    }

    /**
     * A missing view reports false, the same value a failed apply gives, so callers cannot tell
     * the two apart.
     */
    override fun applyFilter(filterName: String?):Boolean {
        return view?.applyFilter(filterName)?:false
    }

    override fun hasMusicTrack():Boolean{
        return view?.hasMusicTrack()?:false
    }

    override fun clearClips() {
        view?.clearClips()
    }

    override fun setDefaultFont(defaultFontPath: String, textColor: VideoTextColor) {
        view?.createDefaultFont(defaultFontPath,textColor)
    }

    override fun removeMusic():Boolean {
        return  view?.removeMusic()?: false
    }

    override fun setMusicPath(path: String):Boolean  {
        return  view?.setMusicPath(path )?: false
    }


    override fun setMusicOffset(offsetTimeMs:Long):Boolean  {
        return  view?.setMusicOffset(offsetTimeMs)?: false
    }

    override fun setFont(fontPath: String, flag: Boolean):Boolean  {

        return  view?.setFont(fontPath )?: false
    }


    override fun pausePlayback() {
        view?.pausePlayback()
    }

    override fun resumePlayback() {
        view?.resumePlayback()
    }

    /**
     * With no view the duration reads as 0.0 rather than failing.
     */
    override fun getDuration(): Double {
        return view?.getDuration() ?: 0.0
    }

    override fun getClipPaths(): List<String> {
        return view?.getClipPaths() ?: listOf()
    }

    override fun getClipState(): SurpriseVideoInfo? {

        return view?.getClipState()
    }

    override fun seekTo(offsetTimeSec:Double):Unit  {
       return  view?.seekTo(offsetTimeSec)?: Unit
    }


    /**
     * The clip is identified by its start time in nanoseconds and handed to the view's removeClip.
     */
    override fun removeVideoClip(startTimeNs:Long):Boolean {

        return view?.removeClip(startTimeNs)?: false
    }


    override fun setMusicStart(startTimeNs:Long):Boolean {

        return view?.setMusicStart(startTimeNs)?: false
    }

    override fun addVideoClip(path: String): Boolean {
        return view?.addVideoClip(path)?:false
    }

    override fun addSticker(path: String, isPermanent: Boolean) {
        view?.addSticker(path, isPermanent)
    }

    override fun canUndo(): Boolean {
        return view?.canUndo() ?: false
    }

    override fun resetTextInput() {
        view?.resetTextInput()
    }

    override fun setText(text: String) {
        view?.setText(text)
    }

    override fun setTextColor(color: VideoTextColor) {
        view?.setTextColor(color)
    }

    override fun undo() {
        return view?.undo() ?: Unit
    }

    override fun redo() {
        view?.redo()
    }

    override fun removeLastText() {
        view?.removeLastText()
    }

    override fun reset() {
        view?.reset()
    }

    override fun takeClip() {
        view?.takeClip()
    }

    override fun dispose() {}

    override fun addClips(videos: List<String>): Boolean {
        return view?.addClips(videos)?:false
    }

    override fun mergeClips(startTimeNs:Long ,firstVideoPath:String,secondVideoPath:String): Boolean {
        return view?.mergeClips(startTimeNs,firstVideoPath,secondVideoPath)?:false
    }

    /**
     * This returns nothing, so Dart learns no export result from this call itself.
     */
    override fun exportVideo(outputPath: String, durationNs: Long) {

        view?.export(outputPath,durationNs)
    }

    /**
     * This must run before any other call has an effect; a later call redirects all following
     * calls to the new view.
     */
    fun setView(view: EditVideoView) {
        this.view = view
    }

}
