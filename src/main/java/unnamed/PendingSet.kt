package unnamed

/** A set of pending work that a disposed effect leaves. */
interface PendingSet {
    fun remove(item: Any?)
}

interface PendingTask

interface PendingRequest
