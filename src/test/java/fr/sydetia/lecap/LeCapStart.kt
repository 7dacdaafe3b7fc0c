/*
 * Runs the app end to end, in order. It binds the three widgets with ids 1 to 3, which lets
 * WidgetSync.isActive find placed ids for these receivers. It then launches MainActivity, feeds it
 * a fix and sensor events, saves a point, and feeds a second fix. Closing the scenario returns to
 * the home screen, and the test polls each widget's view until it shows its expected text. Both
 * the main looper and the compose clock are advanced by hand throughout.
 */
package fr.sydetia.lecap

import android.Manifest
import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProviderInfo
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.hardware.Sensor
import android.hardware.SensorManager
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import android.os.SystemClock
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import androidx.work.Configuration
import androidx.work.WorkManager
import androidx.work.testing.SynchronousExecutor
import androidx.work.testing.WorkManagerTestInitHelper
import fr.sydetia.lecap.widget.CompassWidgetReceiver
import fr.sydetia.lecap.widget.PlacesWidgetReceiver
import fr.sydetia.lecap.widget.PositionWidgetReceiver
import java.io.File
import java.time.Duration
import kotlin.math.cos
import kotlin.math.sin
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.SensorEventBuilder
import org.robolectric.shadows.ShadowSensor

/**
 * The start command (`mvn -q test -Dtest=LeCapStart`): runs the app as a user would, with the three widgets
 * placed, a GPS fix and compass, accelerometer and magnetometer events fed through Robolectric's managers, a
 * point saved on the main screen; writes each screen's PNG (Robolectric's native graphics) and texts to
 * target/lecap-start/.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "+w411dp-h1400dp")
class LeCapStart {
    @get:Rule val compose = createEmptyComposeRule()
    private val app: LeCapApp = ApplicationProvider.getApplicationContext()
    private val sensors = app.getSystemService(Context.SENSOR_SERVICE) as SensorManager
    private val locations = app.getSystemService(Context.LOCATION_SERVICE) as LocationManager
    private val widgets = AppWidgetManager.getInstance(app)
    private val out = File("target/lecap-start").apply { mkdirs() }
    /**
     * A getter, so each use takes the shadow of the current main looper.
     */
    private val looper get() = shadowOf(Looper.getMainLooper())

    /**
     * Sensors must be added before launch so that the app's listener registration finds them.
     */
    private fun sensor(type: Int) = ShadowSensor.newInstance(type).also { shadowOf(sensors).addSensor(it) }

    /**
     * The timestamp comes from the Robolectric clock, and accuracy 3 is SensorManager's
     * SENSOR_STATUS_ACCURACY_HIGH.
     */
    private fun send(sensor: Sensor, vararg values: Float) = shadowOf(sensors).sendSensorEventToListeners(
        SensorEventBuilder.newBuilder().setSensor(sensor).setValues(values).setTimestamp(SystemClock.elapsedRealtimeNanos()).setAccuracy(3).build(), sensor)

    private fun fix(lat: Double, lon: Double) {
        // Advancing the looper a second before each fix keeps successive fixes at least a second
        // apart.
        looper.idleFor(Duration.ofSeconds(1))
        shadowOf(locations).simulateLocation(Location(LocationManager.GPS_PROVIDER).apply {
            latitude = lat; longitude = lon; altitude = 35.0; accuracy = 4f
            time = System.currentTimeMillis(); elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
        })
    }

    /**
     * Nodes without a Text property add nothing, and a node with several text parts adds each one.
     */
    private fun screenTexts() = compose.onAllNodes(hasText("", substring = true)).fetchSemanticsNodes()
        .flatMap { node -> node.config.getOrElse(SemanticsProperties.Text) { emptyList() }.map { it.text } }

    /**
     * Walks the inflated widget view in child order; only TextViews contribute text.
     */
    private fun viewTexts(v: View?): List<String> = when (v) {
        is TextView -> listOf(v.text.toString())
        is ViewGroup -> (0 until v.childCount).flatMap { viewTexts(v.getChildAt(it)) }
        else -> emptyList()
    }

    /** Runs both clocks (the looper's and the composition's) until [done]. */
    private fun <T> await(step: Long = 100, read: () -> T?): T? {
        // At most 60 rounds: with the default 100 ms step that is 6 s of looper time, and with
        // 1000 ms it is 60 s. It returns null on timeout, so the caller's assertions report the
        // failure.
        repeat(60) {
            compose.waitForIdle()
            // This return leaves await itself, with the first non-null value.
            read()?.let { return it }
            looper.idleFor(Duration.ofMillis(step))
            compose.mainClock.advanceTimeBy(step)
            Thread.sleep(20)
        }
        return null
    }

    private fun draw(v: View, width: Int, height: Int) = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).also { v.draw(Canvas(it)) }

    private fun write(name: String, texts: List<String>, bitmap: Bitmap?) {
        // One text per line with a trailing newline; the PNG is written only when a bitmap exists,
        // and PNG ignores the quality of 100.
        File(out, "$name.txt").writeText(texts.joinToString("\n", postfix = "\n"))
        bitmap?.let { b -> File(out, "$name.png").outputStream().use { b.compress(Bitmap.CompressFormat.PNG, 100, it) } }
    }

    /** APPWIDGET_UPDATE to one receiver. Robolectric also hands an explicit broadcast to every receiver whose
     *  filter matches; Android only to the named one: the others are set aside while it is delivered. */
    private fun update(receiver: Class<*>, id: Int) {
        // The list is kept so that exactly these receivers, with their own filters, are registered
        // again afterwards.
        val others = shadowOf(app).registeredReceivers.filter {
            it.broadcastReceiver.javaClass != receiver && it.intentFilter.hasAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE)
        }
        others.forEach { app.unregisterReceiver(it.broadcastReceiver) }
        app.sendBroadcast(Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).setComponent(ComponentName(app, receiver))
            .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, intArrayOf(id)))
        // Delivery happens here while the others are unregistered; re-registering before idling
        // would let them receive it too.
        looper.idle()
        others.forEach { app.registerReceiver(it.broadcastReceiver, it.intentFilter, Context.RECEIVER_EXPORTED) }
    }

    @Test
    fun start() {
        // The synchronous executor runs enqueued work on the calling thread, so it must be
        // installed before anything enqueues.
        WorkManagerTestInitHelper.initializeTestWorkManager(app, Configuration.Builder().setExecutor(SynchronousExecutor()).build())
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        shadowOf(locations).setLocationEnabled(true)
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        val vector = sensor(Sensor.TYPE_ROTATION_VECTOR)
        val magnetometer = sensor(Sensor.TYPE_MAGNETIC_FIELD)
        val accelerometer = sensor(Sensor.TYPE_ACCELEROMETER)

        // The three widgets, placed on the home screen: each receiver gets APPWIDGET_UPDATE.
        val placed = listOf(CompassWidgetReceiver::class.java, PositionWidgetReceiver::class.java, PlacesWidgetReceiver::class.java)
            .mapIndexed { i, receiver ->
                val provider = ComponentName(app, receiver)
                // Each provider must be installed and binding allowed before
                // bindAppWidgetIdIfAllowed can bind id i + 1.
                shadowOf(widgets).addInstalledProvider(AppWidgetProviderInfo().apply { this.provider = provider })
                shadowOf(widgets).setAllowedToBindAppWidgets(true)
                widgets.bindAppWidgetIdIfAllowed(i + 1, provider)
                update(receiver, i + 1)
                // For example "CompassWidgetReceiver" gives "compass" to (CompassWidgetReceiver,
                // 1).
                receiver.simpleName.removeSuffix("WidgetReceiver").lowercase() to (receiver to i + 1)
            }

        // use closes the scenario at the end of the block, taking the activity through stop and
        // destroy before the widgets are checked.
        ActivityScenario.launch(MainActivity::class.java).use { scenario ->
            fix(48.8584, 2.2945)
            // Facing 245° (south-west), the phone lying flat in a 45 µT field.
            val h = Math.toRadians(-245.0) / 2
            send(vector, 0f, 0f, sin(h).toFloat(), cos(h).toFloat())
            // The field's magnitude is √(20² + 40²) ≈ 44.7 µT.
            send(magnetometer, 0f, 20f, -40f)
            send(accelerometer, 0.3f, -0.2f, 9.8f)
            // takeIf yields null, and so keeps waiting, until a text carries the first fix's
            // latitude to five decimals.
            await { compose.onAllNodes(hasText("Enregistrer la position")).fetchSemanticsNodes().takeIf { screenTexts().any { "48.85840" in it } } }
            compose.onNodeWithText("Enregistrer la position").performClick()
            // Moving 0.0054° south and 0.0554° east gives about 0.60 km and 4.06 km, that is
            // √(0.36 + 16.5) ≈ 4.1 km from the saved point.
            fix(48.8530, 2.3499)
            // The sky is polled every 20 s.
            await(1000) { screenTexts().takeIf { texts -> texts.any { it.startsWith("Soleil") } && texts.any { "Point 1 —" in it } } }
            val main = screenTexts()
            scenario.onActivity { write("main", main, it.window.decorView.let { v -> draw(v, v.width, v.height) }) }
            // The screen uses French formatting, with comma decimals; the message lists everything
            // shown.
            assertTrue(main.toString(), main.containsAll(listOf("245° OSO · nord magnétique", "48,85300° N, 2,34990° E")) &&
                main.any { it.startsWith("Point 1 — 4,1 km") } && main.any { it.startsWith("Soleil : lever") })
        }
        // Back on the home screen, each widget is drawn again from what the app left for it.
        val expected = mapOf("compass" to "245° OSO", "position" to "48,85", "places" to "Point 1")
        val shown = { id: Int -> viewTexts(shadowOf(widgets).getViewFor(id)) }
        // Up to 300 rounds of 100 ms of looper time, ending as soon as all three widgets show
        // their expected substring.
        for (i in 0 until 300) {
            if (placed.all { (name, p) -> shown(p.second).any { expected.getValue(name) in it } }) break
            looper.idleFor(Duration.ofMillis(100)); Thread.sleep(50)
        }
        for ((name, p) in placed) {
            val id = p.second
            val texts = shown(id)
            val view = shadowOf(widgets).getViewFor(id)
            write("widget-$name", texts, view?.let { v ->
                v.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY))
                v.layout(0, 0, 600, 300)
                draw(v, 600, 300)
            })
        }
        // This repeats the wait's condition, so a timeout fails with the texts each widget shows.
        for ((name, p) in placed) assertTrue("$name: ${shown(p.second)}", shown(p.second).any { expected.getValue(name) in it })
        // get() blocks until the cancellation is done, and the idle then drains what it posted.
        WorkManager.getInstance(app).cancelAllWork().result.get()
        looper.idle()
    }
}
