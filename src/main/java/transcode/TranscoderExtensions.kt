/*
 * Shorthands that wrap a source in BitmapManager or a sink in EosStrippingSink, passing the
 * callback through.
 */
package transcode

import sink.DataSink
import com.otaliastudios.transcoder.source.DataSource

fun DataSource.forceSource(force: () -> Boolean): DataSource {
    return BitmapManager(this, force)
}

fun DataSink.stripEosSink(ignore: () -> Boolean): DataSink {
    return EosStrippingSink(this, ignore)
}
