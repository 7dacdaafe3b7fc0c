// The widget kit's example: a widget showing the tide its app saved. Before the first reading the
// load fails, and the widget asks to be tapped to refresh.
package fr.sydetia.arcanes.widgetkit

import android.content.Context
import android.content.Intent
import android.net.Uri
import unnamed.WidgetButton
import unnamed.WidgetInfo

class TideWidget : InfoGlanceWidget() {
    override val kind = "example_tide"
    override val defaultAccent = 0xFF1E88E5.toInt()

    override fun load(context: Context): WidgetInfo? {
        val tide = context.getSharedPreferences("tide", Context.MODE_PRIVATE)
        if (tide.getBoolean("off_season", false)) return null
        val height = tide.getString("height", null) ?: error("no reading yet")
        return WidgetInfo("Marée", height, "Pleine mer 14:32", listOf("Basse mer 20:41"), listOf(WidgetButton("Horaires")))
    }

    override fun launchIntent(context: Context) = Intent(Intent.ACTION_VIEW, Uri.parse("https://example.org/tides"))
    override fun getEmptyMessage() = "Hors saison"
}

class TideWidgetReceiver : InfoWidgetReceiver() {
    override val kind = "example_tide"
    override val glanceAppWidget = TideWidget()
}
