package res

import com.torvatec.cn_video_edit_plugin.R

/**
 * Ids in the video editor's caption layouts.
 */
object Ids {
    val captionBorderView = R.id.captionBorderView
}
