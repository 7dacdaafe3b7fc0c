package unnamed

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.FlowCollector
import kotlin.coroutines.CoroutineContext

// Coroutine types under the names the Java callers use.

interface ExecutionContext : CoroutineContext

interface TaskScope : CoroutineScope

interface EmitTarget<T> : FlowCollector<T>
