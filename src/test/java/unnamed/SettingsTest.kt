/*
 * Checks SettingsRepository: values written through its setters come back in changes as a
 * SettingsState, are read by the app-wide helpers, and drive the theme flow, the context locale
 * and LocationViewModel's compass. Every test uses the same DataStore, so clear empties it
 * afterwards and runs the main looper.
 */
package unnamed

import android.Manifest
import android.content.Context
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import androidx.datastore.preferences.core.intPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.datastore.preferences.core.edit
import androidx.test.core.app.ApplicationProvider
import fr.sydetia.lecap.LeCapApp
import fr.sydetia.lecap.R
import java.time.Duration
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** settings saved in the DataStore and applied (language, compass smoothing, true north). */
@RunWith(RobolectricTestRunner::class)
class SettingsTest {
    private val app: LeCapApp = ApplicationProvider.getApplicationContext()
    private val repo = app.settingsLazy.value as SettingsRepository

    @After
    fun clear() {
        runBlocking { app.settingsStore.edit { it.clear() } }
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun settingsAreSavedAndFollowed() = runBlocking {
        // A DataStore with no keys must give the default SettingsState.
        assertEquals(SettingsState(), repo.changes.first())
        repo.setTheme("dark")
        repo.setAccent(0x3366CC)
        repo.setLanguage(AppLanguage.ENGLISH)
        repo.setCoordFormat(CoordinateFormat.MGRS)
        repo.setDial(2)
        repo.setTrueNorth(true)
        repo.setSmoothing(0.25f)
        // Theme and accent are not part of SettingsState; they are checked below through
        // ThemeFlow.
        assertEquals(SettingsState(AppLanguage.ENGLISH, CoordinateFormat.MGRS, 2, true, 0.25f), repo.changes.first())
        assertEquals(CoordinateFormat.MGRS, readAppCoordFormat(app))
        assertEquals(2, appDialIndex(app))
        // MainActivity's theme flow
        val root = ThemeController(0).apply { themeKey = stringPreferencesKey("theme"); accentKey = intPreferencesKey("accent") }
        assertEquals("dark" to 0x3366CC, ThemeFlow(app.settingsStore.data, root, 0).first())
        // the chosen language wraps contexts; AUTO leaves them as they are
        assertEquals("en", wrapContext(app).resources.configuration.locales[0].language)
        assertEquals("LeCap", ResourceHelper.getString(arrayOf(), R.string.app_name))
        repo.setLanguage(AppLanguage.AUTO)
        assertSame(app, wrapContext(app))
    }

    @Test
    fun smoothingAndTrueNorthApplyToTheCompass() {
        runBlocking { repo.setSmoothing(0f); repo.setTrueNorth(true) }
        val lm = app.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        shadowOf(lm).setLocationEnabled(true)
        val vm = LocationViewModel(app)
        // The view model picks up the settings asynchronously, so the main looper is advanced in
        // 20 ms steps, at most 50 of them, until uiState shows trueNorth.
        repeat(50) { if (!(vm.uiState.state.value as SettingsState).trueNorth) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20)) }
        // smoothing 0 moves half way each time
        assertEquals(0.5, vm.compass.smoothingFactor, 1e-9)
        val prefs = app.getSharedPreferences("lecap_widget_fix", 0)
        fun feed(azimuth: Float) = runBlocking {
            // Zeroing the last heading write time lets every feed pass the heading throttle; 2 is
            // the value used with an OrientationState, as in WidgetFeedTest.
            vm.lastHeadingWriteMillis = 0
            LocationPrefsCollector(vm, 2).emit(OrientationState(true, false, azimuth, true, Accuracy.HIGH, 45f, false, false))
        }
        // no declination yet: the heading stays magnetic
        feed(359f)
        // With no declination the azimuth is stored as it is, 359, and head_true is false.
        assertEquals(359f, prefs.getFloat("head", 0f), 0f)
        assertFalse(prefs.getBoolean("head_true", true))
        // a last known fix gives the declination
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        shadowOf(lm).setLastKnownLocation("gps", Location("gps").apply { latitude = 48.8584; longitude = 2.2945; time = 1 })
        vm.locationSource.startUpdates()
        val declination = (vm.locationSource.state.value as LocationState).declination!!
        assertTrue(declination > 1f)
        feed(359f)
        // With a declination d the stored heading is wrapped into [0, 360): for d = 1.5 it is (359
        // + 1.5) % 360 = 0.5.
        assertEquals((359f + declination) % 360f, prefs.getFloat("head", 0f), 1e-4f)
        assertTrue(prefs.getBoolean("head_true", false))
    }
}
