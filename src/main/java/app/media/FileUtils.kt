package app.media

import java.io.File

fun String.ensureParentDirectory() {
    val path = this
    val file = File(path)
    // A path with no directory part gives a null parentFile, and this line throws.
    if (!file.parentFile.exists()) {
        file.parentFile.mkdirs()
    }
}
