package unnamed

/** Small library objects that compiled code builds with a selector number. */
class TraceProvider(val variant: Int)

class EqualityPolicy(val variant: Int)

class KeepPolicy(val variant: Int)

class TaggedValue(val variant: Int, val tag: Byte)

class ModeOption(val variant: Int)

class ErrorHelper(val variant: Int) {
    companion object {
        @JvmStatic fun fail(message: String): Nothing = throw IllegalArgumentException(message)
        @JvmStatic fun failWith(message: String, cause: Exception): Nothing = throw RuntimeException(message, cause)
    }
}
