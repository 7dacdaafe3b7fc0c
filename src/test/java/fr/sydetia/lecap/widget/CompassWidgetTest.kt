/*
 * Checks what the compass widget draws from the heading in the fix preferences, the widget styles
 * and the app's dial setting. Each test writes preferences first. It then either binds a widget
 * and broadcasts an update so the receiver draws it, or composes the widget directly at a chosen
 * size and reads its texts and dial bitmaps. The app's dial is set through SettingsRepository and
 * reset to 0 after each test.
 */
package fr.sydetia.lecap.widget

import android.appwidget.AppWidgetManager.ACTION_APPWIDGET_UPDATE
import android.graphics.drawable.BitmapDrawable
import android.view.View
import android.widget.ImageView
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import unnamed.SettingsRepository
import unnamed.dialThemes

@RunWith(RobolectricTestRunner::class)
class CompassWidgetTest : WidgetHostTest() {
    private val now = System.currentTimeMillis()
    private val wide = DpSize(250.dp, 110.dp)

    /**
     * Keeps only image views whose drawable is a bitmap, so a widget drawn without a dial yields
     * an empty list.
     */
    private fun dials(view: View) = views(view, ImageView::class.java).mapNotNull { (it.drawable as? BitmapDrawable)?.bitmap }

    private fun appDial(index: Int) = runBlocking { SettingsRepository(context).setDial(index) }

    @After
    fun resetAppDial() = appDial(0)

    @Test
    fun receiverDrawsTheHeadingTheAppWrote() {
        fix.edit().putFloat("head", 100f).putLong("head_t", now).commit()
        bind(CompassWidgetReceiver::class.java, 1)
        broadcast(CompassWidgetReceiver::class.java, ACTION_APPWIDGET_UPDATE, 1)
        assertEquals(listOf("Cap", "100° E", "à l'instant"), texts(awaitView(1, "100° E")))
    }

    @Test
    fun layoutBySizeStatusAndAge() {
        // 359.6° rounds up and shows as 0° and N, so the heading wraps instead of reading 360°.
        fix.edit().putFloat("head", 359.6f).putLong("head_t", now).commit()
        val wideView = compose(LeCapCompassWidget(), wide)
        assertEquals(listOf("Cap", "0°", "N", "En direct · à l'instant"), texts(wideView))
        assertEquals(1, dials(wideView).size)
        // The heading is now two hours old, so the tall layout's status turns from live to last
        // known heading, with its age in hours.
        fix.edit().putLong("head_t", now - 2 * 3_600_000).commit()
        val tall = compose(LeCapCompassWidget(), DpSize(250.dp, 250.dp))
        assertEquals(listOf("0°", "  N", "Dernier cap connu · 2 h"), texts(tall))
        assertEquals(1, dials(tall).size)

        fix.edit().clear().commit()
        assertEquals(listOf("Cap", "—", "", "Pas encore de cap"), texts(compose(LeCapCompassWidget(), wide)))
        assertEquals(listOf("Cap", "—"), texts(compose(LeCapCompassWidget(), DpSize(110.dp, 80.dp))))
    }

    /** The colour of the dial's face, between its north and east letters. */
    private fun faceColor(id: Int): Int {
        val dial = dials(compose(LeCapCompassWidget(), DpSize(250.dp, 250.dp), id)).single()
        val r = dial.width / 2
        // Samples 0.35 radius to the right of and above the centre. For a 200 px dial, r = 100 and
        // the pixel read is (135, 65).
        return dial.getPixel(r + (0.35 * r).toInt(), r - (0.35 * r).toInt())
    }

    /**
     * Native graphics mode makes Robolectric draw real pixels, which faceColor reads back.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun dialAndElementsFromTheWidgetsStyleElseTheKindsElseTheApp() {
        fix.edit().putFloat("head", 0f).putLong("head_t", now).commit()
        bind(CompassWidgetReceiver::class.java, 5)
        appDial(2)
        // The widget's own style says to follow the app, and that wins over the default style's
        // dial 3.
        styles.edit().putString("lecap_compass:5", """{"variant":"app"}""").putString("lecap_compass:default", """{"variant":"3"}""").commit()
        assertEquals(dialThemes()[2].background, faceColor(5))
        // Unreadable JSON for the widget falls back to the default style's dial 3.
        styles.edit().putString("lecap_compass:5", "not json").commit()
        assertEquals(dialThemes()[3].background, faceColor(5))
        styles.edit().clear().commit()
        assertEquals(dialThemes()[2].background, faceColor(5))

        // An empty element list drops both the dial and the age, so the status reads just live.
        styles.edit().putString("lecap_compass:5", """{"elements":[]}""").commit()
        val bare = compose(LeCapCompassWidget(), wide, 5)
        assertEquals(listOf("Cap", "0°", "N", "En direct"), texts(bare))
        assertEquals(0, dials(bare).size)
    }
}
