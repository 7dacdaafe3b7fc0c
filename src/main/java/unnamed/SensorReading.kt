package unnamed

/** One low-pass filtered accelerometer sample, and whether the device has an accelerometer. */
data class SensorReading(
    @JvmField val isAvailable: Boolean,
    @JvmField val x: Float,
    @JvmField val y: Float,
    @JvmField val z: Float,
)
