package unnamed

/** An owner of queued operations that a disposed effect leaves. */
class ChannelOwner(@JvmField val queue: MutableList<PendingOperation>)

interface PendingOperation
