package unnamed

// Compose lazy-list measuring internals as MeasuredRow reads them.

/** A measured item: its key, placeables and their offsets, its main-axis offset and its animator. */
abstract class MeasuredItem(
    @JvmField val key: Any?,
    @JvmField val placeables: List<*>,
    @JvmField val placeableOffsets: IntArray,
    @JvmField var offset: Int,
    @JvmField val nonScrollable: Boolean,
    @JvmField val animator: ItemAnimator,
) {
    abstract fun sizeWithSpacing(): Int
}

/** The item animator, with its animations by key. */
class ItemAnimator(@JvmField val animations: LookupMap)

interface LookupMap {
    fun lookup(key: Any?): Any?
}
