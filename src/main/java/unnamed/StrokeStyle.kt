package unnamed

import androidx.compose.ui.graphics.drawscope.Stroke

/** Compose's Stroke built through its default-argument constructor: bits 1..4 of [mask] leave miter, cap, join and path effect at their defaults. */
class StrokeStyle(width: Float, miter: Float, cap: Int, join: Int, mask: Int) {
    @JvmField val stroke = Stroke(width, if (mask and 2 != 0) Stroke.DefaultMiter else miter)
}
