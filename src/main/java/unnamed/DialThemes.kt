// The compass widget's dial colour themes (in the order of the app's dial setting) and the
// drawing helpers of its dial bitmap. Java lists the themes as ItemCatalog.items().
@file:JvmName("ItemCatalog")

package unnamed

import fr.sydetia.lecap.R

import kotlin.math.cos
import kotlin.math.roundToInt
import kotlin.math.sin

/** A dial theme: its name (a string resource) and ARGB colours. */
class LabeledItem(private val labelId: Int, background: Long, ink: Long, north: Long, needle: Long) {
    /** The name, in the app language. */
    val label: String get() = localizedString(labelId)
    val background = background.toInt()
    val ink = ink.toInt()
    val north = north.toInt()
    val needle = needle.toInt()
}

private val themes = listOf(
    LabeledItem(R.string.dial_light, 0xFFF5F5F0, 0xFF202124, 0xFFD32F2F, 0xFFD32F2F),
    LabeledItem(R.string.dial_dark, 0xFF202124, 0xFFE8EAED, 0xFFFF5252, 0xFFFF5252),
    LabeledItem(R.string.dial_night, 0xFF000000, 0xFFB71C1C, 0xFFFF1744, 0xFFFF1744),
    LabeledItem(R.string.dial_marine, 0xFF0D2137, 0xFFE3F2FD, 0xFFFFB300, 0xFFFFB300),
)

@JvmName("items")
fun dialThemes(): List<LabeledItem> = themes

/** The point [distance] from (cx, cy) at [angle] + [offset] radians, clockwise from the top. */
fun polarPoint(cx: Float, angle: Double, cy: Float, distance: Float, offset: Double): Pair<Float, Float> =
    Pair(cx + (sin(angle + offset) * distance).toFloat(), cy - (cos(angle + offset) * distance).toFloat())

fun withAlpha(argb: Int, alpha: Float): Int = (argb and 0xFFFFFF) or ((alpha * 255).roundToInt() shl 24)
