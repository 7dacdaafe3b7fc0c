/*
 * Drives LocationSensorTracker under Robolectric with shadow GPS fixes, last known locations,
 * permission changes and barometer events, and checks the LocationState it publishes. Every test
 * calls grantAndEnable before startUpdates, since the state read right after startUpdates already
 * reflects the permission and the GPS switch. Work queued on the main looper reaches the state
 * only after idle runs it, and drain runs it once more after each test. The first test goes
 * through LocationViewModel to check the fix it copies into the "lecap_widget_fix" preferences.
 */
package unnamed

import android.Manifest
import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorManager
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import fr.sydetia.lecap.LeCapApp
import kotlin.math.pow
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.SensorEventBuilder
import org.robolectric.shadows.ShadowSensor

/** GPS fixes and pressure through the view model's LocationSensorTracker to its state and the widget feed. */
@RunWith(RobolectricTestRunner::class)
class LocationTest {
    private val app: LeCapApp = ApplicationProvider.getApplicationContext()
    private val lm = app.getSystemService(Context.LOCATION_SERVICE) as LocationManager
    private val sensors = app.getSystemService(Context.SENSOR_SERVICE) as SensorManager
    /**
     * A getter, not a stored value, so every read of idle runs the tasks queued on the main
     * looper; the tests use it as a statement.
     */
    private val idle get() = shadowOf(Looper.getMainLooper()).idle()

    @After
    fun drain() = idle

    /**
     * Altitude is set only when alt is given, so other fixes report none, which the barometer test
     * relies on.
     */
    private fun fix(provider: String, time: Long, lat: Double = 48.8584, lon: Double = 2.2945, alt: Double? = null) =
        Location(provider).apply { latitude = lat; longitude = lon; this.time = time; alt?.let { altitude = it } }

