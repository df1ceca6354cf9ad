/*
 * Checks how WidgetStateMapper picks a widget error from the stored vehicle data and a message
 * stored by the app, and how ContextWidgetStrings turns that error into text for each brand. The
 * checks run against one shared backend in a fixed order, so each assertion sees every sign-in
 * step made before it.
 */
package app.network.error

import app.network.WidgetBackend
import app.network.error.WidgetState.WidgetError
import app.vehicle.Brand
import app.vehicle.ConnectionState
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class WidgetStateMapperTest {
    /**
     * One backend per test instance, closed after each test.
     */
    private val backend = WidgetBackend()

    @After
    fun close() = backend.close()

    @Test
    fun theWidgetErrorFollowsLoginAndVehicleAndReadsAsText() = with(backend) {
        val mapper = WidgetStateMapper(tokens, region, appConfig, logger)
        val strings = ContextWidgetStrings(context)
        // Reloads the vehicle data on every call and passes an empty stored message, so each check
        // reflects the latest sign-in step.
        val error = { mapper.getWidgetError(vehicleData.load(), "") }

        // Nothing from the app yet: the user is asked to log in.
        assertEquals(WidgetError.LoginError, error())
        assertEquals("Please log in to the Fenmetix app to see your vehicle.", strings.getWidgetErrorText(error(), Brand.BmwBrand))

        signIn(vehicleType = ConnectionState.Predelivery)
        assertEquals(WidgetError.LoginError, error())
        // A predelivery vehicle still gives LoginError until an id token is in the secure store;
        // only then does PreDelivery appear.
        secure("id_token", "ID-1")
        assertEquals(WidgetError.PreDelivery, error())
        assertEquals("Your Fenmetix Mini will show here once it is delivered.", strings.getWidgetErrorText(error(), Brand.MiniBrand))

        signIn()
        assertEquals(WidgetError.NoGeneralWidgetError, error())
        // NoGeneralWidgetError has no text: the mapped string is empty.
        assertEquals("", strings.getWidgetErrorText(error(), Brand.BmwBrand))
        // An error message that the app stored wins over everything.
        assertEquals(WidgetError.SpecificError("Vehicle blocked"), mapper.getWidgetError(vehicleData.load(), "Vehicle blocked"))
    }
}
