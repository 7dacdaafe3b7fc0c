/*
 * Coroutine scope over one execution context. Closing it cancels that context's job, so it fits
 * try-with-resources.
 */
package unnamed;

import kotlinx.coroutines.JobKt;

public final class ContextScope implements AutoCloseable, TaskScope {
    public final ExecutionContext context;

    public ContextScope(ExecutionContext context) {
        this.context = context;
        context.getClass();
    }

    @Override
    public final void close() {
        JobKt.cancel(this.context, null);
    }

    @Override
    public final ExecutionContext getCoroutineContext() {
        return this.context;
    }
}
