package unnamed

import com.google.common.util.concurrent.ListenableFuture
import java.util.concurrent.atomic.AtomicReferenceFieldUpdater

/**
 * A future set from another future (concurrent-futures' AbstractResolvableFuture): [value] holds
 * the pending [ValueSwapTask] until the other future's result replaces it.
 */
open class TaskHolder {
    @Volatile @JvmField var value: Any? = null
}

/** The future whose result a [ValueSwapTask] copies (guava's ListenableFuture). */
interface TaskSource<V> : ListenableFuture<V>

/** Statics of the resolvable future. */
object FutureBase {
    @JvmField val atomics = Atomics()

    /** The source's result; the source is done when its listener runs the task. */
    @JvmStatic fun resolveValue(source: TaskSource<*>): Any? = source.get()

    // A TaskHolder has no listeners or waiters to release.
    @JvmStatic fun complete(holder: TaskHolder) {}

    class Atomics {
        private val values = AtomicReferenceFieldUpdater.newUpdater(TaskHolder::class.java, Any::class.java, "value")

        fun compareAndSetValue(holder: TaskHolder, expect: Any?, update: Any?): Boolean =
            values.compareAndSet(holder, expect, update)
    }
}
