/*
 * Checks how the widget image service chooses and fetches side-view pictures against a mocked
 * backend. The first test registers a failing response and then a 58x20 PNG for the images path.
 * It gives the app a local 30x10 picture for the left view only, then subscribes to the left and
 * front views. The left view must come straight from that file. The front view must arrive only
 * after WorkManager's ImageWorker downloads it again, once time moves on. The second test calls
 * VehicleImageGenerator.cropBitmap directly.
 */
package com.torvatec.native_extension_flutter_plugin.src.service.widget.image

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.os.Looper
import android.os.SystemClock
import androidx.work.Configuration
import androidx.work.WorkManager
import app.di.ServiceContainer
import app.network.WidgetBackend
import app.network.WidgetBackend.Companion.VIN
import app.vehicle.SideViewType
import app.widget10.BrandFontPathProvider
import app.widget10.ResourceColorProvider
import app.widget10.VehicleImageGenerator
import com.torvatec.native_extension_flutter_plugin.src.HomeScreen
import com.torvatec.native_extension_flutter_plugin.src.model.CropImageType
import java.awt.image.BufferedImage
import java.io.File
import java.time.Duration
import javax.imageio.ImageIO
import kotlinx.coroutines.MainScope
import okhttp3.mockwebserver.MockResponse
import okio.Buffer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import testing.startAppAccepted
import unnamed.Brand
import unnamed.PbCarView
import unnamed.PbVehicleImage

@RunWith(RobolectricTestRunner::class)
class ImageServiceWidgetJobTest {
    private val backend = WidgetBackend()

    @After
    fun close() = backend.close()

    /**
     * Writes a blank ARGB image of the given size as a PNG, creating parent folders first, and
     * returns the same file; only its width and height matter to the assertions.
     */
    private fun png(file: File, width: Int, height: Int) =
        file.also { it.parentFile!!.mkdirs(); ImageIO.write(BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB), "png", it) }

    /** N6: the app's own picture of a view is used as it is; a view whose download fails is fetched again when ImageWorker runs. */
    @Test
    fun theAppsPictureIsUsedAndAFailedDownloadIsRetriedByTheImageWorker() = with(backend) {
        tokens.setAccessToken("ACCESS-1")
        tokens.setRefreshToken("REFRESH-1")
        tokens.setGcid("GCID-1")
        route(IMAGES, MockResponse().setResponseCode(500))
        route(IMAGES, MockResponse().setBody(Buffer().write(png(File.createTempFile("front", ".png"), 58, 20).readBytes())))
        // WorkManager as the manifest's startup provider sets it up, on the device's clock, which idleFor moves on.
        WorkManager.initialize(context, Configuration.Builder().setClock { SystemClock.uptimeMillis() }.build())
        val work = WorkManager.getInstance(context)
        startAppAccepted()
        val picture = png(File(context.filesDir, "flutter/left.png"), 30, 10)
        // Only the left side view gets an app picture, so the front view has none and must be
        // downloaded.
        HomeScreen.toWidgets("updateVehicleData", HomeScreen.vehicleData(Brand.BMW)
            .copy(vehicleImages = listOf(PbVehicleImage(picture.path, PbCarView.SIDE_VIEW_LEFT))))
        val left = ServiceContainer.imageService.subscribeToCarView(SideViewType.SideViewLeft, app.vehicle.Brand.BmwBrand, MainScope())
        val front = ServiceContainer.imageService.subscribeToCarView(SideViewType.FrontView, app.vehicle.Brand.BmwBrand, MainScope())

        HomeScreen.idleUntil { work.getWorkInfosByTag(ImageWorker::class.java.name).get().isNotEmpty() }
        assertEquals(30 to 10, left.value.width to left.value.height)
        // Moves the uptime clock that WorkManager was given by one minute, so work waiting on that
        // clock can run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1))
        HomeScreen.idleUntil { front.value.width == 58 }
        // There are two requests, both for the front view: the one that failed and the one that
        // succeeded; the left view never asks the backend.
        assertEquals(listOf("FrontView", "FrontView"), requests().map { it.requestUrl!!.queryParameter("carView") })
        assertTrue(File(context.cacheDir, "widget/${VIN}FrontView.png").exists())
    }

    /** The charging crop keeps the right-hand part of the car, as wide as the picture's ratio gives (2.9: 92 of 155). */
    @Test
    fun theChargingCropKeepsTheRightHandPartByThePicturesRatio() = with(backend) {
        val images = VehicleImageGenerator(context, BrandFontPathProvider(), ResourceColorProvider(context))
        val car = Bitmap.createBitmap(580, 200, Bitmap.Config.ARGB_8888).apply { setPixel(579, 0, Color.RED) }

        val bytes = images.cropBitmap(310, 310, car, CropImageType.VEHICLE_STATUE_ISSUES_CHARGING)
        val cropped = BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
        // 580 × 92 / 155 ≈ 344.2, so the crop is 344 wide and keeps all 200 rows. The red pixel
        // from column 579, the last one, lands in column 343, the crop's last, so the kept part is
        // flush with the right edge.
        assertEquals(Triple(344, 200, Color.RED), Triple(cropped.width, cropped.height, cropped.getPixel(343, 0)))
    }

    private companion object {
        const val IMAGES = "/eadrax-ics/v4/presentation/vehicles/images"
    }
}
