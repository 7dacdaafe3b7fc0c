// Widget kit: the receiver of one widget kind; a removed widget's saved style is dropped.
package fr.sydetia.arcanes.widgetkit

import android.content.Context
import androidx.glance.appwidget.GlanceAppWidgetReceiver

abstract class InfoWidgetReceiver : GlanceAppWidgetReceiver() {
    /** The style key prefix, as the kind's config screen and widget use it. */
    abstract val kind: String

    override fun onDeleted(context: Context, appWidgetIds: IntArray) {
        super.onDeleted(context, appWidgetIds)
        val styles = context.getSharedPreferences("widgetkit_styles", Context.MODE_PRIVATE).edit()
        for (id in appWidgetIds) styles.remove("$kind:$id")
        styles.apply()
    }
}
