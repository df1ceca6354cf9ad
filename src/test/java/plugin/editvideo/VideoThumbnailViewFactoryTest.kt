/*
 * Checks that the thumbnail strip platform view mirrors the edit preview's clips: one child per
 * clip, its width following the clip's duration, updated as clips are added and removed.
 */
package plugin.editvideo

import android.view.ViewGroup
import app.video.VideoEditorRegistry
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import testing.startAppAccepted
import video.plugin.VideoDart

/** V4: the thumbnail strip "plugins/cn_edit_video_thumbnail_preview" follows the edit preview's clips. */
@RunWith(RobolectricTestRunner::class)
class VideoThumbnailViewFactoryTest {
    @Test
    fun thumbnailStripShowsOneFramePerClipAsWideAsTheClip() {
        val host = VideoDart(startAppAccepted().get())
        val first = host.video("first.mp4", 4000)
        val second = host.video("second.mp4", 2500)
        val thumbnails = host.createView("plugins/cn_edit_video_thumbnail_preview")
        // Creating the thumbnail view registers it in VideoEditorRegistry.
        assertSame(thumbnails, VideoEditorRegistry.thumbnailView)
        host.createView("plugins/cn_edit_video_preview")
        host.call("EditVideoHostApi", "initWithPath", first)
        host.call("EditVideoHostApi", "addClips", listOf(first))
        host.call("EditVideoHostApi", "addVideoClip", second)

        val strip = (thumbnails.view as ViewGroup).getChildAt(0) as ViewGroup
        // Widths run at 60 per 1000 of duration: 4000 gives 240 and 2500 gives 150.
        assertEquals(listOf(240, 150), (0 until strip.childCount).map { strip.getChildAt(it).layoutParams.width })
        // Removing index 0 drops the first clip, leaving only the 2500 one.
        host.call("EditVideoHostApi", "removeVideoClip", 0L)
        assertEquals(listOf(150), (0 until strip.childCount).map { strip.getChildAt(it).layoutParams.width })
    }
}
