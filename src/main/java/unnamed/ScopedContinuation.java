/*
 * Continuation that rethrows a failed result and otherwise returns the resumed value unchanged,
 * within the given context.
 */
package unnamed;

public final class ScopedContinuation extends SuspendContinuation {
    @Override
    public final Object invokeSuspend(Object obj) {
        ResultChecks.throwOnFailure(obj);
        return obj;
    }

    public ScopedContinuation(ContinuationHandle continuation, ExecutionContext context) {
        super(continuation, context);
    }
}
