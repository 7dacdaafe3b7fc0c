// Stand-in for the astronomy library that OffsetCalculator and the sky view call (Astronomy Engine's
// Body, Time, Observer, Equatorial, equator() and horizon(), under the names the code uses), which no
// registry here serves: the same calls, with low-precision sun and moon positions (about 0.01 degree
// for the sun, under 1 degree for the moon).
package unnamed

import kotlin.math.asin
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.sin

/** A time as days since J2000.0 (UT). */
class TimeStamp(@JvmField val ut: Double) {
    fun toMillis(): Long = (ut * DAY_MS).toLong() + J2000_MS

    companion object {
        const val DAY_MS = 86_400_000.0
        const val J2000_MS = 946_728_000_000L
        @JvmStatic fun fromMillis(millis: Long) = TimeStamp((millis - J2000_MS) / DAY_MS)
    }
}

/** Where the sky is seen from: degrees north and east, metres above sea level. */
class ObserverSite(@JvmField val latitude: Double, @JvmField val longitude: Double, @JvmField val height: Double)

enum class CelestialBody { Sun, Moon }

/** Rise (+1) or set (-1). */
enum class Direction(@JvmField val sign: Int) { Rise(1), Set(-1) }

enum class RefractionMode { None }

/** Right ascension (hours), declination (degrees) and distance (AU). */
class EquatorialPosition(@JvmField val ra: Double, @JvmField val dec: Double, @JvmField val dist: Double)

/** Azimuth and altitude, in degrees. */
class HorizonPosition(@JvmField val azimuth: Double, @JvmField val altitude: Double)

object AstroMath {
    private const val RAD = Math.PI / 180

    /** Ecliptic longitude (degrees) of [body] at [time]. */
    @JvmStatic fun eclipticLongitude(body: CelestialBody, time: TimeStamp): Double = ecliptic(body, time.ut)[0]

    // longitude, latitude (degrees), distance (AU)
    private fun ecliptic(body: CelestialBody, d: Double): DoubleArray = when (body) {
        CelestialBody.Sun -> {
            val g = (357.529 + 0.98560028 * d) * RAD
            doubleArrayOf(280.459 + 0.98564736 * d + 1.915 * sin(g) + 0.020 * sin(2 * g), 0.0, 1.00014 - 0.01671 * cos(g) - 0.00014 * cos(2 * g))
        }
        CelestialBody.Moon -> {
            val m = (134.963 + 13.064993 * d) * RAD
            val f = (93.272 + 13.229350 * d) * RAD
            doubleArrayOf(218.316 + 13.176396 * d + 6.289 * sin(m), 5.128 * sin(f), (385001 - 20905 * cos(m)) / 149_597_870.7)
        }
    }

    /** Equator-of-date position of [body] (geocentric). */
    @JvmStatic fun equator(body: CelestialBody, time: TimeStamp, observer: ObserverSite): EquatorialPosition {
        val (lon, lat, dist) = ecliptic(body, time.ut).let { Triple(it[0] * RAD, it[1] * RAD, it[2]) }
        val e = (23.439 - 0.00000036 * time.ut) * RAD
        val x = cos(lat) * cos(lon)
        val y = cos(e) * cos(lat) * sin(lon) - sin(e) * sin(lat)
        val z = sin(e) * cos(lat) * sin(lon) + cos(e) * sin(lat)
        return EquatorialPosition(((atan2(y, x) / RAD / 15) % 24 + 24) % 24, asin(z) / RAD, dist)
    }

    /** Where ([ra], [dec]) stands in [observer]'s sky at [time], without refraction. */
    @JvmStatic fun horizon(time: TimeStamp, observer: ObserverSite, ra: Double, dec: Double, refraction: RefractionMode): HorizonPosition {
        val hourAngle = ((18.697374558 + 24.06570982441908 * time.ut) * 15 + observer.longitude - ra * 15) * RAD
        val phi = observer.latitude * RAD
        val delta = dec * RAD
        val altitude = asin(sin(phi) * sin(delta) + cos(phi) * cos(delta) * cos(hourAngle))
        val azimuth = atan2(-cos(delta) * sin(hourAngle), sin(delta) * cos(phi) - cos(delta) * sin(phi) * cos(hourAngle))
        return HorizonPosition((azimuth / RAD + 360) % 360, altitude / RAD)
    }
}
