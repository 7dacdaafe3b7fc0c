/*
 * Resumption frame for the owner's emit: on resume it stores the value, sets the sign bit of
 * label, and calls emit again with null and itself.
 */
package unnamed;

public final class EmitContinuation extends SuspendContinuation {
    public Object result;
    public int label;
    public final EmitTarget outer;

    public EmitContinuation(EmitTarget owner, ContinuationHandle continuation) {
        super(continuation);
        this.outer = owner;
    }

    @Override
    public final Object invokeSuspend(Object value) {
        this.result = value;
        this.label |= Integer.MIN_VALUE;
        return this.outer.emit(null, this);
    }
}
