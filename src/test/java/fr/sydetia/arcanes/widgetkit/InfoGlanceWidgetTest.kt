/*
 * Drives the kit's TideWidget example on a Robolectric widget host. One test follows a placed
 * widget from a failed load, through a tap, to a requestRefresh. The other composes the widget at
 * each size in WidgetSizes.ALL and then under a stored style. The "tide" preferences are what
 * TideWidget.load reads, so each step writes them before the widget is drawn again.
 */
package fr.sydetia.arcanes.widgetkit

import android.appwidget.AppWidgetManager.ACTION_APPWIDGET_UPDATE
import android.content.Context
import android.content.IntentFilter
import fr.sydetia.lecap.widget.WidgetHostTest
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import unnamed.WidgetSizes

@RunWith(RobolectricTestRunner::class)
class InfoGlanceWidgetTest : WidgetHostTest() {
    private val tide = context.getSharedPreferences("tide", Context.MODE_PRIVATE)

    @Test
    fun failedLoadAsksForARefreshThatRedrawsTheWidgetAndRequestRefreshReloadsIt() {
        // the example's receiver is in no manifest: it is registered as an app would declare it
        context.registerReceiver(TideWidgetReceiver(), IntentFilter(ACTION_APPWIDGET_UPDATE), Context.RECEIVER_EXPORTED)
        bind(TideWidgetReceiver::class.java, 1)
        broadcast(TideWidgetReceiver::class.java, ACTION_APPWIDGET_UPDATE, 1)
        // No "height" is stored yet, so load throws and the first draw is the refresh prompt
        // instead of the data.
        val prompt = awaitView(1, "Touchez pour actualiser")
        assertEquals(listOf("Touchez pour actualiser", "Les données n'ont pas pu être chargées"), texts(prompt))

        // commit writes synchronously, so the load that the tap triggers already sees the reading.
        tide.edit().putString("height", "4,2 m").commit()
        tap(prompt, "Touchez pour actualiser")
        assertEquals(listOf("Marée", "4,2 m", "Pleine mer 14:32"), texts(awaitView(1, "4,2 m")))

        // while the widget's session is still open, a refresh loads the data again
        tide.edit().putBoolean("off_season", true).commit()
        // With off_season set, load returns null, and the widget shows only getEmptyMessage's
        // text.
        TideWidget().requestRefresh(context)
        assertEquals(listOf("Hors saison"), texts(awaitView(1, "Hors saison")))
    }

    @Test
    fun drawsBySizeAndStyle() {
        tide.edit().putString("height", "4,2 m").commit()
        // ALL is iterated in its set order (small, medium, large), which this destructuring relies
        // on.
        val (small, medium, large) = WidgetSizes.ALL.map { texts(compose(TideWidget(), it)) }
        assertEquals(listOf("Marée", "4,2 m", "Pleine mer 14:32"), small)
        assertEquals(listOf("Marée", "4,2 m", "Pleine mer 14:32", "Basse mer 20:41", "Horaires"), medium)
        assertEquals(medium, large)

        // A style stored under the widget's kind that keeps only the main and buttons elements:
        // the label and detail lines drop out.
        styles.edit().putString("example_tide:default", """{"elements":["main","buttons"]}""").commit()
        assertEquals(listOf("4,2 m", "Horaires"), texts(compose(TideWidget(), WidgetSizes.ALL.last())))
        tide.edit().putBoolean("off_season", true).commit()
        assertEquals(listOf("Hors saison"), texts(compose(TideWidget(), WidgetSizes.ALL.last())))
    }
}
