package unnamed

import android.content.Context
import android.location.Location
import android.location.LocationManager
import androidx.core.location.LocationManagerCompat

/** Magnetometer accuracy (SensorManager status 0..3 = UNRELIABLE..HIGH). */
enum class Accuracy { UNKNOWN, UNRELIABLE, LOW, MEDIUM, HIGH }

/** The compass state OrientationSensorListener publishes; [valid] once a heading was computed. */
data class OrientationState(
    @JvmField val isSupported: Boolean,
    @JvmField val isActive: Boolean,
    @JvmField val azimuth: Float,
    @JvmField val valid: Boolean,
    @JvmField val accuracy: Accuracy,
    @JvmField val magnitude: Float,
    @JvmField val spike: Boolean,
    @JvmField val isFlat: Boolean,
) {
    companion object {
        /** copy as the Java callers make it: bit i of [mask] set keeps field i (fields 0 and 1 are always kept). */
        @JvmStatic fun copy(state: OrientationState, valid: Boolean, azimuth: Float, accuracy: Accuracy?, magnitude: Float, spike: Boolean, isFlat: Boolean, mask: Int) =
            state.copy(
                azimuth = if (mask and 4 != 0) state.azimuth else azimuth,
                valid = if (mask and 8 != 0) state.valid else valid,
                accuracy = if (mask and 16 != 0) state.accuracy else accuracy!!,
                magnitude = if (mask and 32 != 0) state.magnitude else magnitude,
                spike = if (mask and 64 != 0) state.spike else spike,
                isFlat = if (mask and 128 != 0) state.isFlat else isFlat,
            )
    }
}

/** The GPS, pressure and declination state LocationSensorTracker publishes. */
data class LocationState(
    @JvmField val hasPermission: Boolean,
    @JvmField val gpsEnabled: Boolean,
    @JvmField val location: Location?,
    @JvmField val lastKnown: Location?,
    @JvmField val pressure: Float?,
    @JvmField val altitude: Double?,
    @JvmField val declination: Float?,
) {
    companion object {
        /** copy as the Java callers make it: bit i of [mask] set keeps field i. */
        @JvmStatic fun copy(state: LocationState, hasPermission: Boolean, gpsEnabled: Boolean, location: Location?, lastKnown: Location?, pressure: Float?, altitude: Double?, declination: Float?, mask: Int) =
            LocationState(
                if (mask and 1 != 0) state.hasPermission else hasPermission,
                if (mask and 2 != 0) state.gpsEnabled else gpsEnabled,
                if (mask and 4 != 0) state.location else location,
                if (mask and 8 != 0) state.lastKnown else lastKnown,
                if (mask and 16 != 0) state.pressure else pressure,
                if (mask and 32 != 0) state.altitude else altitude,
                if (mask and 64 != 0) state.declination else declination,
            )
    }
}

/** Sine and cosine of a smoothed angle. */
class CircularLowPassFilter {
    @JvmField var initialized = false
    @JvmField var sinValue = 0.0
    @JvmField var cosValue = 0.0
}

/** Whether location services are on. */
object LocationAccess {
    @JvmStatic fun isEnabled(context: Context): Boolean =
        LocationManagerCompat.isLocationEnabled(context.getSystemService(Context.LOCATION_SERVICE) as LocationManager)
}