    private fun grantAndEnable() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        shadowOf(lm).setLocationEnabled(true)
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
    }

    private val LocationSensorTracker.now get() = state.value as LocationState

    @Test
    fun gpsFixIsPublishedAndFedToWidgets() {
        grantAndEnable()
        val vm = LocationViewModel(app)
        val tracker = vm.locationSource
        tracker.startUpdates()
        assertTrue(tracker.now.hasPermission)
        assertTrue(tracker.now.gpsEnabled)
        shadowOf(lm).simulateLocation(fix("gps", 1_000, alt = 35.0).apply { accuracy = 4f })
        idle

        assertEquals(48.8584, tracker.now.location!!.latitude, 0.0)
        assertEquals(LocationSensorTracker.declinationAt(tracker.now.location!!), tracker.now.declination!!, 0f)
        val prefs = app.getSharedPreferences("lecap_widget_fix", 0)
        // Doubles are stored as their raw bits in a Long and read back with Double.fromBits; a
        // missing key gives bits 0, that is 0.0.
        assertEquals(48.8584, Double.fromBits(prefs.getLong("lat", 0)), 0.0)
        assertEquals(2.2945, Double.fromBits(prefs.getLong("lon", 0)), 0.0)
        assertEquals(35.0, Double.fromBits(prefs.getLong("alt", 0)), 0.0)
        assertEquals(4f, prefs.getFloat("acc", 0f), 0f)
    }

    @Test
    fun newestLastKnownFixGivesTheStartingDeclination() {
        grantAndEnable()
        shadowOf(lm).setLastKnownLocation("gps", fix("gps", 1_000))
        shadowOf(lm).setLastKnownLocation("network", fix("network", 2_000, lat = -33.0, lon = 151.0))
        shadowOf(lm).setLastKnownLocation("passive", fix("passive", 2_000))
        val tracker = LocationSensorTracker(app)
        tracker.startUpdates()
        val state = tracker.now
        // The newest last known fix wins: gps is at 1 000 ms, network and passive tie at 2 000 ms,
        // and on that tie network is expected. location stays null because no live fix has
        // arrived.
        assertEquals("network", state.lastKnown!!.provider)
        assertNull(state.location)
        assertEquals(LocationSensorTracker.declinationAt(state.lastKnown!!), state.declination!!, 0f)
    }

    @Test
    fun withoutFinePermissionNothingIsFollowed() {
        grantAndEnable()
        val tracker = LocationSensorTracker(app)
        tracker.startUpdates()
        assertTrue(tracker.now.hasPermission)
        tracker.stopUpdates()
        // Fine location is taken away and only coarse granted; coarse alone must read as no
        // permission and leave no listener on the LocationManager.
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION)
        tracker.startUpdates()
        assertFalse(tracker.now.hasPermission)
        assertTrue(shadowOf(lm).getLocationUpdateListeners().isEmpty())
    }

    @Test
    fun gpsOffAndOnAgain() {
        grantAndEnable()
        val tracker = LocationSensorTracker(app)
        tracker.startUpdates()
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false)
        idle
        assertFalse(tracker.now.gpsEnabled)
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        idle
        assertTrue(tracker.now.gpsEnabled)
        // restarted, still registered once
        assertEquals(listOf(tracker), shadowOf(lm).getLocationUpdateListeners("gps"))
        // a network provider going off is not the GPS
        tracker.onProviderDisabled("network")
        assertTrue(tracker.now.gpsEnabled)
    }

    @Test
    fun pressureIsSmoothedAndAltitudeNeedsAFixWithAltitude() {
        grantAndEnable()
        val barometer = ShadowSensor.newInstance(Sensor.TYPE_PRESSURE).also { shadowOf(sensors).addSensor(it) }
        val tracker = LocationSensorTracker(app)
        tracker.startUpdates()
        fun hpa(value: Float) = shadowOf(sensors).sendSensorEventToListeners(
            SensorEventBuilder.newBuilder().setSensor(barometer).setValues(floatArrayOf(value)).build())

        hpa(1000f)
        assertEquals(1000f, tracker.now.pressure!!, 0f)
        hpa(1010f)
        // The pressure is an exponential average giving each new reading a weight of 0.05: 1000 +
        // 0.05 × (1010 − 1000) = 1000.5, the first reading being taken as it is.
        assertEquals(1000.5f, tracker.now.pressure!!, 1e-3f)
        tracker.onLocationChanged(fix("gps", 1_000))
        assertNull(tracker.now.altitude)
        // the fix's altitude sets the sea-level reference, so the pressure gives it back
        tracker.onLocationChanged(fix("gps", 2_000, alt = 100.0))
        assertEquals(100.0, tracker.now.altitude!!, 0.01)
        // a new reference moves 10% of the way
        tracker.onLocationChanged(fix("gps", 3_000, alt = 200.0))
        // Uses the standard barometric formula h = 44330 × (1 − (p / p0)^(1/5.255)): the first
        // reference p0 is about 1012.45 hPa, putting 1000.5 hPa at 100 m; the 200 m fix alone
        // would give about 1024.56, and moving 10% of the way gives about 1013.66, so the altitude
        // comes out near 110 m.
        val p = 1000.5
        val first = p / (1 - 100 / 44330.0).pow(5.255)
        val reference = first + (p / (1 - 200 / 44330.0).pow(5.255) - first) * 0.1
        assertEquals(44330 * (1 - (p / reference).pow(1 / 5.255)), tracker.now.altitude!!, 0.05)
        // a raw reading within 0.05 hPa of the shown pressure changes nothing shown
        val shown = tracker.now
        // The raw reading still updates the average, 1000.5 + 0.05 × 0.04 = 1000.502, but that
        // shifts the shown pressure by only 0.002 hPa, so the same state object stays published.
        hpa(1000.54f)
        assertSame(shown, tracker.now)
        assertEquals(1000.502f, tracker.lastPressure!!, 1e-3f)
    }
}
