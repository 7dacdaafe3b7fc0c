package unnamed

/** kotlin.text functions as the Java code calls them. */
object StringUtils {
    @JvmStatic fun indexOf(text: String, char: Char, startIndex: Int, defaultMask: Int) = text.indexOf(char, startIndex)
    @JvmStatic fun isBlank(text: String?) = text.isNullOrBlank()
    @JvmStatic fun padStart(length: Int, text: String) = text.padStart(length, '0')
}

object StringReplacer {
    @JvmStatic fun replaceAll(text: String, old: String, new: String) = text.replace(old, new)
}

/** String building and enum helpers from compiled Kotlin. */
object ValueUtils {
    @JvmStatic fun join(vararg parts: Any?) = parts.joinToString("")

    /** Ordinal of the Value.ValueCase with this field number (VALUE_NOT_SET, number 0, is last). */
    @JvmStatic fun ordinalOf(valueCase: Int) = if (valueCase == 0) 8 else valueCase - 1
}

object Helpers {
    @JvmStatic fun concat(n: Int, prefix: String, suffix: String) = prefix + n + suffix
    @JvmStatic fun consume(value: Any?) {}
}
