package unnamed

/** A receiver of values, and an optional listener told of each. */
interface ValueSink {
    fun update(value: Any?)
}

interface ValueListener {
    fun onValue(value: Any?)
}
