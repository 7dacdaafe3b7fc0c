package unnamed

import androidx.compose.ui.graphics.Color

/** Compose's Color(argb), packed as Java sees it. */
object ColorUtil {
    @JvmStatic fun fromArgb(argb: Long): Long = Color(argb).value.toLong()
}

/** Compose's Path() as a [DrawPath]. */
object PathFactory {
    @JvmStatic fun create() = DrawPath()
}
