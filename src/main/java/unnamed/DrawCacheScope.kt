package unnamed

import androidx.compose.ui.unit.LayoutDirection

/** Compose's CacheDrawScope: the size and layout direction it caches for, and its onDraw. */
abstract class DrawCacheScope(@JvmField val context: Params) {
    interface Params {
        fun getSize(): Long
        fun getLayoutDirection(): LayoutDirection
    }

    abstract fun onDraw(block: DrawHandler): Any?
}

/** The draw block handed to [DrawCacheScope.onDraw]. */
class DrawHandler(@JvmField val block: DispatchFunction, @JvmField val id: Int)

/** Compose's Shape, and the Outline it creates. */
interface OutlineShape {
    fun createOutline(size: Long, layoutDirection: LayoutDirection, density: DrawCacheScope): OutlineData
}

interface OutlineData
