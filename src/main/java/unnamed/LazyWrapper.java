/*
 * Observable value computed once, on first read, by a provider built from the given int.
 */
package unnamed;

import kotlin.Lazy;
import kotlin.LazyKt;

public final class LazyWrapper implements ObservableValue {
    public final Lazy lazyValue;

    public LazyWrapper(int i) {
        this.lazyValue = LazyKt.lazy(new InitialValueProvider(i));
    }

    @Override
    public final Object getValue() {
        return this.lazyValue.getValue();
    }
}
