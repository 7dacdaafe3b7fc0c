// Redrawing the widgets, and whether any LeCap widget is placed.
package unnamed

import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Context
import androidx.datastore.preferences.core.intPreferencesKey
import androidx.glance.GlanceId
import androidx.glance.appwidget.GlanceAppWidget
import androidx.glance.appwidget.GlanceAppWidgetManager
import androidx.glance.appwidget.state.updateAppWidgetState
import fr.sydetia.lecap.widget.CompassWidgetReceiver
import fr.sydetia.lecap.widget.PlacesWidgetReceiver
import fr.sydetia.lecap.widget.PositionWidgetReceiver

object WidgetUpdater {
    private val RELOADS = intPreferencesKey("widgetkit_reloads")

    /** Bumps the widget's state, so a running session reloads what it keys on it, then redraws it. */
    suspend fun update(widget: GlanceAppWidget, context: Context, id: GlanceId) {
        updateAppWidgetState(context, id) { it[RELOADS] = (it[RELOADS] ?: 0) + 1 }
        widget.update(context, id)
    }

    suspend fun updateAll(context: Context, widget: GlanceAppWidget) {
        for (id in GlanceAppWidgetManager(context).getGlanceIds(widget.javaClass)) update(widget, context, id)
    }
}

/** The app feeds the widgets (MainActivity.onStop, the view model's refresh) only while one is placed. */
object WidgetSync {
    private val receivers = listOf(CompassWidgetReceiver::class.java, PlacesWidgetReceiver::class.java, PositionWidgetReceiver::class.java)

    @JvmStatic
    fun isActive(context: Context): Boolean {
        val manager = AppWidgetManager.getInstance(context)
        return receivers.any { manager.getAppWidgetIds(ComponentName(context, it)).isNotEmpty() }
    }

    /** Once the last widget is gone, drops the fix and heading kept for them. */
    @JvmStatic
    fun sync(context: Context) {
        if (!isActive(context)) context.getSharedPreferences("lecap_widget_fix", Context.MODE_PRIVATE).edit().clear().apply()
    }
}
