/*
 * Checks LowPassSensorListener against a shadow accelerometer: the test registers the listener on
 * the SensorManager itself, then sends events and reads filteredReadings. The first event is
 * copied unchanged, later ones are smoothed, and with no accelerometer installed the reading says
 * it is unavailable.
 */
package unnamed

import android.app.Application
import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorManager
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.SensorEventBuilder
import org.robolectric.shadows.ShadowSensor

@RunWith(RobolectricTestRunner::class)
class LowPassSensorListenerTest {
    private val app: Application = ApplicationProvider.getApplicationContext()
    private val sensorManager = app.getSystemService(Context.SENSOR_SERVICE) as SensorManager

    @Test
    fun firstSampleIsTakenAsIsThenSmoothed() {
        val accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER)
        shadowOf(sensorManager).addSensor(accelerometer)
        val listener = LowPassSensorListener(app)
        sensorManager.registerListener(listener, listener.sensor, SensorManager.SENSOR_DELAY_UI)

        fun send(x: Float, y: Float, z: Float) = shadowOf(sensorManager).sendSensorEventToListeners(
            SensorEventBuilder.newBuilder().setSensor(accelerometer).setValues(floatArrayOf(x, y, z)).build())

        send(0f, 2f, 9.8f)
        assertEquals(SensorReading(true, 0f, 2f, 9.8f), listener.filteredReadings.value)
        send(10f, 2f, 9.8f)
        val r = listener.filteredReadings.value as SensorReading
        // Each axis moves 0.15 of the way toward the new sample: x goes 0 + 0.15 × (10 − 0) = 1.5,
        // while y and z, unchanged, stay at 2 and 9.8.
        assertEquals(1.5f, r.x, 1e-5f)
        assertEquals(2f, r.y, 1e-5f)
        assertEquals(9.8f, r.z, 1e-5f)
    }

    @Test
    fun noAccelerometerIsReportedUnavailable() {
        val listener = LowPassSensorListener(app)
        // No sensor was added to the shadow here, so right after construction the listener has no
        // accelerometer to report.
        assertFalse((listener.filteredReadings.value as SensorReading).isAvailable)
    }
}
