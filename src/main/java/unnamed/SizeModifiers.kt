/*
 * Exposes three Compose foundation size modifiers as static functions. Each one appends to the
 * given modifier and returns the extended chain.
 */
package unnamed

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/** Foundation's size modifiers; sizes are in dp. */
object SizeModifiers {
    @JvmStatic fun fill(modifier: Modifier): Modifier = modifier.fillMaxSize()
    @JvmStatic fun fillMaxWidth(modifier: Modifier, fraction: Float): Modifier = modifier.fillMaxWidth(fraction)
    /**
     * Plain floats become dp here, so 48f, 24f sizes the element to 48.dp by 24.dp and not to
     * pixels.
     */
    @JvmStatic fun size(modifier: Modifier, width: Float, height: Float): Modifier = modifier.size(width.dp, height.dp)
}
