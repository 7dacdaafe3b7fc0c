package unnamed

/** One GPX waypoint: a saved point with its optional description and elevation (metres). */
open class Waypoint(
    @JvmField val name: String,
    @JvmField val description: String?,
    @JvmField val latitude: Double,
    @JvmField val longitude: Double,
    @JvmField val elevation: Double?,
    @JvmField val timeMillis: Long,
)
