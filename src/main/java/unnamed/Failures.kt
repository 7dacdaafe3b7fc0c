/*
 * Each helper returns Nothing, so Java code can end a path with a throw of the named exception
 * type.
 */
package unnamed

/** The stdlib's throw helpers. */
object Failures {
    @JvmStatic fun noSuchElement(message: String?): Nothing = throw NoSuchElementException(message)
    @JvmStatic fun noMoreElements(): Nothing = throw NoSuchElementException()
    @JvmStatic fun illegalState(message: String): Nothing = throw IllegalStateException(message)
    @JvmStatic fun noWhenBranchMatched(): Nothing = throw NoWhenBranchMatchedException()
    @JvmStatic fun nothingReturned(): Nothing = throw IllegalStateException("A function returning Nothing returned")
    /**
     * The message comes first, so ("x=", 3) gives "x=3".
     */
    @JvmStatic fun throwState(state: Any?, message: String): Nothing = throw IllegalStateException(message + state)
}

/** Precondition helpers. */
object Checks {
    @JvmStatic fun fail(message: String): Nothing = throw IllegalStateException(message)
    @JvmStatic fun illegalState(message: String): Nothing = throw IllegalStateException(message)
    /**
     * Thrown without a message.
     */
    @JvmStatic fun unreachable(): Nothing = throw AssertionError()
    /**
     * The message may be null.
     */
    @JvmStatic fun failNull(message: String?): Nothing = throw NullPointerException(message)
}
