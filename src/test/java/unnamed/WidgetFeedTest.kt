/*
 * Checks what LocationViewModel writes into the "lecap_widget_fix" preferences and when it
 * refreshes the compass widget. Most tests hand states straight to LocationPrefsCollector through
 * feed and move the view model's timestamps back instead of waiting, to cross the fix, heading,
 * location-check and refresh intervals. Two tests place a real widget through the shadow
 * AppWidgetManager and count refreshes in its Glance state, which needs WorkManager set up first
 * and Glance reads run off the main thread.
 */
package unnamed

import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProviderInfo
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.hardware.Sensor
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import androidx.datastore.preferences.core.intPreferencesKey
import androidx.glance.GlanceId
import androidx.glance.appwidget.GlanceAppWidgetManager
import androidx.glance.appwidget.state.getAppWidgetState
import androidx.glance.state.PreferencesGlanceStateDefinition
import androidx.test.core.app.ApplicationProvider
import androidx.work.Configuration
import androidx.work.WorkManager
import androidx.work.testing.SynchronousExecutor
import androidx.work.testing.WorkManagerTestInitHelper
import fr.sydetia.lecap.LeCapApp
import fr.sydetia.lecap.MainActivity
import fr.sydetia.lecap.widget.CompassWidgetReceiver
import fr.sydetia.lecap.widget.LeCapCompassWidget
import java.time.Duration
import java.util.concurrent.CompletableFuture
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.SensorEventBuilder
import org.robolectric.shadows.ShadowSensor

/** LocationPrefsCollector writes fix and heading for the widgets and the view model refreshes them; so does MainActivity.onStop. */
@RunWith(RobolectricTestRunner::class)
class WidgetFeedTest {
    private val app: LeCapApp = ApplicationProvider.getApplicationContext()
    private val lm = app.getSystemService(Context.LOCATION_SERVICE) as LocationManager
    private val prefs = app.getSharedPreferences("lecap_widget_fix", 0)
    private val looper get() = shadowOf(Looper.getMainLooper())

    @After
    fun drain() = looper.idle()

    private fun heading(azimuth: Float, valid: Boolean = true) =
        OrientationState(true, false, azimuth, valid, Accuracy.HIGH, 45f, false, false)

    /**
     * Altitude and accuracy are set only when given, so a fix built without them reports neither.
     */
    private fun located(alt: Double? = null, acc: Float? = null, lat: Double = 48.8584) = LocationState(true, true,
        Location("gps").apply { latitude = lat; longitude = 2.2945; alt?.let { altitude = it }; acc?.let { accuracy = it } }, null, null, null, null)

    /**
     * The second argument is 1 for a LocationState and 2 for anything else; runBlocking waits
     * until emit has finished.
     */
    private fun LocationViewModel.feed(value: Any) = runBlocking { LocationPrefsCollector(this@feed, if (value is LocationState) 1 else 2).emit(value) }

