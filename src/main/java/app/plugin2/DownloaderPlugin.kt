/*
 * Builds and wires the native download stack when the plugin attaches to a Flutter engine, and
 * unwires it on detach. setUp opens the database, creates a WorkManagerService over its download
 * and group DAOs, and wraps it in a DownloaderServiceImpl that becomes the manager's listener. Two
 * Flutter API channels on the same messenger carry updates out through DownloadStateNotifier and
 * ForegroundCapabilityListener. The shared status callback is pointed at the service only after
 * setUp has created it.
 */
package app.plugin2

import android.content.Context
import app.download.work.WorkManagerService
import com.torvatec.downloader.services.ConnectivityInfoProvider
import com.torvatec.downloader.services.DatabaseService
import com.torvatec.downloader.services.DownloadEntityMapper
import com.torvatec.downloader.services.DownloadStateNotifier
import com.torvatec.downloader.services.DownloaderServiceImpl
import com.torvatec.downloader.services.ForegroundCapabilityListener
import downloader.DownloaderServiceFlutterApi
import downloader.ForegroundCapabilityServiceFlutterApi
import downloader.GeneralWidgetManager
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.plugin.common.BinaryMessenger
import org.slf4j.LoggerFactory

class DownloaderPlugin : FlutterPlugin {
    private var downloadManager: WorkManagerService? = null
    private var sessionService: DownloadStateNotifier? = null
    private var eventBridge: ForegroundCapabilityListener? = null
    private var databaseChannel: DownloaderServiceFlutterApi? = null
    private var downloadChannel: ForegroundCapabilityServiceFlutterApi? = null
    private var downloadService: DownloaderServiceImpl? = null

    private fun setUp(context: Context, messenger: BinaryMessenger) {
        // Releasing first means a repeated attach clears the previous manager's listener before
        // its references are replaced.
        release()

        // Initialisation has to come before the DAOs are read from DatabaseService.db below.
        DatabaseService.init(context)

        val downloadManager = WorkManagerService(
            context,
            DatabaseService.db.getDownloadDao(),
            DatabaseService.db.getGroupDao(),
            LoggerFactory.getLogger("DownloaderPlugin"),
            ConnectivityInfoProvider(
                context,
                LoggerFactory.getLogger("DownloaderPlugin")
            )
        )

        sessionService = DownloadStateNotifier()
        val entityMapper = DownloadEntityMapper()
        downloadService =
            DownloaderServiceImpl(context, downloadManager, entityMapper, sessionService)

        databaseChannel = DownloaderServiceFlutterApi(messenger)
        // A safe call is needed because sessionService is a mutable property, so Kotlin cannot
        // smart-cast it to non-null.
        sessionService?.setFlutterBridge(databaseChannel)
        downloadManager.listener = downloadService
        // The local shadows the field, and the field is assigned only after the listener is wired.
        this.downloadManager = downloadManager

        downloadChannel = ForegroundCapabilityServiceFlutterApi(messenger)
        eventBridge = ForegroundCapabilityListener().apply {
            setFlutterBridge(downloadChannel)
        }
    }

    override fun onAttachedToEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        setUp(binding.applicationContext, binding.binaryMessenger)
        // This runs after setUp, so the handler receives the newly built service rather than null.
        GeneralWidgetManager.statusCallback.setUp(binding.binaryMessenger, downloadService)
    }

    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        // Passing null detaches the handler from the service before the references are released.
        GeneralWidgetManager.statusCallback.setUp(binding.binaryMessenger, null)
        release()
    }

    private fun release() {
        // The listener is cleared before the reference is dropped, so the old manager no longer
        // calls into downloadService.
        downloadManager?.listener = null
        downloadManager = null
        databaseChannel = null
        sessionService = null
        eventBridge = null
    }

    companion object
}
