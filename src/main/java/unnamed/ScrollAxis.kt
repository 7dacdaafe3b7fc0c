package unnamed

/** Compose's scroll Orientation, under the name the Java callers use. */
enum class ScrollAxis { Vertical, Horizontal }
