// Widget kit: per-widget style (stored in prefs "widgetkit_styles"), resolved theme, text styles,
// container and text composables, responsive sizes, size buckets, reload key and strings.
package unnamed

import android.content.Context
import android.content.res.Configuration
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.glance.GlanceModifier
import androidx.glance.LocalSize
import androidx.glance.LocalState
import androidx.glance.action.Action
import androidx.glance.action.clickable
import androidx.glance.appwidget.cornerRadius
import androidx.glance.background
import androidx.glance.layout.Alignment
import androidx.glance.layout.Box
import androidx.glance.layout.Column
import androidx.glance.layout.fillMaxSize
import androidx.glance.layout.padding
import androidx.glance.text.FontWeight
import androidx.glance.text.Text
import androidx.glance.text.TextAlign
import androidx.glance.text.TextStyle
import androidx.glance.unit.ColorProvider
import org.json.JSONArray
import org.json.JSONObject

/** A widget's style: the chosen variant ("app" = as in the app), the shown elements (null = all), the accent. */
data class WidgetStyle(val variant: String? = null, val elements: Set<String>? = null, val accent: Int? = null) {
    fun shows(key: String) = elements?.contains(key) ?: true

    fun toJson(): String = JSONObject().put("variant", variant).put("accent", accent)
        .put("elements", elements?.let { JSONArray(it) }).toString()
}

/** The stored JSON form of [WidgetStyle.toJson]; null when absent or unreadable. */
fun parseWidgetStyle(json: String?): WidgetStyle? = json?.let {
    runCatching {
        val o = JSONObject(it)
        WidgetStyle(
            o.optString("variant").takeIf { o.has("variant") },
            o.optJSONArray("elements")?.let { a -> (0 until a.length()).map(a::getString).toSet() },
            if (o.has("accent")) o.getInt("accent") else null,
        )
    }.getOrNull()
}

data class AccentPreset(val color: Int)

val accentPresets = listOf(0xFFE53935, 0xFF1E88E5, 0xFF43A047, 0xFFFB8C00, 0xFF8E24AA, 0xFF00897B)
    .map { AccentPreset(it.toInt()) }

/** A style ready to draw: colours follow the system night mode, the accent the style or the default. */
class WidgetTheme(val style: WidgetStyle, val accentColor: Color, val background: Color, val textColor: Color, val secondaryColor: Color)

fun resolveTheme(style: WidgetStyle, context: Context, defaultAccent: Int): WidgetTheme {
    val night = context.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK == Configuration.UI_MODE_NIGHT_YES
    val text = if (night) Color(0xFFECEFF1) else Color(0xFF1C1B1F)
    return WidgetTheme(style, Color(style.accent ?: defaultAccent), if (night) Color(0xF0202124) else Color(0xF5FFFFFF), text, text.copy(alpha = 0.65f))
}

fun WidgetTheme.textStyle(fontSize: TextUnit, secondary: Boolean = false, bold: Boolean = false, align: TextAlign = TextAlign.Start) =
    TextStyle(ColorProvider(if (secondary) secondaryColor else textColor), fontSize, if (bold) FontWeight.Bold else FontWeight.Normal, textAlign = align)

fun textStyle(theme: WidgetTheme, fontSize: TextUnit) = theme.textStyle(fontSize)

/** [role] flags: 2 secondary colour, 4 bold, 8 start-aligned (else centred). */
fun widgetTextStyle(theme: WidgetTheme, fontSize: TextUnit, role: Int) =
    theme.textStyle(fontSize, role and 2 != 0, role and 4 != 0, if (role and 8 != 0) TextAlign.Start else TextAlign.Center)

/** The widget's rounded background, opening [onClick] when tapped. */
@Composable
fun WidgetFrame(theme: WidgetTheme, onClick: Action, padding: Dp = 12.dp, content: @Composable () -> Unit) {
    Box(GlanceModifier.fillMaxSize().background(theme.background).cornerRadius(16.dp).padding(padding).clickable(onClick), content = content)
}

/** Level 0 button/message, 1 label, 2 main value, 3 detail line. */
@Composable
fun InfoText(theme: WidgetTheme, text: String, level: Int) {
    Text(text, style = theme.textStyle(intArrayOf(13, 11, 22, 12)[level].sp, level % 2 == 1, level == 2), maxLines = if (level == 2) 1 else 2)
}

@Composable
fun RefreshPrompt(theme: WidgetTheme, title: String, subtitle: String, onClick: Action) {
    Column(GlanceModifier.fillMaxSize().clickable(onClick), Alignment.CenterVertically, Alignment.CenterHorizontally) {
        Text(title, style = theme.textStyle(14.sp, bold = true, align = TextAlign.Center), maxLines = 2)
        Text(subtitle, style = theme.textStyle(11.sp, secondary = true, align = TextAlign.Center), maxLines = 3)
    }
}

data class WidgetButton(val label: String)

data class WidgetInfo(val label: String, val main: String, val sub: String, val lines: List<String> = emptyList(), val buttons: List<WidgetButton> = emptyList())


/** The responsive sizes, in this order: small, medium, large. */
object WidgetSizes {
    val ALL = setOf(DpSize(110.dp, 80.dp), DpSize(250.dp, 110.dp), DpSize(250.dp, 250.dp))
}

enum class CompassLayout { COMPACT, WIDE, TALL }
enum class WidgetSize { SMALL, MEDIUM, WIDE }
enum class SizeClass { SMALL, MEDIUM, LARGE }

/** 0 small, 1 medium, 2 large (also for a size outside [WidgetSizes.ALL]). */
@Composable
private fun sizeIndex() = WidgetSizes.ALL.indexOf(LocalSize.current).let { if (it == 0 || it == 1) it else 2 }

@Composable fun currentCompassLayout() = CompassLayout.entries[sizeIndex()]
@Composable fun currentWidgetSize() = WidgetSize.entries[sizeIndex()]
@Composable fun currentSizeClass() = SizeClass.entries[sizeIndex()]

/** The widget's Glance state; [WidgetUpdater.update] changes it, so it keys what must reload. */
@Composable
fun currentWidgetState(): Any? = LocalState.current

fun localizedString(args: Array<out Any?>, id: Int): String = ResourceHelper.getString(arrayOf(*args), id)
fun localizedString(id: Int): String = ResourceHelper.getString(emptyArray(), id)
