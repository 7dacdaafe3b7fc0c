package unnamed

import androidx.activity.ComponentActivity

// Small stdlib and AndroidX types and calls under the names the files use.

/** androidx.activity's ComponentActivity. */
open class BaseActivity : ComponentActivity()

/** emptyList(). */
object EmptyItems {
    val instance: List<Nothing> = emptyList()
}

/** throw IllegalArgumentException. */
object Errors {
    fun illegalArgument(message: String): Nothing = throw IllegalArgumentException(message)
}

/** checkNotNull, toSet and a set builder's result. */
object CollectionUtils {
    fun check(value: Any?) = checkNotNull(value)
    fun <T> build(set: Set<T>): Set<T> = set
    @JvmStatic fun <T> toSet(items: Iterable<T>): Set<T> = items.toSet()
}
