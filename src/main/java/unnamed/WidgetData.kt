// What the widgets show: the fix and heading the app writes to prefs "lecap_widget_fix"
// (LocationPrefsCollector), the saved places, and the age of a reading.
package unnamed

import android.content.Context
import android.content.SharedPreferences
import fr.sydetia.lecap.LeCapApp
import fr.sydetia.lecap.R

internal fun fixPrefs(context: Context) = context.getSharedPreferences("lecap_widget_fix", Context.MODE_PRIVATE)

private fun SharedPreferences.longOrNull(key: String) = if (contains(key)) getLong(key, 0L) else null

private fun SharedPreferences.floatOrNull(key: String) = if (contains(key)) getFloat(key, 0f) else null

/** Doubles are stored as their raw long bits. */
private fun SharedPreferences.doubleOrNull(key: String) = longOrNull(key)?.let(Double::fromBits)

/** A heading counts as live for this long after it was written. */
private const val LIVE_MS = 30_000L

data class CompassReading(val heading: Float?, val isLive: Boolean, val updatedAt: Long?)

fun readCompassReading(context: Context): CompassReading = fixPrefs(context).run {
    val at = longOrNull("head_t")
    CompassReading(floatOrNull("head"), at != null && System.currentTimeMillis() - at < LIVE_MS, at)
}

data class PositionFix(val latitude: Double?, val longitude: Double?, val altitude: Double?, val accuracy: Float?, val updatedAt: Long?)

fun loadLastPosition(context: Context): PositionFix = fixPrefs(context).run {
    PositionFix(doubleOrNull("lat"), doubleOrNull("lon"), doubleOrNull("alt"), floatOrNull("acc"), longOrNull("fix_t"))
}

/** A saved place; distance (m) and bearing (°) from the last fix once [withDistances] knows it. */
data class Place(val name: String, val latitude: Double, val longitude: Double, val distance: Double? = null, val bearing: Double? = null)

suspend fun loadPlaces(context: Context): List<Place> =
    (context.applicationContext as LeCapApp).getDatabase().getPointDao().getAll().map { Place(it.name, it.latitude, it.longitude) }

fun withDistances(places: List<Place>, from: PositionFix): List<Place> {
    val lat = from.latitude ?: return places
    val lon = from.longitude ?: return places
    return places.map {
        it.copy(
            distance = CoordinateHelper.haversineDistance(lat, lon, it.latitude, it.longitude),
            bearing = CoordinateHelper.initialBearing(lat, lon, it.latitude, it.longitude),
        )
    }
}

/** "" without a time, "just now" under a minute, then minutes, hours, days. */
fun formatAge(timestamp: Long?): String {
    if (timestamp == null) return ""
    val minutes = (System.currentTimeMillis() - timestamp) / 60_000L
    return when {
        minutes < 1 -> localizedString(R.string.freshness_just_now)
        minutes < 60 -> localizedString(arrayOf(minutes), R.string.age_minutes)
        minutes < 24 * 60 -> localizedString(arrayOf(minutes / 60), R.string.age_hours)
        else -> localizedString(arrayOf(minutes / (24 * 60)), R.string.age_days)
    }
}
