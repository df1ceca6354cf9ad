package widget2

/** Removes the car images that the widgets downloaded (WidgetImageCleaner). */
interface FileManager {
    fun clear()
}
