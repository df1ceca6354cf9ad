/*
 * Checks that ImageDownloadService downloads a vehicle image once into the widget cache and reuses
 * it on a second request. A 404 is expected to give no path, and WidgetImageCleaner is expected to
 * remove the file. Two responses are routed for the images path, the PNG bytes and then a 404, and
 * the test relies on them being used in that order.
 */
package widget.image

import app.network.WidgetBackend
import app.network.WidgetBackend.Companion.VIN
import app.vehicle.ConnectionState
import app.vehicle.SideViewType
import java.io.File
import kotlinx.coroutines.flow.flow
import okhttp3.mockwebserver.MockResponse
import okio.Buffer
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import widget2.WidgetImageCleaner

@RunWith(RobolectricTestRunner::class)
class ImageDownloadServiceTest {
    private val backend = WidgetBackend()

    @After
    fun close() = backend.close()

    @Test
    fun vehicleImagesAreDownloadedOnceIntoTheWidgetCacheAndCleanedUp() = with(backend) {
        signIn()
        tokens.setAccessToken("ACCESS-1")
        tokens.setRefreshToken("REFRESH-1")
        val png = byteArrayOf(0x89.toByte(), 'P'.code.toByte(), 'N'.code.toByte(), 'G'.code.toByte(), 1, 2, 3)
        route("/eadrax-ics/v4/presentation/vehicles/images", MockResponse().setBody(Buffer().write(png)))
        route("/eadrax-ics/v4/presentation/vehicles/images", MockResponse().setResponseCode(404))
        val service = ImageDownloadService(cnProviders().vehicleImageProvider, context, logger)
        // The suspend loadImage is wrapped in a flow handed to the backend's first, so each load
        // returns its value directly.
        val load = { view: SideViewType -> first(flow { emit(service.loadImage(VIN, view, ConnectionState.Connected)) }) }

        val path = load(SideViewType.AngleSideViewForty)
        // A second download would have taken the 404 and returned null, so equal paths show the
        // cached file was reused.
        assertEquals(load(SideViewType.AngleSideViewForty), path)

        val file = File(context.cacheDir, "widget/${VIN}AngleSideViewForty.png")
        assertEquals(file.path, path)
        assertArrayEquals(png, file.readBytes())
        // A failed download leaves no file and gives no path.
        assertEquals(null, load(SideViewType.FrontView))
        // The first two requests are the PNG download and the failed FrontView.
        val (request, failed) = requests()
        assertEquals("FrontView", failed.requestUrl!!.queryParameter("carView"))
        assertEquals(VIN, request.getHeader("bmw-vin"))
        assertEquals("connected", request.getHeader("bmw-app-vehicle-type"))
        // The first request asked for the small image.
        assertEquals("AngleSideViewForty" to "true", request.requestUrl!!.run { queryParameter("carView") to queryParameter("small") })

        WidgetImageCleaner(context, vehicleData).clear()
        assertFalse(file.exists())
    }
}
