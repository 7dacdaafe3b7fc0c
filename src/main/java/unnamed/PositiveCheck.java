/*
 * Suspendable two-argument function that reports whether a number, read as a float, is greater
 * than zero.
 */
package unnamed;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class PositiveCheck extends SuspendBlock implements Function2<Object, Object, Object> {
    public float value;

    @Override
    public final ContinuationHandle create(Object obj, ContinuationHandle continuation) {
        // Builds a fresh instance bound to the continuation and captures the argument as a float,
        // so each call keeps its own value.
        PositiveCheck positiveCheck = new PositiveCheck(2, continuation);
        positiveCheck.value = ((Number) obj).floatValue();
        return positiveCheck;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        float floatValue = ((Number) obj).floatValue();
        ContinuationHandle continuation = (ContinuationHandle) obj2;
        return ((PositiveCheck) create(Float.valueOf(floatValue), continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        // A failed resume result is rethrown before comparing. Zero, negative zero and NaN all
        // give false.
        ResultChecks.throwOnFailure(obj);
        return Boolean.valueOf(this.value > 0.0f);
    }

    public PositiveCheck(int i, ContinuationHandle continuation) {
        super(i, continuation);
    }
}
