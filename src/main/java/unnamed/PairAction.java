/*
 * No-argument function that calls onAction on its owner and returns Unit.
 */
package unnamed;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class PairAction implements Function0<Object> {
    public final int index;
    public final ActionHost owner;

    public PairAction(ActionHost owner, int i) {
        this.index = i;
        this.owner = owner;
    }

    @Override
    public final Object invoke() {
        int i = this.index;
        Unit unit = Unit.INSTANCE;
        ActionHost owner = this.owner;
        // Index 0 and every other index take the same call, so the stored index does not change
        // what runs.
        switch (i) {
            case 0:
                owner.onAction();
                break;
            default:
                owner.onAction();
                break;
        }
        return unit;
    }
}
