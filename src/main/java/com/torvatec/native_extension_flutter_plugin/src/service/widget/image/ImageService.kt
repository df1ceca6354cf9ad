/*
 * Resolves one image per subscribed vehicle side view and publishes the results to widget
 * subscribers as bitmaps. Subscribers register views through subscribeToCarViews or
 * subscribeToCarView. This adds them to a shared set and returns state flows derived from one
 * shared list of image entries. When vehicle data or the subscribed set changes, or a calculation
 * is triggered, app-supplied files that exist with a supported extension are stored first. The
 * remaining views are then downloaded in parallel on the IO dispatcher. A failed download raises a
 * retry counter and enqueues ImageWorker with that attempt number, while full success resets the
 * counter.
 */
package com.torvatec.native_extension_flutter_plugin.src.service.widget.image

import android.content.Context
import android.graphics.Bitmap
import app.widget10.BitmapManager
import data.cache.VehicleDataCache
import java.nio.file.Files
import java.nio.file.Paths
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.withContext
import app.logging2.WidgetLogger
import app.vehicle.Brand
import app.vehicle.ConnectionState
import app.vehicle.SideViewType
import widget.image.ImageDownloadService
import widget.image.OptionalVehicleImage
import widget.image.VehicleBitmapCache
import widget.image.VehicleImageBitmap

