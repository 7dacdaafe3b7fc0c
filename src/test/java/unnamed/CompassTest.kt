/*
 * Feeds built sensor events to OrientationSensorListener, either through onSensorChanged or
 * through the shadow SensorManager. It then reads the listener's published OrientationState and
 * the heading it writes to the fix preferences that the widgets read. Sensors are added to the
 * shadow manager before each listener is built, because the tests show that support, and whether
 * the rotation vector is used, depend on the sensors present at construction.
 */
package unnamed

import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorManager
import android.location.LocationManager
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import fr.sydetia.lecap.LeCapApp
import kotlin.math.cos
import kotlin.math.sin
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.SensorEventBuilder
import org.robolectric.shadows.ShadowSensor

/** sensor events through the view model's OrientationSensorListener to its state and the widget feed. */
@RunWith(RobolectricTestRunner::class)
class CompassTest {
    private val app: LeCapApp = ApplicationProvider.getApplicationContext()
    private val sensors = app.getSystemService(Context.SENSOR_SERVICE) as SensorManager
    private val fix = app.getSharedPreferences("lecap_widget_fix", 0)

    @After
    fun drain() = shadowOf(Looper.getMainLooper()).idle()

    private fun sensor(type: Int) = ShadowSensor.newInstance(type).also { shadowOf(sensors).addSensor(it) }

    /**
     * Sensor timestamps are in nanoseconds, so ms is scaled by a million. Accuracy defaults to 3,
     * which maps to HIGH.
     */
    private fun send(listener: OrientationSensorListener, sensor: Sensor, vararg values: Float, ms: Long = 0, accuracy: Int = 3) =
        listener.onSensorChanged(SensorEventBuilder.newBuilder().setSensor(sensor).setValues(values)
            .setTimestamp(ms * 1_000_000).setAccuracy(accuracy).build())

    /** Rotation vector of a device turned [heading] degrees clockwise about the vertical, tilted [tilt] degrees about its x axis. */
    private fun rotation(heading: Double, tilt: Double = 0.0): FloatArray {
        // A clockwise turn seen from above is a negative rotation about z, hence -heading, and a
        // quaternion uses half angles. For heading 90 with no tilt, the vector is (0, 0, -0.707,
        // 0.707).
        val h = Math.toRadians(-heading) / 2
        val t = Math.toRadians(tilt) / 2
        // q = qz(h) * qx(t)
        return floatArrayOf((cos(h) * sin(t)).toFloat(), (sin(h) * sin(t)).toFloat(), (sin(h) * cos(t)).toFloat(), (cos(h) * cos(t)).toFloat())
    }

    private val OrientationSensorListener.now get() = state.value as OrientationState

    @Test
    fun rotationVectorHeadingIsPublishedAndFedToWidgets() {
        val vector = sensor(Sensor.TYPE_ROTATION_VECTOR)
        sensor(Sensor.TYPE_MAGNETIC_FIELD)
        shadowOf(app.getSystemService(Context.LOCATION_SERVICE) as LocationManager).setLocationEnabled(true)
        val vm = LocationViewModel(app)
        val compass = vm.compass
        assertTrue(compass.isSupported)
        assertTrue(sensors.registerListener(compass, compass.rotationVectorSensor, SensorManager.SENSOR_DELAY_UI))
        assertFalse(compass.now.valid)

        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(vector).setValues(rotation(90.0)).build())
        // Idles the main looper so that any work the listener posted has run before the checks.
        shadowOf(Looper.getMainLooper()).idle()

