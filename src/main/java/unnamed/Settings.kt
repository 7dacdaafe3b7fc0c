package unnamed

import android.app.Activity
import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.floatPreferencesKey
import androidx.datastore.preferences.core.intPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.datastore.preferences.preferencesDataStore
import kotlin.reflect.KProperty
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map

/** The app settings DataStore (file "settings"). */
val Context.settingsStore: DataStore<Preferences> by SettingsStores.delegate

/** The settings DataStore's preferencesDataStore delegate and its property, as Java reads them. */
object SettingsStores {
    @JvmField val delegate = preferencesDataStore("settings")
    @JvmField val properties = arrayOf<KProperty<*>>(Context::settingsStore)
}

private val LANGUAGE = stringPreferencesKey("language")
private val COORD_FORMAT = stringPreferencesKey("coord_format")
private val DIAL = intPreferencesKey("dial")
private val TRUE_NORTH = booleanPreferencesKey("true_north")
private val SMOOTHING = floatPreferencesKey("smoothing")
private val THEME = stringPreferencesKey("theme")
private val ACCENT = intPreferencesKey("accent")

/** The app settings at one time. */
data class SettingsState(
    @JvmField val language: AppLanguage = AppLanguage.AUTO,
    @JvmField val coordFormat: CoordinateFormat = CoordinateFormat.DD,
    @JvmField val dial: Int = 0,
    @JvmField val trueNorth: Boolean = false,
    @JvmField val smoothing: Float = 0.6f,
)

private fun Preferences.toSettings() = SettingsState(
    CoordinateHelper.findByPrefix(this[LANGUAGE]),
    this[COORD_FORMAT]?.let { name -> CoordinateFormat.entries.firstOrNull { it.name == name } } ?: CoordinateFormat.DD,
    this[DIAL] ?: 0,
    this[TRUE_NORTH] ?: false,
    this[SMOOTHING] ?: 0.6f,
)

/** The app settings, read from and saved to the settings DataStore. */
class SettingsRepository(context: Context) {
    private val store = context.settingsStore
    val changes: Flow<SettingsState> = store.data.map { it.toSettings() }

    suspend fun setTheme(theme: String) = save(THEME, theme)
    suspend fun setAccent(accent: Int) = save(ACCENT, accent)
    suspend fun setLanguage(language: AppLanguage) = save(LANGUAGE, language.code)
    suspend fun setCoordFormat(format: CoordinateFormat) = save(COORD_FORMAT, format.name)
    suspend fun setDial(dial: Int) = save(DIAL, dial)
    suspend fun setTrueNorth(trueNorth: Boolean) = save(TRUE_NORTH, trueNorth)
    suspend fun setSmoothing(smoothing: Float) = save(SMOOTHING, smoothing)

    /** Saves [value] under [key]; null removes it (AUTO language). */
    private suspend fun <T> save(key: Preferences.Key<T>, value: T?) {
        store.edit { if (value == null) it.remove(key) else it[key] = value }
    }
}

/** The saved app language (AUTO when none). */
suspend fun appLanguage(context: Context): AppLanguage = context.settingsStore.data.first().toSettings().language

/** The compass dial chosen in the app settings. */
suspend fun appDialIndex(context: Context): Int = context.settingsStore.data.first().toSettings().dial

/** The coordinate format chosen in the app settings. */
suspend fun readAppCoordFormat(context: Context): CoordinateFormat = context.settingsStore.data.first().toSettings().coordFormat

/** MainActivity's theme holder: the activity, the theme and accent keys, and their flow. */
class ThemeController(@JvmField val id: Int) {
    @JvmField var activity: Activity? = null
    @JvmField var themeKey: Preferences.Key<String>? = null
    @JvmField var accentKey: Preferences.Key<Int>? = null
    @JvmField var themeFlow: ThemeFlow? = null
}

/** The saved theme and accent (null when unset), as the settings change. */
class ThemeFlow(source: Flow<Preferences>, root: ThemeController, @JvmField val id: Int) :
    Flow<Pair<String?, Int?>> by source.map({ it[root.themeKey!!] to it[root.accentKey!!] })
