// kotlin's Continuation, as ComposeUtils names it.
package unnamed

typealias CoroutineContinuation = kotlin.coroutines.Continuation<Any?>
