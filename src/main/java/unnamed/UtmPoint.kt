package unnamed

/** A position in UTM: zone 1..60, latitude band letter, easting and northing in metres. */
class UtmPoint(
    @JvmField val zone: Int,
    @JvmField val band: Char,
    @JvmField val easting: Double,
    @JvmField val northing: Double,
)
