package unnamed

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner

// LifecycleRegistry's internals as LifecycleEventFunction steps its observers.

/** The registry's sync state: its target state, whether a new event came in, its observers and the parent-state stack. */
class LifecycleSync(
    @JvmField val targetState: Lifecycle.State,
    @JvmField val eventPending: Boolean,
    @JvmField val observerMap: ObserverMap,
    @JvmField val pendingStates: ArrayList<Lifecycle.State>,
)

/** The observers, looked up by [entries]. */
class ObserverMap(@JvmField val entries: EntryLookup)

interface EntryLookup {
    fun contains(key: Any?): Boolean
}

/** An observer, the key of its [ListenerState]. */
interface ListenerKey

/** An observer with its current state. */
abstract class ListenerState(@JvmField var state: Lifecycle.State) {
    abstract fun dispatchEvent(owner: LifecycleOwner, event: Lifecycle.Event)
}
