package res

import com.torvatec.cn_video_edit_plugin.R

/**
 * Layouts of the video editor's caption views.
 */
object Layouts {
    val captionBorder = R.layout.caption_border
}
