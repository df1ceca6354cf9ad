package app.media

import java.io.File

fun String.ensureParentDirectory() {
    val path = this
    val file = File(path)
    // A path with no directory part gives a null parentFile, and nothing is created.
    if (file.parentFile?.exists() == false) {
        file.parentFile.mkdirs()
    }
}
