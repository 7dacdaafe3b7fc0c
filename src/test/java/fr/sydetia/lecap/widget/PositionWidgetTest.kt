/*
 * Checks the position widget's coordinates and detail line, built from the fix preferences, the
 * widget styles and the app's coordinate format. It also checks the copy button, which puts the
 * text on the clipboard and shows a toast. The app format is reset to DD after each test.
 */
package fr.sydetia.lecap.widget

import android.appwidget.AppWidgetManager.ACTION_APPWIDGET_UPDATE
import android.content.ClipboardManager
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast
import unnamed.CoordinateFormat
import unnamed.CoordinateHelper
import unnamed.SettingsRepository

@RunWith(RobolectricTestRunner::class)
class PositionWidgetTest : WidgetHostTest() {
    private val medium = DpSize(250.dp, 110.dp)
    private val large = DpSize(250.dp, 250.dp)

    /**
     * Doubles are stored as raw long bits. Altitude is written only when given, so null leaves no
     * altitude in the fix.
     */
    private fun writeFix(altitude: Double?, ageMillis: Long) = fix.edit()
        .putLong("lat", 48.8584.toRawBits()).putLong("lon", 2.2945.toRawBits()).putFloat("acc", 8f)
        .apply { if (altitude != null) putLong("alt", altitude.toRawBits()) }
        .putLong("fix_t", System.currentTimeMillis() - ageMillis).commit()

    /**
     * The expected coordinate text comes from the same formatter that the widget uses.
     */
    private fun coords(format: CoordinateFormat) = CoordinateHelper(0).formatPosition(format, 48.8584, 2.2945)

    private fun appFormat(format: CoordinateFormat) = runBlocking { SettingsRepository(context).setCoordFormat(format) }

    @After
    fun resetAppFormat() = appFormat(CoordinateFormat.DD)

    @Test
    fun receiverDrawsTheFixAndCopyPutsItOnTheClipboard() {
        writeFix(312.4, 0)
        appFormat(CoordinateFormat.DMS)
        bind(PositionWidgetReceiver::class.java, 1)
        broadcast(PositionWidgetReceiver::class.java, ACTION_APPWIDGET_UPDATE, 1)
        val dms = coords(CoordinateFormat.DMS)
        assertEquals(listOf("Position", dms), texts(awaitView(1, dms)))

        val view = compose(LeCapPositionWidget(), medium, 1)
        // 312.4 m shows as 312 m, the 8 m accuracy as ±8 m, and a fix of age 0 as à l'instant.
        assertEquals(listOf("Position", dms, "312 m · ±8 m · à l'instant", "Copier"), texts(view))
        tap(view, "Copier")
        // Polled because Glance may finish the copy on a background thread after the looper idles.
        val clip = await({ context.getSystemService(ClipboardManager::class.java)!!.primaryClip })!!
        assertEquals("Coordonnées", clip.description.label)
        assertEquals(dms, clip.getItemAt(0).text)
        assertEquals("Coordonnées copiées", await({ ShadowToast.getTextOfLatestToast() }))
    }

    @Test
    fun formatAndDetailsFromTheStyleElseTheApp() {
        writeFix(null, 3 * 86_400_000)
        appFormat(CoordinateFormat.UTM)
        bind(PositionWidgetReceiver::class.java, 2)
        styles.edit().putString("lecap_position:2", """{"variant":"app"}""")
            .putString("lecap_position:default", """{"variant":"MGRS","elements":["accuracy"]}""").commit()
        // The widget's own style follows the app, so the app's UTM beats the default style's MGRS.
        // It shows accuracy, age and the copy button, and no altitude because none was saved.
        // Three days show as 3 j.
        assertEquals(listOf("Position", coords(CoordinateFormat.UTM), "±8 m · 3 j", "Copier"), texts(compose(LeCapPositionWidget(), medium, 2)))
        // Composed without an id, the default style applies: MGRS, accuracy only and no copy
        // button.
        assertEquals(listOf("Position", coords(CoordinateFormat.MGRS), "±8 m"), texts(compose(LeCapPositionWidget(), large)))

        fix.edit().clear().commit()
        assertEquals(listOf("Position", "Aucune position", "Ouvrez l'app pour retrouver la position"), texts(compose(LeCapPositionWidget(), large)))
    }
}
