/*
 * Wraps a long that holds two float bit patterns, the high 32 bits as the first dimension and the
 * low 32 bits as the second. Static helpers work on the raw long, and the instance methods defer
 * to them, so equality and hashing compare the exact bits.
 */
package unnamed;

public final class PackedFloatSize {
    public final long packedValue;

    public PackedFloatSize(long packedValue) {
        this.packedValue = packedValue;
    }

    public static final boolean equalsPacked(long first, long second) {
        return first == second;
    }

    public static final float getMinDimension(long packed) {
        // Both halves are masked with 0x7fffffff, clearing the sign bit, so the minimum is taken
        // over absolute values: (-3, 2) yields 2.
        return Math.min(Float.intBitsToFloat(((int)(packed >> 32 & 0x7fffffffL))), Float.intBitsToFloat(((int)(packed & 0x7fffffffL))));
    }

    // 9205357640488583168L packs two NaN halves and marks an unspecified size.
    public static final boolean isEmptyOrUnspecified(long packed) {
        // The non-short-circuit | evaluates every test. A zero or negative half counts as empty,
        // while a NaN half fails the <= 0 test.
        return packed == 9205357640488583168L | Float.intBitsToFloat(((int)(packed >> 32))) <= 0.0f | Float.intBitsToFloat(((int)(packed & 0xffffffffL))) <= 0.0f;
    }

    public static String toPackedString(long packed) {
        if(packed == 9205357640488583168L) {
            return "Size.Unspecified";
        }

        return "Size(" + Formatting.formatFloat(Float.intBitsToFloat(((int)(packed >> 32)))) + ", " + Formatting.formatFloat(Float.intBitsToFloat(((int)(packed & 0xffffffffL)))) + ")";
    }

    @Override
    public final boolean equals(Object other) {
        if(!(other instanceof PackedFloatSize)) {
            return false;
        }

        // The comparison is bitwise, so sizes differing only between 0.0 and -0.0 are not equal.
        return PackedFloatSize.equalsPacked(this.packedValue, ((PackedFloatSize)other).packedValue);
    }

    @Override
    public final int hashCode() {
        return Long.hashCode(this.packedValue);
    }

    @Override
    public final String toString() {
        return PackedFloatSize.toPackedString(this.packedValue);
    }
}
