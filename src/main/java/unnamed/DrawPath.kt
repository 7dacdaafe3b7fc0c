package unnamed

import androidx.compose.ui.graphics.Path

/** Compose's Path as the Java files name it; [path] is the Android-backed Path that DrawScope draws. */
class DrawPath(@JvmField val path: Path = Path()) : Path by path
