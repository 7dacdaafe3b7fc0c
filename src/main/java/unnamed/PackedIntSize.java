package unnamed;

/**
 * A size packed into a long: the first dimension in the high 32 bits, the second in the low 32 bits.
 */
public final class PackedIntSize {
   public final long packedValue;

   public PackedIntSize(long packedValue) {
      this.packedValue = packedValue;
   }

   public static final boolean isSameSize(long first, long second) {
      // Compares the whole long, so sizes match only when both halves match.
      return first == second;
   }

   public static String toSizeString(long packedValue) {
      // Each half is cast to int, so halves print signed. For example, 0x0000000A00000014 prints
      // "10 x 20".
      return (int) (packedValue >> 32) + " x " + (int) (packedValue & 0xffffffffL);
   }

   @Override
   public final boolean equals(Object other) {
      if (other instanceof PackedIntSize) {
         if (this.packedValue == ((PackedIntSize) other).packedValue) {
            return true;
         }
      }
      return false;
   }

   @Override
   public final int hashCode() {
      return Long.hashCode(packedValue);
   }

   @Override
   public final String toString() {
      return toSizeString(packedValue);
   }
}
