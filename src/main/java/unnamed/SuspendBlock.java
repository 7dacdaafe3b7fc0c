package unnamed;

import kotlin.coroutines.jvm.internal.SuspendLambda;

/** Kotlin's SuspendLambda, with create taking and giving the ContinuationHandle its subclasses use. */
public abstract class SuspendBlock extends SuspendLambda implements ContinuationHandle {
    public SuspendBlock(int arity, ContinuationHandle completion) {
        super(arity, completion);
    }

    public abstract ContinuationHandle create(Object value, ContinuationHandle completion);
}
