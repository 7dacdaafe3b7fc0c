package unnamed

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/** kotlinx's MutableStateFlow under the names the Java callers use: updateState(null, v) sets v. */
open class MutableState<T>(initial: T) : MutableStateFlow<T> by MutableStateFlow(initial) {
    @Suppress("UNCHECKED_CAST")
    fun updateState(expected: Any?, value: T): Boolean =
        if (expected == null) { this.value = value; true } else compareAndSet(expected as T, value)

    fun set(expected: Any?, value: T) = updateState(expected, value)
}

class MutableStateHolder<T>(initial: T) : MutableState<T>(initial)

/** Read-only view of a [MutableState], as kotlinx's asStateFlow gives. */
interface ReadOnlyStateHolder<T> : StateFlow<T>

object StateHolders {
    @JvmStatic fun <T> create(initial: T) = MutableStateHolder(initial)
}

object StateHolderViews {
    @JvmStatic fun <T> readOnly(state: MutableState<T>): ReadOnlyStateHolder<T> =
        object : ReadOnlyStateHolder<T>, StateFlow<T> by state {}
}
