/*
 * Renders a Glance home-screen compass widget. provideGlance loads this widget's style, theme,
 * latest compass reading and dial theme, then passes them to Content, which arranges them in one
 * of three layouts. Every value loaded from preferences or the reading is wrapped in remember
 * keyed on a refresh key, so it is reloaded only when that key changes. The dial is painted onto
 * an ARGB bitmap with a plain Android Canvas and shown through an Image. The frame gets an action
 * that starts MainActivity.
 */
package fr.sydetia.lecap.widget

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Typeface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.glance.GlanceId
import androidx.glance.GlanceModifier
import androidx.glance.Image
import androidx.glance.ImageProvider
import androidx.glance.LocalSize
import androidx.glance.appwidget.GlanceAppWidget
import androidx.glance.appwidget.GlanceAppWidgetManager
import androidx.glance.appwidget.SizeMode
import androidx.glance.appwidget.action.actionStartActivity
import androidx.glance.appwidget.provideContent
import androidx.glance.layout.Alignment
import androidx.glance.layout.Column
import androidx.glance.layout.Row
import androidx.glance.layout.Spacer
import androidx.glance.layout.fillMaxSize
import androidx.glance.layout.height
import androidx.glance.layout.padding
import androidx.glance.layout.size
import androidx.glance.layout.width
import androidx.glance.state.PreferencesGlanceStateDefinition
import androidx.glance.text.Text
import androidx.glance.unit.ColorProvider
import fr.sydetia.lecap.MainActivity
import fr.sydetia.lecap.R
import kotlinx.coroutines.runBlocking
import kotlin.math.cos
import kotlin.math.sin
import unnamed.CompassLayout
import unnamed.CompassReading
import unnamed.WidgetFrame
import unnamed.WidgetStyle
import unnamed.WidgetTheme
import unnamed.accentPresets
import unnamed.appDialIndex
import unnamed.currentCompassLayout
import unnamed.dialThemes
import unnamed.formatAge
import unnamed.localizedString
import unnamed.parseWidgetStyle
import unnamed.polarPoint
import unnamed.readCompassReading
import unnamed.currentWidgetState as rememberRefreshKey
import unnamed.resolveTheme as resolveWidgetTheme
import unnamed.WidgetSizes.ALL as responsiveWidgetSizes
import unnamed.widgetTextStyle
import unnamed.withAlpha

class LeCapCompassWidget : GlanceAppWidget() {

    /**
     * Glance keeps this widget's state in a Preferences store; the style itself is read from
     * separate shared preferences below.
     */
    override val stateDefinition = PreferencesGlanceStateDefinition
    /**
     * Responsive mode lays the content out for each size in responsiveWidgetSizes, so
     * LocalSize.current reports one of those sizes rather than the exact widget bounds.
     */
    override val sizeMode = SizeMode.Responsive(responsiveWidgetSizes)

    companion object {
        // Prefix of the shared-preferences keys: "lecap_compass:<appWidgetId>" for one widget and
        // "lecap_compass:default" for the fallback.
        const val KIND = "lecap_compass"

        // Element names looked up in style.elements; when elements is null, every element counts
        // as enabled.
        const val DIAL  = "dial"
        const val AGE   = "age"

        // Passed to resolveWidgetTheme as the fallback accent; taking index 1 requires
        // accentPresets to hold at least two entries.
        @JvmField val defaultAccent = accentPresets[1].color
    }

