/*
 * Immutable int wrapper with value equality. The hash is the value itself, so IntValue(7) hashes
 * to 7.
 */
package unnamed;

public final class IntValue {
    public final int value;

    public IntValue(int i) {
        this.value = i;
    }

    @Override
    public final boolean equals(Object obj) {
        if (!(obj instanceof IntValue) || this.value != ((IntValue) obj).value) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        return this.value;
    }
}
