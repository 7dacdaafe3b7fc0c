/*
 * Renders a home-screen widget that lists saved places, each with a distance and compass direction
 * from the last stored position. provideGlance converts the Glance id to the platform widget id.
 * Inside the composition it reloads the theme, the position and the places whenever the update key
 * changes. It then passes them, with the current size, to Content inside a card that opens
 * MainActivity on tap. Content shows either an empty-state message, or a header, a size-limited
 * list of rows and a count of the places left out.
 */
package fr.sydetia.lecap.widget

import android.content.Context
import android.content.Intent
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.glance.GlanceId
import androidx.glance.GlanceModifier
import androidx.glance.appwidget.GlanceAppWidget
import androidx.glance.appwidget.GlanceAppWidgetManager
import androidx.glance.appwidget.SizeMode
import androidx.glance.appwidget.action.actionStartActivity
import androidx.glance.appwidget.provideContent
import androidx.glance.layout.Alignment
import androidx.glance.layout.Column
import androidx.glance.layout.Row
import androidx.glance.layout.fillMaxSize
import androidx.glance.layout.fillMaxWidth
import androidx.glance.layout.padding
import androidx.glance.text.Text
import androidx.glance.state.PreferencesGlanceStateDefinition
import fr.sydetia.lecap.MainActivity
import fr.sydetia.lecap.R
import kotlinx.coroutines.runBlocking
import unnamed.WidgetFrame as DashboardCard
import unnamed.WidgetSizes
import unnamed.Place
import unnamed.PositionFix as SavedLocation
import unnamed.WidgetSize
import unnamed.WidgetStyle
import unnamed.WidgetTheme
import unnamed.accentPresets
import unnamed.currentWidgetState as currentUpdateKey
import unnamed.currentWidgetSize
import unnamed.formatAge
import unnamed.CoordinateHelper.compassPoint as formatBearing
import unnamed.CoordinateHelper.formatDistance
import unnamed.loadPlaces
import unnamed.localizedString
import unnamed.parseWidgetStyle
import unnamed.loadLastPosition as readSavedLocation
import unnamed.resolveTheme
import unnamed.textStyle
import unnamed.withDistances

class LeCapPlacesWidget : GlanceAppWidget() {
    companion object {
        const val KIND = "lecap_places"
        const val DISTANCE = "distance"
        /**
         * Fallback accent color handed to resolveTheme, taken from the fourth entry of
         * accentPresets.
         */
        @JvmField val defaultAccent: Int = accentPresets[3].color
    }

    /**
     * Responsive mode has the system lay out content for every size in WidgetSizes.ALL, which lets
     * Content pick its row count by size.
     */
    override val sizeMode: SizeMode.Responsive = SizeMode.Responsive(WidgetSizes.ALL)
    override val stateDefinition: PreferencesGlanceStateDefinition = PreferencesGlanceStateDefinition

    override suspend fun provideGlance(context: Context, id: GlanceId) {
        // The integer id is needed because style keys in preferences are built from it, e.g.
        // widget 42 looks up "lecap_places:42".
        val appWidgetId = GlanceAppWidgetManager(context).getAppWidgetId(id)
        provideContent {
            val updateKey = currentUpdateKey()
            // Keyed on the update key, so preferences are read again only when the widget state
            // changes, not on every recomposition.
            val theme = remember(updateKey) {
                val prefs = context.applicationContext
                    .getSharedPreferences("widgetkit_styles", Context.MODE_PRIVATE)
                // Per-widget style first, then the style saved for this widget kind, then built-in defaults.
                val style = parseWidgetStyle(prefs.getString("$KIND:$appWidgetId", null))
                    ?: parseWidgetStyle(prefs.getString("$KIND:default", null))
                    ?: WidgetStyle()
                resolveTheme(style, context, defaultAccent)
            }
            val location = remember(updateKey) { readSavedLocation(context) }
            // A failed load shows the empty state instead of an error.
            val places = remember(updateKey) {
                // runBlocking holds the composition until loadPlaces returns. runCatching also
                // covers withDistances, so a failure in either step yields an empty list.
                runCatching { withDistances(runBlocking { loadPlaces(context) }, location) }
                    .getOrDefault(emptyList())
            }
            val size = currentWidgetSize()
            // A tap anywhere on the card opens MainActivity.
            DashboardCard(
                theme,
                actionStartActivity(Intent(context, MainActivity::class.java)),
                10.dp,
            ) {
                Content(theme, places, location, size)
            }
        }
    }

