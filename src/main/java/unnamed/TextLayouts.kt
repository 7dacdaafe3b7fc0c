/*
 * Wraps Compose text measurement, constraints and drawing into plain holders and static helpers,
 * passing sizes, offsets and pivots as packed longs. LayoutInput bundles every value a layout
 * depends on, and LayoutCacheKey wraps it so that equal inputs give equal keys. LayoutResult pairs
 * an input with its laid-out paragraph and a packed size, and TextDrawing paints that paragraph.
 * ConstraintsStatics builds constraints from a default mask and clamps packed sizes against them.
 * TextStyleSpec, UnitPacking and TextStyles produce the style that the intrinsics and layouts are
 * measured with.
 */
package unnamed

import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.DrawTransform
import androidx.compose.ui.graphics.drawscope.translate
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.MultiParagraphIntrinsics
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.TextUnitType
import androidx.compose.ui.unit.constrain

// Compose text layout (TextMeasurer and its cache, MultiParagraph) in the shape the dial's label code calls it.

typealias FontWeightSpec = FontWeight

/** Bold cardinal letters, regular degree numbers. */
val FontWeight.Companion.LABEL_WEIGHT get() = FontWeight.Bold
val FontWeight.Companion.DEGREE_WEIGHT get() = FontWeight.Normal

/** TextMeasurer's inputs and its one-entry cache (no LRU map). */
class TextMeasureHelper(val fontResolver: FontFamily.Resolver, val density: Density, val layoutDirection: LayoutDirection) {
    /**
     * The cache is created with the helper, so every helper starts with its own empty cache.
     */
    val cache: TextLayoutCache? = TextLayoutCache()
}

/**
 * All three fields start null. lastKey and lastResult together form the single cached entry, so
 * storing a new pair drops the old one.
 */
class TextLayoutCache {
    var lru: Any? = null
    var lastKey: Any? = null
    var lastResult: Any? = null
}

/** TextStyle's default-argument constructor for the three leading arguments the dial sets (color, size, weight). */
fun TextStyleSpec(color: Long, fontSize: TextUnit, fontWeight: FontWeight, unused1: Long, unused2: Int, unused3: Long, mask: Int) =
    TextStyle(colorOf(color), fontSize, fontWeight)

object UnitPacking {
    // The float is the magnitude and type is a raw TextUnitType value. For example, 14f with the
    // Sp type value gives 14.sp.
    @JvmStatic fun pack(value: Float, type: Long) = TextUnit(value, TextUnitType(type))
}

object TextStyles {
    /**
     * Fills the unset fields of the style with defaults and resolves the direction-dependent ones
     * for the given layout direction.
     */
    @JvmStatic fun resolveDefaults(style: TextStyle, direction: LayoutDirection) = androidx.compose.ui.text.resolveDefaults(style, direction)
}

/**
 * As a data class, two inputs with equal fields compare and hash equal, and LayoutCacheKey relies
 * on this to recognise a repeated layout.
 */
data class LayoutInput(
    val text: AnnotatedString, val style: TextStyle, val placeholders: List<*>, val maxLines: Int, val softWrap: Boolean,
    val overflow: Int, val density: Density, val layoutDirection: LayoutDirection, val fontResolver: FontFamily.Resolver, val constraints: Constraints
)

data class LayoutCacheKey(val input: LayoutInput)

/**
 * TextDrawing reads only the paragraph.
 */
class LayoutResult(val input: LayoutInput, val paragraph: ParagraphLayout, val size: Long)

/** MultiParagraphIntrinsics with the call shape used here. */
class ParagraphIntrinsics(text: AnnotatedString, density: Density, fonts: FontFamily.Resolver, style: TextStyle, placeholders: List<*>, unused: Boolean) {
    /**
     * The cast is unchecked. Entries that are not placeholder ranges fail only when
     * MultiParagraphIntrinsics reads them.
     */
    @Suppress("UNCHECKED_CAST")
    val intrinsics = MultiParagraphIntrinsics(text, style, placeholders as List<AnnotatedString.Range<androidx.compose.ui.text.Placeholder>>, density, fonts)
    fun maxIntrinsicWidth() = intrinsics.maxIntrinsicWidth
    /**
     * True once asynchronously resolved fonts have changed, which means layouts built from these
     * intrinsics are out of date.
     */
    fun hasStaleFonts() = intrinsics.hasStaleResolvedFonts
}

/**
 * Example for create: mask 10 (bits 2 and 8 set) keeps minWidth and minHeight as passed but sets
 * both maxima to Constraints.Infinity.
 */
object ConstraintsStatics {
    /** Constraints(minWidth, maxWidth, minHeight, maxHeight) with [mask] bits 0..3 taking the defaults. */
    @JvmStatic fun create(minWidth: Int, maxWidth: Int, minHeight: Int, maxHeight: Int, mask: Int) = Constraints(
        if (mask and 1 != 0) 0 else minWidth, if (mask and 2 != 0) Constraints.Infinity else maxWidth,
        if (mask and 4 != 0) 0 else minHeight, if (mask and 8 != 0) Constraints.Infinity else maxHeight
    )

    /** [size] packs integer width and height; so does the result. */
    @JvmStatic fun constrain(constraints: Constraints, size: Long): Long {
        // The high 32 bits are read as the width and the low 32 bits as the height, and each is
        // clamped into its range. For example, 500 by 80 under maxWidth 300 becomes 300 by 80.
        val s = constraints.constrain(IntSize((size shr 32).toInt(), size.toInt()))
        // Masking the height to 32 bits stops it from sign-extending into the width half of the
        // result.
        return (s.width.toLong() shl 32) or (s.height.toLong() and 0xffffffffL)
    }
}

/**
 * Exposes Constraints properties as static functions.
 */
object ConstraintsBits {
    @JvmStatic fun minWidth(c: Constraints) = c.minWidth
    @JvmStatic fun maxWidth(c: Constraints) = c.maxWidth
    @JvmStatic fun maxHeight(c: Constraints) = c.maxHeight
    @JvmStatic fun hasBoundedWidth(c: Constraints) = c.hasBoundedWidth
}

/** DrawTransform.rotate with the pivot packed. */
fun DrawTransform.rotate(degrees: Float, pivot: Long) = rotate(degrees, offsetOf(pivot))

object TextDrawing {
    // Translates to the unpacked top-left and paints the whole multi-paragraph at the new origin.
    // The translate block restores the transform afterwards, so later drawing is not shifted.
    @JvmStatic fun drawText(scope: DrawScope, result: LayoutResult, topLeft: Long) {
        val at = offsetOf(topLeft)
        scope.translate(at.x, at.y) { result.paragraph.multiParagraph.paint(drawContext.canvas) }
    }
}
