package unnamed

import kotlinx.coroutines.CompletableDeferred

/** A cancellable coroutine job, as Java calls it (kotlinx's Job hides cancel() from Java). */
interface CancelableJob {
    fun cancel()
}

/** kotlinx's CompletableDeferred. */
interface CompletableResult<T> : CompletableDeferred<T>

/** Holders of a running transfer's job and of the result that awaits it. */
class TransferOwner(@JvmField var job: CancelableJob?)

class ResultHolder(@JvmField var pending: CompletableResult<Any?>?)
