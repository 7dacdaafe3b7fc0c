package unnamed

/** A scroll amount along a [ScrollConfig]'s axis, and where it is dispatched. */
class ScrollDelta(@JvmField val reversed: Boolean, @JvmField val amount: Long)

interface ScrollDispatcher {
    fun dispatch(source: Int, offset: Long)
}

class ScrollConfig(@JvmField val orientation: ScrollAxis)
