package unnamed;

/**
 * Holds only a lazy built around an InitialValueProvider made from i.
 */
public final class LazyWrapper implements ValueSource {
    public final StateEntry lazyValue;

    public LazyWrapper(int i) {
        this.lazyValue = Lazies.lazy(new InitialValueProvider(i));
    }
}
