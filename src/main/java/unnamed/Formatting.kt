package unnamed

import java.util.Locale

/** Number text for toString output. */
object Formatting {
    /** One decimal, as compose's geometry toString writes sizes ("Size(12.5, 3.0)"). */
    @JvmStatic fun formatFloat(value: Float) = String.format(Locale.ROOT, "%.1f", value)
}