        assertTrue(compass.now.valid)
        assertEquals(90f, compass.now.azimuth, 0.01f)
        assertEquals(90f, fix.getFloat("head", -1f), 0.01f)
        assertFalse(fix.getBoolean("head_true", true))
    }

    @Test
    fun withoutRotationVectorAccelerometerAndMagnetometerGiveTheHeading() {
        // Built with no sensors added, the listener reports that it is not supported.
        assertFalse(OrientationSensorListener(app).isSupported)
        val accel = sensor(Sensor.TYPE_ACCELEROMETER)
        val mag = sensor(Sensor.TYPE_MAGNETIC_FIELD)
        val compass = OrientationSensorListener(app)
        assertTrue(compass.isSupported)
        send(compass, mag, -22f, 0f, -40f)
        assertFalse(compass.now.valid)
        // gravity is low-passed by 0.2 after the first sample
        send(compass, accel, 0f, 0f, 9.8f)
        send(compass, accel, 0f, 0f, 10.8f)
        // 9.8 + 0.2 × (10.8 − 9.8) = 10.0.
        assertEquals(10.0f, compass.accelValues[2], 1e-5f)
        // flat, north to the device's left: facing east
        send(compass, mag, -22f, 0f, -40f)
        assertTrue(compass.now.valid)
        assertEquals(90f, compass.now.azimuth, 0.01f)
        // with a rotation vector, these two never set the heading
        sensor(Sensor.TYPE_ROTATION_VECTOR)
        val withVector = OrientationSensorListener(app)
        send(withVector, accel, 0f, 0f, 9.8f)
        send(withVector, mag, -22f, 0f, -40f)
        assertFalse(withVector.now.valid)
    }

    @Test
    fun uprightModeHasHysteresisAndUsesTheBackOfTheDevice() {
        val vector = sensor(Sensor.TYPE_ROTATION_VECTOR)
        // A factor of 1 makes each sample replace the smoothed heading outright, so the tilt alone
        // decides each mode.
        val compass = OrientationSensorListener(app).apply { smoothingFactor = 1.0 }
        // tilts (degrees) and |z| = cos: 0 -> 1, 55 -> 0.57, 45 -> 0.71, 40 -> 0.77
        val modes = listOf(0.0, 55.0, 45.0, 40.0, 45.0).map { send(compass, vector, *rotation(120.0, it)); compass.now.isFlat }
        // isFlat turns true at 55° and stays true at 45°, then turns false at 40° and stays false
        // at 45°. Two thresholds keep the mode from flickering around a single angle.
        assertEquals(listOf(false, true, true, false, false), modes)
        send(compass, vector, *rotation(120.0, 90.0))
        assertTrue(compass.now.isFlat)
        // Held upright at 90° of tilt, the device still gives the 120° heading.
        assertEquals(120f, compass.now.azimuth, 0.01f)
    }

    @Test
    fun headingIsSmoothedAroundTheCircle() {
        val vector = sensor(Sensor.TYPE_ROTATION_VECTOR)
        val compass = OrientationSensorListener(app)
        assertEquals(0.1401131, compass.smoothingFactor, 1e-6)
        send(compass, vector, *rotation(350.0))
        assertEquals(350f, compass.now.azimuth, 0.01f)
        send(compass, vector, *rotation(10.0))
        // Smoothing blends direction vectors rather than degrees. Going from 350° toward 10°, the
        // weighted sum of (cos, sin) is about (0.985, -0.125), which points at 352.767°, so the
        // step crosses north instead of sweeping back through 180°.
        assertEquals(352.767f, compass.now.azimuth, 0.01f)
    }

    @Test
    fun disturbanceIsASpikeOnlyAfter800Ms() {
        val mag = sensor(Sensor.TYPE_MAGNETIC_FIELD)
        val compass = OrientationSensorListener(app)
        // A field of 100 starting at 1000 ms is not yet a spike at 1800 ms, 800 ms later. At 1801
        // ms, with the field at 10 and still off, it becomes one, and a return to 45 clears it.
        val spikes = listOf(0L to 45f, 1_000L to 100f, 1_800L to 100f, 1_801L to 10f, 1_900L to 45f).map { (ms, field) ->
            send(compass, mag, 0f, 0f, field, ms = ms); compass.now.spike
        }
        assertEquals(listOf(false, false, false, true, false), spikes)
        // small moves of the field are not published
        send(compass, mag, 0f, 0f, 45.4f, ms = 2_000)
        assertEquals(45f, compass.now.magnitude, 0f)

        // in range, a field 30% off its slow average counts only after 60 samples
        fun deviating(samples: Int) = OrientationSensorListener(app).run {
            repeat(samples) { send(this, mag, 0f, 0f, 45f, ms = it.toLong()) }
            // Two samples at 60, a third above the 45 fed before them, sent 900 ms apart.
            send(this, mag, 0f, 0f, 60f, ms = 100)
            send(this, mag, 0f, 0f, 60f, ms = 1_000)
            now.spike
        }
        assertFalse(deviating(1))
        assertTrue(deviating(60))
    }

    @Test
    fun accuracyComesFromTheMagnetometer() {
        val compass = OrientationSensorListener(app)
        compass.onAccuracyChanged(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER), 3)
        // Accuracy reports from any sensor other than the magnetometer are ignored.
        assertEquals(Accuracy.UNKNOWN, compass.now.accuracy)
        val mag = ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD)
        val levels = listOf(0, 1, 2, 3, 7).map { compass.onAccuracyChanged(mag, it); compass.now.accuracy }
        // Levels 0 to 3 map in order, and any other value is unknown.
        assertEquals(listOf(Accuracy.UNRELIABLE, Accuracy.LOW, Accuracy.MEDIUM, Accuracy.HIGH, Accuracy.UNKNOWN), levels)
        send(compass, mag, 0f, 0f, 45f, accuracy = 1)
        // The accuracy carried by a magnetometer event also sets the published accuracy.
        assertEquals(Accuracy.LOW, compass.now.accuracy)
    }
}
