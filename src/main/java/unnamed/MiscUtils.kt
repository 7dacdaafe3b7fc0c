/*
 * Static forwarders for Java callers: inverse hyperbolic tangent, and Compose's drawBehind.
 */
package unnamed

import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind

object MiscUtils {
    @JvmStatic fun atanh(x: Double) = kotlin.math.atanh(x)
    @JvmStatic fun drawBehind(modifier: Modifier, block: DrawCallback) = modifier.drawBehind(block)
}
