package transcode

import com.otaliastudios.transcoder.source.DataSource
import com.otaliastudios.transcoder.source.DataSourceWrapper

/**
 * A source that counts as drained while force holds, so a transcode stops reading it there; otherwise it is
 * the wrapped source.
 */
internal class BitmapManager(source: DataSource, private val force: () -> Boolean) : DataSourceWrapper(source) {
    override fun isDrained(): Boolean = force() || super.isDrained()
}