    override suspend fun provideGlance(context: Context, id: GlanceId) {
        // The numeric id keys this widget's own style entry in shared preferences.
        val appWidgetId = GlanceAppWidgetManager(context).getAppWidgetId(id)
        provideContent {
            // Every remember below is keyed on this value, so a change to it is what reloads the
            // style, theme, reading and dial.
            val refreshKey = rememberRefreshKey()

            // Per-widget style, falling back to the kind's default style
            val style = remember(refreshKey) {
                val prefs = context.applicationContext.getSharedPreferences("widgetkit_styles", Context.MODE_PRIVATE)
                // Lookup order is this widget's entry, then the kind-wide default, then a default
                // WidgetStyle(); each step falls through when parseWidgetStyle returns null.
                parseWidgetStyle(prefs.getString("$KIND:$appWidgetId", null))
                    ?: parseWidgetStyle(prefs.getString(KIND + ":default", null))
                    ?: WidgetStyle()
            }
            val theme = remember(refreshKey) { resolveWidgetTheme(style, context, defaultAccent) }
            val reading = remember(refreshKey) { readCompassReading(context) }

            // "app" (or an unparsable value) means: use the dial chosen in the app
            val dial = remember(refreshKey) {
                // A numeric variant picks a dial directly; "app" or a non-numeric variant falls
                // through to the index stored by the app, read synchronously, or to 0 if that read
                // throws.
                val dialIndex = style.variant.takeUnless { it == "app" }?.toIntOrNull()
                    ?: runCatching { runBlocking { appDialIndex(context) } }.getOrDefault(0)
                // Out-of-range indexes are clamped: with five dial themes, 7 becomes 4 and -2
                // becomes 0.
                dialThemes()[dialIndex.coerceIn(0, dialThemes().size - 1)]
            }

            val layout = currentCompassLayout()
            val size = LocalSize.current
            // COMPACT draws no dial; the other two layouts size the dial from the space they are
            // given.
            val dialSize: Dp = when (layout) {
                CompassLayout.COMPACT -> 0.dp
                // Example: a 200×150 dp widget gives 180 dp, capped at 150/2.2≈68.2 dp, which is
                // above the 60 dp floor, so the dial is 68.2 dp.
                CompassLayout.WIDE -> (size.width - 20.dp).coerceAtMost(size.height / 2.2f).coerceAtLeast(60.dp)
                // Example: a 200×300 dp widget gives 120 dp, which is below the 276 dp cap and
                // above the 100 dp floor, so the dial is 120 dp.
                CompassLayout.TALL -> (size.width - 80.dp).coerceAtMost(size.height - 24.dp).coerceAtLeast(100.dp)
            }

            // The bitmap is redrawn only when the refresh key, size, dial theme or heading
            // changes; a zero size yields null, so no dial is shown.
            val dialBitmap = remember(refreshKey, dialSize, dial, reading.heading) {
                if (dialSize.value > 0f) {
                    // The bitmap uses about 2.6 px per dp, clamped to 120–520 px: 68.2 dp gives
                    // 177 px, while 250 dp would give 650 px and is cut to 520.
                    val px = (2.6f * dialSize.value).toInt().coerceIn(120, 520)
                    val heading = reading.heading
                    val bitmap = Bitmap.createBitmap(px, px, Bitmap.Config.ARGB_8888)
                    val canvas = Canvas(bitmap)
                    // All geometry below is a fraction of this radius, so the drawing scales with
                    // px.
                    val radius = px / 2f
                    val paint = Paint(Paint.ANTI_ALIAS_FLAG)

                    // Dial face and rim
                    paint.style = Paint.Style.FILL
                    paint.color = dial.background
                    // radius - 1 keeps the filled disc one pixel inside the bitmap's edge.
                    canvas.drawCircle(radius, radius, radius - 1f, paint)
                    paint.style = Paint.Style.STROKE
                    val ink = dial.ink
                    paint.color = withAlpha(ink, 0.55f)
                    paint.strokeWidth = 0.025f * radius
                    // The rim stroke is centred at 0.96 r with width 0.025 r, so it covers about
                    // 0.9475 r to 0.9725 r, just outside the ticks, which end at 0.93 r.
                    canvas.drawCircle(radius, radius, radius - 0.04f * radius, paint)

                    // Ticks every 10°, longer and bolder every 30°
                    for (degrees in 0 until 360 step 10) {
                        // Multiples of 30° are major ticks, which gives twelve major and
                        // twenty-four minor ticks.
                        val major = degrees % 30 == 0
                        val angle = Math.toRadians(degrees.toDouble())
                        val outer = radius * 0.93f
                        val inner = if (major) radius * 0.8f else 0.87f * radius
                        paint.strokeWidth = (if (major) 0.03f else 0.015f) * radius
                        paint.color = withAlpha(ink, if (major) 0.9f else 0.5f)
                        // x adds sin and y subtracts cos, so 0° points straight up and angles grow
                        // clockwise like compass bearings; at 90° the tick runs horizontally to
                        // the right of centre.
                        canvas.drawLine(
                            radius + (sin(angle) * inner).toFloat(),
                            radius - (cos(angle) * inner).toFloat(),
                            radius + (sin(angle) * outer).toFloat(),
                            radius - (cos(angle) * outer).toFloat(),
                            paint
                        )
                    }

                    // Cardinal letters
                    paint.style = Paint.Style.FILL
                    paint.typeface = Typeface.create(Typeface.DEFAULT, Typeface.BOLD)
                    paint.textAlign = Paint.Align.CENTER
                    paint.textSize = 0.24f * radius
                    // Letters sit at 0.62 r on the same clockwise-from-top angles as the ticks;
                    // only N uses the dial's north colour.
                    for ((label, degrees) in listOf("N" to 0, "E" to 90, "S" to 180, "O" to 270)) {
                        val angle = Math.toRadians(degrees.toDouble())
                        val distance = 0.62f * radius
                        paint.color = if (label == "N") dial.north else ink
                        canvas.drawText(
                            label,
                            radius + (sin(angle) * distance).toFloat(),
                            radius - (cos(angle) * distance).toFloat() - (paint.descent() + paint.ascent()) / 2f,
                            paint
                        )
                    }

                    // Needle pointing to the heading
                    if (heading != null) {
                        val angle = Math.toRadians(heading.toDouble())
                        // Each polarPoint result is used as a point, with first as x and second as
                        // y; the four points form the needle outline.
                        val tip = polarPoint(radius, angle, radius, radius * 0.52f, 0.0)
                        val wing = radius * 0.13f
                        // left and right differ only in the sign of the last argument, and tail
                        // passes Math.PI there.
                        val left = polarPoint(radius, angle, radius, wing, -1.9477874452256718)
                        val right = polarPoint(radius, angle, radius, wing, 1.9477874452256718)
                        val tail = polarPoint(radius, angle, radius, radius * 0.06f, Math.PI)
                        // Drawing tip, left, tail, right and then closing gives a four-sided
                        // filled outline.
                        val path = Path()
                        path.moveTo(tip.first, tip.second)
                        path.lineTo(left.first, left.second)
                        path.lineTo(tail.first, tail.second)
                        path.lineTo(right.first, right.second)
                        path.close()
                        paint.style = Paint.Style.FILL
                        paint.color = dial.needle
                        canvas.drawPath(path, paint)
                    }

                    // Center hub
                    paint.style = Paint.Style.FILL
                    paint.color = withAlpha(ink, 0.8f)
                    // The hub is drawn last, so it paints over the needle's base.
                    canvas.drawCircle(radius, radius, 0.045f * radius, paint)
                    bitmap
                } else {
                    null
                }
            }

            // The frame receives an action that starts MainActivity, along with the theme and a 10
            // dp value.
            WidgetFrame(
                theme,
                actionStartActivity(Intent(context, MainActivity::class.java)),
                10.dp
            ) {
                Content(theme, reading, layout, dialBitmap, dialSize)
            }
        }
    }

