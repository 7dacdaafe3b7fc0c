/*
 * Renders a home-screen widget showing the device's last saved position as formatted coordinates,
 * with optional altitude, accuracy and age details and a copy button. provideGlance loads the
 * style for this widget instance, the theme, the last position fix and the coordinate format,
 * caching each until the widget state changes. It then passes them with the current size class to
 * Content, which picks a layout. Tapping the widget surface opens MainActivity, while the copy
 * button hands the formatted coordinates to CopyCoordsCallback through the TEXT parameter.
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
import androidx.glance.action.ActionParameters
import androidx.glance.action.actionParametersOf
import androidx.glance.action.clickable
import androidx.glance.appwidget.GlanceAppWidget
import androidx.glance.appwidget.GlanceAppWidgetManager
import androidx.glance.appwidget.SizeMode
import androidx.glance.appwidget.action.actionRunCallback
import androidx.glance.appwidget.action.actionStartActivity
import androidx.glance.appwidget.cornerRadius
import androidx.glance.appwidget.provideContent
import androidx.glance.background
import androidx.glance.layout.Alignment
import androidx.glance.layout.Box
import androidx.glance.layout.Column
import androidx.glance.layout.Row
import androidx.glance.layout.Spacer
import androidx.glance.layout.fillMaxSize
import androidx.glance.layout.height
import androidx.glance.layout.padding
import androidx.glance.layout.width
import androidx.glance.state.PreferencesGlanceStateDefinition
import androidx.glance.text.Text

import fr.sydetia.lecap.MainActivity
import fr.sydetia.lecap.R

import kotlinx.coroutines.runBlocking

import unnamed.CoordinateFormat as CoordFormat
import unnamed.CoordinateHelper
import unnamed.PositionFix
import unnamed.SizeClass
import unnamed.WidgetStyle as StyleConfig
import unnamed.WidgetSizes
import unnamed.WidgetTheme
import unnamed.WidgetFrame as WidgetSurface
import unnamed.accentPresets
import unnamed.localizedString as appString
import unnamed.currentWidgetState as currentRefreshKey
import unnamed.currentSizeClass
import unnamed.formatAge
import unnamed.loadLastPosition
import unnamed.parseWidgetStyle as parseStyleConfig
import unnamed.readAppCoordFormat
import unnamed.resolveTheme
import unnamed.textStyle

class LeCapPositionWidget : GlanceAppWidget() {
    companion object {
        /**
         * The third entry of accentPresets, passed to resolveTheme as the fallback accent colour.
         */
        @JvmField internal val defaultAccent = accentPresets[2].color
        /**
         * Action parameter key that carries the already formatted coordinate string to
         * CopyCoordsCallback.
         */
        @JvmField internal val TEXT = ActionParameters.Key<String>("lecap_copy_text")
        /**
         * Prefix of the SharedPreferences style keys, giving "lecap_position:<appWidgetId>" for
         * one widget and "lecap_position:default" for the shared style.
         */
        const val KIND = "lecap_position"
        /**
         * Element names matched against the style's elements set to decide which details and
         * whether the copy button appear.
         */
        const val ALT = "altitude"
        const val ACC = "accuracy"
        const val AGE = "age"
        const val COPY = "copy"
    }

    /**
     * Glance composes the content once per size in WidgetSizes.ALL, so currentSizeClass can differ
     * between those compositions.
     */
    override val sizeMode = SizeMode.Responsive(WidgetSizes.ALL)

    override val stateDefinition = PreferencesGlanceStateDefinition

    override suspend fun provideGlance(context: Context, id: GlanceId) {
        // The numeric widget id is needed to build the per-widget style key.
        val appWidgetId = GlanceAppWidgetManager(context).getAppWidgetId(id)
        provideContent {
            // Every remember below is keyed on this value, so style, theme, position and format
            // are reloaded only when the widget state changes and are reused across other
            // recompositions.
            val refreshKey = currentRefreshKey()
            // Per-widget style, falling back to the shared default style.
            val config = remember(refreshKey) {
                val prefs = context.applicationContext.getSharedPreferences("widgetkit_styles", Context.MODE_PRIVATE)
                parseStyleConfig(prefs.getString("$KIND:$appWidgetId", null))
                    ?: parseStyleConfig(prefs.getString("$KIND:default", null))
                    ?: StyleConfig()
            }
            // Depends on config, so it must come after the style lookup.
            val theme = remember(refreshKey) { resolveTheme(config, context, defaultAccent) }
            val position = remember(refreshKey) { loadLastPosition(context) }
            val format = remember(refreshKey) {
                // "app" means: use the format chosen in the app settings.
                val saved = config.variant.takeUnless { it == "app" }
                // An unset or unknown variant makes valueOf throw, which runCatching turns into
                // null and falls through to the app setting. For example, "DMS" gives
                // CoordFormat.DMS, while "app" tries valueOf(""), fails, and reads the app
                // setting. If that read also fails, DD is used.
                runCatching { CoordFormat.valueOf(saved ?: "") }.getOrNull()
                    ?: runCatching { runBlocking { readAppCoordFormat(context) } }.getOrDefault(CoordFormat.DD)
            }
            val sizeClass = currentSizeClass()
            WidgetSurface(theme, actionStartActivity(Intent(context, MainActivity::class.java)), 10.dp) {
                Content(theme, position, format, sizeClass)
            }
        }
    }

    @Composable
    private fun Content(theme: WidgetTheme, position: PositionFix, format: CoordFormat, sizeClass: SizeClass) {
        val config = theme.style
        val lat = position.latitude
        val lon = position.longitude
        // A fix without both coordinates shows only the label, a missing-position title and a
        // restore hint, and skips the details and copy button.
        if (lat == null || lon == null) {
            Column(
                modifier = GlanceModifier.fillMaxSize(),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Text(appString(R.string.widget_position_label), style = textStyle(theme, 11.sp), maxLines = 1)
                Text(appString(R.string.status_missing_title), style = textStyle(theme, 15.sp), maxLines = 1)
                Text(appString(R.string.status_error_restore), style = textStyle(theme, 11.sp), maxLines = 3)
            }
            return
        }
        val coords = CoordinateHelper(0).formatPosition(format, lat, lon)
        val visible = config.elements
        val details = buildList {
            // A null visible set shows every detail, while a non-null set lacking ALT hides it. An
            // empty set therefore hides all details and the copy button.
            if (visible?.contains(ALT) ?: true) {
                // Rounds to whole metres, so an altitude of 123.6 is shown as "124 m".
                position.altitude?.let { add("${Math.round(it)} m") }
            }
            if (visible?.contains(ACC) ?: true) {
                position.accuracy?.let { add("±${Math.round(it)} m") }
            }
            if (visible?.contains(AGE) ?: true) {
                // An empty age string adds no entry, so no stray separator appears.
                formatAge(position.updatedAt).takeIf { it.isNotEmpty() }?.let { add(it) }
            }
        }.joinToString(" · ")
        // SMALL never shows the button, whatever the style says.
        val showCopy = (visible?.contains(COPY) ?: true) && sizeClass != SizeClass.SMALL
        // Held as a lambda so the MEDIUM row and the column layout share one button definition.
        val copyButton: @Composable () -> Unit = {
            Box(
                modifier = GlanceModifier
                    .background(theme.accentColor.copy(alpha = 0.22f))
                    .cornerRadius(14.dp)
                    .padding(horizontal = 14.dp, vertical = 7.dp)
                    .clickable(actionRunCallback<CopyCoordsCallback>(actionParametersOf(TEXT to coords))),
                contentAlignment = Alignment.Center,
            ) {
                Text(appString(R.string.copy), style = textStyle(theme, 13.sp), maxLines = 1)
            }
        }
        // SMALL uses 13sp for every format, while larger sizes use 15sp for DMS and 18sp for the
        // other formats.
        val coordSize = if (sizeClass == SizeClass.SMALL) {
            13.sp
        } else {
            if (format == CoordFormat.DMS) 15.sp else 18.sp
        }
        // MEDIUM places the text on the left and the copy button to its right, while every other
        // size class stacks them in one column.
        if (sizeClass == SizeClass.MEDIUM) {
            Row(
                modifier = GlanceModifier.fillMaxSize(),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Column(
                    modifier = GlanceModifier.defaultWeight(),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    Text(appString(R.string.widget_position_label), style = textStyle(theme, 11.sp), maxLines = 1)
                    Text(coords, style = textStyle(theme, coordSize), maxLines = 2)
                    if (details.isNotEmpty()) {
                        Text(
                            details,
                            modifier = GlanceModifier.padding(top = 2.dp),
                            style = textStyle(theme, 11.sp),
                            maxLines = 2,
                        )
                    }
                }
                if (showCopy) {
                    Spacer(GlanceModifier.width(8.dp))
                    copyButton()
                }
            }
            return
        }
        // Used for SMALL, LARGE and any other non-MEDIUM class. Only LARGE allows the coordinates
        // three lines.
        Column(
            modifier = GlanceModifier.fillMaxSize(),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Text(appString(R.string.widget_position_label), style = textStyle(theme, 11.sp), maxLines = 1)
            Text(
                coords,
                style = textStyle(theme, coordSize),
                maxLines = if (sizeClass == SizeClass.LARGE) 3 else 2,
            )
            // Details are dropped on SMALL even when the style enables them.
            if (details.isNotEmpty() && sizeClass != SizeClass.SMALL) {
                Text(
                    details,
                    modifier = GlanceModifier.padding(top = 2.dp),
                    style = textStyle(theme, 11.sp),
                    maxLines = 2,
                )
            }
            if (showCopy) {
                Spacer(GlanceModifier.height(10.dp))
                copyButton()
            }
        }
    }
}
