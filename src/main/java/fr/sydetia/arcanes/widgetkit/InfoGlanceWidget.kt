/*
 * Base for Glance home-screen widgets that show an info record supplied by a subclass.
 * provideGlance resolves a style from shared preferences, turns it into a theme and loads the
 * data, remembering the result against the current widget state. Render then shows one of three
 * things: a refresh prompt when that step threw, an empty message when the subclass returned no
 * data, or one of three layouts chosen by matching the current size against WidgetSizes.ALL.
 * requestRefresh runs WidgetUpdater on an IO coroutine for every placed instance of the runtime
 * subclass.
 */
package fr.sydetia.arcanes.widgetkit

import android.content.Context
import android.content.Intent
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.unit.dp
import androidx.glance.GlanceId
import androidx.glance.GlanceModifier
import androidx.glance.LocalSize
import androidx.glance.action.actionParametersOf
import androidx.glance.appwidget.GlanceAppWidget
import androidx.glance.appwidget.GlanceAppWidgetManager
import androidx.glance.appwidget.SizeMode
import androidx.glance.appwidget.action.actionRunCallback
import androidx.glance.appwidget.action.actionStartActivity
import androidx.glance.appwidget.provideContent
import androidx.glance.layout.Alignment
import androidx.glance.layout.Box
import androidx.glance.layout.Column
import androidx.glance.layout.Row
import androidx.glance.layout.fillMaxSize
import androidx.glance.layout.fillMaxWidth
import androidx.glance.layout.padding
import androidx.glance.state.PreferencesGlanceStateDefinition
import fr.sydetia.arcanes.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import unnamed.InfoText
import unnamed.RefreshPrompt
import unnamed.WidgetButton
import unnamed.WidgetFrame
import unnamed.WidgetInfo
import unnamed.WidgetSizes
import unnamed.WidgetStyle
import unnamed.WidgetTheme
import unnamed.WidgetUpdater
import unnamed.currentWidgetState
import unnamed.wrapContext as localizedContext
import unnamed.parseWidgetStyle
import unnamed.resolveTheme

abstract class InfoGlanceWidget : GlanceAppWidget() {

    abstract val kind: String
    abstract fun load(context: Context): WidgetInfo?
    abstract fun launchIntent(context: Context): Intent
    abstract fun getEmptyMessage(): String

    abstract val defaultAccent: Int

    /**
     * Responsive mode composes the content once per entry of WidgetSizes.ALL, so LocalSize.current
     * is one of those entries, and Render's index lookup depends on that.
     */
    override val sizeMode = SizeMode.Responsive(WidgetSizes.ALL)
    override val stateDefinition = PreferencesGlanceStateDefinition

    override suspend fun provideGlance(context: Context, id: GlanceId) {
        // The numeric id is used only to build the per-instance style key below.
        val appWidgetId = GlanceAppWidgetManager(context).getAppWidgetId(id)
        provideContent {
            // Style and data are reloaded whenever the widget state changes.
            val loaded = remember(currentWidgetState()) {
                // Any exception from reading preferences, parsing, resolving the theme or load()
                // makes the whole pair null, which Render shows as a refresh prompt instead of
                // failing the widget.
                kotlin.runCatching {
                    val prefs = context.applicationContext.getSharedPreferences(
                        "widgetkit_styles", Context.MODE_PRIVATE,
                    )
                    // Lookup order, e.g. kind "x" and id 7: "x:7", then "x:default", then a plain
                    // WidgetStyle(), each step taken whenever parseWidgetStyle returns null.
                    val itemStyle = parseWidgetStyle(prefs.getString("$kind:$appWidgetId", null))
                        ?: parseWidgetStyle(prefs.getString("$kind:default", null))
                        ?: WidgetStyle()
                    val theme = resolveTheme(itemStyle, context, defaultAccent)
                    // A null from load() is kept inside the pair, so "no data" stays distinct from
                    // a failed load and renders the empty message.
                    Pair(theme, load(context))
                }
            }.getOrNull()
            Render(context, loaded)
        }
    }

