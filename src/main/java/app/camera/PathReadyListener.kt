/*
 * Receives the file path produced once a scanned photo is ready.
 */
package app.camera

interface PathReadyListener {
    fun onPathReady(path: String?)
}