    /** Places a compass widget (as the launcher does: bound, then APPWIDGET_UPDATE); returns its Glance id. */
    private fun placeWidget(): GlanceId {
        WorkManagerTestInitHelper.initializeTestWorkManager(app, Configuration.Builder().setExecutor(SynchronousExecutor()).build())
        val awm = AppWidgetManager.getInstance(app)
        val provider = ComponentName(app, CompassWidgetReceiver::class.java)
        shadowOf(awm).addInstalledProvider(AppWidgetProviderInfo().apply { this.provider = provider })
        shadowOf(awm).setAllowedToBindAppWidgets(true)
        // Binding widget id 1 succeeds only because the provider was installed and binding allowed
        // just above.
        assertTrue(awm.bindAppWidgetIdIfAllowed(1, provider))
        // Robolectric would hand the broadcast to every receiver whose filter takes it
        shadowOf(app).registeredReceivers.filter { it.broadcastReceiver !is CompassWidgetReceiver }.forEach { app.unregisterReceiver(it.broadcastReceiver) }
        app.sendBroadcast(Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).setComponent(provider)
            .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, intArrayOf(1)))
        // singleOrNull gives null while there are no ids or several, which keeps the wait going.
        return awaitOffMain { GlanceAppWidgetManager(app).getGlanceIds(LeCapCompassWidget::class.java).singleOrNull() }
    }

    /** How many times WidgetUpdater has refreshed the widget (kept in its Glance state), once more than [after]. */
    private fun refreshes(id: GlanceId, after: Int = -1) = awaitOffMain {
        (getAppWidgetState(app, PreferencesGlanceStateDefinition, id)[intPreferencesKey("widgetkit_reloads")] ?: 0).takeIf { it > after }
    }

    @Test
    fun aHeadingRefreshesThePlacedWidget() {
        shadowOf(lm).setLocationEnabled(true)
        val id = placeWidget()
        val before = refreshes(id)
        val vm = LocationViewModel(app)
        // a rotation vector with the device's y axis to the north
        vm.compass.onSensorChanged(SensorEventBuilder.newBuilder().setSensor(ShadowSensor.newInstance(Sensor.TYPE_ROTATION_VECTOR))
            .setValues(floatArrayOf(0f, 0f, 0f, 1f)).build())
        looper.idle()
        // The identity rotation gives azimuth 0, stored as head once idle has run the queued work.
        assertEquals(0f, prefs.getFloat("head", -1f), 0f)
        assertEquals(before + 1, refreshes(id, before))
        WorkManager.getInstance(app).cancelAllWork().result.get()
    }

    @Test
    fun leavingTheAppRefreshesThePlacedWidget() {
        val id = placeWidget()
        val before = refreshes(id)
        // Creating, pausing and stopping MainActivity is enough: its onStop refreshes the widget
        // once.
        Robolectric.buildActivity(MainActivity::class.java).setup().pause().stop()
        assertEquals(before + 1, refreshes(id, before))
        WorkManager.getInstance(app).cancelAllWork().result.get()
    }

    private fun <T> await(read: () -> T?): T {
        repeat(100) {
            looper.idleFor(Duration.ofMillis(100))
            read()?.let { return it }
            Thread.sleep(20)
        }
        throw AssertionError("timed out")
    }

    /** [read] run off the main thread (Glance's stores may need it), until it gives a value. */
    private fun <T> awaitOffMain(read: suspend () -> T?): T {
        fun start() = CompletableFuture.supplyAsync { runBlocking { read() } }
        var pending = start()
        // A read still running gives null and the wait goes on; a finished read that gave null is
        // started again, and a non-null value ends the wait. An exception from read surfaces from
        // get and fails the test.
        return await { if (!pending.isDone) null else pending.get() ?: null.also { pending = start() } }
    }

    @Test
    fun fixWritesAreThrottledAndDropStaleAltitudeAndAccuracy() {
        shadowOf(lm).setLocationEnabled(true)
        val vm = LocationViewModel(app)
        vm.feed(located(alt = 35.0, acc = 4f))
        assertEquals(35.0, Double.fromBits(prefs.getLong("alt", 0)), 0.0)
        assertTrue(prefs.contains("acc"))
        val written = prefs.getLong("fix_t", 0)
        assertEquals(written, vm.lastFixWriteMillis)
        vm.feed(located(lat = 1.0))
        // This second fix comes within the throttle interval of the first, so it is dropped and
        // lat keeps 48.8584.
        assertEquals(48.8584, Double.fromBits(prefs.getLong("lat", 0)), 0.0)
        // five seconds later
        vm.lastFixWriteMillis -= 5_000
        vm.feed(located(lat = 1.0))
        assertEquals(1.0, Double.fromBits(prefs.getLong("lat", 0)), 0.0)
        // A fix without altitude or accuracy removes the alt and acc keys instead of leaving the
        // older values.
        assertFalse(prefs.contains("alt"))
        assertFalse(prefs.contains("acc"))
        vm.lastFixWriteMillis -= 5_000
        vm.feed(LocationState(true, true, null, null, null, null, null))
        // A state with no location writes nothing, even after the interval has passed.
        assertEquals(1.0, Double.fromBits(prefs.getLong("lat", 0)), 0.0)
    }

    @Test
    fun headingWritesAreThrottledAndNeedAHeading() {
        shadowOf(lm).setLocationEnabled(true)
        val vm = LocationViewModel(app)
        vm.feed(heading(10f, valid = false))
        assertFalse(prefs.contains("head"))
        vm.feed(heading(-30f))
        // Azimuths are wrapped into [0, 360): −30 is stored as 330.
        assertEquals(330f, prefs.getFloat("head", 0f), 1e-4f)
        vm.feed(heading(90f))
        assertEquals(330f, prefs.getFloat("head", 0f), 1e-4f)
        // three seconds later; the fix's own timer is apart
        vm.lastHeadingWriteMillis -= 3_000
        vm.feed(heading(90f))
        assertEquals(90f, prefs.getFloat("head", 0f), 0f)
        vm.feed(located())
        // The heading write did not touch the fix timer, so a fix is written at once.
        assertTrue(prefs.contains("lat"))
    }

    @Test
    fun nothingIsWrittenWhileLocationIsOffAndTheCheckIsKeptHalfAMinute() {
        shadowOf(lm).setLocationEnabled(false)
        val vm = LocationViewModel(app)
        vm.feed(located())
        vm.feed(heading(90f))
        // With location off neither a fix nor a heading is written, and lastFixWriteMillis stays
        // 0.
        assertEquals(emptyMap<String, Any>(), prefs.all)
        assertEquals(0L, vm.lastFixWriteMillis)
        shadowOf(lm).setLocationEnabled(true)
        vm.feed(located())
        // The location-off result is kept, so turning location on has no effect until the check is
        // over 30 s old; moving locationCheckMillis back 30 001 ms forces a new check.
        assertFalse(prefs.contains("lat"))
        vm.locationCheckMillis -= 30_001
        vm.feed(located())
        assertTrue(prefs.contains("lat"))
    }

    @Test
    fun widgetRefreshesAreDebounced() {
        val vm = LocationViewModel(app)
        // Refreshes are debounced by 15 s: from 20 000, 34 999 is 14 999 ms later and is skipped,
        // while 35 000 is exactly 15 000 ms later and refreshes.
        vm.refreshIfStale(20_000)
        vm.refreshIfStale(34_999)
        assertEquals(20_000, vm.lastRefreshMillis)
        vm.refreshIfStale(35_000)
        assertEquals(35_000, vm.lastRefreshMillis)
    }
}
