package unnamed

import androidx.compose.runtime.Recomposer
import kotlinx.coroutines.flow.MutableStateFlow

/** The recomposer's shutdown state: its lock, its close cause and its state flow. */
class ComposeRunner(@JvmField val stateFlow: MutableStateFlow<Recomposer.State>) {
    @JvmField val stateLock = Any()
    @JvmField var closeCause: Throwable? = null
}