    /**
     * Draws either the empty state or the place list. Every string comes from localizedString with
     * its format arguments.
     */
    @Composable
    private fun Content(
        theme: WidgetTheme,
        places: List<Place>,
        location: SavedLocation,
        size: WidgetSize,
    ) {
        if (places.isEmpty()) {
            Column(
                modifier = GlanceModifier.fillMaxSize(),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Text(
                    localizedString(arrayOf(), R.string.places_label),
                    style = theme.textStyle(11.sp, secondary = true),
                    maxLines = 1,
                )
                Text(
                    localizedString(arrayOf(), R.string.places_empty_title),
                    style = theme.textStyle(15.sp, bold = true),
                    maxLines = 1,
                )
                Text(
                    localizedString(arrayOf(), R.string.places_empty_hint),
                    style = theme.textStyle(11.sp, secondary = true),
                    maxLines = 3,
                )
            }
            // Return early so the list layout below is never composed for zero places.
            return
        }
        // A null elements list means no field list was set, so distance shows. A set list must
        // contain "distance" to keep it.
        val showDistance = theme.style.elements?.contains(DISTANCE) ?: true
        // Example: a MEDIUM widget with 5 places shows 3 rows, then a line counting 2 more.
        val maxRows =
            when (size) {
                WidgetSize.SMALL -> 1
                WidgetSize.MEDIUM -> 3
                WidgetSize.WIDE -> 7
            }
        Column(
            modifier = GlanceModifier.fillMaxSize(),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // The SMALL layout drops the header and keeps its single row.
            if (size != WidgetSize.SMALL) {
                val status =
                    if (location.latitude != null && location.longitude != null) {
                        localizedString(arrayOf(formatAge(location.updatedAt)), R.string.places_fix_age)
                    } else {
                        localizedString(arrayOf(), R.string.status_no_fix)
                    }
                Text(
                    localizedString(arrayOf(status), R.string.places_header),
                    modifier = GlanceModifier.padding(bottom = 4.dp),
                    style = theme.textStyle(11.sp, secondary = true),
                    maxLines = 1,
                )
            }
            // take returns the whole list when there are fewer places than maxRows.
            for (place in places.take(maxRows)) {
                Row(
                    modifier = GlanceModifier.fillMaxWidth().padding(vertical = 2.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    val distance = place.distance
                    val bearing = place.bearing
                    Text(
                        place.name,
                        modifier = GlanceModifier.defaultWeight(),
                        style = theme.textStyle(14.sp, bold = true),
                        maxLines = 1,
                    )
                    // A place lacking either distance or bearing shows its name alone, even when
                    // distance is enabled.
                    if (showDistance && distance != null && bearing != null) {
                        Text(
                            formatDistance(distance) + " " + formatBearing(bearing),
                            style = theme.textStyle(12.sp, secondary = true),
                            maxLines = 1,
                        )
                    }
                }
            }
            // Example: a WIDE widget with 10 places shows 7 rows and passes 3 to the places_more
            // string. SMALL never shows this count, even when places are hidden.
            if (places.size > maxRows && size != WidgetSize.SMALL) {
                Text(
                    localizedString(arrayOf(places.size - maxRows), R.string.places_more),
                    style = theme.textStyle(11.sp, secondary = true),
                    maxLines = 1,
                )
            }
        }
    }
}
