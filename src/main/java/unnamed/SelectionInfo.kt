package unnamed

// Compose text-selection internals as VisibleRangeResolver reads them.

/** A selectable text: its layout and the anchor for an offset. */
abstract class TextLayoutInfo(@JvmField val layout: Any?) {
    abstract fun anchorAt(offset: Int): Any?
}

/** The selection being moved: whether it was crossed before, and its cross status now. */
abstract class SelectionInfo(@JvmField val previouslyCrossed: Boolean) {
    abstract fun crossStatus(): CrossStatus
}

enum class CrossStatus { CROSSED, NOT_CROSSED, COLLAPSED }

object RangeConstants {
    @JvmField val initialValue = 0
}
