/*
 * Applies named filter files to the whole editor timeline and tracks which filter is current, so
 * that changes can be reported as FilterOperate records. applyFilter is the single path that
 * changes the editor's filter, and it updates `currentFilter` only when the SDK returns 0.
 * takeFilterChange compares `currentFilter` with the snapshot from its previous call. The push
 * methods replay a recorded operation and notify Flutter. loadFilterCovers reuses applyFilter to
 * render a JPEG preview per filter, and finally removes the filter.
 */
package app.caption

import android.content.Context
import android.graphics.Bitmap
import app.editor.effect.FilterOperate
import com.aliyun.svideosdk.common.struct.effect.TrackEffectFilter
import com.aliyun.svideosdk.common.struct.project.Source
import com.aliyun.svideosdk.editor.AliyunIEditor
import java.io.ByteArrayOutputStream
import java.io.File
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import pigeon.VideoEditFlutterApi

class FilterControl(private val context: Context, private val editor: AliyunIEditor) {
    /**
     * Compresses at JPEG quality 30. It returns null if compress throws.
     */
    private fun Bitmap.toJpegBytes() :ByteArray?{
        val outputStream = ByteArrayOutputStream()
        try {
            compress(Bitmap.CompressFormat.JPEG, 30, outputStream)
        } catch (e: Exception) {
            return null
        } finally {
            outputStream.close()
        }
        return outputStream.toByteArray()
    }

    private var currentFilter: String? = null
    /**
     * A snapshot of `currentFilter` taken at the last takeFilterChange call that reported a
     * change.
     */
    private var lastFilter: String? = null

    fun applyFilter(name: String?): Boolean {
        // A null or empty name removes the filter. `currentFilter` then stores that value as
        // given, so null and "" count as different filters in takeFilterChange.
        val ret = if (name.isNullOrEmpty()) {
            editor.removeFilter()
        } else {
            val fullPath = context.getExternalFilesDir("cn_video_filter")?.absolutePath + File.separator + name
            // Starts at 0 and runs for Long.MAX_VALUE, so the filter spans the whole timeline.
            val trackEffectFilter = TrackEffectFilter.Builder().source(Source(fullPath))
                .startTime(0, TimeUnit.MILLISECONDS).duration(Long.MAX_VALUE, TimeUnit.MILLISECONDS)
                .build()
            editor.applyFilter(trackEffectFilter)
        }
        val result = ret == 0
        if (result){
            currentFilter = name
        }
        return result
    }
    /**
     * Returns null when nothing changed since the last report. Otherwise it returns the (previous,
     * current) pair and advances the snapshot. For example, with last A and current B, it returns
     * (A, B), and the next call returns null.
     */
    fun takeFilterChange():FilterOperate?{
        if (lastFilter==currentFilter){
            return null
        }
        return FilterOperate(lastFilter,currentFilter).also {
            lastFilter = currentFilter
        }
    }
    /**
     * 依次应用每个滤镜并截取当前帧作为封面，完成后清除滤镜并回调结果
     */
    fun loadFilterCovers(filterNames: List<String>,callback:(Result<Map<String,ByteArray>>)->Unit){
        val result = mutableMapOf<String,ByteArray>()
        // Runs on Main so that the editor calls stay on one thread. Only the JPEG encoding moves
        // to IO.
        CoroutineScope(Dispatchers.Main).launch {
            for (filter in filterNames){
                val applyFilter = applyFilter(filter)
                // A filter that fails to apply, or a frame that fails to encode, is left out of
                // the map. A duplicate name overwrites its earlier entry.
                if (applyFilter){
                    val bitmap = editor.currentFrame
                    val byteArray = withContext(Dispatchers.IO){ bitmap.toJpegBytes() }
                    if (byteArray!=null){
                        result[filter] = byteArray
                    }
                }
            }
            // Removes the filter and sets `currentFilter` to null, so any filter that was chosen
            // earlier is gone after covers load.
            applyFilter(null)
            callback(Result.success(result))
        }
    }
    fun pushFilterName(operate:FilterOperate,flutterChannel: VideoEditFlutterApi){
        val coverName = operate.filterName
        val result = applyFilter(coverName)
        if (result){
            // Flutter receives "" for a null name, and only after the filter applied successfully.
            flutterChannel.onUpdateFilter(coverName.orEmpty(),::ignoreFilterNameResult)
        }
    }
    fun pushFilterCover(operate: FilterOperate, flutterChannel: VideoEditFlutterApi){
        // Uses coverName where pushFilterName uses filterName.
        val coverName = operate.coverName
        val result = applyFilter(coverName)
        if (result){
            flutterChannel.onUpdateFilter(coverName.orEmpty(),::ignoreFilterCoverResult)
        }
    }
    private fun ignoreFilterNameResult(result: Result<Unit>) {

    }
    private  fun ignoreFilterCoverResult(result: Result<Unit>) {

    }
}
