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
import fr.sydetia.lecap.widget.LeCapCompassWidget
import fr.sydetia.lecap.widget.LeCapPlacesWidget
import fr.sydetia.lecap.widget.LeCapPositionWidget
import fr.sydetia.lecap.widget.PlacesWidgetReceiver
import fr.sydetia.lecap.widget.PositionWidgetReceiver

/** Each widget's receiver. */
private val receivers = mapOf(LeCapCompassWidget::class.java to CompassWidgetReceiver::class.java,
    LeCapPlacesWidget::class.java to PlacesWidgetReceiver::class.java, LeCapPositionWidget::class.java to PositionWidgetReceiver::class.java)

object WidgetUpdater {
    private val RELOADS = intPreferencesKey("widgetkit_reloads")

    /** Bumps the widget's state, so a running session reloads what it keys on it, then redraws it. */
    suspend fun update(widget: GlanceAppWidget, context: Context, id: GlanceId) {
        updateAppWidgetState(context, id) { it[RELOADS] = (it[RELOADS] ?: 0) + 1 }
        widget.update(context, id)
    }

    /** The placed ids come from AppWidgetManager, not getGlanceIds: Glance 1.1 records a receiver for that in a
     *  write its onUpdate launches and cancels once the update is done, so a placed kind could be left out. */
    suspend fun updateAll(context: Context, widget: GlanceAppWidget) {
        val glance = GlanceAppWidgetManager(context)
        for (id in AppWidgetManager.getInstance(context).getAppWidgetIds(ComponentName(context, receivers.getValue(widget.javaClass))))
            update(widget, context, glance.getGlanceIdBy(id))
    }
}

/** The app feeds the widgets (MainActivity.onStop, the view model's refresh) only while one is placed. */
object WidgetSync {
    @JvmStatic
    fun isActive(context: Context): Boolean {
        val manager = AppWidgetManager.getInstance(context)
        return receivers.values.any { manager.getAppWidgetIds(ComponentName(context, it)).isNotEmpty() }
    }

    /** Once the last widget is gone, drops the fix and heading kept for them. */
    @JvmStatic
    fun sync(context: Context) {
        if (!isActive(context)) fixPrefs(context).edit().clear().apply()
    }
}
