package unnamed

import androidx.compose.runtime.SnapshotMutationPolicy
import androidx.compose.runtime.MutableState as ComposeMutableState

// Compose's CompositionLocal internals (ProvidedValue and its value holders) as StateProvider uses them.

/** A CompositionLocal's value holder. */
interface State

/** Holds the default value, produced on first use. */
class StateStore(valueProducer: () -> Any?) : State

/** A dynamic value, kept in a snapshot state. */
class StringValueState(@JvmField val state: ComposeMutableState<Any?>) : State

/** A static value. */
class StringObjectState(@JvmField val value: Any?) : State

/** A value computed by [key]. */
class KeyState(@JvmField val key: (Any?) -> Any??) : State

/** Compose's ProvidedValue: a value (or [key] computing it), whether it is dynamic, and its snapshot policy. */
class Request(
    provider: StateProvider,
    @JvmField val initialValue: Any?,
    @JvmField val keepValue: Boolean,
    @JvmField val factory: SnapshotMutationPolicy<Any?>?,
    @JvmField val key: (Any?) -> Any??,
    @JvmField val isKeyed: Boolean,
) {
    fun computeValue(): Any? = initialValue
}
