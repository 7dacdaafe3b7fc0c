package unnamed

import java.util.concurrent.atomic.AtomicReference

/** A colour, packed as compose's Color, and the reference a background reads it from. */
class BrushColor(@JvmField val value: Long)

class ColorHolder(@JvmField val ref: AtomicReference<BrushColor>)