    @Composable
    private fun Render(context: Context, loaded: Pair<WidgetTheme, WidgetInfo?>?) {
        val openApp = actionStartActivity(launchIntent(context))
        if (loaded == null) {
            // Loading failed: default theme with a manual refresh prompt.
            val theme = resolveTheme(WidgetStyle(), context, defaultAccent)
            WidgetFrame(theme, openApp) {
                RefreshPrompt(
                    theme,
                    localizedContext(context).getString(R.string.widget_refresh),
                    localizedContext(context).getString(R.string.widget_refresh_sub),
                    actionRunCallback<InfoRefreshCallback>(
                        actionParametersOf(
                            InfoRefreshCallback.WIDGET_CLASS to this@InfoGlanceWidget.javaClass.name
                        )
                    ),
                )
            }
            return
        }
        val (theme, info) = loaded
        WidgetFrame(theme, openApp) {
            if (info == null) {
                InfoText(theme, getEmptyMessage(), 0)
            } else {
                // Index 0 gives Small and 1 gives Medium; every other value, including -1 for a
                // size missing from the list, falls to Large, so the order of WidgetSizes.ALL
                // decides the layouts.
                when (WidgetSizes.ALL.indexOf(LocalSize.current)) {
                    0 -> Small(theme, info)
                    1 -> Medium(theme, info)
                    else -> Large(theme, info)
                }
            }
        }
    }

    @Composable
    private fun Large(theme: WidgetTheme, info: WidgetInfo) {
        val style = theme.style
        Column(modifier = GlanceModifier.fillMaxSize(), verticalAlignment = Alignment.Top) {
            if (style.shows("label")) InfoText(theme, info.label, 1)
            if (style.shows("main")) InfoText(theme, info.main, 2)
            if (style.shows("sub")) InfoText(theme, info.sub, 3)
            // Extra lines share level 3 with sub and are drawn in list order; an empty list adds
            // nothing.
            if (style.shows("lines")) for (line in info.lines) InfoText(theme, line, 3)
            if (style.shows("buttons")) Buttons(theme, info.buttons)
        }
    }

    @Composable
    private fun Medium(theme: WidgetTheme, info: WidgetInfo) {
        val style = theme.style
        // Medium renders the same elements as Large and differs only in centring them vertically
        // instead of top-aligning.
        Column(modifier = GlanceModifier.fillMaxSize(), verticalAlignment = Alignment.CenterVertically) {
            if (style.shows("label")) InfoText(theme, info.label, 1)
            if (style.shows("main")) InfoText(theme, info.main, 2)
            if (style.shows("sub")) InfoText(theme, info.sub, 3)
            if (style.shows("lines")) for (line in info.lines) InfoText(theme, line, 3)
            if (style.shows("buttons")) Buttons(theme, info.buttons)
        }
    }

    /**
     * The smallest layout drops lines and buttons even when the style enables them.
     */
    @Composable
    private fun Small(theme: WidgetTheme, info: WidgetInfo) {
        val style = theme.style
        Column(modifier = GlanceModifier.fillMaxSize(), verticalAlignment = Alignment.CenterVertically) {
            if (style.shows("label")) InfoText(theme, info.label, 1)
            if (style.shows("main")) InfoText(theme, info.main, 2)
            if (style.shows("sub")) InfoText(theme, info.sub, 3)
        }
    }

    /**
     * Each button shows only its label, padded 12dp horizontally and 6dp vertically; an empty list
     * yields an empty row.
     */
    @Composable
    private fun Buttons(theme: WidgetTheme, buttons: List<WidgetButton>) {
        Row(modifier = GlanceModifier.fillMaxWidth()) {
            for (button in buttons) {
                Box(modifier = GlanceModifier.padding(horizontal = 12.dp, vertical = 6.dp)) {
                    InfoText(theme, button.label, 0)
                }
            }
        }
    }

    /**
     * Returns at once: the launched coroutine runs on its own scope and holds only the application
     * context, not the caller's context.
     */
    fun requestRefresh(context: Context) {
        val app = context.applicationContext
        CoroutineScope(Dispatchers.IO).launch {
            // Uses the runtime subclass's class, so only instances of that concrete widget are
            // updated, one at a time in id order.
            for (id in GlanceAppWidgetManager(app).getGlanceIds(this@InfoGlanceWidget.javaClass)) WidgetUpdater.update(this@InfoGlanceWidget, app, id)
        }
    }
}
