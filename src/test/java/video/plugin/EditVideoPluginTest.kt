/*
 * Drives the video edit preview as Dart would, calling EditVideoHostApi through VideoDart and
 * reading back the replies and the recorded VideoEditFlutterApi callbacks. Each test that edits
 * first calls openEditor, which registers the callbacks, creates the preview view and loads the
 * 4-second first clip. The tests then cover the clip list, filters and music, captions and
 * stickers with undo and redo, the activity being replaced, and the export bitrate. Clip lengths
 * are registered as media metadata in milliseconds, and the durations come back in seconds.
 */
package video.plugin

import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import app.video.VideoEditorRegistry
import java.io.File
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import testing.startApp
import testing.startAppAccepted
import pigeon.SurpriseVideoInfo
import pigeon.VideoTextColor

/** V1: the edit preview driven through EditVideoHostApi, answering through VideoEditFlutterApi. */
@RunWith(RobolectricTestRunner::class)
class EditVideoPluginTest {
    private val app = startAppAccepted()
    private val activity = app.get()
    private val host = VideoDart(activity)
    /**
     * At 4000 ms and 2500 ms, the two clips together last 6.5 s.
     */
    private val first = host.video("first.mp4", 4000)
    private val second = host.video("second.mp4", 2500)

    /**
     * Each reply is the list Pigeon sends back, so a single result is wrapped, as in listOf(true).
     */
    private fun edit(method: String, vararg args: Any?) = host.call("EditVideoHostApi", method, *args)

    /** Opens the edit preview on the first clip and returns its surface, which takes the taps on stickers. */
    private fun openEditor(): View {
        // Listening comes first because VideoDart.received reads with getValue, so asking for a
        // method not listened to here throws.
        host.listen(
            "VideoEditFlutterApi", "onVideoDuration", "onEditorSetupDoneCallback", "onUpdateFilter", "onUpdateMusic",
            "onTextUpdateText", "onExportVideoProgress", "onExportVideoResult"
        )
        val preview = host.createView("plugins/cn_edit_video_preview")
        edit("initWithPath", first)
        edit("addClips", listOf(first))
        return (preview.view as ViewGroup).getChildAt(0)
    }

    @Test
    fun clipsAreAddedSplitRemovedAndUndone() {
        openEditor()
        assertEquals(listOf(true), host.received("onEditorSetupDoneCallback").first())
        // 4000 ms of the first clip is reported as 4.0.
        assertEquals(listOf(4.0), host.received("onVideoDuration").first())
        edit("clearClipList")
        assertEquals(listOf(true), edit("addVideoClip", second))
        // After takeClip the addition is one undoable step: undo returns to [first] and leaves
        // nothing more to undo.
        edit("takeClip")
        assertEquals(listOf(listOf(first, second)), edit("getClipPaths"))
        // 4000 + 2500 ms gives 6.5 s.
        assertEquals(listOf(6.5), edit("getDuration"))

        assertEquals(listOf(true), edit("canUndo"))
        edit("undo")
        assertEquals(listOf(listOf(first)), edit("getClipPaths"))
        assertEquals(listOf(false), edit("canUndo"))
        edit("redo")
        assertEquals(listOf(listOf(first, second)), edit("getClipPaths"))

        val head = host.video("head.mp4", 1000)
        val tail = host.video("tail.mp4", 1500)
        // Merging at index 1 puts head and tail where second was, giving three clips.
        assertEquals(listOf(true), edit("mergeClips", 1L, head, tail))
        assertEquals(listOf(listOf(first, head, tail)), edit("getClipPaths"))
        // Index 3 is past the last of the three clips (0..2) and is refused. Index 0 removes
        // first, leaving head and tail: 1000 + 1500 ms = 2.5 s.
        assertEquals(listOf(false), edit("removeVideoClip", 3L))
        assertEquals(listOf(true), edit("removeVideoClip", 0L))
        assertEquals(listOf(2.5), edit("getDuration"))
        edit("seekTo", 1.2)
        // A seek to 1.2 s passes head's 1.0 s, so the state names tail at index 1 and 1.2 − 1.0 =
        // 0.2 s into it.
        assertEquals(SurpriseVideoInfo(tail, 1L, 0.2), edit("getClipState").single())
    }

    @Test
    fun filterAndMusicChangesAreUndoneAndRedone() {
        openEditor()
        // A filter is a folder under cn_video_filter holding config.json. Only "warm" is written,
        // so "missing" has none.
        File(activity.getExternalFilesDir("cn_video_filter"), "warm").apply { mkdirs() }
            .resolve("config.json").writeText("""{"name":"warm","color":"#E8A060"}""")
        @Suppress("UNCHECKED_CAST")
        val covers = edit("loadFilters", listOf("warm", "missing")).single() as Map<String, ByteArray>
        // Only filters that were found get a cover, keyed by name.
        assertEquals(setOf("warm"), covers.keys)
        assertEquals(0xFF.toByte(), covers.getValue("warm")[0])
        assertEquals(listOf(false), edit("applyFilter", "missing"))
        assertEquals(listOf(true), edit("applyFilter", "warm"))
        edit("takeFilter")
        val song = host.file("song.mp3")
        assertEquals(listOf(true), edit("setMusicPath", song))
        assertEquals(listOf(true), edit("setMusicOffset", 40L))
        // Filter then music are recorded as two steps, so the first undo takes back the music.
        edit("takeMusic")

        edit("undo")
        assertEquals(listOf(false), edit("hasMusicTrack"))
        // On undo the path is emptied and the third value goes from 40 back to 100.
        assertEquals(listOf("", 100L, 100L), host.received("onUpdateMusic").last())
        edit("undo")
        assertEquals(listOf(""), host.received("onUpdateFilter").last())
        edit("redo")
        // Two redos restore both steps in their recorded order.
        edit("redo")
        assertEquals(listOf("warm"), host.received("onUpdateFilter").last())
        assertEquals(listOf(song, 100L, 40L), host.received("onUpdateMusic").last())
        assertEquals(listOf(true), edit("hasMusicTrack"))
    }

