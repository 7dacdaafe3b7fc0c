package unnamed

import androidx.datastore.core.Serializer
import java.io.IOException

/** DataStore's Serializer under the name CoordinateHelper implements. */
interface DataSerializer<T> : Serializer<T>

/** DataStore's Preferences: typed keys and their values. */
abstract class PrefsSnapshot {
    abstract fun asMap(): Map<PrefKey, Any>
}

/** DataStore's MutablePreferences; once frozen it refuses changes. */
class MutablePrefs(private val frozen: Boolean) : PrefsSnapshot() {
    private val map = LinkedHashMap<PrefKey, Any>()

    fun checkNotFrozen() = check(!frozen) { "Do not mutate preferences once returned to DataStore." }

    fun set(key: PrefKey, value: Any) {
        checkNotFrozen()
        map[key] = value
    }

    fun toPreferences(): PrefsSnapshot = MutablePrefs(true).also { it.map.putAll(map) }

    override fun asMap(): Map<PrefKey, Any> = map
}

/** DataStore's Preferences.Key: a preference name. */
data class PrefKey(@JvmField val name: String)

/** DataStore's Preferences.Pair (a key and its value). */
interface PrefPair

/** DataStore's CorruptionException: the stored preferences could not be read. */
class PrefsCorruptionException(message: String, cause: Throwable?) : IOException(message, cause)
