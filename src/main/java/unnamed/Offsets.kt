package unnamed

/** Compose's Offset operations on packed offsets (x in the high 32 bits, y in the low, as float bits). */
object Offsets {
    /** The offset times [factor]. */
    @JvmStatic fun scale(factor: Float, offset: Long): Long = pack(x(offset) * factor, y(offset) * factor)

    /** Offset.copy with a default mask: bit 1 keeps x and sets y to [value], else x is set and y kept. */
    @JvmStatic fun copyWith(offset: Long, value: Float, mask: Int): Long =
        if (mask and 1 != 0) pack(x(offset), value) else pack(value, y(offset))

    private fun x(offset: Long) = Float.fromBits((offset shr 32).toInt())
    private fun y(offset: Long) = Float.fromBits(offset.toInt())
    private fun pack(x: Float, y: Float) = (x.toRawBits().toLong() shl 32) or (y.toRawBits().toLong() and 0xFFFFFFFFL)
}
