package unnamed

import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlinx.coroutines.ensureActive

// The compiled shape of kotlinx's Flow.first/firstOrNull and of kotlin's coroutine starters, as ComposeUtils calls them.

/** A flow collected with an explicit continuation. */
interface ValueFlow {
    fun collect(collector: Any?, continuation: Any?): Any?
}

/** kotlin's ContinuationImpl: the frame of a suspend function, resumed through [label] and [result]. */
abstract class BaseContinuation(@JvmField val completion: Any?) {
    @JvmField var label = 0
    @JvmField var result: Any? = null
    val context: CoroutineContext get() = (completion as? Continuation<Any?>)?.context ?: EmptyCoroutineContext
    open fun intercepted(): Continuation<Any?>? = null
}

class FirstMatchingContinuation(completion: Any?) : BaseContinuation(completion) {
    lateinit var resultRef: ValueRef
    lateinit var collector: MatchingCollector
}

class FirstOrNullContinuation(completion: Any?) : BaseContinuation(completion) {
    lateinit var resultRef: ValueRef
    lateinit var collector: ElementCollector
}

class FirstContinuation(completion: Any?) : BaseContinuation(completion) {
    lateinit var resultRef: ValueRef
    lateinit var collector: ElementCollector
}

/** Stores the first element matching [predicate] in [ref], then aborts the flow. */
class MatchingCollector(val kind: Int, val predicate: (Any?, Any?) -> Any?, val ref: ValueRef)

/** Stores the first element in [ref], then aborts the flow. */
class ElementCollector(val ref: ValueRef, val kind: Int)

/** Thrown by a collector to stop its flow early. */
class AbortFlowSignal(@JvmField val owner: Any?) : kotlinx.coroutines.CancellationException("Flow was aborted, no more elements needed")

object SuspendState {
    @JvmField val COROUTINE_SUSPENDED: Any = kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
}

object JobChecks {
    @JvmStatic fun ensureActive(context: CoroutineContext) = context.ensureActive()
}

object EmptyExecutionContext {
    @JvmField val INSTANCE: CoroutineContext = EmptyCoroutineContext
}

/** kotlin's BaseContinuationImpl: a continuation that can create its own instance for a receiver. */
abstract class CreatableContinuation(@JvmField val completion: Continuation<Any?>?) {
    open fun create(receiver: Any?, completion: Continuation<Any?>): Continuation<Any?> = throw UnsupportedOperationException("create(Any?;Continuation) has not been overridden")
}

class EmptyContextStarter(completion: Continuation<Any?>) : CreatableContinuation(completion)

class ContextStarter(completion: Continuation<Any?>, val context: CoroutineContext) : CreatableContinuation(completion)

class EmptyContextLambdaContinuation(val completion: Continuation<Any?>, val receiver: Any?, val block: (Any?, Any?) -> Any?) : Continuation<Any?> {
    override val context: CoroutineContext get() = completion.context
    override fun resumeWith(result: Result<Any?>) = completion.resumeWith(result)
}

class ContextLambdaContinuation(val completion: Continuation<Any?>, override val context: CoroutineContext, val block: (Any?, Any?) -> Any?, val receiver: Any?) : Continuation<Any?> {
    override fun resumeWith(result: Result<Any?>) = completion.resumeWith(result)
}
