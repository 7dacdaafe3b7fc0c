package unnamed

import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.buffer
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

// kotlinx.coroutines and lifecycle calls under the names the files use.

/** CoroutineScope(context). */
object Scopes {
    @JvmStatic fun create(context: CoroutineContext): CoroutineScope = CoroutineScope(context)
}

/** launch with the default start; a null context is the scope's own. */
object Launcher {
    @JvmStatic fun launch(scope: CoroutineScope, context: CoroutineContext?, block: suspend CoroutineScope.() -> Unit, mask: Int): Job =
        scope.launch(context ?: EmptyCoroutineContext, block = block)
}

/** launch (as [Launcher]) and withContext. */
object CoroutineCalls {
    fun start(scope: CoroutineScope, context: CoroutineContext?, block: suspend CoroutineScope.() -> Unit, mask: Int): Job =
        Launcher.launch(scope, context, block, mask)

    suspend fun <T> runIn(context: CoroutineContext, block: suspend CoroutineScope.() -> T): T = withContext(context, block)
}

/** delay. */
object Timing {
    suspend fun pause(millis: Long) = delay(millis)
}

/** SharingStarted.Eagerly. */
object StartPolicies {
    val eagerly = SharingStarted.Eagerly
}

/** A flow shared as a StateFlow ([state]). */
class StateHolder<T>(@JvmField val state: StateFlow<T>)

/** stateIn, the result wrapped in a [StateHolder]. */
object FlowSharing {
    fun <T> share(flow: Flow<T>, scope: CoroutineScope, started: SharingStarted, initial: T) = StateHolder(flow.stateIn(scope, started, initial))
}

/** buffer(capacity); -1 conflates. */
object FlowOps {
    fun <T> withCapacity(flow: Flow<T>, capacity: Int) = flow.buffer(capacity)
}
