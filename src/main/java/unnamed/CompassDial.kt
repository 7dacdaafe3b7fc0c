package unnamed

import androidx.compose.ui.Modifier
import androidx.compose.runtime.Composer
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.rotate

// The in-app compass dial drawn by ComposeUtils.CompassDial: its options and its draw and restart blocks.

/** Dial face fill, tick/label/needle tint, and the colour of north. */
data class CompassColors(val face: Color, val tint: Color, val north: Color)

/** MINIMAL has ticks every 30 degrees only; TACTICAL and CLASSIC add degree numbers; ROSE adds a wind rose. */
enum class DialStyle { CLASSIC, MINIMAL, TACTICAL, ROSE }

enum class NeedleStyle { ARROW, OUTLINED_DIAMOND, DIAMOND, LINE }

enum class MarkerType { SUN, MOON, TARGET }

/** A sun, moon or target shown on the dial rim at [bearing] degrees from north; [dimmed] when below the horizon. */
data class CompassMarker(val bearing: Double, val type: MarkerType, val dimmed: Boolean)

/**
 * Draws the dial: the face, then the card (ticks, labels, markers) and the needle. With [rotateCard] the card turns
 * by -[heading] so its north lies toward north and the needle points ahead; otherwise north stays up and the needle
 * turns to the heading.
 */
class CompassDrawBlock(
    private val colors: CompassColors, private val dialStyle: DialStyle, private val rotateCard: Boolean, private val heading: Double,
    private val needleStyle: NeedleStyle, private val markers: List<*>, private val measurer: TextMeasureHelper
) : (Any?) -> Any? {
    override fun invoke(drawScope: Any?): Any? {
        val scope = DrawingScope.of(drawScope as DrawScope)
        val radius = minOf(scope.size.width, scope.size.height) / 2f
        val center = packFloats(scope.center.x, scope.center.y)
        val tint = colors.tint.value.toLong()
        val north = colors.north.value.toLong()
        val heading = heading.toFloat()
        scope.drawCircle(colors.face, radius)
        scope.rotate(if (rotateCard) -heading else 0f) {
            ComposeUtils.drawDialTicks(scope, center, radius, dialStyle, tint, north, measurer)
            for (marker in markers) ComposeUtils.drawMarker(scope, center, radius, marker as CompassMarker, tint)
        }
        scope.rotate(if (rotateCard) 0f else heading) { ComposeUtils.drawNeedle(scope, center, radius, needleStyle, tint, north) }
        return Unit
    }
}

/** Recomposes CompassDial with the arguments of the call that registered it. */
class CompassDialRestart(
    private val heading: Double, private val colors: CompassColors, private val dialStyle: DialStyle, private val needleStyle: NeedleStyle,
    private val rotateCard: Boolean, private val markers: List<*>, private val modifier: Modifier, private val changed: Int
) : (Composer, Int) -> Unit {
    override fun invoke(composer: Composer, force: Int) =
        ComposeUtils.CompassDial(heading, colors, dialStyle, needleStyle, rotateCard, markers, modifier, composer, changed or 1)
}
