/*
 * Java callers pass colours, offsets and sizes as packed longs. packFloats, offsetOf, colorOf and
 * sizeOf convert them, and each static forwards the call to the wrapped DrawScope.
 */
package unnamed

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Fill

/**
 * Compose's DrawScope as the Java files see it: [of] views any DrawScope as one, and the statics are
 * DrawScope's draw calls taking Color, Offset and Size packed in longs (x or width in the high 32 bits)
 * plus Kotlin's default-argument mask.
 */
interface DrawingScope : DrawScope {
    /** The drawing area's size, packed. */
    fun getSize(): Long = packFloats(size.width, size.height)

    companion object {
        // A scope that already is a DrawingScope is returned as is. Any other scope is wrapped in
        // an object that delegates every DrawScope member to it, so only getSize is added.
        @JvmStatic fun of(scope: DrawScope): DrawingScope = scope as? DrawingScope ?: object : DrawingScope, DrawScope by scope {}

        @JvmStatic fun drawCircle(scope: DrawScope, color: Long, radius: Float, center: Long, style: StrokeStyle?, mask: Int) =
            scope.drawCircle(colorOf(color), radius, offsetOf(center), style = style?.stroke ?: Fill)

        // The cap and mask are not used, so the line is drawn with DrawScope's default cap.
        @JvmStatic fun drawLine(scope: DrawScope, color: Long, start: Long, end: Long, width: Float, cap: Int, mask: Int) =
            scope.drawLine(colorOf(color), offsetOf(start), offsetOf(end), width)

        @JvmStatic fun drawPath(scope: DrawScope, path: DrawPath, color: Long, style: StrokeStyle?, mask: Int) =
            scope.drawPath(path.path, colorOf(color), style = style?.stroke ?: Fill)

        // Mask bit 4 marks size as defaulted, so the scope's whole size is used instead of the
        // packed value.
        @JvmStatic fun drawRect(scope: DrawScope, color: Long, topLeft: Long, size: Long, mask: Int) =
            scope.drawRect(colorOf(color), offsetOf(topLeft), sizeOf(scope, size, mask and 4))

        // Here mask bit 4 marks alpha as defaulted, which draws at full opacity 1f.
        @JvmStatic fun drawPathWith(scope: DrawScope, path: DrawPath, brush: Brush, alpha: Float, style: StrokeStyle?, mask: Int) =
            scope.drawPath(path.path, brush, if (mask and 4 != 0) 1f else alpha, style?.stroke ?: Fill)

        // Bit 4 defaults the size and bit 8 defaults the alpha.
        @JvmStatic fun drawRectWith(scope: DrawScope, brush: Brush, topLeft: Long, size: Long, alpha: Float, style: StrokeStyle?, mask: Int) =
            scope.drawRect(brush, offsetOf(topLeft), sizeOf(scope, size, mask and 4), if (mask and 8 != 0) 1f else alpha, style?.stroke ?: Fill)

        private fun sizeOf(scope: DrawScope, size: Long, defaulted: Int) =
            if (defaulted != 0) scope.size else Size(Float.fromBits((size shr 32).toInt()), Float.fromBits(size.toInt()))
    }
}

/**
 * The low half is masked because a negative raw value would otherwise sign-extend over x. For
 * example, -1f has raw bits 0xBF800000, and without the mask toLong gives 0xFFFFFFFFBF800000.
 */
internal fun packFloats(x: Float, y: Float): Long = (x.toRawBits().toLong() shl 32) or (y.toRawBits().toLong() and 0xffffffffL)

/**
 * shr 32 then toInt recovers the high half, while toInt alone keeps only the low 32 bits.
 */
internal fun offsetOf(packed: Long) = Offset(Float.fromBits((packed shr 32).toInt()), Float.fromBits(packed.toInt()))

/**
 * The long is reinterpreted as Color's internal ULong value. It must already be in that encoding,
 * as ColorUtil.fromArgb produces.
 */
internal fun colorOf(packed: Long) = Color(packed.toULong())
