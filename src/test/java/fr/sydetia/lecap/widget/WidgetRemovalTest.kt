package fr.sydetia.lecap.widget

import android.appwidget.AppWidgetManager.ACTION_APPWIDGET_DELETED
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class WidgetRemovalTest : WidgetHostTest() {
    @Test
    fun removalDropsTheStyleAndTheLastOneStopsTheFeed() {
        // The host unbinds a widget before it tells the receiver: here none is left
        styles.edit().putString("lecap_position:1", "{}").putString("lecap_position:2", "{}").putString("lecap_places:2", "{}").commit()
        fix.edit().putFloat("head", 10f).commit()
        broadcast(PositionWidgetReceiver::class.java, ACTION_APPWIDGET_DELETED, 2)
        assertEquals(setOf("lecap_position:1", "lecap_places:2"), styles.all.keys)
        assertEquals(emptyMap<String, Any>(), fix.all)

        // while another widget is placed, the app keeps feeding it
        bind(CompassWidgetReceiver::class.java, 1)
        fix.edit().putFloat("head", 10f).commit()
        broadcast(PlacesWidgetReceiver::class.java, ACTION_APPWIDGET_DELETED, 2)
        assertEquals(setOf("lecap_position:1"), styles.all.keys)
        assertEquals(10f, fix.getFloat("head", 0f))
    }
}
