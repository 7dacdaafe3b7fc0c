package unnamed

// Kotlin's function types under the names the Java callers implement.

interface NullaryFunction : () -> Any?

interface BinaryFunction : (Any?, Any?) -> Any?
