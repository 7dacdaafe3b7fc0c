package unnamed

import androidx.compose.foundation.interaction.InteractionSource
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.text.selection.LocalTextSelectionColors
import androidx.compose.runtime.Composer
import androidx.compose.ui.AbsoluteAlignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawContext
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalFontFamilyResolver
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.semantics
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.execSQL

// Library machinery that ComposeUtils' other helpers (selection handles, Glance image, shadows, slot-table
// tracing, Room triggers) call: real types where the API matches, else the plainest declaration.

class MarkerSymbol(val symbol: String, val kind: Int)
class ComposableBody(val kind: Int)
class SentinelToken(val kind: Int)
class BooleanHolder(@JvmField var value: Boolean)
class IndexedToken(val kind: Int)
class CloseCode(val code: Int)
class BoxedValue(@JvmField val value: Any)
class ContentScaleValue(val value: Int)

/** Compose's ComposableLambdaImpl: a composable block with its group key. */
class ComposableLambdaBlock(val tracked: Boolean, val key: Int, val block: Any?)

object ComposableLambdas {
    @JvmStatic fun rememberComposableLambda(key: Int, block: Any?, composer: Composer): ComposableLambdaBlock {
        var lambda = composer.rememberedValue()
        if (lambda === Composer.Empty) {
            lambda = ComposableLambdaBlock(true, key, block)
            composer.updateRememberedValue(lambda)
        }
        return lambda as ComposableLambdaBlock
    }
}

object CompositionLocals {
    @JvmField val FONT_RESOLVER = LocalFontFamilyResolver
    @JvmField val DENSITY = LocalDensity
    @JvmField val LAYOUT_DIRECTION = LocalLayoutDirection
    @JvmField val SELECTION_COLORS = LocalTextSelectionColors
}

object ComposeHelpers {
    @JvmField val ALIGN_TOP_LEFT = AlignmentSpec.of(AbsoluteAlignment.TopLeft)
    @JvmField val ALIGN_TOP_RIGHT = AlignmentSpec.of(AbsoluteAlignment.TopRight)
    @JvmField val CONTENT_DESCRIPTION: Any = "ContentDescription"

    @JvmStatic fun fillMaxHeight(modifier: Modifier, fraction: Float) = modifier.fillMaxHeight(fraction)
    @JvmStatic fun drawBehind(modifier: Modifier, block: HandleDrawBlock) = modifier.drawBehind { block.invoke(this) }
    /** Closes [closeable], adding a failure to close to [cause] when there is one. */
    @JvmStatic fun closeFinally(closeable: AutoCloseable?, cause: Throwable?) {
        if (cause == null) closeable?.close() else try {
            closeable?.close()
        } catch (e: Throwable) {
            cause.addSuppressed(e)
        }
    }
}

object SharedStatics {
    @JvmField val NULL_SYMBOL = MarkerSymbol("NULL", 3)

    /** Compose's Color(argb), packed. */
    @JvmStatic fun color(argb: Long): Long = Color(argb).value.toLong()
    @JvmStatic fun toLegacyColor(color: Long): Long = Color(colorOf(color).toArgb()).value.toLong()
}

object ColorValues {
    @JvmField val TRANSPARENT = Color.Transparent.value.toLong()
    @JvmField val WHITE = Color.White.value.toLong()

    @JvmStatic fun withAlpha(alpha: Float, color: Long): Long = colorOf(color).copy(alpha = alpha).value.toLong()
}

class ColorSpaceId(@JvmField val id: Int)

/** Ids of Compose's color spaces past the 16 every platform knows: one Android lacks, two from API 34, one from API 36. */
object ColorSpaces {
    @JvmField val UNSUPPORTED_SPACE = ColorSpaceId(17)
    @JvmField val API34_SPACE_A = ColorSpaceId(18)
    @JvmField val API34_SPACE_B = ColorSpaceId(19)
    @JvmField val API36_SPACE = ColorSpaceId(20)
}

object MiscStatics {
    @JvmStatic fun concat(a: String, b: String, c: String) = a + b + c

    /** Undoes a transform begun with canvas.save(): restores the canvas and the draw size. */
    @JvmStatic fun restoreTransform(context: DrawContext, size: Size) {
        context.canvas.restore()
        context.size = size
    }
}

object RangeStatics {
    @JvmStatic fun until(from: Int, to: Int) = from until to
    @JvmStatic fun step(progression: IntProgression, step: Int) = progression step step
    @JvmStatic fun coerceIn(value: Int, min: Int, max: Int) = value.coerceIn(min, max)
}

object IntrinsicChecks {
    @JvmStatic fun <T : Throwable> sanitizeStackTrace(e: T, className: String): T = e
}

object TextStatics {
    @JvmStatic fun startsWith(text: String, prefix: String) = text.startsWith(prefix)
}

object DbStatics {
    @JvmStatic fun execSql(connection: SQLiteConnection, sql: String) = connection.execSQL(sql)
}

/** Sorted hashes and their entries, as Compose's scatter sets keep them. */
class HashedArray(@JvmField val hashes: IntArray, @JvmField val entries: Array<Any?>, @JvmField val size: Int)

class ArrayCollection(private val values: Array<out Any?>, private val isVarargs: Boolean) : AbstractCollection<Any?>() {
    override val size get() = values.size
    override fun iterator() = values.iterator()
}

object EmptyElementList {
    @JvmField val INSTANCE: List<Any?> = emptyList()
}

/** kotlin's ListBuilder: a list that is frozen once built. */
class GrowableList(capacity: Int) : ArrayList<Any?>(capacity) {
    var isReadOnly = false
    val length get() = size

    fun checkIsMutable() {
        if (isReadOnly) throw UnsupportedOperationException()
    }

    override fun listIterator(index: Int) = GrowableListIterator(super.listIterator(index))

    companion object {
        @JvmField val EMPTY = GrowableList(0).apply { isReadOnly = true }
    }
}

class GrowableListIterator(iterator: MutableListIterator<Any?>) : MutableListIterator<Any?> by iterator

object EmptyUiModifier {
    @JvmField val INSTANCE: Modifier = Modifier
}

class InteractionModifier(val source: InteractionSource) : Modifier.Element
interface ModifierConfig
class ConfigModifier(val config: ModifierConfig) : Modifier.Element
class SelectableModifier(val selected: Boolean, val source: InteractionSource, val enabled: Boolean, val role: Role, val onClick: (Any?) -> Any?) : Modifier.Element

object SemanticsModifiers {
    @JvmStatic fun semantics(modifier: Modifier, mergeDescendants: Boolean, properties: (Any?) -> Any?) =
        modifier.semantics(mergeDescendants) { properties.invoke(this) }
}

/** Compose's Path(), as DrawingScope.drawPath takes it. */
object Paths {
    @JvmStatic fun newPath() = DrawPath()
}
