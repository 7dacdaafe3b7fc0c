package unnamed

import android.view.WindowInsets

/** Insets backed by the platform [WindowInsets] (core's WindowInsetsCompat.Impl20 and up). */
open class WindowInsetsImpl20(host: WindowInsetsCompat, @JvmField val platformInsets: WindowInsets) : WindowInsetsImpl(host)

// The per-level implementations WindowInsetsCompat picks by SDK level.
open class WindowInsetsImpl21(host: WindowInsetsCompat, insets: WindowInsets) : WindowInsetsImpl20(host, insets)
open class WindowInsetsImpl28(host: WindowInsetsCompat, insets: WindowInsets) : WindowInsetsImpl21(host, insets)
open class WindowInsetsImpl29(host: WindowInsetsCompat, insets: WindowInsets) : WindowInsetsImpl28(host, insets)

open class WindowInsetsImpl30(host: WindowInsetsCompat, insets: WindowInsets) : WindowInsetsImpl29(host, insets) {
    companion object {
        @JvmField val CONSUMED_API30: WindowInsetsCompat = WindowInsetsCompat.toWindowInsetsCompat(WindowInsets.CONSUMED, null)
    }
}

open class WindowInsetsImpl31(host: WindowInsetsCompat, insets: WindowInsets) : WindowInsetsImpl30(host, insets)

open class WindowInsetsImpl34(host: WindowInsetsCompat, insets: WindowInsets) : WindowInsetsImpl31(host, insets) {
    companion object {
        @JvmField val CONSUMED_API34: WindowInsetsCompat = WindowInsetsCompat.toWindowInsetsCompat(WindowInsets.CONSUMED, null)
    }
}

class WindowInsetsImpl35(host: WindowInsetsCompat, insets: WindowInsets) : WindowInsetsImpl34(host, insets)

/** Holder whose field WindowInsetsCompat reads so this class is initialized first. */
object ViewCompat {
    @JvmField val initMarker = 0
}
