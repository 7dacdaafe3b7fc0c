package unnamed;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

/** kotlin's ContinuationImpl: the state of a suspend call, resumed through invokeSuspend. */
public abstract class SuspendContinuation extends ContinuationImpl {
    public SuspendContinuation(Continuation completion) {
        super(completion);
    }

    public SuspendContinuation(Continuation completion, CoroutineContext context) {
        super(completion, context);
    }
}
