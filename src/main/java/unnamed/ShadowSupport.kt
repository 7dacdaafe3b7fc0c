/*
 * Holds the bitmap, canvas and draw scope used to paint shadows, plus node helpers for constraints
 * and layer invalidation. ShadowCache keeps one of each across calls so callers can reuse them. A
 * CanvasWrapper needs its nativeCanvas assigned before save or restore.
 */
package unnamed

import androidx.compose.ui.node.DelegatableNode
import android.graphics.Bitmap
import android.graphics.Canvas
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.node.invalidateLayer

// Bitmap, canvas and draw-scope holders of ComposeUtils.shadowBitmap, and the node helpers of invalidateLayer.

class ImageBitmapHolder(@JvmField val bitmap: Bitmap)

object BitmapConversions {
    /**
     * Returns the held bitmap itself, not a copy.
     */
    @JvmStatic fun asAndroidBitmap(holder: ImageBitmapHolder) = holder.bitmap
}

class CanvasWrapper {
    /**
     * Reading it before assignment throws UninitializedPropertyAccessException.
     */
    lateinit var nativeCanvas: Canvas
    fun save() = nativeCanvas.save()
    fun restore() = nativeCanvas.restore()
}

object CanvasStatics {
    /**
     * One shared Canvas with no bitmap behind it.
     */
    @JvmField val EMPTY = Canvas()
}

/** A density whose [delegate] is the node's draw scope. */
interface LayoutDensity : androidx.compose.ui.unit.Density {
    val delegate: DrawScope
}

/** Compose's CanvasDrawScope: draws on the canvas set in [drawParams]. */
class CanvasDrawScope(private val scope: androidx.compose.ui.graphics.drawscope.CanvasDrawScope = androidx.compose.ui.graphics.drawscope.CanvasDrawScope()) :
    DrawScope by scope {
    val drawParams = DrawParams()

    /**
     * The size as stored in drawParams, a packed Long that is 0 until set.
     */
    fun packedSize() = drawParams.size

    class DrawParams {
        var density: Any? = null
        var layoutDirection: Any? = null
        var canvas: Any? = null
        var size = 0L
    }
}

object ShadowCache {
    /**
     * All three start null and are shared by every caller.
     */
    var bitmap: ImageBitmapHolder? = null
    var canvas: CanvasWrapper? = null
    var drawScope: CanvasDrawScope? = null
}

object NodeUtils {
    @JvmStatic fun constraints(minWidth: Int, maxWidth: Int, minHeight: Int, maxHeight: Int) =
        androidx.compose.ui.unit.Constraints(minWidth, maxWidth, minHeight, maxHeight)

    @JvmStatic fun requireCoordinator(node: DelegatableNode, kind: Int) = LayerInvalidator(node)
}

class LayerInvalidator(private val node: DelegatableNode) {
    /**
     * Throws ClassCastException when the node is not a LayoutModifierNode.
     */
    fun invalidateLayer() = (node as androidx.compose.ui.node.LayoutModifierNode).invalidateLayer()
}
