package unnamed

/** Results of the merged DisposableEffect bodies: what each one registered, and a no-op one. */
class DisposeAction(@JvmField val id: Int, @JvmField val receiver: Any?, @JvmField val argument: Any?)

class NoOpHandle(@JvmField val id: Int)
