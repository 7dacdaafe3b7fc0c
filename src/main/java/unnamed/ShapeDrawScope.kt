package unnamed

/**
 * A draw scope for shapes and their shadows. The draw helpers are no-ops: the outline and paint
 * types here carry nothing to draw.
 */
abstract class ShapeDrawScope {
    abstract fun toPixels(value: Float): Float

    companion object {
        @JvmStatic fun drawShape(scope: ShapeDrawScope, outline: ShapeOutline, paint: PaintBrush) {}
        @JvmStatic fun drawShadow(scope: ShapeDrawScope, outline: ShapeOutline, radius: Float, spread: Float) {}
        @JvmStatic fun drawClippedShadow(scope: ShapeDrawScope, outline: ShapeOutline, radius: Float, spread: Float) {}
    }
}

interface ShapeOutline

/** Compose's Brush. */
interface PaintBrush

/** Compose's ContentDrawScope. */
interface LayerDrawScope : DrawingScope {
    fun drawContent()
}

/** Nodes that fill, stroke, clip or shadow a shape. */
class FillNode(@JvmField val paint: PaintBrush)

class StrokeNode(@JvmField val paint: PaintBrush)

class PathNode(@JvmField val path: DrawPath)

class ShadowNode(@JvmField val clip: Boolean, @JvmField val radius: Float, @JvmField val spread: Float)