    @Test
    fun captionsAndStickersAreRecordedAndUndone() {
        openEditor()
        // The registry's editor exposes its pasters, so overlays are counted directly rather than
        // through Dart.
        val overlays = VideoEditorRegistry.editor!!.pasterManager
        edit("resetTextInput")
        edit("setDefaultFont", host.file("font.ttf"), VideoTextColor(255, 0, 0, 255))
        edit("setText", "Hello")
        edit("removeLastText")
        // After this sequence, exactly one onTextUpdateText call carries "Hello".
        assertEquals(listOf("Hello"), host.received("onTextUpdateText").single())
        edit("clearStickers")
        edit("addSticker", host.file("party.gif"), true)
        edit("resetStickers")
        // The caption and the gif are one paster each, and each is its own undo step, undone
        // latest first.
        assertEquals(2, overlays.pasters.size)

        edit("undo")
        assertEquals(listOf("caption"), overlays.pasters.map { it.toJson().getString("type") })
        edit("undo")
        assertEquals(0, overlays.pasters.size)
        edit("redo")
        edit("redo")
        // Redo restores them in their original order, with the caption first and its text intact.
        assertEquals(listOf("caption", "gif"), overlays.pasters.map { it.toJson().getString("type") })
        assertEquals("Hello", overlays.pasters[0].toJson().getString("text"))
    }

    /** An image sticker that is tapped, edited and left for a new sticker keeps its history on its new paster. */
    @Test
    fun editedImageStickerLeftForANewOneIsUndoneWithItsHistory() {
        val surface = openEditor()
        val overlays = VideoEditorRegistry.editor!!.pasterManager
        edit("clearStickers")
        edit("addSticker", host.file("a.png"), false)
        edit("resetStickers")
        val placed = overlays.pasters.single().toJson()
        // The tap is sent at the sticker's own position from its JSON so that it hits the sticker.
        val x = placed.getDouble("x").toFloat()
        val y = placed.getDouble("y").toFloat()
        val t = SystemClock.uptimeMillis()
        surface.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0))
        surface.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0))
        // A down and an up 50 ms apart at one point make a tap. Idling the main looper for 500 ms
        // lets delayed handling run, after which the tapped sticker is expected to be out of the
        // list.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        assertEquals(0, overlays.pasters.size)

        edit("addSticker", host.file("b.png"), false)
        edit("resetStickers")
        // Adding b.png leaves the edited sticker, so both pasters are back in the list.
        assertEquals(2, overlays.pasters.size)
        edit("undo")
        edit("undo")
        // Two undos clear both, so a.png's earlier placement goes with its new paster.
        assertEquals(0, overlays.pasters.size)
    }

    /** A preview made after the activity is recreated, or after a new one attaches, belongs to that activity. */
    @Test
    fun previewMadeAfterTheActivityChangesFollowsTheNewActivity() {
        app.recreate()
        // After recreate the old activity is stale, so a new VideoDart wraps app.get().
        val rotated = VideoDart(app.get())
        rotated.listen("VideoEditFlutterApi", "onPlayStateChanged")
        rotated.createView("plugins/cn_edit_video_preview")
        app.pause()
        // Pausing is expected to report play state false to the preview made after recreation.
        assertEquals(listOf(false), rotated.received("onPlayStateChanged").single())

        app.stop().destroy()
        // After the activity is destroyed, a freshly started app gets its own preview, on which
        // loading clips works.
        val next = VideoDart(startApp().get())
        next.createView("plugins/cn_edit_video_preview")
        next.call("EditVideoHostApi", "initWithPath", first)
        next.call("EditVideoHostApi", "addClips", listOf(first))
        assertEquals(listOf(listOf(first)), next.call("EditVideoHostApi", "getClipPaths"))
    }

    @Test
    fun exportBitrateFollowsTheWidthTierAndTheTargetSize() {
        openEditor()
        val out = File(activity.cacheDir, "out.mp4").path
        // Metadata on the output path lets the result be read as 4000 ms, reported as 4.0.
        host.media(out, 4000)
        edit("exportVideo", out, 10_000_000L)
        assertEquals(listOf(listOf(1.0)), host.received("onExportVideoProgress"))
        assertEquals(listOf(listOf(4.0)), host.received("onExportVideoResult"))
        // With a 10,000,000-byte target, the bitrate stays at the width tier's 3000.
        assertEquals(3000, VideoEditorRegistry.editor!!.editorProject.config.bitrate)
        assertTrue(File(out).isFile)
        // 500 kB over 4 s is 1,000,000 bit/s, less 705,600 for the audio: under the 720p cap.
        edit("exportVideo", out, 500_000L)
        // 1,000,000 − 705,600 = 294,400 bit/s is stored as 294, the same scale as the 3000 above.
        assertEquals(294, VideoEditorRegistry.editor!!.editorProject.config.bitrate)
    }
}