    /**
     * Builds the display strings from the reading and arranges them for the layout; it only reads
     * its arguments, and all loading stays in provideGlance.
     */
    @Composable
    private fun Content(
        theme: WidgetTheme,
        reading: CompassReading,
        layout: CompassLayout,
        dialBitmap: Bitmap?,
        dialSize: Dp
    ) {
        val style = theme.style
        val heading = reading.heading

        // Rounds to whole degrees and wraps 360, so 359.6 becomes "0°".
        val angleText = if (heading == null) "—" else "${Math.round(heading) % 360}°"
        val cardinal = if (heading == null) "" else {
            val degrees = heading.toDouble()
            // Sixteen 22.5° sectors are centred on the labels after the heading is normalised into
            // [0,360). 350 gives (350+11.25)/22.5 = 16.05, then 16 % 16 = 0, which is "N"; 100
            // gives 4.94, which truncates to 4, "E"; -10 normalises to 350 and also gives "N".
            listOf(
                "N", "NNE", "NE", "ENE", "E", "ESE", "SE", "SSE",
                "S", "SSO", "SO", "OSO", "O", "ONO", "NO", "NNO"
            )[(((degrees % 360.0 + 360.0) % 360.0 + 11.25) / 22.5).toInt() % 16]
        }
        // A missing heading takes priority over isLive, so the no-heading status shows even when
        // the reading is flagged live.
        val statusText = when {
            heading == null -> localizedString(R.string.status_no_heading)
            reading.isLive -> localizedString(R.string.status_live)
            else -> localizedString(R.string.status_last_known_heading)
        }
        // The age shows only when there is a heading and AGE is enabled; a null elements list
        // counts as enabled.
        val ageText =
            if (heading != null && (style.elements?.contains(AGE) ?: true)) formatAge(reading.updatedAt) else ""

        // WIDE and TALL share the status line "status · age", which falls back to the status alone
        // when the age is empty.
        when (layout) {
            CompassLayout.COMPACT -> {
                // COMPACT has no dial bitmap: the label, then the angle and cardinal on one line,
                // then the age if there is one.
                Column(
                    modifier = GlanceModifier.fillMaxSize(),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Text(localizedString(R.string.compass_label), style = widgetTextStyle(theme, 11.sp, 10), maxLines = 1)
                    Text(
                        if (heading == null) "—" else "$angleText $cardinal",
                        style = widgetTextStyle(theme, 20.sp, 12),
                        maxLines = 1
                    )
                    if (ageText.isNotEmpty()) {
                        Text(ageText, style = widgetTextStyle(theme, 11.sp, 10), maxLines = 1)
                    }
                }
            }
            CompassLayout.WIDE -> {
                Row(
                    modifier = GlanceModifier.fillMaxSize(),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // The dial needs both a bitmap and DIAL enabled; the spacer is added only with
                    // the dial, so otherwise the text column starts at the left edge.
                    if (dialBitmap != null && (style.elements?.contains(DIAL) ?: true)) {
                        Image(
                            provider = ImageProvider(dialBitmap),
                            contentDescription = localizedString(R.string.compass_dial_description),
                            modifier = GlanceModifier.size(dialSize)
                        )
                        Spacer(GlanceModifier.width(12.dp))
                    }
                    // defaultWeight lets the text column take the width left over after the dial.
                    Column(
                        modifier = GlanceModifier.defaultWeight(),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Text(localizedString(R.string.compass_label), style = widgetTextStyle(theme, 11.sp, 10), maxLines = 1)
                        Text(angleText, style = widgetTextStyle(theme, 30.sp, 12), maxLines = 1)
                        Text(
                            cardinal,
                            style = widgetTextStyle(theme, 16.sp, 12).copy(color = ColorProvider(theme.accentColor)),
                            maxLines = 1
                        )
                        Text(
                            if (ageText.isNotEmpty()) "$statusText · $ageText" else statusText,
                            style = widgetTextStyle(theme, 11.sp, 10),
                            maxLines = 2
                        )
                    }
                }
            }
            CompassLayout.TALL -> {
                Column(
                    modifier = GlanceModifier.fillMaxSize(),
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    if (dialBitmap != null && (style.elements?.contains(DIAL) ?: true)) {
                        Image(
                            provider = ImageProvider(dialBitmap),
                            contentDescription = localizedString(R.string.compass_dial_description),
                            modifier = GlanceModifier.size(dialSize)
                        )
                        Spacer(GlanceModifier.height(6.dp))
                    }
                    // Bottom alignment lines up the smaller cardinal text with the base of the 30
                    // sp angle.
                    Row(verticalAlignment = Alignment.Bottom) {
                        Text(angleText, style = widgetTextStyle(theme, 30.sp, 12), maxLines = 1)
                        // The two leading spaces separate the cardinal from the angle; with no
                        // heading, only the spaces follow "—".
                        Text(
                            "  $cardinal",
                            style = widgetTextStyle(theme, 18.sp, 12).copy(color = ColorProvider(theme.accentColor)),
                            maxLines = 1
                        )
                    }
                    Text(
                        text = if (ageText.isNotEmpty()) "$statusText · $ageText" else statusText,
                        modifier = GlanceModifier.padding(top = 2.dp),
                        style = widgetTextStyle(theme, 11.sp, 2),
                        maxLines = 2
                    )
                }
            }
        }
    }
}