public class ImageService internal constructor(
    private val vehicleDataCache : VehicleDataCache,
    private val downloadService : ImageDownloadService,
    private val bitmapManager : BitmapManager,
    private val widgetLogger : WidgetLogger,
    private val context : Context
) {
    /**
     * Holds at most one entry per side view because storeImages merges by carView; every
     * subscription flow is derived from this list.
     */
    private val imagesState = MutableStateFlow<List<OptionalVehicleImage>>(emptyList())
    /**
     * Combined with vehicle data in subscribeToVehicleDataChanges, so subscribing to a new view
     * re-runs the path calculation for the whole set.
     */
    private val subscribedCarViews = MutableStateFlow(emptySet<SideViewType>())
    /**
     * Shared by parallel calculations, so it is only read and written under the instance lock.
     */
    private var retryAttempt = 0

    private fun addSubscribedCarView(carView : SideViewType) {
        // A set union with a member already present would yield an equal set anyway; the check
        // mainly limits the log to the first subscription of a view.
        if (!subscribedCarViews.value.contains(carView)) {
            widgetLogger.log("ImageService - Add $carView to subscribed car views")
            subscribedCarViews.update { it + carView }
        }
    }

    private suspend fun calculateImagePaths(
        appImages : Map<SideViewType, String>,
        vin : String,
        carViews : Set<SideViewType>,
        connectionState : ConnectionState?
    ) {
        // Example: with subscribed views A and B and a valid app file only for A, A is stored at
        // once and only B is downloaded.
        val (validImagesFromApp, imageViewsToDownload) = carViews.partition { carView ->
            hasValidImage(appImages, carView)
        }

        val validAppImages = validImagesFromApp.map { carView ->
            OptionalVehicleImage(appImages[carView], carView)
        }
        widgetLogger.log("ImageService - Valid images from app: $validAppImages and views to download: $imageViewsToDownload")
        // Stored before any download starts, so subscribers can show app images without waiting
        // for the network.
        storeImages(validAppImages)

        withContext(Dispatchers.IO) {
            // Written from several async blocks, but only ever set to true, so any single failure
            // marks the whole batch.
            var downloadFailed = false
            val imageViewsFromDownload = imageViewsToDownload.map { carView ->
                async {
                    val path = downloadService.loadImage(vin, carView, connectionState)
                    // A null or empty path still produces a stored entry, which later reaches
                    // loadFontBitmap with that path.
                    if (path.isNullOrEmpty()) downloadFailed = true
                    OptionalVehicleImage(path, carView)
                }
            }.awaitAll()
            storeImages(imageViewsFromDownload)

            if (downloadFailed) {
                // Pre-increment under the lock returns the new count, so the first failed batch
                // enqueues attempt 1.
                val attempt = synchronized(this@ImageService) { ++retryAttempt }
                widgetLogger.log("ImageService - Download failed for some images and schedule a retry (attempt: $attempt)")
                ImageWorker.enqueue(context, attempt)
            } else {
                // Also runs when nothing needed downloading, because the empty list leaves
                // downloadFailed false.
                synchronized(this@ImageService) { retryAttempt = 0 }
            }
        }
    }

    private fun hasValidImage(
        appImages : Map<SideViewType, String>,
        carView : SideViewType
    ) : Boolean {
        val imagePath = appImages[carView]
        if (imagePath != null && isValidImageFile(imagePath)) {
            return true
        }
        widgetLogger.log("ImageService - Image for $carView not available in vehicle data")
        return false
    }

    private fun <T, K> mergeByKey(
        newList : List<T>,
        oldList : List<T>,
        keySelector : (T) -> K
    ) : List<T> {
        // Right-hand entries win on equal keys and keep the old key's position. For example, old
        // [A1, B1] merged with new [B2, C2] gives [A1, B2, C2].
        val oldMap = oldList.associateBy(keySelector)
        val newMap = newList.associateBy(keySelector)
        return (oldMap + newMap).values.toList()
    }

    /**
     * Logs first, then decodes the brand's default bitmap; the non-null assertion throws if
     * decoding yields null.
     */
    private fun createDefaultImage(carView : SideViewType, brand : Brand) =
        widgetLogger.log("ImageService - Create default image for $carView")
            .let { bitmapManager.decodeBrandBitmap(brand, carView)!! }

    private fun isValidImageFile(filePath : String) : Boolean {
        // Extension matching is case-insensitive, so "car.PNG" passes. A name without a dot yields
        // an empty extension and is rejected.
        if (Files.isRegularFile(Paths.get(filePath))) {
            // Check if the extension is one of the supported formats
            val supportedExtensions = setOf("jpg", "jpeg", "png", "gif", "bmp", "tiff", "webp")
            val extension = filePath.substringAfterLast('.', "").lowercase()

            return extension in supportedExtensions
        }
        widgetLogger.log("ImageService - Image file path '$filePath' does not exist")
        return false
    }

    private fun loadImage(
        imagePath : String?,
        carView : SideViewType,
        brand : Brand
    ) : VehicleImageBitmap {
        // imagePath may be null for views whose download failed; a null bitmap result throws here.
        val bitmap = bitmapManager.loadFontBitmap(brand, imagePath, carView)!!
        return VehicleImageBitmap(bitmap, carView)
    }

    private fun storeImages(vehicleImages : List<OptionalVehicleImage>) {
        // Skipping empty input avoids a state update when no view produced anything.
        if (vehicleImages.isEmpty()) return
        // Override entries by car view and add new ones to the existing list
        imagesState.update { current -> mergeByKey(vehicleImages, current) { it.carView } }
    }

    public fun subscribeToCarViews(
        carViews : Set<SideViewType>,
        brand : Brand,
        scope : CoroutineScope
    ) : StateFlow<VehicleBitmapCache> {
        widgetLogger.log("ImageService - Create subscription for $carViews")
        carViews.forEach { addSubscribedCarView(it) }
        // Each emission builds a fresh cache and decodes every matching image again, including
        // views whose entries did not change.
        return imagesState
            .map { images -> images.filter { it.carView in carViews } }
            .filterNotNull()
            .map { images ->
                VehicleBitmapCache(
                    bitmapManager,
                    brand
                ).apply {
                    images.forEach { cacheBitmap(it.carView, loadImage(it.imagePath, it.carView, brand).image) }
                }
            }
            .stateIn(scope, SharingStarted.Eagerly, VehicleBitmapCache(bitmapManager, brand))
    }

    public fun subscribeToCarView(
        carView : SideViewType,
        brand : Brand,
        scope : CoroutineScope
    ) : StateFlow<Bitmap> {
        widgetLogger.log("ImageService - Create subscription for $carView")
        addSubscribedCarView(carView)
        // Until the view has a stored entry, the lookup yields null and is filtered out, so the
        // brand default from createDefaultImage remains the value.
        return imagesState
            .map { images -> images.firstOrNull { it.carView == carView } }
            .filterNotNull()
            .map { loadImage(it.imagePath, it.carView, brand).image }
            .stateIn(scope, SharingStarted.Eagerly, createDefaultImage(carView, brand))
    }

    public suspend fun subscribeToVehicleDataChanges() {
        widgetLogger.log("ImageService - Create subscription for VehicleDataChanges")
        // combine emits only after both flows have a value, then again on either change. collect
        // suspends this caller for as long as the data flow runs, and each calculation runs to
        // completion before the next starts.
        vehicleDataCache.dataFlow
            .filterNotNull()
            .combine(subscribedCarViews) { vehicleData, carViews ->
                Triple(
                    first = vehicleData.vin,
                    second = vehicleData.vehicleImages,
                    third = vehicleData.vehicleType
                ) to carViews
            }
            .collect { (images, carViews) ->
                val (vin, vehicleImages, vehicleType) = images
                calculateImagePaths(vehicleImages, vin, carViews, vehicleType)
            }
    }

    public suspend fun triggerCalculationOfImagePaths() {
        withContext(Dispatchers.IO) {
            widgetLogger.log("ImageService - Trigger calculation of image paths")
            // Missing vehicle images become an empty map below, so every subscribed view is then
            // downloaded.
            val appImages = vehicleDataCache.load()?.vehicleImages
            val vin = vehicleDataCache.load()?.vin
            val carViews = subscribedCarViews.value
            val type = vehicleDataCache.load()?.vehicleType
            // Requires both a VIN and at least one subscribed view; otherwise only a log entry is
            // written.
            if (vin == null || carViews.isEmpty()) {
                widgetLogger.log("ImageService - No requested car views ($carViews) or vin ($vin) available")
            } else {
                calculateImagePaths(appImages.orEmpty(), vin, carViews, type)
            }
        }
    }
}
