/*
 * Tests MainActivity's screen. launch sets the permission and providers before starting the
 * activity. fix and send feed the location and sensor managers, and await advances the looper and
 * the compose clock together until a text appears. Before each test the coordinate format is set
 * to decimal degrees, so positions read as "48,85660° N". After each test the scenario is closed
 * and the looper drained. The language setting is changed only inside a try whose finally restores
 * AUTO.
 */
package fr.sydetia.lecap

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.hardware.Sensor
import android.hardware.SensorManager
import android.location.Location
import android.location.LocationManager
import android.net.Uri
import android.os.Looper
import android.os.SystemClock
import android.view.View
import android.widget.FrameLayout
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.dp
import androidx.glance.appwidget.compose
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import fr.sydetia.lecap.widget.LeCapCompassWidget
import java.io.ByteArrayOutputStream
import java.time.Duration
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.SensorEventBuilder
import org.robolectric.shadows.ShadowSensor
import org.robolectric.shadows.ShadowToast
import unnamed.AppLanguage
import unnamed.CoordinateFormat
import unnamed.SettingsRepository

/** Jobs 1-5, 13, 14 through MainActivity's screen: sensors and fixes fed through Robolectric's managers. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "+w411dp-h1400dp")
class MainScreenTest {
    @get:Rule val compose = createEmptyComposeRule()
    private val app: LeCapApp = ApplicationProvider.getApplicationContext()
    private val sensors = app.getSystemService(Context.SENSOR_SERVICE) as SensorManager
    private val locations = app.getSystemService(Context.LOCATION_SERVICE) as LocationManager
    /**
     * Stays null when a test never launches, which close() tolerates.
     */
    private var scenario: ActivityScenario<MainActivity>? = null

    @Before
    fun settings() = runBlocking { (app.settingsLazy.value as SettingsRepository).setCoordFormat(CoordinateFormat.DD) }

    @After
    fun close() {
        scenario?.close()
        // Runs the main-thread work posted while the activity shuts down.
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun launch(permission: Boolean = true, gps: Boolean = true) {
        // The permission is only ever granted, never revoked; location is enabled in every case,
        // and gps toggles only the GPS provider.
        if (permission) shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        shadowOf(locations).setLocationEnabled(true)
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, gps)
        scenario = ActivityScenario.launch(MainActivity::class.java)
    }

    private fun sensor(type: Int) = ShadowSensor.newInstance(type).also { shadowOf(sensors).addSensor(it) }

    private fun send(sensor: Sensor, vararg values: Float) =
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(sensor).setValues(values).build(), sensor)

    /** A GPS fix, a second after the last one (the screen asks for one a second at most). */
    private fun fix(lat: Double, lon: Double) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        shadowOf(locations).simulateLocation(Location(LocationManager.GPS_PROVIDER).apply {
            latitude = lat; longitude = lon; altitude = 35.0; accuracy = 5f
            time = System.currentTimeMillis(); elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
        })
    }

    /** Idles the main looper (Robolectric's clock) and the composition's clock until [text] shows. */
    private fun await(text: String, step: Duration = Duration.ofMillis(100)) {
        // 100 rounds: 10 s of looper time at the default step, 100 s at a 1 s step.
        repeat(100) {
            compose.waitForIdle()
            // A substring match, so a prefix such as "Soleil : lever" is enough.
            if (compose.onAllNodes(hasText(text, substring = true)).fetchSemanticsNodes().isNotEmpty()) return
            shadowOf(Looper.getMainLooper()).idleFor(step)
            compose.mainClock.advanceTimeBy(step.toMillis())
            Thread.sleep(20)
        }
        // On timeout the failure message lists every node's text, with null for nodes that have
        // none.
        val shown = compose.onAllNodes(hasText("", substring = true)).fetchSemanticsNodes()
            .map { it.config.getOrElseNullable(SemanticsProperties.Text) { null } }
        throw AssertionError("\"$text\" not shown in $shown")
    }

    @Test
    fun dialTurnsWithTheHeading() {
        val vector = sensor(Sensor.TYPE_ROTATION_VECTOR)
        sensor(Sensor.TYPE_MAGNETIC_FIELD)
        launch()
        await("Pas encore de cap")
        // Turned 90 degrees clockwise about the vertical: facing east.
        send(vector, 0f, 0f, -0.70710677f, 0.70710677f)
        await("90° E · nord magnétique")
        compose.onNode(hasContentDescription("Cadran de la boussole")).assertExists()
    }

    @Test
    fun positionSkyAndLevelShow() {
        val accelerometer = sensor(Sensor.TYPE_ACCELEROMETER)
        launch()
        fix(48.8566, 2.3522)
        // Gravity on the z axis alone gives a pitch and roll of 0.
        send(accelerometer, 0f, 0f, 9.81f)
        await("48,85660° N, 2,35220° E")
        await("Altitude 35 m · précision ± 5 m")
        await("Niveau : tangage 0,0°, roulis 0,0°")
        // The sky is polled every 20 s from the current fix.
        await("Soleil : lever", Duration.ofSeconds(1))
        await("Lune : lever")
    }

    @Test
    fun pointIsSavedListedSelectedAndDeleted() {
        launch()
        fix(48.8566, 2.3522)
        await("48,85660° N")
        compose.onNodeWithText("Enregistrer la position").performClick()
        await("Point 1 — 0 m")
        // 0.01 degree further south, the point lies 1.1 km due north.
        fix(48.8466, 2.3522)
        await("Point 1 — 1,1 km · 0° N")
        // substring, because the row's text goes on past the name with distance and bearing.
        compose.onNodeWithText("Point 1", substring = true).performClick()
        await("Cible Point 1 : 1,1 km · 0° N")
        compose.onNodeWithText("Supprimer").performClick()
        await("Aucun lieu enregistré")
    }

    @Test
    fun gpxOfThePointsReachesTheChosenUri() {
        launch()
        fix(48.8566, 2.3522)
        await("48,85660° N")
        compose.onNodeWithText("Enregistrer la position").performClick()
        await("Point 1")
        compose.onNodeWithText("Exporter en GPX").performClick()
        compose.waitForIdle()
        val uri = Uri.parse("content://fr.sydetia.docs/lecap.gpx")
        // The URI is bound to this buffer before the result is delivered, so the export writes
        // into it.
        val file = ByteArrayOutputStream().also { shadowOf(app.contentResolver).registerOutputStream(uri, it) }
        scenario!!.onActivity {
            // Takes the picker that the export click started and answers it as if the user had
            // chosen the URI.
            val picker = shadowOf(it).nextStartedActivityForResult
            assertEquals(Intent.ACTION_CREATE_DOCUMENT, picker.intent.action)
            shadowOf(it).receiveResult(picker.intent, Activity.RESULT_OK, Intent().setData(uri))
        }
        // Idles only until a toast exists, for at most 100 rounds.
        repeat(100) { if (ShadowToast.getTextOfLatestToast() == null) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(20) } }
        assertEquals("Export GPX enregistré", ShadowToast.getTextOfLatestToast())
        val gpx = file.toString()
        // The GPX carries the coordinates to seven decimals.
        assertTrue(gpx, gpx.contains("<wpt lat=\"48.8566000\" lon=\"2.3522000\">") && gpx.contains("<name>Point 1</name>"))
    }

    @Test
    fun coordinateFormatSettingChangesThePosition() {
        launch()
        fix(48.8566, 2.3522)
        await("48,85660° N, 2,35220° E")
        compose.onNodeWithText("DMS").performClick()
        // 0.8566° × 60 = 51.396′, giving 51′, and 0.396 × 60 = 23.76″.
        await("48° 51′ 23,76″")
    }

    @Test
    fun withoutPermissionTheReasonShowsAndNothingCanBeSavedOrExported() {
        launch(permission = false)
        await("Localisation non autorisée")
        compose.onNodeWithText("Autoriser").assertExists()
        compose.onNodeWithText("Aucun lieu enregistré").assertExists()
        // Without the permission there is no fix, so neither action is enabled.
        compose.onNodeWithText("Enregistrer la position").assertIsNotEnabled()
        compose.onNodeWithText("Exporter en GPX").assertIsNotEnabled()
    }

    @Test
    fun englishSavedShowsTheScreenAndTheWidgetsInEnglish() {
        val settings = app.settingsLazy.value as SettingsRepository
        // The language is stored in the app's settings, which outlast this test, hence the
        // finally.
        runBlocking { settings.setLanguage(AppLanguage.ENGLISH) }
        try {
            launch()
            await("Position unknown")
            compose.onNodeWithText("Save the position").assertExists()
            // Composes the compass widget at 250 × 110 dp, the medium size of WidgetSizes.ALL, and
            // inflates the resulting RemoteViews into a FrameLayout.
            val widget = runBlocking { LeCapCompassWidget().compose(app, size = DpSize(250.dp, 110.dp)) }.apply(app, FrameLayout(app))
            // FIND_VIEWS_WITH_TEXT matches views whose text contains the string, ignoring case.
            val shown = ArrayList<View>().also { widget.findViewsWithText(it, "No heading yet", View.FIND_VIEWS_WITH_TEXT) }
            assertEquals(1, shown.size)
        } finally {
            runBlocking { settings.setLanguage(AppLanguage.AUTO) }
        }
    }

    @Test
    fun gpsOffThenNoFixShowTheirReasons() {
        launch(gps = false)
        await("GPS désactivé")
        // GPS turned on while the app is in the background: seen when it comes back.
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        // CREATED stops the activity and RESUMED starts it again, as a return from the background
        // would.
        scenario!!.moveToState(androidx.lifecycle.Lifecycle.State.CREATED).moveToState(androidx.lifecycle.Lifecycle.State.RESUMED)
        await("Position inconnue")
    }
}
